/*
 * Demo launcher that fills a view manager with six sample views sharing one icon and shows it in a
 * window. The constructor adds the views in order, then main puts the manager in a frame and shows
 * it. TestView is a fixed-value view whose getters return its constructor arguments and whose
 * toolbar holds three buttons and a separator.
 */
package no.velvenix.cc.ui.viewmanager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.ui.tabpane.View;
import no.velvenix.cc.ui.tabpane.ViewManager;

public class Test
{
  /**
   * Created with the instance, so the constructor can add views before main places the manager in
   * the frame.
   */
  private final ViewManager viewManager_ = new ViewManager();

  Test()
  {
    viewManager_.addView(new TestView("id1", "Title 1", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
    viewManager_.addView(new TestView("id2", "Title 2", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
    // Titles range from one character to a long string with embedded and trailing spaces.
    viewManager_.addView(new TestView("id3", "X", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
    viewManager_.addView(new TestView("id4", "Title 4", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
    viewManager_.addView(new TestView("id5", "This is a long", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
    viewManager_.addView(new TestView("id6", "aAAAAAA   s s s ", CommonIcon.get("log16x16.png"), true, true, new JPanel()));
  }

  ViewManager getViewManager()
  {
    return viewManager_;
  }

  public static void main(String [] arguments)
  {
    JFrame f = new JFrame();
    // Closing the frame exits the JVM.
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
    Test t = new Test();
    f.add(t.getViewManager());
    f.pack();
    // Runs after pack, so the fixed 700 by 500 size replaces the size that pack computed.
    f.setSize(new Dimension(700,500));    
    f.setVisible(true);
  }

  private static final class TestView extends View
  {
    private final String     id_;
    private final String     title_;
    private final Icon       icon_;
    private final boolean    isClosable_;
    private final boolean    isDetachable_;
    private final Component  component_;

    TestView(String    id,
             String    title,
             Icon      icon,
             boolean   isClosable, 
             boolean   isDetachable,
             Component component)
    {
      // The id goes to the superclass and is also kept locally for getId.
      super(id);

      id_           = id;
      title_        = title;
      icon_         = icon;
      isClosable_   = isClosable;
      isDetachable_ = isDetachable;
      component_    = component;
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
    protected Component build()
    {
      // Returns the same component passed in at construction on every call.
      return component_;
    }

    @Override
    public List<Component> getToolBarItems()
    {
      // Each call builds a new list with new button instances, so no two calls share components.
      List<Component> toolBarItems = new ArrayList<>();
      toolBarItems.add(new JButton("a"));
      toolBarItems.add(new JButton("b"));
      toolBarItems.add(new JSeparator());
      toolBarItems.add(new JButton("c"));

      return toolBarItems;
    }
  }
}
