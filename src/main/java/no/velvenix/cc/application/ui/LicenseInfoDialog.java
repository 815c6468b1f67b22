/*
 * Shows the license held by an application in a dialog and lets the user switch the application's
 * licensed features on and off. The constructor builds the fixed layout once and subscribes to
 * locale changes. Each call to open stores the application and logo, then refresh fills the sorted
 * feature list and the license fields. refreshLocale then writes every text that depends on the
 * language, and it runs again whenever the locale changes. The inner event handler sends the full
 * set of checked features back to the application, hides the dialog on Close and asks the
 * application to restart on Restart.
 */
package no.velvenix.cc.application.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.velvenix.cc.application.ApplicationBase;
import no.velvenix.cc.application.License;
import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;
import no.velvenix.cc.ui.CheckBoxList;
import no.velvenix.cc.ui.ColorUtil;
import no.velvenix.cc.ui.ImageUtil;
import no.velvenix.cc.ui.Tooltip;
import no.velvenix.cc.util.Day;
import no.velvenix.cc.util.HardwareId;

/**
 * A dialog displaying information about a license.
 *
 */
public final class LicenseInfoDialog extends JDialog
{
  /** A small lock icon used for non-licensed features. */
  private static final Icon LOCK_ICON = CommonIcon.get("lock10x10.png");

  /** Horizontal window margin in pixels. */
  private static final int H_MARGIN = 15;

  /** Vertical window margin in pixels. */
  private static final int V_MARGIN = 15;

  /** Horizontal spacing between components in pixels. */
  private static final int H_SPACING = 10;

  /** Vertical spacing between components in pixels. */
  private static final int V_SPACING = 10;

  /** Licensee logo. */
  private final JLabel licenseeLogoLabel_ = new JLabel();

  /** Label of licensee. */
  private final JLabel licenseeLabel_ = new JLabel();

  /** Licensee text. */
  private final JTextField licenseeText_ = new JTextField();

  /** Label of licensed hardware ID. */
  private final JLabel hardwareIdLabel_ = new JLabel();

  /** Licensed hardware ID text. */
  private final JTextField hardwareIdText_ = new JTextField();

  /** Label of issuer. */
  private final JLabel issuerLabel_ = new JLabel();

  /** Issuer text. */
  private final JTextField issuerText_ = new JTextField();

  /** Label of product. */
  private final JLabel productLabel_ = new JLabel();

  /** Product text. */
  private final JTextField productText_ = new JTextField();

  /** Label of product ID. */
  private final JLabel productIdLabel_ = new JLabel();

  /** Product ID text. */
  private final JTextField productIdText_ = new JTextField();

  /** Label of feature list. */
  private final JLabel featuresLabel_ = new JLabel();

  /** Feature list. */
  private final CheckBoxList<String> featureList_ = new CheckBoxList<>();

  /** Label of issued date. */
  private final JLabel issuedDateLabel_ = new JLabel();

  /** Issued date text. */
  private final JTextField issuedDateText_ = new JTextField();

  /** Label of expire date. */
  private final JLabel expireDateLabel_ = new JLabel();

  /** Expire date text. */
  private final JTextField expireDateText_ = new JTextField();

  /** Label giving status on expiration. */
  private final JLabel expireInfoLabel_ = new JLabel();

  /** Restart button. */
  private final JButton restartButton_ = new JButton();

  /** Close button. */
  private final JButton closeButton_ = new JButton();

  /** Event handler of this instance. */
  private final EventHandler eventHandler_ = new EventHandler();

  /** Application information queried. */
  private ApplicationBase application_;

  /** Licensee logo. */
  private Image licenseeLogo_;


  /**
   * Construct a license information dialog.
   *
   * @param frame     Parent frame.
   */
  public LicenseInfoDialog(Frame frame)
  {
    // JDialog(Frame) gives a modeless dialog owned by the frame, so open returns as soon as the
    // dialog is shown.
    super(frame);

    super.setIconImage(CommonIcon.get("key16x16.png").getImage());

    // build ends with refreshLocale, and because application_ is still null there, that call only
    // sets the fixed label and button texts.
    build();

    // From here on the dialog gets every locale change, even while hidden, because the shown code
    // never removes this listener.
    LocaleManager.getInstance().addLocaleListener(eventHandler_);
  }


