package no.velvenix.cc.ui;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.DefaultCaret;

/**
 * Collection of utility methods related to scroll bars.
 *
 */
public final class ScrollBarUtil
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private ScrollBarUtil ()
  {
    // This fires only when assertions are enabled. The private constructor already blocks outside
    // instantiation.
    assert false : "This ctor should never be called";
  }


  /**
   * Tests if the current value for a scroll bar is at its maximum.
   * The value is at a maximum if its value + extent is the maximum value.
   * @param scrollBar The <code>Adjustable</code> to test;
   * @return        <code>true</code> if the scroll bar is at the
   *                physical lowest position.
   *                <code>false</code> otherwise.
   */
  public static boolean isAtMaximum (Adjustable scrollBar)
  {
    assert scrollBar != null : "scrollBar cannot be null";

    int maximum = scrollBar.getMaximum();
    int value   = scrollBar.getValue();
    int extent  = scrollBar.getVisibleAmount();

    // Exact equality. For example, maximum 100, extent 20 and value 80 gives true, while value 79
    // gives false.
    return value + extent == maximum;
  }


  /**
   * Keeps a scroll bar at maximum.
   * @param scrollBar  The scroll bar.
   */
  public static void keepAtMaximum (Adjustable scrollBar)
  {
    if (scrollBar == null)
      throw new IllegalArgumentException ("scrollBar cannot be null");

    // Each call adds a new handler with its own state. Calling this twice on one scroll bar
    // registers two handlers.
    scrollBar.addAdjustmentListener (new KeepAtMaximumHandler());
  }


  private static class KeepAtMaximumHandler
    implements AdjustmentListener
  {
    /**
     * Starts true so the first adjustment snaps the bar to the bottom.
     */
    private boolean wasAtMaximum_ = true;
    /**
     * -1 means no value has been seen yet, so the first event is treated as not moved.
     */
    private int     lastValue_    = -1;

    @Override
    public void adjustmentValueChanged (AdjustmentEvent event)
    {
      Adjustable adjustable = (Adjustable) event.getSource();
      int currentValue = adjustable.getValue();

      // An unchanged value means the extent or maximum changed, for example content was appended.
      // In that case the bar is pinned again if it was at the bottom. A changed value comes from
      // the user, and the bar is left where the user put it.
      boolean isValueChanged = lastValue_ != -1 && currentValue != lastValue_;
      if (!isValueChanged) {
        // Scroll bar value not moved - keep it at maximum if it was there

        if (wasAtMaximum_)
          adjustable.setValue (Integer.MAX_VALUE);
      }

      // Read after setValue so the clamped value is recorded, not Integer.MAX_VALUE.
      lastValue_ = adjustable.getValue();
      wasAtMaximum_ = isAtMaximum (adjustable);
    }
  }




  public static void main (String[] args)
  {
    JFrame f = new JFrame ();
    f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

    JTextArea textArea = new JTextArea();

    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 10; i++)
      s.append (i + " " + new Date() + "\n");
    textArea.setText (s.toString());

    DefaultCaret caret = (DefaultCaret) textArea.getCaret();
    // Stops the caret from scrolling the view on append, so only the handler moves the bar.
    caret.setUpdatePolicy (DefaultCaret.NEVER_UPDATE);

    // Appends a line every 1000 ms to exercise keepAtMaximum.
    Timer timer = new Timer (1000, new EventHandler (textArea));
    timer.start();

    JScrollPane  scrollPane = new JScrollPane (textArea);
    JScrollBar   sb = scrollPane.getVerticalScrollBar ();
    keepAtMaximum (sb);

    f.add (scrollPane);

    f.pack ();
    f.setSize (new Dimension (400, 300));
    f.setVisible (true);
  }


  private static class EventHandler
    implements ActionListener
  {
    private final JTextArea textArea_;

    private EventHandler (JTextArea textArea)
    {
      textArea_ = textArea;
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
      textArea_.append (new Date() + " This is a test\n");
    }
  }
}
