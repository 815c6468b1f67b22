/*
 * Creates named view managers and keeps each one in a list so it can be looked up later by name.
 * Lookup returns the first match in creation order, or null if none matches.
 */
package no.velvenix.cc.ui.viewmanager;

import java.util.ArrayList;
import java.util.List;

public class ViewFactory
{
  private final List<ViewManager> viewManagers_ = new ArrayList<>();

  public ViewManager newViewManager(String name, View parentView)
  {
    ViewManager viewManager = new ViewManager(name, parentView);
    viewManagers_.add(viewManager);

    return viewManager;
  }

  public ViewManager newViewManager(String name)
  {
    return newViewManager(name, null);
  }

  public ViewManager findViewManager(String name)
  {
    for (ViewManager viewManager : viewManagers_)
    {
      if (viewManager.getName().equals(name))
        return viewManager;
    }

    return null;
  }
}
