/*
 * Tabbed pane whose tabs each show a view's top-level panel, with the view's own tab component as
 * the header. The name and parent view are fixed at construction.
 */
package no.velvenix.cc.ui.viewmanager;

import javax.swing.JTabbedPane;

public class ViewManager extends JTabbedPane
{
  private final String name_;
  private final View   parentView_;

  ViewManager(String name, View parentView)
  {
    name_       = name;
    parentView_ = parentView;
  }

  @Override
  public String getName()
  {
    return name_;
  }

  public void addView(View view, int index)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    // The tab must exist before setTabComponentAt is called for its index.
    add(view.getTopLevel(), index);
    setTabComponentAt(index, view.getTabComponent());
  }

  public void addView(View view)
  {
    if (view == null)
      throw new IllegalArgumentException("view cannot be null");

    addView(view, getTabCount());
  }
}
