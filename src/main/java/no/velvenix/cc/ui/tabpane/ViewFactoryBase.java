package no.velvenix.cc.ui.tabpane;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

/**
 * Factory base for managing creation of viewmanageable views and
 * the view managers that in turn manage these views.
 *
 * <p>
 * This base supports creation and opening of views as well
 * as closing of open view.
 * Support for saving and restoring the UI state is not included.
 * </p>
 *
 * <p>
 * Sub classes are expected to create needed view managers. These
 * managers should be registered to this factory.
 * In client code they will be retrieved using {@link #getViewManager(String)}.
 * Please note that the view manager returned can be {@code null},
 * implying an invalid view manager tag.
 * </p>
 *
 * <p>
 * When opening or closing a view, a view manager tag must be
 * specified explicity. This makes it possible to use many methods
 * for opening and closing of views. If the view manager tag does
 * not match any created view manager, the method will fail with
 * an {@code IllegalArgumentException}.
 * </p>
 *
 * <p>
 * View classes are expected to have a specific implementation,
 * which is handled transparently to any client code.
 * The view class is expected to have a {@code create} method,
 * used by this base for actual creation of individual views.
 * The {@code create} method has following syntax:
 * <pre>
 *           public static <i>A_View_Class</i> create(final Object instance)
 * </pre>
 * </p>
 *
 */
public abstract class ViewFactoryBase
{
  /** Object reference indicating that instance object is ignored in searches. */
  private final static Object IGNORE_INSTANCE = new Object();

  /** Class logger instance. */
  private static final Logger logger_ = Logger.getLogger(ViewFactoryBase.class.getName());

  /** The map of registered view managers. */
  private final Map<String, ViewManager> viewManagers_ = new HashMap<String, ViewManager>();


  /** Create view factory. */
  protected ViewFactoryBase()
  {
  }


  /**
   * Return the view manager owning the specified view.
   *
   * @param view View to retrieve view manager for.
   * @return     View manager owning the specified view, {@code null} if none.
   */
  public ViewManager getViewManager(final View view)
  {
    // Linear search over all managers. If a view sits in several, which one is returned depends on
    // HashMap order.
    if (view == null) {
      throw new IllegalArgumentException("view cannot be null");
    }

    for (ViewManager viewManager : viewManagers_.values()) {
      // contains uses View.equals, so any view of the same class and instance object matches, not
      // only this very object.
      if (viewManager.getViews().contains(view))
        return viewManager;
    }

    return null;
  }


  /**
   * Register view manager.
   *
   * <p>
   * This will associate the specifed tag with the provided view manager.
   * </p>
   * <p>
   * Registered view managers will be retrieved using {@link #getViewManager(String)}.
   * </p>
   *
   * @param tag         Symbolic tag associated with view manager.
   * @param viewManager View manager to register.
   */
  public void registerViewManager(final String tag, final ViewManager viewManager)
  {
    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }

    if (viewManager == null) {
      throw new IllegalArgumentException("viewManager cannot be null");
    }

