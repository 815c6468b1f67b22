package no.velvenix.cc.ui.tabpane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import no.velvenix.cc.locale.LocaleManager;

/**
 * A popup menu for the ViewManager. The popup menu contains the applicable
 * close actions and a sorted list of all managed views. Clicking on a view
 * in the popup menu makes it active.
 *
 */
final class ViewPopup extends JPopupMenu
{
  // "Close" menu item and its properties
  private final JMenuItem closeItem_ = new JMenuItem();

  // "Close others" menu item and its properties
  private final JMenuItem closeOthersItem_ = new JMenuItem();

  // "Close all" menu item
  private final JMenuItem closeAllItem_ = new JMenuItem();

  // My content
  private final View view_;

  // My event handler
  private final EventHandler eventHandler_ = new EventHandler();


  /**
   * Construct a manager popup menu for a given view.
   *
   * @param view  View.
   */
  ViewPopup(View view)
  {
    assert view != null : "view cannot be null";

    view_ = view;

    closeItem_.addActionListener(eventHandler_);
    closeOthersItem_.addActionListener(eventHandler_);
    closeAllItem_.addActionListener(eventHandler_);

    // Items are built on every show, not here, so they reflect the current views.
    super.addPopupMenuListener(eventHandler_);
  }


  /**
   * Rebuilds the entire menu. This is done everytime the popup menu is
   * displayed, to make sure that the different close item visibilities are
   * updated.
   */
  private void build()
  {
    removeAll();

    // The manager is read at show time, so the menu matches the view's current manager.
    ViewManager viewManager = view_.getViewManager();

    LocaleManager localeManager = LocaleManager.getInstance();

    boolean hasCloseActions = false;

    // Close item

    if (view_.isClosable()) {
      closeItem_.setText(localeManager.getText("Close"));
      add(closeItem_);

      hasCloseActions = true;
    }

    // Close others item

    if (viewManager.isOthersClosable(view_)) {
      closeOthersItem_.setText(localeManager.getText("CloseOthers"));
      add(closeOthersItem_);

      hasCloseActions = true;
    }

    // Close all item

    if (viewManager.isSomeClosable() && viewManager.getNViews() > 1) {
      closeAllItem_.setText(localeManager.getText("CloseAll"));
      add(closeAllItem_);

      hasCloseActions = true;
    }

    // The separator is added only when close items precede the view list.
    if (hasCloseActions)
      add(new JSeparator());

    // View manager items

    Set<View> sortedViews = new TreeSet<>(viewManager.getViews());

    // TreeSet orders by the views' natural ordering; views that compare equal appear only once.
    for (View view : sortedViews) {
      JMenuItem viewMenuItem = new JMenuItem();
      viewMenuItem.setIcon(view.getIcon());
      viewMenuItem.setText(view.getTitle());
      viewMenuItem.addActionListener(eventHandler_);
      // The key "View" is read back in actionPerformed.
      viewMenuItem.putClientProperty("View", view);

      add(viewMenuItem);
    }
  }


  /**
   * Private helper class - event handler
   */
  private final class EventHandler implements ActionListener,
                                              PopupMenuListener
  {

    /**
     * Not used.
     *
     * @param event PopupMenuEvent
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent event)
    {}


    /**
     * Not used.
     *
     * @param event PopupMenuEvent
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {}


    /**
     * Called when manager popup becomes visible. Rebuild the menu.
     *
     * @param event PopupMenuEvent
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
      build();
    }


    /**
     * Called when a menu item is selected.
     *
     * @param event Event object
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
      JMenuItem menuItem = (JMenuItem) event.getSource();

      // The manager is looked up at click time.
      ViewManager viewManager = view_.getViewManager();

      if (menuItem == closeItem_)
        viewManager.closeView(view_);

      else if (menuItem == closeOthersItem_)
        viewManager.closeOtherViews(view_);

      else if (menuItem == closeAllItem_)
        viewManager.closeAllViews();

      else {
        // Any item other than the three close items is a view entry.
        View view = (View) menuItem.getClientProperty("View");
        viewManager.activateView(view);
      }
    }

  }

}
