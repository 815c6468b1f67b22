package no.velvenix.cc.application.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import no.velvenix.cc.application.ApplicationBase;
import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventListener;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;

/**
 * Application 'About ...' dialog.
 *
 */
public final class AboutDialog extends JDialog
{
  /** Background color of dialog. */
  private static final Color BACKGROUND_COLOR = Color.WHITE;


  /** Dialog event handler. */
  private final EventHandler eventHandler_ = new EventHandler();

  /** The application. */
  private final ApplicationBase application_;

  /** Panel with application information. */
  private final ApplicationInfoPanel applicationInfoPanel_;

  /** Label containing the proprietary notice. */
  private final JLabel proprietaryNoticeLabel_ = new JLabel();

  /** Label containing the copyright message. */
  private final JLabel copyrightMessageLabel_ = new JLabel();

  /** Button to show release notes. */
  private final JButton releaseNotesButton_ = new JButton();

  /** Dialog for release notes. <code>null</code> if not created. */
  private JDialog releaseNotesDialog_;

  /** Editor pane for release notes. */
  private JEditorPane releaseNotesEditorPane_;


  /**
   * Construct a 'About ...' dialog for an application.
   *
   * @param parent       Parent frame.
   * @param application  Corresponding application.
   * @throws IllegalArgumentException  If application is null.
   */
  public AboutDialog (Frame parent,
                      ApplicationBase application)
  {
    super (parent);

    if (application == null)
      throw new IllegalArgumentException ("application cannot be null");
    application_ = application;

    // Everything from here on reads application_, so the null check and assignment must come
    // before the icon, the info panel and build.
    super.setIconImage (application.getFavicon ().getImage ());
    super.setResizable (false);

    // The inner panel's constructor reads application_ and adds proprietaryNoticeLabel_. Field
    // initializers have already run at this point, so that label exists; application_ must be
    // assigned first.
    applicationInfoPanel_ = new ApplicationInfoPanel ();

    // Order matters: build adds the components, refreshLocale fills their texts, and only then can
    // pack size the dialog to fit the real texts.
    build ();
    refreshLocale ();
    pack ();

    LocaleManager.getInstance ().addLocaleListener (eventHandler_);
    // update checks only the event name, not the source, so any "ReleaseNotesLoaded" notification
    // reaches this dialog.
    EventManager.getInstance ().addListener ("ReleaseNotesLoaded",
                                             eventHandler_);
  }


