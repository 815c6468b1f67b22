package no.velvenix.cc.ui.tabpane;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;
import no.velvenix.cc.ui.FlatButton;
import no.velvenix.cc.ui.LockableLabel;

/**
 * Representation of a view for displaying in a view manager.
 *
 */
class ManagedView
{
  /**
   * Shared placeholder images for a detached window's icon, used when the view icon's image has
   * not finished loading.
   */
  private final static Image EMPTY_ICON  = CommonIcon.get("empty16x16.png").getImage();
  private final static Image RELOAD_ICON = CommonIcon.get("reload16x16.png").getImage();


  private final ViewManager  viewManager_;
  private final View         view_;

  private final JPanel       tabComponent_   = new JPanel();
  private final LockableLabel titleLabel_    = new LockableLabel();
  private final JButton      closeButton_    = new FlatButton();
  private final JButton      detachButton_   = new FlatButton();

  private final EventHandler eventHandler_;

  private JDialog            window_;


  /**
   * Create a managed view.
   *
   * @param viewManager The view manager owning this view.
   * @param view The view to manage.
   */
  ManagedView(ViewManager viewManager,
              View        view)
  {
    assert viewManager != null : "viewManager cannot be null";
    assert view != null        : "view cannot be null";

    // Must be created before buildTabComponent, which registers it on the buttons; a null listener
    // is ignored by Swing, so the buttons would then never fire.
    eventHandler_ = new EventHandler();

    viewManager_ = viewManager;
    view_        = view;

    buildTabComponent();

    // Registered only after the tab component exists, because a locale change rebuilds the button
    // tool tips.
    LocaleManager.getInstance().addLocaleListener(eventHandler_);
  }


  /**
   * Refresh all locale dependent texts.
   */
  private void refreshLocaleDependent()
  {
    refreshTitle();

    LocaleManager localeManager = LocaleManager.getInstance();

    StringBuilder s = new StringBuilder();
    s.append("<html>");
    // Tool tip is HTML: the bold title on the first line, the description on the second.
    s.append("<b>"); s.append(localeManager.getText("Detach")); s.append("</b>");
    s.append("<br>"); s.append(localeManager.getText("DetachDescription"));
    s.append("</html>");
    detachButton_.setToolTipText(s.toString());

    s = new StringBuilder();
    s.append("<html>");
    s.append("<b>"); s.append(localeManager.getText("Close")); s.append("</b>");
    s.append("<br>"); s.append(localeManager.getText("CloseDescription"));
    s.append("</html>");
    closeButton_.setToolTipText(s.toString());
  }


  /**
   * Lock/unlock the view.
   * @param isLocked    True to lock the view.
   * @param lockReasons The lock reasons.
   */
  void setLocked(boolean  isLocked,
                 String  ... lockReasons)
  {
    titleLabel_.setLocked(isLocked, lockReasons);
  }


  /**
   * Is the view locked?
   *
   * @return True if locked.
   */
  boolean isLocked()
  {
    return titleLabel_.isLocked();
  }


  /**
   * Return the reasons for locking this view.
   *
   * @return The lock reasons. Empty if not locked.
   */
  List<String> getLockReasons()
  {
    return titleLabel_.getLockReasons();
  }


  /**
   * Return the managed view.
   *
   * @return The managed view.
   */
  View getView()
  {
    return view_;
  }


  /**
   * Is this view detached (displayed in its own window)?
   *
   * @return True if detached.
   */
  boolean isDetached()
  {
    // Being detached means exactly that window_ is set; closeWindow clears it again.
    return window_ != null;
  }


  /**
   * Is this view displayed in full screen mode?
   *
   * @return True if in full screen mode.
   */
  boolean isFullScreen()
  {
    // Only openWindow(true) makes the dialog undecorated, so that flag marks full screen mode.
    return window_ != null && window_.isUndecorated();
  }


