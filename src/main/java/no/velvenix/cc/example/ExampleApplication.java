package no.velvenix.cc.example;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import no.velvenix.cc.application.ApplicationBase;
import no.velvenix.cc.application.ReleaseInfo;
import no.velvenix.cc.application.tasks.CheckForUpdatesTask;
import no.velvenix.cc.application.ui.AboutDialog;
import no.velvenix.cc.application.ui.LicenseInfoDialog;
import no.velvenix.cc.application.ui.LookAndFeelMenu;
import no.velvenix.cc.event.EventListener;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.locale.LocaleManager;

/**
 * An example program built on {@link ApplicationBase}: a window holding the
 * application's log, with a menu opening the About and license dialogs, the
 * look and feel menu and a check for updates. With -nogui it logs the
 * product's releases and ends. Its resources are beside this class; its
 * product site is the stand-in in stubs/.
 */
public final class ExampleApplication extends ApplicationBase
{
  /** Event handler of this application. */
  private final EventHandler eventHandler_ = new EventHandler();

  /** Menu item opening the About dialog. */
  private final JMenuItem aboutItem_ = new JMenuItem();

  /** Menu item opening the license information dialog. */
  private final JMenuItem licenseItem_ = new JMenuItem();

  /** Menu item starting a check for updates. */
  private final JMenuItem checkForUpdatesItem_ = new JMenuItem();

  /** Main window. Null until shown. */
  private JFrame frame_;

  /** About dialog. Null until first opened. */
  private AboutDialog aboutDialog_;

  /** License information dialog. Null until first opened. */
  private LicenseInfoDialog licenseInfoDialog_;


  /**
   * Create the example application.
   */
  public ExampleApplication()
  {
    EventManager.getInstance().addListener("CheckedForUpdates", eventHandler_);
  }


  /**
   * Start the example program.
   * @param arguments   Command line arguments: -nogui to log the releases and end.
   */
  public static void main(String[] arguments)
  {
    ExampleApplication application = new ExampleApplication();
    application.registerArguments(arguments);
    application.run();
  }


  /**
   * Run the application: show its window, or without GUI log the releases.
   */
  @Override
  public void run()
  {
    LocaleManager.getInstance().setCurrentLocale(getLocale());

    if (!hasGui()) {
      new CheckForUpdatesTask(this).run();
      return;
    }

    SwingUtilities.invokeLater(this::createWindow);
  }


  /**
   * Create and show the main window.
   */
  private void createWindow()
  {
    setLookAndFeel(getString("LookAndFeel"));

    LocaleManager localeManager = LocaleManager.getInstance();
    aboutItem_.setText(localeManager.getText("About") + " " + getName() + "...");
    licenseItem_.setText(localeManager.getText("LicenseInformation") + "...");
    checkForUpdatesItem_.setText("Check for updates");

    LookAndFeelMenu lookAndFeelMenu = new LookAndFeelMenu(this);
    lookAndFeelMenu.setText("Look and feel");

    JMenu menu = new JMenu(getName());
    menu.add(aboutItem_);
    menu.add(licenseItem_);
    menu.add(lookAndFeelMenu);
    menu.add(checkForUpdatesItem_);

    aboutItem_.addActionListener(eventHandler_);
    licenseItem_.addActionListener(eventHandler_);
    checkForUpdatesItem_.addActionListener(eventHandler_);

    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);

    frame_ = new JFrame(getProduct());
    frame_.setIconImage(getFavicon().getImage());
    frame_.setJMenuBar(menuBar);
    frame_.add(new JScrollPane(loggingPanel_));
    frame_.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame_.setSize(800, 500);
    frame_.setLocationRelativeTo(null);
    SwingUtilities.updateComponentTreeUI(frame_);
    frame_.setVisible(true);
  }



  /**
   * Application event handler.
   */
  private final class EventHandler implements ActionListener,
                                              EventListener
  {
    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      Object source = event.getSource();

      if (source == aboutItem_) {
        if (aboutDialog_ == null)
          aboutDialog_ = new AboutDialog(frame_, ExampleApplication.this);
        aboutDialog_.setLocationRelativeTo(frame_);
        aboutDialog_.setVisible(true);
      }

      if (source == licenseItem_) {
        if (licenseInfoDialog_ == null)
          licenseInfoDialog_ = new LicenseInfoDialog(frame_);
        licenseInfoDialog_.open(ExampleApplication.this, null);
      }

      if (source == checkForUpdatesItem_)
        getThreadRunner().startTask(new CheckForUpdatesTask(ExampleApplication.this));
    }


    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public void update(String eventName, Object source, Object data)
    {
      if (source != ExampleApplication.this)
        return;

      List<ReleaseInfo> releases = (List<ReleaseInfo>) data;
      logger_.log(Level.INFO, releases.size() + " releases of " + getName() + " @ " + getProductUrl());
      for (ReleaseInfo release : releases)
        logger_.log(Level.INFO, "  " + release);
    }
  }
}