  /**
   * Prepare the user interface of this dialog.
   */
  private void build ()
  {
    // Top level panel
    JPanel topLevel = new JPanel ();
    // Child panels copy this colour through getBackground, so changing BACKGROUND_COLOR recolours
    // the whole dialog.
    topLevel.setBackground (BACKGROUND_COLOR);
    GridBagConstraints c;

    topLevel.setLayout (new GridBagLayout ());
    add (topLevel);

    // Add company splash label
    JLabel splashLabel = new JLabel (application_.getSplashImage ());
    c = new GridBagConstraints ();
    c.fill    = GridBagConstraints.BOTH;
    c.anchor  = GridBagConstraints.NORTHWEST;
    c.gridx   = 0;
    c.gridy   = 0;
    // Zero weights keep the splash at its natural size in row 0.
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets  = new Insets (0, 0, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (splashLabel, c);
    topLevel.add (splashLabel);

    // Add panel with application information
    applicationInfoPanel_.setBackground (topLevel.getBackground ());
    c = new GridBagConstraints ();
    // Horizontal fill stretches the info panel to the width of the widest row, normally the
    // splash.
    c.fill    = GridBagConstraints.HORIZONTAL;
    c.anchor  = GridBagConstraints.NORTHWEST;
    c.gridx   = 0;
    c.gridy   = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets  = new Insets (0, 0, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (applicationInfoPanel_, c);
    topLevel.add (applicationInfoPanel_);

    // Control panel (bottom)
    JPanel controlPanel = new JPanel ();
    controlPanel.setBackground (topLevel.getBackground ());
    controlPanel.setLayout (new BorderLayout ());

    c = new GridBagConstraints ();
    c.fill    = GridBagConstraints.BOTH;
    c.anchor  = GridBagConstraints.WEST;
    c.gridx   = 0;
    c.gridy   = 2;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets  = new Insets (5, 5, 16, 8);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (controlPanel, c);
    topLevel.add (controlPanel);

    // Copyright message label
    controlPanel.add (copyrightMessageLabel_, BorderLayout.WEST);

    // Button to show release notes
    releaseNotesButton_.setIcon (CommonIcon.get ("notes16x16.png"));
    // The shared handler tells events apart by comparing getSource with this button.
    releaseNotesButton_.addActionListener (eventHandler_);
    controlPanel.add (releaseNotesButton_, BorderLayout.EAST);

    pack ();
  }


  /**
   * Create release notes dialog.
   */
  private void createReleaseNotesDialog ()
  {
    // Owned by this dialog, so it belongs to the About dialog rather than the parent frame.
    releaseNotesDialog_ = new JDialog (this);

    HTMLEditorKit htmlEditorKit = new HTMLEditorKit ();
    StyleSheet styleSheet = htmlEditorKit.getStyleSheet ();
    // The .disabled rules match the div that processReleaseNotes wraps around newer entries,
    // greying body text, headings and rules inside it.
    styleSheet.addRule ("body {color:#000000; font-family:verdana; margin:4px;}");
    styleSheet.addRule ("h2 {color:#19233e;}");
    styleSheet.addRule ("hr {border:0; height:1px;}");
    styleSheet.addRule (".disabled {color:#cccccc;}");
    styleSheet.addRule (".disabled h2 {color:#cccccc;}");
    styleSheet.addRule (".disabled hr {color:#cccccc;}");

    releaseNotesEditorPane_ = new JEditorPane ();
    releaseNotesEditorPane_.setContentType ("text/html; charset=UTF-8");
    releaseNotesEditorPane_.setEditable (false);
    // Setting the kit after the content type replaces the default HTML kit with this styled one.
    // The document created from this kit picks up its style sheet rules.
    releaseNotesEditorPane_.setEditorKit (htmlEditorKit);
    releaseNotesEditorPane_.setDocument (htmlEditorKit.createDefaultDocument ());

    releaseNotesDialog_.add (new JScrollPane (releaseNotesEditorPane_));

    releaseNotesDialog_.pack ();
    // The fixed 750x650 size overrides the packed size; the scroll pane handles longer notes.
    releaseNotesDialog_.setSize (750, 650);
  }


  /**
   * Called when locale changes. Reflect the appropriate language in all controls.
   */
  private void refreshLocale ()
  {
    LocaleManager localeManager = LocaleManager.getInstance ();

    String applicationName = application_.getName ();
    // Without this, string concatenation would give titles like "About null" instead of "About ".
    if (applicationName == null)
      applicationName = "";

    setTitle (localeManager.getText ("About") + " " + applicationName);
    releaseNotesButton_.setText (localeManager.getText ("ReleaseNotes") + "...");

    // The notes dialog only exists after the first button press. After that, each call (every
    // button press and every locale change) starts a fresh load.
    if (releaseNotesDialog_ != null) {
      String title = applicationName + ": " + localeManager.getText ("ReleaseNotes");
      releaseNotesDialog_.setTitle (title);
      application_.getThreadRunner ().startTask (new LoadReleaseNotesTask ());
    }

    applicationInfoPanel_.refreshLocale ();

    String proprietaryNotice = application_.getProprietaryNotice ();
    if (proprietaryNotice == null)
      proprietaryNotice = "";

    // JLabel renders HTML only when the text starts with <html>. Newlines become breaks, so "A\nB"
    // shows as "<html>A<br>B</html>" on two lines.
    String s = "<html>" + proprietaryNotice + "</html>";
    s = s.replace ("\n", "<br>");
    proprietaryNoticeLabel_.setText (s);

    String copyrightMessage = application_.getCopyrightMessage ();
    if (copyrightMessage == null)
      copyrightMessage = "";

    copyrightMessageLabel_.setText (copyrightMessage);
  }


  /**
   * Process supplied release notes so that notes of versions newer than the
   * current version (the version of the application displaying these notes)
   * are 'dimmed'.
   *
   * @param releaseNotes  Release notes to process. Non-null.
   * @return              Processed release notes. Never returns null.
   */
  private String processReleaseNotes (String releaseNotes)
  {
    // Asserts run only with -ea; update already substitutes "" for null data.
    assert releaseNotes != null : "relesaeNotes cannot be null";

    String currentVersion = application_.getVersion ();

    // The dim range opens before the line after <body> (disablePos1) and closes before the line
    // just above the first entry whose version passes the check (disablePos2).
    int disablePos1 = -1;
    int disablePos2 = -1;

    String[] lines = releaseNotes.split ("\n");

    int lineNo = 0;
    for (String line : lines) {
      if (line.contains ("<body>")) {
        disablePos1 = lineNo + 1;
      }

      if (line.contains ("id=")) {
        int p1 = line.indexOf ("id=");
        // Offset 4 skips the four characters id=" to reach the value, so id="2.1" yields "2.1".
        // The value must end with a double quote on the same line.
        int p2 = line.indexOf ('"', p1 + 4);
        String version = line.substring (p1 + 4, p2);

        boolean shouldInclude = (ApplicationBase.compareVersions (version, currentVersion) <= 0);
        if (shouldInclude) {
          disablePos2 = lineNo - 1;
          break;
        }
      }

      lineNo++;
    }

    // Nothing to dim?
    if (disablePos1 == disablePos2) {
      disablePos1 = -1;
      disablePos2 = -1;
    }

    StringBuilder s = new StringBuilder ();
    lineNo = 0;
    for (String line : lines) {
      if (lineNo == disablePos1)
        s.append ("<div class=\"disabled\">");
      if (lineNo == disablePos2)
        s.append ("</div>");
      // split drops trailing empty strings and every line gets a "\n" back, so the result always
      // ends with a newline.
      s.append (line).append ("\n");
      lineNo++;
    }

    return s.toString ();
  }



  //
  // Panel for application information
  //
  private final class ApplicationInfoPanel extends JPanel
  {
    /**
     * Caption labels are filled by refreshLocale; buildDate_ holds the formatted date value.
     */
    private final JLabel nameLabel_      = new JLabel ();
    private final JLabel madeByLabel_    = new JLabel ();
    private final JLabel versionLabel_   = new JLabel ();
    private final JLabel buildDateLabel_ = new JLabel ();
    private final JLabel buildDate_      = new JLabel ();


    ApplicationInfoPanel ()
    {
      // Three columns: captions in 0, values in 1, and the proprietary notice in 2, spanning rows
      // 0–4.
      GridBagLayout layout = new GridBagLayout ();
      super.setLayout (layout);

      GridBagConstraints c;


      // Name label
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 0;
      c.gridy     = 0;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (nameLabel_, c);
      super.add (nameLabel_);

      // Name value
      JLabel applicationNameLabel = new JLabel (application_.getName ());
      applicationNameLabel.setOpaque (false);
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 1;
      c.gridy     = 0;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (applicationNameLabel, c);
      super.add (applicationNameLabel);

      // Made by
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 0;
      c.gridy     = 1;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (madeByLabel_, c);
      super.add (madeByLabel_);

      // Made by value
      JLabel companyLabel = new JLabel (application_.getCompany ());
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 1;
      c.gridy     = 1;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (companyLabel, c);
      super.add (companyLabel);

      // Version
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 0;
      c.gridy     = 2;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (versionLabel_, c);
      super.add (versionLabel_);

      // Version value
      JLabel versionLabel = new JLabel (application_.getVersion ());
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 1;
      c.gridy     = 2;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (versionLabel, c);
      super.add (versionLabel);

      // Build date label
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 0;
      c.gridy     = 3;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (buildDateLabel_, c);
      super.add (buildDateLabel_);

      // Build date value
      c = new GridBagConstraints ();
      c.fill  = GridBagConstraints.NONE;
      c.anchor  = GridBagConstraints.WEST;
      c.gridx     = 1;
      c.gridy     = 3;
      c.weightx   = 0.0;
      c.weighty   = 0.0;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (buildDate_, c);
      super.add (buildDate_);

      // Eat remaining vertical space
      JLabel filler1 = new JLabel ();
      c = new GridBagConstraints ();
      c.fill      = GridBagConstraints.VERTICAL;
      c.anchor    = GridBagConstraints.WEST;
      c.gridx     = 0;
      c.gridy     = 4;
      c.weightx   = 0;
      // The only row with vertical weight, so extra height collects here and rows 0–3 stay at the
      // top.
      c.weighty   = 1;
      c.gridwidth = 2;
      c.insets    = new Insets (5, 5, 0, 5);
      layout.setConstraints (filler1, c);
      super.add (filler1);

      // Proprietary notice
      c = new GridBagConstraints ();
      c.fill      = GridBagConstraints.HORIZONTAL;
      c.anchor    = GridBagConstraints.WEST;
      c.gridx     = 2;
      c.gridy     = 0;
      // Spans all five rows and takes all extra width (weightx 1). The left inset of 25 separates
      // it from the value column.
      c.gridheight=5;
      c.weightx   = 1;
      c.weighty   = 0;
      c.insets    = new Insets (5, 25, 0, 5);
      layout.setConstraints (proprietaryNoticeLabel_, c);
      super.add (proprietaryNoticeLabel_);

      // Fills the initial texts; the outer refreshLocale calls this again on each locale change.
      refreshLocale ();
    }


    void refreshLocale ()
    {
      LocaleManager localeManager = LocaleManager.getInstance ();

      nameLabel_.setText (localeManager.getText ("Name") + ":");
      madeByLabel_.setText (localeManager.getText ("MadeBy") + ":");
      versionLabel_.setText (localeManager.getText ("Version") + ":");
      buildDateLabel_.setText (localeManager.getText ("BuildDate") + ":");

      Date buildTime = application_.getBuildTime ();
      // A null build time leaves the value blank instead of formatting a null date.
      String buildTimeText = (buildTime != null ? localeManager.getDate (buildTime, DateFormat.MEDIUM) : "");

      buildDate_.setText (buildTimeText);
    }
  }



  //
  // Task for loading release notes.
  //
  private final class LoadReleaseNotesTask extends Task
  {
    @Override
    public void run ()
    {
      // Runs on the thread runner and touches no Swing component; the text reaches the dialog only
      // through EventManager.
      String releaseNotes = application_.getReleaseNotes ();
      EventManager.getInstance ().notify ("ReleaseNotesLoaded",
                                          application_,
                                          releaseNotes);
    }


    @Override
    public String toString ()
    {
      // Identifies the task by the locale the notes are loaded for.
      return "Load release notes for " + application_.getLocale ();
    }
  }



  //
  // Dialog event handler.
  //
  private final class EventHandler implements LocaleListener,
                                              ActionListener,
                                              EventListener
  {
    @Override
    public void localeChanged ()
    {
      refreshLocale ();
    }


    @Override
    public void actionPerformed (ActionEvent event)
    {
      if (event.getSource () == releaseNotesButton_) {
        // Created and positioned only on the first press; later presses reuse the dialog at its
        // current position.
        if (releaseNotesDialog_ == null) {
          createReleaseNotesDialog ();
          releaseNotesDialog_.setLocationRelativeTo (AboutDialog.this);
        }
        // Sets the notes dialog title and starts a load, so the text is refreshed each time the
        // dialog is shown.
        refreshLocale ();
        releaseNotesDialog_.setVisible (true);
      }
    }


    @Override
    public void update (String eventName, Object source, Object data)
    {
      if (eventName.equals ("ReleaseNotesLoaded")) {
        // Null data becomes "", keeping processReleaseNotes' non-null precondition.
        String releaseNotes = (data != null ? (String) data : "");
        // Processing runs on the notifying thread; only the Swing updates below are deferred.
        String text = processReleaseNotes (releaseNotes);

        // The notification may arrive off the event dispatch thread, so the pane is updated
        // through invokeLater. Moving the caret to 0 scrolls back to the top after the new text is
        // set.
        SwingUtilities.invokeLater ( () -> {
          releaseNotesEditorPane_.setText (text);
          releaseNotesEditorPane_.setCaretPosition (0);
        });
      }
    }
  }
}