  /**
   * Open a window for displaying this view.
   *
   * @param isFullScreen True to display in full screen mode.
   * @return The window this view is displayed in.
   */
  JDialog openWindow(boolean isFullScreen)
  {
    // The owner must be a Frame or a Dialog; any other window type fails the cast. With no
    // ancestor window, the null cast gives an ownerless dialog.
    Window rootWindow = SwingUtilities.getWindowAncestor(viewManager_);

    window_ = new JDialog(rootWindow instanceof Frame ? (Frame) rootWindow : (Dialog) rootWindow);

    if (isFullScreen) {
      // Must come before pack, because a displayable dialog refuses setUndecorated.
      window_.setUndecorated(true);
      // A full screen window has no title bar, so Escape is the way to put the view back into the
      // manager.
      window_.getRootPane().registerKeyboardAction(new EscapeHandler(),
                                                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                   JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    window_.addWindowListener(eventHandler_);
    // A component has only one parent, so this moves the view's top level out of the tab pane.
    window_.getContentPane().add(view_.getTopLevel());
    window_.pack();
    // The detached window takes the manager's current size, overriding the packed size.
    window_.setSize(viewManager_.getSize());

    refreshWindowTitle();

    // The window's top left corner is placed at the mouse pointer.
    Point cursor = MouseInfo.getPointerInfo().getLocation();
    window_.setLocation((int) cursor.getX(), (int) cursor.getY());

    // Builds the view on first use and refreshes it if dirty, then rebuilds its tool bar inside
    // the new window.
    view_.activate();
    view_.refreshToolBar();
    
    if (isFullScreen) {
      GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice screenDevice = graphicsEnvironment.getDefaultScreenDevice();
      // Full screen is set before the window is shown.
      screenDevice.setFullScreenWindow(window_);
    }

    window_.setVisible(true);
    window_.toFront();

    return window_;
  }


  /**
   * Refresh window title.
   */
  private void refreshWindowTitle()
  {
    assert window_ != null : "Invalid state";
    window_.setTitle(view_.getTitle());

    Icon icon = view_.getIcon();
    if (icon instanceof ImageIcon) {
      ImageIcon imageIcon = (ImageIcon) icon;
      String description = imageIcon.getDescription();
      Image image = imageIcon.getImage();
      // An image that is still loading or failed to load is replaced by a blank icon. An icon
      // whose description contains "animated" gets the reload icon instead. Icons that are not
      // ImageIcons leave the window icon unchanged.
      if (imageIcon.getImageLoadStatus() != MediaTracker.COMPLETE) {
        image = EMPTY_ICON;
        if (description != null && description.contains("animated"))
          image = RELOAD_ICON;
      }

      window_.setIconImage(image);
    }
  }


  /**
   * Refresh the title of the managed view as displayed in the managed UI.
   */
  void refreshTitle()
  {
    titleLabel_.setIcon(view_.getIcon());
    titleLabel_.setText(view_.getTitle());

    // Keeps a detached window's title and icon in step with the tab.
    if (window_ != null)
      refreshWindowTitle();
  }


  /**
   * Close the window this view is displayed in, if any.
   */
  void closeWindow()
  {
    // Can be called when not detached; window_ is always cleared, so isDetached becomes false.
    if (window_ != null) {
      window_.setVisible(false);
      window_.dispose();
    }
    window_ = null;
  }


  /**
   * Return the tab component of this managed view.
   *
   * @return The tab component.
   */
  Component getTabComponent()
  {
    return tabComponent_;
  }


  /**
   * Enable/disable this view.
   * @param isEnabled  True to enable this view.
   */
  void setEnabled(boolean isEnabled)
  {
    titleLabel_.setEnabled(isEnabled);
    closeButton_.setEnabled(isEnabled);
    detachButton_.setEnabled(isEnabled);
  }


  /**
   * Is this view enabled?
   *
   * @return True if this view is enabled.
   */
  boolean isEnabled()
  {
    // Reports only the label's state; setEnabled keeps all three in step.
    return titleLabel_.isEnabled();
  }


  /**
   * Build the tab component for this view.
   */
  private void buildTabComponent()
  {
    // Transparent, so the tab's own background shows through.
    tabComponent_.setOpaque(false);
    tabComponent_.setLayout(new GridBagLayout());

    GridBagConstraints c;

    // Label
    titleLabel_.setOpaque(false);
    c = new GridBagConstraints();
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.anchor     = GridBagConstraints.WEST;
    c.gridx      = 0;
    c.gridy      = 0;
    // The label takes all extra width and pushes the buttons to the right edge.
    c.weightx    = 1;
    c.weighty    = 0;
    c.insets     = new Insets(0, 0, 0, 0);
    ((GridBagLayout) tabComponent_.getLayout()).setConstraints(titleLabel_, c);
    tabComponent_.add(titleLabel_);

    // x is the next free grid column. hSpace is the gap before the first button only. With both
    // buttons, detach sits in column 1 with a 20 px gap and close in column 2 with no gap. With
    // close alone, it sits in column 1 with a 20 px gap.
    int x = 1;
    int hSpace = 20;

    // Detach button
    if (view_.isDetachable()) {
      detachButton_.setOpaque(false);
      detachButton_.setIcon(CommonIcon.get("newWindow16x16.png"));
      detachButton_.setRolloverIcon(CommonIcon.get("newWindowActive16x16.png"));
      detachButton_.setPressedIcon(CommonIcon.get("newWindowActive16x16.png"));
      // One handler serves both buttons and tells them apart by event source.
      detachButton_.addActionListener(eventHandler_);
      detachButton_.setBorderPainted(false);
      c = new GridBagConstraints();
      c.fill       = GridBagConstraints.NONE;
      c.anchor     = GridBagConstraints.EAST;
      c.gridx      = x++;
      c.gridy      = 0;
      c.weightx    = 0;
      c.weighty    = 0;
      c.insets     = new Insets(0, hSpace, 0, 0);
      ((GridBagLayout) tabComponent_.getLayout()).setConstraints(detachButton_, c);
      tabComponent_.add(detachButton_);
      hSpace = 0;
    }

    // Close tab button
    if (view_.isClosable()) {
      closeButton_.setOpaque(false);
      closeButton_.setIcon(CommonIcon.get("closebw16x16.png"));
      closeButton_.setRolloverIcon(CommonIcon.get("closeTab16x16.png"));
      closeButton_.setPressedIcon(CommonIcon.get("closeTab16x16.png"));
      closeButton_.addActionListener(eventHandler_);
      closeButton_.setBorderPainted(false);
      c = new GridBagConstraints();
      c.fill       = GridBagConstraints.NONE;
      c.anchor     = GridBagConstraints.EAST;
      c.gridx      = x;
      c.gridy      = 0;
      c.weightx    = 0;
      c.weighty    = 0;
      c.insets     = new Insets(0, hSpace, 0, 0);
      ((GridBagLayout) tabComponent_.getLayout()).setConstraints(closeButton_, c);
      tabComponent_.add(closeButton_);
    }

    // Initialize locale dependent components.
    refreshLocaleDependent();
  }


  /**
   * Internal handler for the escape key.
   */
  private final class EscapeHandler extends AbstractAction
  {
    public void actionPerformed(ActionEvent event)
    {
      // Returns the view to the manager first, then makes it the active tab.
      viewManager_.attach(ManagedView.this);
      viewManager_.activateView(view_);
    }
  }


  /**
   * Event handler.
   */
  private final class EventHandler extends WindowAdapter implements ActionListener, LocaleListener
  {
    public void localeChanged()
    {
      refreshLocaleDependent();
    }

    public void actionPerformed(ActionEvent event)
    {
      Object source = event.getSource();
      if (source == detachButton_)
        viewManager_.detach(ManagedView.this);

      if (source == closeButton_)
        viewManager_.closeView(view_);
    }

    public void windowClosing(WindowEvent event)
    {
      // Closing the detached window puts the view back into the manager instead of closing the
      // view.
      viewManager_.attach(ManagedView.this);
    }
  }
}
