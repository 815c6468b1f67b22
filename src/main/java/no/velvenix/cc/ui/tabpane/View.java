package no.velvenix.cc.ui.tabpane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * <p>
 * This class defines the interface for views managed
 * by {@link ViewManager}s.
 * </p>
 */
public abstract class View implements Comparable<View>
{
  private final Object      instance_;
  private final JToolBar    toolBar_   = new JToolBar();
  private final JPanel      topLevel_  = new JPanel();
  private ViewManager       viewManager_;
  private ViewManager       subViewManager_;
  private boolean           isBuilt_   = false;
  /**
   * Starts dirty, so the first activation always refreshes.
   */
  private boolean           isDirty_   = true;
  private Component         component_;


  /**
   * Create a view interface for view manageble views.
   *
   * <p>
   * Note: The instance object may be {@code null}.
   * The reason for using an instance object is that there may
   * be given multiple view instances of the same UI representation.
   * </p>
   *
   * @param instance Application data instance object that is
   *                 represented by <i>this</i> view.
   *                 The instance object can be {@code null}.
   * @see #getInstance
   */
  protected View(Object instance)
  {
    instance_ = instance;

    // Create top-level panel to hold the view
    topLevel_.setLayout(new BorderLayout());

    // Set up tool bar to hold tool bar items
    toolBar_.setMargin(new Insets(2, 2, 2, 2));
    toolBar_.setBorderPainted(false);
    toolBar_.setFloatable(false);
    // A zero minimum lets the tool bar shrink when space is short.
    toolBar_.setMinimumSize(new Dimension(0, 0));
  }


  /**
   * Return the instance tied to this view.
   *
   * <p>
   * By using a view instance object it is possible to have
   * several views of the same UI representation tied to
   * different instances of the application data.
   * In this way it is possible to open several 'Table' views,
   * each linked to its own table data.
   * </p>
   *
   * @return  The instance object, or {@code null} if this view
   *          is tied to no specific instance.
   */
  public Object getInstance()
  {
    return instance_;
  }


  /**
   * Return top-level component of this view.
   *
   * @return The top-level view component.
   */
  public Component getTopLevel()
  {
    return topLevel_;
  }


  /**
   * Return view representation of this view.
   * This is the actual view component (excluding any tool bars).
   *
   * <p>
   * The default implementation returns the result from
   * #build.
   * </p>
   *
   * @return  The view representation component.
   */
  public Component getComponent()
  {
    // Built once, on first request, and cached afterwards.
    if (component_ == null)
      component_ = build();

    return component_;
  }


  /**
   * Return the name of this view.
   * This is by default the class name of this view.
   *
   * @return The name of this view.
   */
  public String getName()
  {
    return getClass().getName();
  }


  /**
   * Create view manager for managing managed sub views for this manager.
   * The parent has responsibility passing relevant signals
   * (such as close) on to the sub managed views.
   */
  protected ViewManager createViewManager()
  {
    subViewManager_ = new ViewManager(this);

    return subViewManager_;
  }


  public ViewManager getSubViewManager()
  {
    return subViewManager_;
  }


  /**
   * Return a toolbar item used to align remaining toolbar items
   * to the far right.
   *
   * @return A toolbar aligner.
   */
  public static Component newToolBarFiller()
  {
    // Zero minimum and 2000 px preferred width: it soaks up spare tool bar space, pushing the
    // items after it to the right.
    return new Box.Filler(new Dimension(0, 0),
                          new Dimension(2000, 0),
                          new Dimension(2000, 0));
  }


  /**
   * Remove all items from the tool bar.
   */
  void clearToolBar()
  {
    toolBar_.removeAll();
    // Removing the tool bar from the top level leaves no empty strip when there are no items.
    topLevel_.remove(toolBar_);
    toolBar_.updateUI();
  }


  /**
   * Add items to the provided tool bar.
   *
   * @param toolBar The tool bar to add tool bar items to.
   */
  void addToolBarItems(JToolBar toolBar)
  {
    assert toolBar != null : "toolBar cannot be null";

    // Each item is framed by two one-space labels, so two items add six components.
    List<Component> toolBarItems = getToolBarItems();

    // Put a small margin around both sides of each tool bar item.
    for (Component item : toolBarItems) {
      toolBar.add(new JLabel(" "));
      // A JSeparator item itself is never added; the tool bar adds its own separator instead.
      if (item instanceof JSeparator)
        toolBar.addSeparator();
      else
        toolBar.add(item);
      toolBar.add(new JLabel(" "));
    }

    // Add sub-view tool bar items
    View subView = subViewManager_ != null ? subViewManager_.getActiveView() : null;
    if (subView != null) {
      toolBar.addSeparator();
      subView.addToolBarItems(toolBar);
      subView.clearToolBar();
    }
  }


  /**
   * Refresh the view tool bar.
   */
  public void refreshToolBar()
  {
    clearToolBar();
    addToolBarItems(toolBar_);

    // Add toolbar unless empty
    if (toolBar_.getComponentCount() > 0)
      topLevel_.add(toolBar_, BorderLayout.NORTH);

    toolBar_.updateUI();
  }


