package no.velvenix.cc.ui.tabpane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import no.velvenix.cc.locale.LocaleManager;

/**
 * The <code>ViewManager</code> manages a collection of content viems, and
 * displays them in a tabbed pane.
 *
 */
public class ViewManager extends JTabbedPane
{

  // All the views managed by this view manager
  private final List<ManagedView> managedViews_ = new ArrayList<>();

  // My event handler
  private final EventHandler eventHandler_ = new EventHandler();

  // My parent view, or null if none
  private final View parentView_;

  // The background paint, or null if no tiled background is used
  private Paint backgroundPaint_ = null;

  // The background image, or null if none
  private ImageIcon backgroundImage_ = null;

  /**
   * Construct.
   *
   * @param parentView  My parent view, or null if none.
   */
  public ViewManager(View parentView)
  {
    // Scroll layout is required by setLeadingTabIndex, which reaches the UI's tab scroller;
    // BasicTabbedPaneUI only creates that scroller for this layout, so with any other layout
    // setLeadingTabIndex does nothing.
    super.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);

    super.addMouseListener(eventHandler_);
    super.addMouseMotionListener(eventHandler_);
    super.addChangeListener(eventHandler_);

    parentView_ = parentView;
  }


  /**
   * Construct.
   */
  public ViewManager()
  {
    this(null);
  }


  /**
   * Enable or disable this view manager. The active view will be activated
   * when the view manager is enabled.
   *
   * @param isEnabled  True to enable, otherwise disable.
   */
  @Override
  public void setEnabled(boolean isEnabled)
  {
    super.setEnabled(isEnabled);

    // stateChanged ignores selection changes while disabled; enabling catches up by activating the
    // selected view.
    if (isEnabled) {
      View activeView = getActiveView();
      if (activeView != null)
        activeView.activate();
    }
  }


  /**
   * Enable or disable a view. If disabled, the view title is grayed out.
   *
   * @param view  The view in question.
   * @throws IllegalArgumentException If view is null.
   */
  public void setEnabled(View view, boolean isEnabled)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // Only views that currently have a tab are changed; a view without a tab (e.g. detached) keeps
    // its enabled state.
    int index = indexOfComponent(view.getTopLevel());
    if (index == -1)
      return;

    setEnabledAt(index, isEnabled);

    ManagedView managedView = findManagedView(view);
    managedView.setEnabled(isEnabled);
  }


  /**
   * Return if a managed view is enabled or not.
   *
   * @param view  The view in question.
   * @return True if enaled, otherwise false.
   */
  public boolean isEnabled(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    ManagedView managedView = findManagedView(view);
    if (managedView == null)
      throw new IllegalArgumentException("view is not managed: " + view);

    return managedView.isEnabled();
  }


  /**
   * Lock or unlock a subview. A locked view is also disabled.
   *
   * @param view			The view in question.
   * @param isLocked		True to lock, false to unlock.
   * @param lockReasons	License feature names that are missing.
   */
  public void setLocked(View view, boolean isLocked, String ... lockReasons)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    ManagedView managedView = findManagedView(view);
    if (managedView == null)
      throw new IllegalArgumentException("view is not managed: " + view);

    // The lock state is set before the tooltip refresh, so the lock reasons are appended.
    managedView.setLocked(isLocked, lockReasons);
    setEnabled(view, !isLocked);

    refreshToolTipText(view);
  }


  /**
   * Set the background to be used when this view manager has no child views.
   * Either a tiled background paint can be specified, an image, or both (e.g.
   * tiled background paint + centered image).
   *
   * @param backgroundPaint  Tiled  backgiound paintf, or null if none.
   * @param backgroundImage  Image to render at center of view manager, or
   *                         null if none.
   */
  public void setBackground(Paint backgroundPaint, ImageIcon backgroundImage)
  {
    backgroundPaint_ = backgroundPaint;
    backgroundImage_ = backgroundImage;
  }


  /**
   * Paint this ViewManager. Overriden to provide possible background
   * painting.
   *
   * @param graphics  Graphics context to paint on.
   */
  @Override
  protected void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);

    // Background is drawn only while no views are managed.
    if (!managedViews_.isEmpty())
      return;

    if (backgroundPaint_ != null) {
      Graphics2D graphics2d = (Graphics2D) graphics;
      graphics2d.setPaint(backgroundPaint_);
      // A fixed 4000 x 4000 area; anything beyond that is left unfilled.
      graphics2d.fillRect(0, 0, 4000, 4000);
    }

    if (backgroundImage_ != null) {
      // Centers the image: pane width 800 and icon width 200 give x = 300. A larger icon gives a
      // negative offset and is clipped on both sides.
      int x = (int) Math.round((getWidth() - backgroundImage_.getIconWidth())*0.5);
      int y = (int) Math.round((getHeight() - backgroundImage_.getIconHeight())*0.5);

      graphics.drawImage(backgroundImage_.getImage(), x, y, this);
    }
  }


  /**
   * Return my parent view. If not null, this view manager may be nested
   * within the parent view.
   *
   * @return The parent view.
   */
  public View getParentView()
  {
    return parentView_;
  }


  /**
   * Return the number of views in this view manager.
   *
   * @return Number of managed views.
   */
  public int getNViews()
  {
    return managedViews_.size();
  }


  /**
   * Return a list of all views in this view manager.
   *
   * @return Managed views.
   */
  public List<View> getViews()
  {
    List<View> views = new ArrayList<>();

    for (ManagedView managedView : managedViews_)
      views.add(managedView.getView());

    return views;
  }


  /**
   * Return whether any of this view manager's views other than the
   * specified one may be closed.
   *
   * @param view  The view to check.
   * @return True if other views can be closed, otherwise false.
   */
  boolean isOthersClosable(View view)
  {
    assert view != null : "view cannot be null";

    for (ManagedView managedView : managedViews_) {
      View v = managedView.getView();
      if (v != view && v.isClosable())
        return true;
    }

    return false;
  }


  /**
   * Return whether at least one of this view manager's views may be closed.
   *
   * @return True if other views can be closed, otherwise false.
   */
  boolean isSomeClosable()
  {
    for (ManagedView managedView : managedViews_) {

      View view = managedView.getView();

      if (view.isClosable())
        return true;
    }

    return false;
  }


  /**
   * Close a specified managed view. Does nothing if view is not a member
   * of this view manager.
   *
   * @param view  The view to close.
   */
  public void closeView(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    ManagedView managedView = findManagedView(view);
    if (managedView != null) {

      // Operate on the managed object, which may not be the one passed in (see findManagedView).
      view = managedView.getView();
      // A detached view's window is closed, and its nested views are closed, before its own tab is
      // removed.
      managedView.closeWindow();

      ViewManager subViewManager = view.getSubViewManager();
      if (subViewManager != null)
        subViewManager.closeAllViews();

      int index = indexOfComponent(managedView.getView().getTopLevel());
      if (index != -1) {
        // Clear the custom tab component before the tab goes.
        setTabComponentAt(index, null);
        removeTabAt(index);
      }

      managedViews_.remove(managedView);

      // The view is unlinked from this manager before it is told it is closing.
      view.setViewManager(null);
      view.closing();
    }
  }


  /**
   * Close all views except a specified view.
   *
   * @param view  The view to keep open, or null to close all.
   */
  public void closeOtherViews(View view)
  {
    // Work on a copy, because closeView removes entries from managedViews_ and iterating the live
    // list would fail.
    ManagedView[] managedViews = managedViews_.toArray(new ManagedView[0]);

    for (ManagedView managedView : managedViews) {

      if (managedView.getView() != view)
        closeView(managedView.getView());
    }
  }


  /**
   * Close all views.
   */
  public void closeAllViews()
  {
    // The change listener is detached so removing tabs one by one doesn't activate each
    // intermediate selection and rebuild toolbars. After removeAll, closeView finds no tab and
    // skips removeTabAt. The toolbar is refreshed once at the end.
    removeChangeListener(eventHandler_);

    removeAll();

    closeOtherViews(null);

    addChangeListener(eventHandler_);
    refreshToolBar(getActiveView());
  }


  /**
   * Find a managed view.
   *
   * @param clazz    View class
   * @param instance View instance
   * @return Managed view, or null if not found.
   */
  private ManagedView findManagedView(Class<? extends View> clazz, Object instance)
  {
    assert clazz != null : "clazz cannot be null";

    for (ManagedView managedView : managedViews_) {

      View view = managedView.getView();
      // Two null instances count as equal.
      boolean isInstanceEqual = instance == null && view.getInstance() == null ||
                                instance != null && instance.equals(view.getInstance());

      // A managed view of a subclass of clazz also matches; the first match in list order wins.
      if (clazz.isAssignableFrom(view.getClass()) && isInstanceEqual)
        return managedView;
    }

    return null;
  }


  /**
   * Find a managed view
   *
   * @param clazz Class of managed view.
   * @return Managed view, or null if not found.
   */
  private ManagedView findManagedView(Class<? extends View> clazz)
  {
    assert clazz != null : "clazz cannot be null";

    for (ManagedView managedView : managedViews_) {
      View view = managedView.getView();
      if (clazz.isAssignableFrom(view.getClass()))
        return managedView;
    }

    return null;
  }


  /**
   * Find a managed view
   *
   * @param name View name
   * @return Managed view, or null if not found.
   */
  public View findViewByName(String name) {
    if (name == null)
      throw new IllegalArgumentException("name cannot be null");

    for (ManagedView managedView : managedViews_) {
      View view = managedView.getView();
      String viewName = view.getName();
      if (name.equals(viewName))
        return view;
    }
    return null;
  }


  /**
   * Find a managed view.
   *
   * @param clazz Class of managed view.
   * @remark Does not create the view if not found.
   * @return Managed view, or null if not found.
   */
  public View findView(Class<? extends View> clazz, Object instance)
  {
    if (clazz == null)
      throw new IllegalArgumentException("clazz cannot be null");

    ManagedView managedView = findManagedView(clazz, instance);

    return managedView != null ? managedView.getView() : null;
  }


  /**
   * Find a managed view
   *
   * @param clazz Class of managed view.
   * @remark Does not create the view if not found.
   * @return Managed view, or null if not found.
   */
  public View findView(Class<? extends View> clazz)
  {
    if (clazz == null)
      throw new IllegalArgumentException("clazz cannot be null");

    ManagedView managedView = findManagedView(clazz);

    return managedView != null ? managedView.getView() : null;
  }


  /**
   * Find a view based on its instance.
   *
   * @param instance Instance
   * @return Managed view, or null if not found.
   */
  public View findView(Object instance)
  {
    if (instance == null)
      throw new IllegalArgumentException("instance cannot be null");

    for (ManagedView managedView : managedViews_) {
      View view = managedView.getView();
      if (instance.equals(view.getInstance()))
        return view;
    }

    return null;
  }


  /**
   * Find the managed view corresponding to a view.
   *
   * @param view View
   * @return Managed view, or null if not found.
   */
  private ManagedView findManagedView(View view)
  {
    // Matching is by class and instance, not identity. A different View object of the same (or a
    // super) class with an equal instance resolves to the managed entry.
    return findManagedView(view.getClass(), view.getInstance());
  }


  /**
   * Notify this ViewManager that a View title has been changed.
   *
   * @param view  The View.
   * @throws IllegalArgumentException If view is null.
   */
  public void refreshTitle(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    ManagedView managedView = findManagedView(view);
    if (managedView != null)
      managedView.refreshTitle();
  }


  /**
   * Add a view at a given index. This may involve closing a view of the same
   * class with the same instance.
   *
   * @param view  The view.
   * @param index Index.
   * @throws IllegalArgumentException If index is invalid or if view is null.
   */
  public void addView(View view, int index)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // Closing happens before the index check. With 3 tabs, index 3 is valid on entry, but after an
    // equal view is closed only 2 tabs remain and index 3 throws.
    if (findManagedView(view) != null)
      closeView(view);

    if (index < 0 || index > getTabCount())
      throw new IllegalArgumentException("Invalid index: " + index);

    ManagedView managedView = new ManagedView(this, view);
    // List order is insertion order, not tab order; getViewAt and getActiveView map tabs through
    // their components.
    managedViews_.add(managedView);

    add(view.getTopLevel(), index);
    setTabComponentAt(index, managedView.getTabComponent());

    view.setViewManager(this);

    // Only the first view is activated here, and only while enabled.
    if (managedViews_.size() == 1 && isEnabled())
      view.activate();

    refreshToolTipText(view);
  }


  /**
   * Add a view.
   *
   * @param view  The view.
   * @throws IllegalArgumentException If view is null.
   */
  public void addView(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // The old view is closed before the count is read, so the appended index matches the tab count
    // after its tab has gone.
    if (findManagedView(view) != null)
      closeView(view);

    addView(view, getTabCount());
  }


  /**
   * Append locked tooltipText.
   *
   * @param toolTipText 	TooltipText.
   * @param lockReasons	  Missing feature names.
   * @return	New tooltipText.
   */
  static String getToolTipText(String toolTipText, List<String> lockReasons)
  {
    // A null tooltip is treated as empty text.
    if (toolTipText == null)
      toolTipText = "";

    LocaleManager localeManager = LocaleManager.getInstance();

    StringBuilder s = new StringBuilder();
    s.append("<font color=\"#cc0000\">");
    s.append(localeManager.getText("NotAvailable"));
    s.append(".");

    int nFeatures = lockReasons.size();
    if (nFeatures > 0) {

      s.append("<br>");

      // Singular or plural label by reason count.
      s.append(localeManager.getText(nFeatures > 1 ? "RequiredLicenseFeatures" : "RequiredLicenseFeature"));
      s.append(": ");

      int i = 0;
      for (String lockReason : lockReasons) {
        if (i > 0)
          s.append(", ");
        // Reasons are inserted into the HTML unescaped.
        s.append("<em>'" + lockReason + "'</em>");
        i++;
      }

      s.append(".");
    }
    s.append("</font>");

    String newToolTipText;
    // Existing HTML gets the lock text inserted before its closing tag. Plain text is wrapped,
    // e.g. "Edit" with one reason gives "<html>Edit<br><font ...>...</font></html>". An empty text
    // gets no leading break.
    String newLine = toolTipText.isEmpty() ? "" : "<br>";
    if (toolTipText.contains("</html>"))
      newToolTipText = toolTipText.replace("</html>", "<br>" + s.toString() + "</html>");
    else
      newToolTipText = "<html>" + toolTipText + newLine + s.toString() + "</html>";

    return newToolTipText;
  }


  /**
   * Update the tab tooltip text of a view, including the lock information
   * if the view is locked.
   *
   * @param view  The view in question.
   */
  private void refreshToolTipText(View view)
  {
    // The view must be managed; a null entry here would fail.
    ManagedView managedView = findManagedView(view);

    int index = indexOfComponent(view.getTopLevel());
    String toolTipText = view.getToolTipText();

    if (managedView.isLocked())
      toolTipText = getToolTipText(toolTipText, managedView.getLockReasons());

    setToolTipTextAt(index, toolTipText);
  }


  /**
   * Return the view behind a tab component.
   *
   * @param tabComponent  The tab component
   */
  private View getViewOfTabComponent(Component tabComponent)
  {
    assert tabComponent != null : "tabComponent cannot be null";

    for (ManagedView managedView : managedViews_)
      if (managedView.getTabComponent() == tabComponent)
        return managedView.getView();

    return null;
  }


  /**
   * Check if the view is visible.
   *
   * @param view View
   * @return True if active (above others) or detached, otherwise false.
   */
  public boolean isVisible(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // Active?
    if (view == getActiveView())
      return true;

    // Detached?
    ManagedView managedView = findManagedView(view);
    // The view must be managed.
    if (managedView.isDetached())
      return true;

    return false;
  }


  /**
   * Return the currently selected view
   *
   * @return The current view.
   */
  public View getActiveView()
  {
    // Detached views have no tab, so they are never the active view.
    Component selectedComponent = getSelectedComponent();

    for (ManagedView managedView : managedViews_) {

      View view = managedView.getView();

      if (view.getTopLevel() == selectedComponent)
        return view;
    }

    return null;
  }


  /**
   * Activate a managed view (view must be visible and above others)
   *
   * @param view  The view to activate.
   * @throws IllegalArgumentException If view is null.
   */
  public void activateView(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // Activate it
    for (int i = 0; i < getTabCount(); i++) {
      Component component = getComponentAt(i);
      if (component == view.getTopLevel())
        setSelectedComponent(component);
    }
  }


  /**
   * Atach all my views.
   */
  private void attachAll()
  {
    for (ManagedView managedView : managedViews_) {
      if (managedView.isDetached())
        attach(managedView);

      View view = managedView.getView();
      ViewManager subViewManager = view.getSubViewManager();
      if (subViewManager != null)
        subViewManager.attachAll();
    }
  }


  /**
   * Attach a managed view. Does nothing if the view is not detached.
   *
   * @param view View
   * @throws IllegalArgumentException If view is not managed.
   */
  public void attach(View view)
  {
    ManagedView managedView = findManagedView(view);
    if (managedView == null)
      throw new IllegalArgumentException("view is not managed: " + view);

    if (!managedView.isDetached())
      return;

    attach(managedView);
  }


  /**
   * Attach a detached view.
   *
   * @param managedView Managed view
   */
  void attach(ManagedView managedView)
  {
    assert managedView != null : "managedView cannot be null";
    assert managedView.isDetached() : "Managed view is not detached";

    View view = managedView.getView();

    // Nested views are attached first, so their windows close before the parent's.
    ViewManager subViewManager = view.getSubViewManager();
    if (subViewManager != null)
      subViewManager.attachAll();

    managedView.closeWindow();

    Component viewComponent = managedView.getView().getTopLevel();
    // Re-attached views go to the end of the tabs, not back to their former position.
    add(viewComponent);

    // add creates a plain tab, so the custom tab component is restored.
    setTabComponentAt(indexOfComponent(viewComponent), managedView.getTabComponent());
  }


  /**
   * Detach a managed view. The view should be visible and above others
   * before calling this method.
   *
   * @param view       View.
   * @param isFullScreen True to open window with full screen size.
   */
  public JDialog detach(View view, boolean isFullScreen)
  {
    ManagedView managedView = findManagedView(view);
    if (managedView == null)
      return null;

    // If already detached, end it first
    if (managedView.isDetached())
      attach(managedView);

    int index = indexOfComponent(managedView.getView().getTopLevel());

    remove(index);

    // The window is opened before the view is activated and focused.
    JDialog window = managedView.openWindow(isFullScreen);
    managedView.getView().activate();
    window.requestFocus();

    return window;
  }


  /**
   * Check if a view is in full screen mode.
   *
   * @param view The view.
   * @return True if in full screen node.
   */
  boolean isFullScreen(View view)
  {
    ManagedView managedView = findManagedView(view);
    if (managedView == null)
      throw new IllegalArgumentException("view is not managed: " + view);

    return managedView.isFullScreen();
  }


  /**
   * Detach a managed view.
   *
   * @param managedView Managed View to detach.
   * @return The new window, or null for none.
   */
  JDialog detach(ManagedView managedView)
  {
    assert managedView != null : "managedView cannot be null";
    assert !managedView.isDetached() : "managedView is already detached";

    View activeView = getActiveView();
    indexOfComponent(activeView.getTopLevel());

    View detachView = managedView.getView();
    // Selection changes don't move tabs, so this index stays valid after activateView.
    int detachIndex = indexOfComponent(detachView.getTopLevel());

    // Activate the view to detach
    if (detachView != activeView)
      activateView(detachView);

    // Now we can remove it
    remove(detachIndex);

    // And activate the original view
    if (detachView != activeView)
      activateView(activeView);

    return managedView.openWindow(false);
  }


  /**
   * Return the view at a given index.
   *
   * @param index Index
   * @return View at that location.
   * @throws IndexOutOfBoundsException If invalid index.
   */
  public View getViewAt(int index)
  {
    if (index < 0 || index >= getTabCount())
      throw new IndexOutOfBoundsException("Invalid index: " + index);

    Component component = getComponentAt(index);

    for (ManagedView managedView : managedViews_)
      if (component == managedView.getView().getTopLevel())
        return managedView.getView();

    // A tab whose component is not a managed view yields null.
    return null;
  }


  /**
   * Reorder a view from one location to another.
   *
   * @param sourceIndex  Index to move from.
   * @param targetIndex  Index to move to.
   */
  private void reorder(int sourceIndex, int targetIndex)
  {
    View view = getViewAt(sourceIndex);

    // The tab and managed entry are dropped without closeView, so the view is not told it is
    // closing. addView then finds no equal view to close. Moving A from 0 to 1 in A B C gives B C,
    // then B A C.
    setTabComponentAt(sourceIndex, null);
    removeTabAt(sourceIndex);

    ManagedView managedView = findManagedView(view);
    managedViews_.remove(managedView);

    addView(view, targetIndex);

    setSelectedIndex(targetIndex);
  }


  /**
   * Refresh active tab of our parent ViewManager (if any). This forces
   * a refresh of all toolbars, all the way up to the top-level view.
   *
   * @param activeView View which selected tab has changed.
   */
  void refreshToolBar(View activeView)
  {
    if (activeView != null)
      activeView.clearToolBar();

    // Every level clears its toolbar on the way up; only the view at the top of the chain rebuilds
    // it.
    if (parentView_ != null && parentView_.getViewManager() != null)
      parentView_.getViewManager().refreshToolBar(parentView_);
    else if (activeView != null)
      activeView.refreshToolBar();
  }


  /**
   * Set the leading tab index.
   */
  public void setLeadingTabIndex(int index)
  {
    if (index < 0 || index >= getTabCount())
      throw new IllegalArgumentException("Invalid index: " + index);

    try {
      // Reflection into BasicTabbedPaneUI internals. Any failure, including a UI of another type,
      // leaves the scroll position unchanged.
      Field tabScrollerField = BasicTabbedPaneUI.class.getDeclaredField("tabScroller");
      if (tabScrollerField == null)
        return;

      Object tabScrollerValue = null;

      try {
        tabScrollerField.setAccessible(true);
        tabScrollerValue = tabScrollerField.get(getUI());
      }
      catch (Exception e) {
        ;
      }

      if (tabScrollerValue == null)
        return;

      Method[] methods = tabScrollerValue.getClass().getDeclaredMethods();
      for (Method method : methods) {
        if (method.getName().equals("setLeadingTabIndex")) {
          method.setAccessible(true);
          // Every declared method with this name is called with the tab placement and index.
          method.invoke(tabScrollerValue, getTabPlacement(), index);
        }
      }
    }
    catch (NoSuchFieldException | IllegalAccessException | InvocationTargetException e) {
      ;
    }
  }


  /**
   * Private helper class - event handler
   */
  private final class EventHandler extends MouseInputAdapter
                                   implements ChangeListener
  {
    // Index of the tab being dragged, or -1 if not dragging
    private int sourceIndex_ = -1;
    private boolean canReorder_ = true;

    /**
     * Called when the current tab is changed. Activate the newly selected
     * view.
     *
     * @param event Event object
     */
    @Override
    public void stateChanged(ChangeEvent event)
    {
      // Selection changes while disabled are ignored; setEnabled(true) activates the view later.
      if (!isEnabled())
        return;

      View activeView = getActiveView();
      if (activeView != null)
        activeView.activate();

      refreshToolBar(activeView);
    }


    /**
     * Check MouseReleased events. If the right mouse button is clicked,
     * display the popup menu.
     *
     * @param event Event object
     */
    @Override
    public void mouseReleased(MouseEvent event)
    {
      // Releasing the button always ends a drag.
      sourceIndex_ = -1;

      JTabbedPane tabbedPane = (JTabbedPane) event.getSource();
      tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

      int x = event.getX();
      int y = event.getY();
      int index = tabbedPane.indexAtLocation(x, y);
      if (index == -1)
        return;

      View view = getViewAt(index);

      // Popup menu?
      if (event.isPopupTrigger()) {
        JPopupMenu popup = new ViewPopup(view);
        popup.show(tabbedPane, event.getX(), event.getY());
      }
    }


    /**
     * Check MousePressed events. If the right mouse button is clicked,
     * display the popup menu.
     *
     * @param event Event object
     */
    @Override
    public void mousePressed(MouseEvent event)
    {
      JTabbedPane tabbedPane = (JTabbedPane) event.getSource();

      int x = event.getX();
      int y = event.getY();
      int index = tabbedPane.indexAtLocation(x, y);
      if (index == -1)
        return;

      View view = getViewAt(index);

      // Popup menu?
      if (event.isPopupTrigger()) {
        JPopupMenu popup = new ViewPopup(view);
        popup.show(tabbedPane, event.getX(), event.getY());
      }
      else {
        // A drag starts only from a non-popup press on a tab.
        sourceIndex_ = index;
      }
    }


    /**
     * Check MouseDragged events. On pixel move from a given source index
     * to another target index, we reorder.
     *
     * @param event Event object
     */
    @Override
    public void mouseDragged(MouseEvent event)
    {
      // Not dragging? Nothing to do
      if (sourceIndex_ == -1)
        return;

      JTabbedPane tabbedPane = (JTabbedPane) event.getSource();
      tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

      int x = event.getX();
      int y = event.getY();

      int targetIndex = tabbedPane.indexAtLocation(x, y);
      // After a move, the dragged tab may sit under the pointer at a different index if tab widths
      // differ. Further moves wait until the pointer is back over the dragged tab, so two tabs
      // don't keep swapping on every pixel.
      if (targetIndex == sourceIndex_)
        canReorder_ = true;

      // Over another tab?
      if (targetIndex == -1 ||
          targetIndex == sourceIndex_ ||
          !canReorder_)
        return;

      reorder(sourceIndex_, targetIndex);

      canReorder_ = false;
      sourceIndex_ = targetIndex;
    }

  }

}