  /**
   * Open this dialog with given license and features.
   *
   * @param application     Application data.
   * @param licenseeLogo    Licensee logo, null if none.
   */
  public void open(ApplicationBase application,
                   Image           licenseeLogo)
  {
    // refresh reads application_.getFeatures() before any null check of its own, so this guard is
    // what keeps a null application out.
    if (application == null) 
      throw new IllegalArgumentException("application cannot be null");

    // Both values stay stored after the dialog closes, and the renderer and event handler read
    // application_ later.
    application_ = application;
    licenseeLogo_ = licenseeLogo;

    refresh();

    // pack sets the preferred size, and then the width is raised to at least 400 px while the
    // height stays. For example, 320x410 becomes 400x410 and 520x410 stays as it is.
    pack();

    int height = getHeight();
    int width = Math.max(400, getWidth());
    setSize(new Dimension(width, height));

    setLocationRelativeTo(getParent());
    setVisible(true);
  }


  /** Refresh this dialog. */
  private void refresh()
  {
    // These fields are blanked first because a missing license makes the method return before they
    // are filled again. The issued and expire date fields are not cleared here.
    licenseeText_.setText("");
    issuerText_.setText("");
    productText_.setText("");
    productIdText_.setText("");
    hardwareIdText_.setText("");

    // Populate application feature list with all features, sorted by name
    featureList_.removeListSelectionListener(eventHandler_);

    // The cast only works because build installs a DefaultListModel. The selection listener is
    // detached above so that clearing and refilling the model does not send half-built check
    // states to the application.
    @SuppressWarnings("unchecked")
    DefaultListModel<String> listModel = (DefaultListModel<String>) featureList_.getModel();
    listModel.clear();

    // The TreeSet sorts the names in natural String order and drops duplicates. For example, [b,
    // a, b] becomes rows a, b.
    Set<String> sortedFeatures = new TreeSet<>(application_.getFeatures());
    for (String feature : sortedFeatures)
      listModel.addElement(feature);

    featureList_.setModel(listModel);
    // The listener is reattached at once, so the early return below still leaves it in place.
    featureList_.addListSelectionListener(eventHandler_);

    // Fill in license data
    License license = application_ != null ? application_.getLicense() : null;
    // Without a license the method stops here. It skips the logo, the license texts, the
    // per-feature check states and the refreshLocale call.
    if (license == null)
      return;

    // Licensee logo
    Image licenseeLogo = licenseeLogo_ != null ? ImageUtil.scale(licenseeLogo_, 400, 50) : null;
    // A null logo leaves the label's icon untouched, so an icon set by an earlier open stays
    // visible.
    if (licenseeLogo != null)
      licenseeLogoLabel_.setIcon(new ImageIcon(licenseeLogo));

    licenseeText_.setText(license.getLicensee());
    issuerText_.setText(license.getIssuer());

    productText_.setText(license.getProduct());
    productIdText_.setText(license.getProductId());

    // Select feature on an item-by-item basis
    featureList_.removeListSelectionListener(eventHandler_);

    // The listener is detached again so that setEnabled and setChecked do not call
    // setEnabledFeatures for each row. A row can be toggled only if the license has the feature,
    // and it is checked only if the feature is both licensed and enabled. Licensed but disabled
    // gives an enabled, unchecked row. Unlicensed gives a disabled, unchecked row whatever the
    // application reports.
    for (int i = 0; i < listModel.getSize(); i++)
    {
      String feature = listModel.getElementAt(i);
      boolean hasFeature = license.hasFeature(feature);
      boolean isEnabled = application_.isFeatureEnabled(feature);
      featureList_.setEnabled(i, hasFeature);
      featureList_.setChecked(i, hasFeature && isEnabled);
    }

    featureList_.addListSelectionListener(eventHandler_);

    // A license bound to one machine shows the current machine's ID. For a license covering all
    // hardware, refreshLocale writes the localized "Any" instead.
    if (! license.isForAllHardware())
    {
      String hardwareId = HardwareId.get();
      hardwareIdText_.setText(hardwareId);
    }

    // The dates and the expiry message depend on the locale, so they are filled only by
    // refreshLocale, which also runs on locale changes.
    refreshLocale();
  }

  
  /** Refresh locale-dependent components. */
  private void refreshLocale()
  {
    // The labels are set before the null checks so that the call from build, made before any
    // application is known, still gives every label its text.
    LocaleManager localeManager = LocaleManager.getInstance();
    setTitle(localeManager.getText("LicenseInformation"));
    licenseeLabel_.setText(localeManager.getText("Licensee"));
    issuerLabel_.setText(localeManager.getText("Issuer"));
    hardwareIdLabel_.setText(localeManager.getText("HardwareId"));
    productLabel_.setText(localeManager.getText("Product"));
    productIdLabel_.setText(localeManager.getText("ProductId"));
    featuresLabel_.setText(localeManager.getText("Features"));
    issuedDateLabel_.setText(localeManager.getText("IssuedDate"));
    expireDateLabel_.setText(localeManager.getText("ExpireDate"));
    restartButton_.setText(localeManager.getText("Restart"));
    closeButton_.setText(localeManager.getText("Close"));

    // application_ stays null until open is first called.
    if (application_ == null)
      return;

    License license = application_.getLicense();
    if (license == null)
      return;

    if (license.isForAllHardware())
      hardwareIdText_.setText(localeManager.getText("Any"));

    // Dates are formatted by LocaleManager, so they change format when the language changes.
    issuedDateText_.setText(localeManager.getDate(license.getIssuedDate()));


    // A null expire date is shown as the localized "Never", and the expiry message below stays
    // empty.
    Date expireDate = license.getExpireDate();

    String expireDateString = expireDate != null ? localeManager.getDate(expireDate)
                                                 : localeManager.getText("Never");
    expireDateText_.setText(expireDateString);

    // The message is cleared first so that text from an earlier license or locale does not stay
    // when the new license has no expiry date.
    expireInfoLabel_.setText("");
    if (expireDate != null)
    {
      // The expiry date and today are both turned into Day values before being compared.
      Day expireDay = new Day(expireDate);
      Day today = Day.today();

      // A license counts as expired only when its day is strictly before today, so a license that
      // ends today is still shown as valid.
      boolean isExpired = expireDay.isBefore(today);

      String expiredText;
      if (isExpired)
      {
        expiredText = localeManager.getText("LicenseExpired");
        expireInfoLabel_.setForeground(Color.RED);
      }
      else
      {
        // nDays chooses the wording. 0 gives "Today", 1 gives "Tomorrow", and any other value n
        // gives "In n Days" from the localized words. For example, 10 gives "In 10 Days".
        int nDays = expireDay.daysBetween(today);

        StringBuilder s = new StringBuilder();
        s.append(localeManager.getText("TheLicenseWillExpire"));
        s.append(" ");

        switch (nDays)
        {
        case  0: s.append(localeManager.getText("Today"));    break;
        case  1: s.append(localeManager.getText("Tomorrow")); break;
        default: s.append(localeManager.getText("In"));
                 s.append(" " + nDays + " ");
                 s.append(localeManager.getText("Days"));     break;
        }

        expiredText = s.toString();
        // Any count under 14 is shown in red. So 13 is red and 14 is black, and 0 and 1 are red as
        // well.
        expireInfoLabel_.setForeground(nDays < 14 ? Color.RED : Color.BLACK);
      }
      expireInfoLabel_.setText(expiredText);
    }
  }