  /**
   * Build view interface.
   */
  private void buildView()
  {
    // Runs only once per view, guarded by isBuilt_.
    topLevel_.add(getComponent(), BorderLayout.CENTER);
    refreshToolBar();
    isBuilt_ = true;
  }


  /**
   * Set the viewManager owning this view.
   * This will be null when not managed by a viewManager.
   *
   * @param viewManager The view manager managing this view.
   *                    Use null to reset this view.
   */
  void setViewManager(ViewManager viewManager)
  {
    viewManager_ = viewManager;
    
    // Losing the manager closes every sub view, so nested views follow their parent.
    if (viewManager_ == null && subViewManager_ != null) {
      subViewManager_.closeAllViews();
    }
  }


  /**
   * Get the viewManager owning this view.
   *
   * @return  The view manager managing this view.
   *          Returns null when not managed by a viewManager.
   * @see #setViewManager
   */
  public ViewManager getViewManager()
  {
    return viewManager_;
  }


  /**
   * Return the title used to identify this view in the UI.
   *
   * <p>
   * It is recommended to use this method instead of
   * {@link #toString} to obtain a view title.
   * </p>
   *
   * <p>
   * The default implementation returns an empty string.
   * </p>
   *
   * @return The view title.
   */
  public String getTitle()
  {
    return "";
  }


  /**
   * Return the tool tip used when this view is displayed in the UI.
   *
   * @return The view tool tip text.
   */
  public String getToolTipText()
  {
    return null;
  }


  /**
   * Return the icon used to identify this view in the UI
   *
   * @return The view icon.
   */
  public Icon getIcon()
  {
    return null;
  }


  /**
   * Is this view eligible for being closed?
   * The default implementation returns {@code true} to indicate
   * that this view can be closed.
   *
   * @return  True if this view can be closed, false if not.
   */
  public boolean isClosable()
  {
    return true;
  }


  /**
   * Is this view eligible for being detached?
   * A detached view appears in its own window.
   * The default implementation returns {@code true} to indicate
   * that this view can be detached.
   *
   * @return  True if this view can be detached, false if not.
   */
  public boolean isDetachable()
  {
    return true;
  }


  /**
   * Return a list of visual components to be added to a tool bar
   * when this view is activated.
   *
   * @return The components to place in the tool bar for this view.
   *         An empty list if no components.
   */
  public List<Component> getToolBarItems()
  {
    return new ArrayList<Component>();
  }


  /**
   * Is this view visible?
   *
   * @return True if this view is visible.
   */
  public boolean isVisible()
  {
    return viewManager_ != null && viewManager_.isVisible(this);
  }


  /**
   * Refresh the title of this view, associated with the parent manager.
   */
  public void refreshTitle()
  {
    if (viewManager_ != null)
      viewManager_.refreshTitle(this);
  }


  /**
   * Activate this view.
   * This will cause the view component to be built.
   */
  protected void activate()
  {
    if (!isBuilt_)
      buildView();

    if (isDirty_)
      refresh();
  }


  /**
   * Refresh the contents of this view.
   * <p>
   * This will not cause this view to be activated if not
   * already active.
   * If not active this view will change state to dirty,
   * and will then be activated next time this view is
   * activated.
   * </p>
   * <p>
   * This will typically involve refreshing the visual components
   * of the user interface.
   * </p>
   */
  public void refresh()
  {
    // Work is done only while visible; otherwise the view stays dirty until the next activate
    // finds it visible.
    if (!isVisible())
      isDirty_ = true;
    else {
      doRefresh();
      isDirty_ = false;
    }
  }
  
  
  /**
   * Do the actual refresh work for this view.
   *
   * <p>
   * The default implementation is empty.
   * </p>
   */
  protected void doRefresh()
  {
    // Do nothing.
    // The concept is to optionally be implemented by sub classes.
  }


  /**
   * Event signalling that this view is about to be closed.
   *
   * <p>
   * Sub classes should override this method to do any clean-up
   * tasks prior to this view being closed.
   * </p>
   */
  protected void closing()
  {
    // Do nothing.
    // The concept is to optionally be implemented by sub classes.
  }


  /**
   * Build the user interface component for this view.
   *
   * @return The user interface component.
   */
  protected abstract Component build();


  /**
   * Return {@code true} if this view is displayed in full screen (alone on a monitor).
   *
   * @return {@code true} if this view is displayed in full screen.
   */
  public boolean isFullScreen()
  {
    return viewManager_ != null ? viewManager_.isFullScreen(this) : false;
  }


  @Override
  public int compareTo(View view)
  {
    // Orders by title, so getTitle must not return null. Two unequal views with the same title
    // compare as 0.
    return getTitle().compareTo(view.getTitle());
  }


  public boolean equals(Object object)
  {
    if (object == this)
      return true;

    if (object == null)
      return false;

    if (!(object instanceof View))
      return false;

    View view = (View) object;
    // Instances are compared by identity, not equals. The class must match exactly, so a subclass
    // is never equal to its parent.
    if (instance_ != view.instance_)
      return false;

    if (getClass() != view.getClass())
      return false;

    return true;
  }


  public int hashCode()
  {
    // Agrees with equals: identical instances and the same class always give the same sum.
    return (instance_ != null ? instance_.hashCode() : 0) + getClass().hashCode();
  }
  

  public String toString()
  {
    return getTitle();
  }
}
