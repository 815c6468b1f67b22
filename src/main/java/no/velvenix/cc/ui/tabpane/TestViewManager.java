/*
 * Runs a small Swing demo of nested view managers: a frame holds one ViewManager whose only view
 * builds its own sub-manager of two leaf views. Each composite view gets its sub-manager from
 * View.createViewManager and returns it from build, so the sub-manager's tabs appear inside the
 * parent's tab. Because that call also records the sub-manager, View.addToolBarItems appends the
 * active sub-view's tool bar items after a separator.
 */
package no.velvenix.cc.ui.tabpane;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import no.velvenix.cc.images.CommonIcon;

public class TestViewManager
{
  private final ViewManager viewManager_ = new ViewManager();


  TestViewManager()
  {
    viewManager_.addView(new DoubleView());
  }


  ViewManager getViewManager()
  {
    return viewManager_;
  }


  /**
   * Builds the demo window; closing the frame ends the JVM.
   */
  public static void main(String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    TestViewManager t = new TestViewManager();

    // The ViewManager is itself the component placed in the frame, so its tabs fill the frame's
    // content pane.
    f.add(t.getViewManager());

    f.pack();
    // Applied after pack, so the frame opens at 700 by 500 whatever size pack chose.
    f.setSize(new Dimension(700, 500));
    f.setVisible(true);
  }


  /**
   * Composite view three levels deep: its sub-manager holds a DoubleView, which has its own
   * sub-manager, next to a leaf view.
   */
  private final static class TripleView extends View
  {
    private final ViewManager viewManager_;

    TripleView()
    {
      // A null instance object means View.equals tells two views of this class apart by class
      // alone, so any two are equal.
      super(null);

      // Must run before build is called, since build returns this field and would otherwise return
      // null.
      viewManager_ = createViewManager();

      View subView1 = new DoubleView();
      View subView2 = new SimpleView("id223",
                                     "Sub 22",
                                     CommonIcon.get("log16x16.png"),
                                     true,
                                     true,
                                     new JPanel());

      viewManager_.addView(subView1);
      viewManager_.addView(subView2);
    }


    public String getTitle()
    {
      return "Triple";
    }


    public Icon getIcon()
    {
      return CommonIcon.get("image16x16.png");
    }


    /**
     * Returning the sub-manager nests its tabs inside this view's tab or detached window.
     */
    public Component build()
    {
      return viewManager_;
    }


    public List<Component> getToolBarItems()
    {
      List<Component> toolBarItems = new ArrayList<Component>();
      toolBarItems.add(new JButton("Triple A"));
      toolBarItems.add(new JButton("Triple B"));
      toolBarItems.add(new JButton("Triple C"));

      return toolBarItems;
    }
  }


  private final static class DoubleView extends View
  {
    private final ViewManager viewManager_;

    DoubleView()
    {
      super(null);

      viewManager_ = createViewManager();

      View subView1 = new SimpleView("id21",
                                     "Sub 1",
                                     CommonIcon.get("log16x16.png"),
                                     true,
                                     true,
                                     new JPanel());
      View subView2 = new SimpleView("id22",
                                     "Sub 2",
                                     CommonIcon.get("log16x16.png"),
                                     true,
                                     true,
                                     new JPanel());

      viewManager_.addView(subView1);
      viewManager_.addView(subView2);
    }


    public String getTitle()
    {
      return "Double";
    }


    public Icon getIcon()
    {
      return CommonIcon.get("image16x16.png");
    }


    public Component build()
    {
      return viewManager_;
    }


    public List<Component> getToolBarItems()
    {
      List<Component> toolBarItems = new ArrayList<Component>();
      toolBarItems.add(new JButton("Double A"));
      toolBarItems.add(new JButton("Double B"));
      toolBarItems.add(new JButton("Double C"));

      return toolBarItems;
    }
  }


  /**
   * Leaf view whose title, icon, close and detach flags and component are all fixed at
   * construction.
   */
  private final static class SimpleView extends View
  {
    private final String    id_;
    private final String    title_;
    private final Icon      icon_;

    private final boolean   isClosable_;
    private final boolean   isDetachable_;

    private final Component component_;


    SimpleView(String    id,
               String    title,
               Icon      icon,
               boolean   isClosable,
               boolean   isDetachable,
               Component component)
    {
      // The id doubles as the instance object, so View.equals and hashCode tell leaf views apart
      // by it.
      super(id);

      id_            = id;
      title_         = title;
      icon_          = icon;

      isClosable_    = isClosable;
      isDetachable_  = isDetachable;

      component_     = component;
    }


    public String getId()
    {
      return id_;
    }

    @Override
    public String getTitle()
    {
      return title_;
    }


    @Override
    public Icon getIcon()
    {
      return icon_;
    }


    @Override
    public boolean isClosable()
    {
      return isClosable_;
    }


    @Override
    public boolean isDetachable()
    {
      return isDetachable_;
    }


    @Override
    public Component build()
    {
      return component_;
    }


    public List<Component> getToolBarItems()
    {
      List<Component> toolBarItems = new ArrayList<Component>();
      toolBarItems.add(new JButton("a"));
      toolBarItems.add(new JButton("b"));
      // View.addToolBarItems turns any JSeparator item into a tool bar separator rather than
      // adding it.
      toolBarItems.add(new JSeparator());
      // Labelled with the id, so the merged parent tool bar shows which leaf view is active.
      toolBarItems.add(new JButton(id_));

      return toolBarItems;
    }
  }
}