  /** Create the dialog components and lay them out. */
  private void build()
  {
    // The main panel goes into CENTER and holds every row, including the buttons.
    getContentPane().setLayout(new BorderLayout());

    //---- Main panel --------------------------------

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    // The read-only text fields use a slightly lighter shade (factor 0.05) of the panel
    // background, so they stand out from the labels.
    Color textBackgroundColor = ColorUtil.lighter(mainPanel.getBackground(), 0.05); 

    // Licensee logo
    GridBagConstraints c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.CENTER;
    // The logo spans both columns of row 0. The other rows run licensee (1), issuer (2), product
    // (3), product ID (4), features (5), hardware ID (6), issued (7), expire (8), expiry message
    // (9) and buttons (10).
    c.gridwidth = 2;
    c.gridx     = 0;
    c.gridy     = 0;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_MARGIN,
                             H_MARGIN,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(licenseeLogoLabel_, c);
    mainPanel.add(licenseeLogoLabel_);

    // Licensee
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    // Labels in column 0 are anchored EAST, so they line up on the right against their fields.
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 1;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    // Only the first field row gets double top spacing, which sets it apart from the logo.
    c.insets    = new Insets(2 * V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(licenseeLabel_, c);
    mainPanel.add(licenseeLabel_);

    licenseeText_.setEditable(false);
    licenseeText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    // Each field fills its cell across, and weightx 1.0 gives column 1 all the extra width when
    // the dialog is widened.
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 1;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(2 * V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);


    ((GridBagLayout)mainPanel.getLayout()).setConstraints(licenseeText_, c);
    mainPanel.add(licenseeText_);

    // Issuer
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 2;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(issuerLabel_, c);
    mainPanel.add(issuerLabel_);

    issuerText_.setEditable(false);
    issuerText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 2;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);


    ((GridBagLayout)mainPanel.getLayout()).setConstraints(issuerText_, c);
    mainPanel.add(issuerText_);

    // Product
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 3;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(productLabel_, c);
    mainPanel.add(productLabel_);

    productText_.setEditable(false);
    productText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 3;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);


