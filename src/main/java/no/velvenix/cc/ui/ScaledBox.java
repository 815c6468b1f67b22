/*
 * Wraps one Swing component in a panel and, each time the panel is resized, sets the component's
 * preferred size to the panel's current width and height and asks for a new layout, so the
 * component tracks the size of the panel. The panel keeps the default JPanel layout manager, which
 * places the child at its preferred size. The main method builds a small window with two rows,
 * each a label beside an input field, laid out in a grid bag.
 */
package no.velvenix.cc.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * A box holding a component that makes the component
 * follow the size of the box.
 *
 */
public final class ScaledBox
  extends JPanel
{
  private final JComponent component_;

  private final EventHandler eventHandler_ = new EventHandler();


  /**
   * Constructor
   * @param component The component to add.
   */
  public ScaledBox (JComponent component)
  {
    component_ = component;
    add (component);

    // The listener is registered on the box itself, not on the child, so only changes in the box's
    // own size trigger an update of the child.
    addComponentListener (eventHandler_);
  }

  ///////////////////////////////////////////////////////////////
  // EventHandler
  ///////////////////////////////////////////////////////////////

  private class EventHandler
    implements ComponentListener
  {
    @Override
    public void componentResized (ComponentEvent event)
    {
      // Preferred size, not size, is set because the layout manager reads the preferred size when
      // it places the child; a box resized to 300x200 gives the child a preferred size of 300x200.
      component_.setPreferredSize (new Dimension (getWidth(), getHeight()));
      // Without revalidate the new preferred size would only be applied on a later layout pass
      // started by something else.
      component_.revalidate();
    }


    /**
     * Showing, hiding and moving do not change the box's size, so these events need no action.
     */
    @Override
    public void componentShown (ComponentEvent event)
    {
    }


    @Override
    public void componentHidden (ComponentEvent event)
    {
    }


    @Override
    public void componentMoved (ComponentEvent event)
    {
    }
  }

  ///////////////////////////////////////////////////////////////
  // Test driver
  ///////////////////////////////////////////////////////////////

  public static void main (String[] arguments)
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

    JPanel topLevel = new JPanel();
    topLevel.setLayout (new GridBagLayout());
    f.add (topLevel);

    JLabel label1 = new JLabel ("Text");
    // Column 0 holds labels with weightx 0 so they keep their natural width; column 1 holds fields
    // that fill horizontally with weightx 1 and so take all extra width when the frame grows.
    GridBagConstraints c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.WEST;
    c.gridx     = 0;
    c.gridy     = 0;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets (20, 0, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (label1, c);
    topLevel.add (label1);

    JTextField text = new JTextField (20);
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.WEST;            // Spec: does not matter
    c.gridx     = 1;
    c.gridy     = 0;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    // A top inset of 20 spaces the rows apart, and the left inset of 10 separates the input column
    // from the labels.
    c.insets    = new Insets (20, 10, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (text, c);
    topLevel.add (text);

    JLabel label2 = new JLabel ("Slider");
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.NONE;
    c.anchor    = GridBagConstraints.WEST;
    c.gridx     = 0;
    c.gridy     = 1;
    c.weightx   = 0.0;
    c.weighty   = 0.0;
    c.insets    = new Insets (20, 0, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (label2, c);
    topLevel.add (label2);

    JSlider slider = new JSlider();
    c = new GridBagConstraints();
    c.fill      = GridBagConstraints.HORIZONTAL;
    c.anchor    = GridBagConstraints.WEST;              // Spec: does not matter
    c.gridx     = 1;
    c.gridy     = 1;
    c.weightx   = 1.0;
    c.weighty   = 0.0;
    c.insets    = new Insets (20, 10, 0, 0);
    ((GridBagLayout) topLevel.getLayout ()).setConstraints (slider, c);
    topLevel.add (slider);

    // pack gives the frame the preferred size of its contents before it is shown.
    f.pack();
    f.setVisible (true);
  }
}