    // Registering an existing tag replaces its manager.
    viewManagers_.put(tag, viewManager);
  }


  /**
   * Return view manager associated with the specifed tag.
   *
   * @param tag Symbolic tag associated with viewmanager.
   * @return    View manager associated with the specified tag,
   *            or {@code null} if no manager is associated with the tag.
   * @see #registerViewManager
   */
  public ViewManager getViewManager(final String tag)
  {
    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }

    // An unknown tag gives null here, whereas open, close and isViewOpen throw.
    return viewManagers_.get(tag);
  }


  /**
   * Open a new view if not already instantiated.
   *
   * <p>
   * If already instantiated the existing view will be activated, and
   * brought to focus.
   * </p>
   *
   * <p>
   * Note: The {@code clazz} parameter must be a {@code View} subclass
   * having a {@code create} method.
   * </p>
   *
   * @param clazz    Class of view to open.
   * @param instance Instance object linked to the view.
   * @param tag      Symbolic tag of view manager to open the view
   * @return         The view opened.
   */
  public View openView(final Class<? extends View> clazz,
                       final Object instance,
                       final String tag)
  {
    if (clazz == null) {
      throw new IllegalArgumentException("clazz cannot be null");
    }

    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }

    ViewManager viewManager = viewManagers_.get(tag);
    if (viewManager == null)
      throw new IllegalArgumentException("Invalid view manager tag: " + tag);

    // Do we have this view already?
    View view = instance == IGNORE_INSTANCE ? viewManager.findView(clazz) : viewManager.findView(clazz, instance);

    // The view is not yet defined. Ask the factory for an instance.
    if (view == null) {
      // The sentinel never reaches create; an instance-free view gets null. A new view is inserted
      // as the first tab.
      view = createView(clazz, instance == IGNORE_INSTANCE ? null : instance);

      // Add it to the tab pane
      viewManager.addView(view, 0);
    }

    // Activate this view
    viewManager.activateView(view);
    // Focus goes to the manager so the opened view is ready for the keyboard.
    viewManager.requestFocusInWindow();

    return view;
  }


  /**
   * Open a new view if not already instantiated.
   *
   * <p>
   * Note: The {@code clazz} parameter must be a {@code View} subclass
   * having a {@code create} method.
   * </p>
   *
   * @param clazz    Class of view to open.
   * @param tag      Symbolic tag of view manager to open the view 
   * @return         The view opened.
   * @see #openView(Class, Object, String)
   */
  public View openView(final Class<? extends View> clazz,
                       final String tag)
  {
    return openView(clazz, IGNORE_INSTANCE, tag);
  }


  /**
   * Close an existing view.
   *
   * @param clazz    Class of view to close.
   * @param instance Instance object linked to the view.
   * @param tag      Symbolic tag of view manager closing the view.
   */
  public void closeView(final Class<? extends View> clazz,
                        final Object instance,
                        final String tag)
  {
    if (clazz == null) {
      throw new IllegalArgumentException("clazz cannot be null");
    }

    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }

    ViewManager viewManager = viewManagers_.get(tag);
    if (viewManager == null)
      throw new IllegalArgumentException("Invalid view manager tag: " + tag);

    // Do we have this view already?
    View view = instance == IGNORE_INSTANCE ? viewManager.findView(clazz) : viewManager.findView(clazz, instance);
    // Closing a view that is not open does nothing.
    if (view != null)
      viewManager.closeView(view);
  }


  /**
   * Close an existing view.
   *
   * @param clazz    Class of view to close.
   * @param tag      Symbolic tag of view manager closing the view.
   */
  public void closeView(final Class<? extends View> clazz,
                        final String tag)
  {
    closeView(clazz, IGNORE_INSTANCE, tag);
  }


  /**
   * Returns {@code true} if the specified view is open in the specified view manager.
   *
   * @param clazz    Class of view to check.
   * @param instance Instance object linked to the view.
   * @param tag      Symbolic tag defining view manager to search within.
   */
  public boolean isViewOpen(final Class<? extends View> clazz,
                            final Object instance,
                            final String tag)
  {
    if (clazz == null) {
      throw new IllegalArgumentException("clazz cannot be null");
    }

    if (tag == null) {
      throw new IllegalArgumentException("tag cannot be null");
    }

    ViewManager viewManager = viewManagers_.get(tag);
    if (viewManager == null)
      throw new IllegalArgumentException("Invalid view manager tag: " + tag);

    // Do we have this view already?
    View view = instance == IGNORE_INSTANCE ? viewManager.findView(clazz) : viewManager.findView(clazz, instance);

    return view != null;
  }


  /**
   * Returns {@code true} if the specified view is open in the specified view manager.
   *
   * @param clazz Class of view to check.
   * @param tag   Symbolic tag defining view manager to search within.
   */
  public boolean isViewOpen(final Class<? extends View> clazz,
                                    final String tag)
  {
    return isViewOpen(clazz, IGNORE_INSTANCE, tag);
  }


  /**
   * Create a view of the specified class.
   *
   * <p>
   * The concrete view funtionality is handled transparently to any client
   * code.
   * </p>
   *
   * <p>
   * The view class is expected to have a {@code create} method:
   *
   * <pre>
   *           public static <i>A_View_Class</i> create(final Object instance)
   * </pre>
   * </p>
   *
   * <p>
   * Note: There is no automatic way of assigning the created view
   * to the view manager managing it. The view manager needs to
   * do that explicit.
   * </p>
   *
   * @param clazz    View class of view to create.
   * @param instance Instance object to associate this view with.
   * @return         The newly created view.
   */
  private View createView(final Class<? extends View> clazz, final Object instance)
  {
    assert clazz != null : "clazz cannot be null";

    try {
      // create must be declared on clazz itself, because inherited methods are not found. Its only
      // parameter must be exactly Object. It must be static, since it is invoked with a null
      // receiver, and accessible from this class.
      Method createMethod = clazz.getDeclaredMethod("create", Object.class);
      // A create that returns a non-View fails this cast, and the exception is not caught here.
      return (View) createMethod.invoke(null, instance);
    }
    catch (NoSuchMethodException exception) {
      // With assertions disabled, a missing or inaccessible create silently falls through to
      // DefaultView.
      assert false : "Check the view implementation: " + clazz + " " + exception;
    }
    catch (IllegalAccessException exception) {
      assert false : "Check the view implementation: " + clazz + " " + exception;
    }
    catch (InvocationTargetException exception) {
      // An exception thrown inside create is logged, then the fallback view is used.
      logger_.log(Level.WARNING, "Unable to create view", exception);
    }

    // Callers never get null: failures yield an empty panel titled "Unknown" for the same
    // instance.
    return new DefaultView(instance);
  }


  /**
   * Return the default view class for the given instance.
   *
   * @param instance The instance to return a view class for.
   * @return The actual view class for the declared type.
   */
  protected abstract Class<? extends View> getDefaultViewClass(Object instance);


  /**
   * Default view implementation. Will be returned instead of {@code null}
   * to avoid false error on instantiation of views.
   */
  private final static class DefaultView extends View
  {
    /**
     * Fallback view used when a view class cannot create its view.
     */
    private final Component component_;

    private DefaultView(Object instance)
    {
      super(instance);

      component_ = new JPanel();
    }


    public String getTitle()
    {
      return "Unknown";
    }


    public Component build()
    {
      return component_;
    }
  }
}