    ((GridBagLayout)mainPanel.getLayout()).setConstraints(productText_, c);
    mainPanel.add(productText_);

    // Product id
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 4;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(productIdLabel_, c);
    mainPanel.add(productIdLabel_);

    productIdText_.setEditable(false);
    productIdText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 4;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);


    ((GridBagLayout)mainPanel.getLayout()).setConstraints(productIdText_, c);
    mainPanel.add(productIdText_);

    // Feature list
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    // NORTHEAST keeps the label level with the top of the list instead of its middle.
    c.anchor    = GridBagConstraints.NORTHEAST;
    c.gridx     = 0;
    c.gridy     = 5;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(featuresLabel_, c);
    mainPanel.add(featuresLabel_);

    // The list's existing renderer is wrapped, so the checkbox look stays and only the icon and
    // tooltip are added.
    featureList_.setCellRenderer(new FeatureRenderer(featureList_.getCellRenderer()));
    featureList_.addListSelectionListener(eventHandler_);
    // refresh casts this model to DefaultListModel, so a model of another type here would make
    // that cast fail.
    featureList_.setModel(new DefaultListModel<String>());
    // About five rows show before the scroll pane starts to scroll.
    featureList_.setVisibleRowCount(5);

    JScrollPane scrollPane = new JScrollPane(featureList_);

    c = new GridBagConstraints();
    // Only the feature list has weighty 1.0, so it takes all the extra height when the dialog is
    // resized.
    c.fill      = GridBagConstraints.BOTH;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 5;
    c.weightx   = 1.0;
    c.weighty   = 1.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(scrollPane, c);
    mainPanel.add(scrollPane);

    // Hardware id
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 6;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(hardwareIdLabel_, c);
    mainPanel.add(hardwareIdLabel_);

    hardwareIdText_.setEditable(false);
    hardwareIdText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 6;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(hardwareIdText_, c);
    mainPanel.add(hardwareIdText_);

    // Issued date
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 7;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(issuedDateLabel_, c);
    mainPanel.add(issuedDateLabel_);

    issuedDateText_.setEditable(false);
    issuedDateText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 7;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(issuedDateText_, c);
    mainPanel.add(issuedDateText_);

    // Expire date
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 0;
    c.gridy     = 8;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             0);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(expireDateLabel_, c);
    mainPanel.add(expireDateLabel_);

    expireDateText_.setEditable(false);
    expireDateText_.setBackground(textBackgroundColor);
  
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.NORTHWEST;
    c.gridx     = 1;
    c.gridy     = 8;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_SPACING,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(expireDateText_, c);
    mainPanel.add(expireDateText_);

    // Expire info
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    // The expiry message sits under the fields in column 1 and is left-aligned.
    c.anchor    = GridBagConstraints.WEST;
    c.gridx     = 1;
    c.gridy     = 9;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets(V_SPACING,
                             H_MARGIN,
                             0,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(expireInfoLabel_, c);
    mainPanel.add(expireInfoLabel_);



    //---- Control panel -----------------------------

    JPanel controlPanel = new JPanel();
    // A default GridLayout puts the two buttons in one row at equal width, H_SPACING apart.
    GridLayout layout = new GridLayout();
    layout.setHgap(H_SPACING);
    controlPanel.setLayout(layout);
    controlPanel.add(restartButton_);
    controlPanel.add(closeButton_);

    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    // With weightx 0 and EAST, the button group keeps its preferred size at the right edge.
    c.anchor    = GridBagConstraints.EAST;
    c.gridx     = 1;
    c.gridy     = 10;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    // The bottom inset V_MARGIN forms the dialog's lower margin.
    c.insets    = new Insets(2 * V_SPACING,
                             H_MARGIN,
                             V_MARGIN,
                             H_MARGIN);

    ((GridBagLayout)mainPanel.getLayout()).setConstraints(controlPanel, c);
    mainPanel.add(controlPanel);

    // Both buttons share the one handler, which tells them apart by event source.
    closeButton_  .addActionListener(eventHandler_);
    restartButton_.addActionListener(eventHandler_);

    // The labels get their texts here, before any application is given.
    refreshLocale();
  }
  
  /**
   * Feature list cell renderer.
   */
  private class FeatureRenderer implements ListCellRenderer<String>
  {
    /** Default renderer to delegate to. */
    private final ListCellRenderer<? super String> defaultRenderer_;

    /**
     * Construct renderer using given default renderer.
     * @param defaultRenderer  Default renderer to delegate to.
     */
    FeatureRenderer(ListCellRenderer<? super String> defaultRenderer)
    {
      // The assertion is checked only when assertions are enabled.
      assert defaultRenderer != null : "defaultRenderer cannot be null";
      defaultRenderer_ = defaultRenderer;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends String> list,
                                                  String                  feature,
                                                  int                     index,
                                                  boolean                 isSelected,
                                                  boolean                 cellHasFocus)
    {
      // The delegate draws the cell first, and this renderer only adjusts what it returns.
      Component component = defaultRenderer_.getListCellRendererComponent(list,
                                                                         feature,
                                                                         index,
                                                                         isSelected,
                                                                         cellHasFocus);

      // Only components that are AbstractButtons, such as checkboxes, are decorated. Any other
      // component is returned unchanged.
      if (component instanceof AbstractButton)
      {
        AbstractButton button = (AbstractButton) component;

        // The license is looked up on every repaint, so the icon follows application_ as open last
        // set it.
        License license = application_.getLicense();
        boolean hasLicense = license != null && license.hasFeature(feature);
        // Unlicensed features get the lock icon. Licensed ones get a null icon, which removes an
        // icon left by an earlier reuse of the same component.
        button.setIcon(hasLicense ? null : LOCK_ICON);

        // The tooltip body is the description, when it is not null, followed by a line break and
        // the localized FeaturesWarning note in red HTML.
        String featureDescription = application_.getFeatureDescription(feature);
        String note = LocaleManager.getInstance().getText("FeaturesWarning");

        StringBuilder s = new StringBuilder();
        if (featureDescription != null)
          s.append(featureDescription);
        s.append("<br><font color=\"#cc0000\">");
        s.append(note);
        s.append("</font>");

        // Tooltip takes the feature name and the built body, and its getText result becomes the
        // button's tooltip.
        Tooltip tooltip = new Tooltip(feature, s.toString());
        button.setToolTipText(tooltip.getText());
      }
      return component; 
    }
  }


  /**
   * Dialog event handler.
   */
  private final class EventHandler implements LocaleListener,
                                              ActionListener,
                                              ListSelectionListener
  {
    /** {@inheritDoc }*/
    @Override
    public void localeChanged()
    {
      // Only the locale-dependent texts are refreshed. The list contents and check states stay as
      // they were.
      refreshLocale();
    }


    /** {@inheritDoc }*/
    @Override
    public void actionPerformed(ActionEvent event)
    {
      // Sources are matched by identity, and the two checks are independent of each other.
      Object source = event.getSource();
      if (source == closeButton_)
        setVisible(false);

      // The restart itself is left to the application.
      if (source == restartButton_)
        application_.restart();
    }


    /** {@inheritDoc} */
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
      // The full list of checked features is rebuilt on each selection change, so the application
      // gets the whole set rather than one change. It follows list order. For example, with a
      // checked, b unchecked and c checked, it sends [a, c].
      List<String> enabledFeatures = new ArrayList<>();

      ListModel<String> listModel = featureList_.getModel();

      for (int i = 0; i < listModel.getSize(); i++)
        if (featureList_.isChecked(i))
          enabledFeatures.add(listModel.getElementAt(i));


      // refresh detaches this listener while it rebuilds the rows, so only the user's changes
      // reach the application.
      application_.setEnabledFeatures(enabledFeatures);
    }
  }
}
