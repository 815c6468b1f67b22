package no.velvenix.cc.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import no.velvenix.cc.images.CommonIcon;

/**
 * Class for split buttons (a subclass of JPanel) that is
 * composed of a main button and an attached
 * drop-down button that displays a drop-down menu
 *
 * A SplitButton can reacts to action listeners.
 *
 */
public final class SplitButton
  extends JPanel
{
  private final JButton mainButton_;
  private final JButton dropDownButton_ = new FlatButton (CommonIcon.get ("down9x9.png"));
  private final JPopupMenu dropDown_ = new JPopupMenu();

  /**
   * Holds JMenuItems and JSeparator placeholders. The popup is rebuilt from this list on every
   * press of the drop-down button.
   */
  private final List<JComponent> menuItems_ = new ArrayList<> ();
  private final List<ActionListener> actionListeners_= new ArrayList<> ();

  private final EventHandler eventHandler_ = new EventHandler();


  /**
   * Constructor
   *
   * @param mainButton  The main button of the complex button
   */
  public SplitButton (JButton mainButton)
  {
    if (mainButton == null)
      throw new IllegalArgumentException ("mainButton cannot be null");

    mainButton_ = mainButton;

    // The two buttons share one row. The preferred, minimum and maximum sizes below are overridden
    // from the buttons' own sizes.
    setLayout (new GridLayout (1, 2));
    add (mainButton_);
    add (dropDownButton_);

    dropDownButton_.addActionListener (eventHandler_);
  }


  @Override
  public Dimension getPreferredSize()
  {
    Dimension d1 = mainButton_.getPreferredSize();
    Dimension d2 = dropDownButton_.getPreferredSize();

    // Widths add and the height is the taller one. For example, 24x22 and 13x15 give 37x22.
    return new Dimension (d1.width + d2.width,
                          Math.max (d1.height, d2.height));
  }


  @Override
  public Dimension getMaximumSize()
  {
    Dimension d1 = mainButton_.getMaximumSize();
    Dimension d2 = dropDownButton_.getMaximumSize();

    return new Dimension (d1.width + d2.width,
                          Math.max (d1.height, d2.height));
  }


  @Override
  public Dimension getMinimumSize()
  {
    Dimension d1 = mainButton_.getMinimumSize();
    Dimension d2 = dropDownButton_.getMinimumSize();

    return new Dimension (d1.width + d2.width,
                          Math.max (d1.height, d2.height));
  }


  /**
   * Remove all current menuItems in the drop down menu
   */
  public void removeAllItems()
  {
    // Only the list is cleared. The change shows the next time the popup is built.
    menuItems_.clear();
  }


  /**
   * Add a menu item to the drop down menu
   *
   * @param menuItem  The menu item.
   */
  public void addItem (JMenuItem menuItem)
  {
    if (menuItem == null)
      throw new IllegalArgumentException ("menuItem cannot be null");

    menuItems_.add (menuItem);
  }


  /**
   * Add a separator to the drop down menu
   */
  public void addSeparator()
  {
    menuItems_.add (new JSeparator());
  }


  /**
   * Add an action listener that is notified when the drop-down
   * button is pressed, before the drop down menu is shown
   *
   * @param actionListener The action listener
   */
  public void addActionListener (ActionListener actionListener)
  {
    if (actionListener == null)
      throw new IllegalArgumentException ("actionListener cannot be null");

    // Removing first means a listener added twice is notified once, and moves to the end of the
    // order.
    actionListeners_.remove (actionListener);
    actionListeners_.add (actionListener);
  }


  /**
   * Class for handling action events from dropDownButton_
   */
  private final class EventHandler
    implements ActionListener
  {
    @Override
    public void actionPerformed (ActionEvent event)
    {
      // Pass the event to registered listeners
      for (ActionListener actionListener : actionListeners_)
        actionListener.actionPerformed (new ActionEvent (SplitButton.this, event.getID(),
                                                         event.getActionCommand(),
                                                         event.getModifiers()));

      // Update drop down menu before making it visible
      dropDown_.removeAll();
      // Any entry that is not a JMenuItem becomes a separator.
      for (JComponent menuItem : menuItems_) {
        if (menuItem instanceof JMenuItem)
          dropDown_.add (menuItem);
        else
          dropDown_.addSeparator();
      }

      // The popup opens just below the drop-down button, aligned to its left edge.
      dropDown_.show (dropDownButton_, 0, dropDownButton_.getHeight());
    }
  }


  /**
   * Simple test driver
   */
  public static void main (String[] arguments)
  {
    JFrame f = new JFrame ();
    f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

    JButton b = new FlatButton (CommonIcon.get ("open16x16.png"));
    SplitButton sb = new SplitButton (b);

    sb.addActionListener (new ActionListener()
    {
      @Override
      public void actionPerformed (ActionEvent event)
      {
        sb.removeAllItems();
        sb.addItem (new JMenuItem ("Test 3"));
        sb.addItem (new JMenuItem ("Test 4"));
        sb.addItem (new JMenuItem ("Test 5"));
      }
    });

    JToolBar t = new JToolBar();
    t.add (sb);

    JPanel p = new JPanel();
    p.add (t);
    f.add (p);

    f.pack ();
    f.setVisible (true);
  }
}
