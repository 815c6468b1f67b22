/*
 * Checks that a scroll bar set up by keepAtMaximum follows appended text to the bottom, and stops
 * following once its value is moved away from the maximum.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

import org.junit.jupiter.api.Test;

class ScrollBarUtilTest
{
  @Test
  void barStaysAtBottomWhileTextIsAppendedUntilTheUserScrollsUp() throws Exception
  {
    JTextArea text = new JTextArea();
    JFrame frame = Painted.onEdt(() -> {
      ((DefaultCaret) text.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
      // The caret is set above never to update, so it cannot scroll the view by itself. Any
      // following of the text comes from keepAtMaximum.
      JScrollPane scrollPane = new JScrollPane(text);
      ScrollBarUtil.keepAtMaximum(scrollPane.getVerticalScrollBar());
      JFrame f = new JFrame();
      f.add(scrollPane);
      f.setSize(300, 200);
      f.setVisible(true);
      return f;
    });
    try
    {
      JScrollBar bar =
        Painted.onEdt(() -> ((JScrollPane) frame.getContentPane().getComponent(0)).getVerticalScrollBar());
      Painted.waitFor(text::isShowing);
      for (int i = 0; i < 30; i++)
        Painted.onEdt(() -> text.append("line\n"));
      // Thirty lines give a maximum more than twice the visible amount, so being at the maximum
      // means the bar has really moved down.
      Painted.waitFor(() -> bar.getMaximum() > 2 * bar.getVisibleAmount() && ScrollBarUtil.isAtMaximum(bar));

      Painted.onEdt(() -> bar.setValue(0));
      int maximum = bar.getMaximum();
      for (int i = 0; i < 10; i++)
        Painted.onEdt(() -> text.append("line\n"));
      // Once the maximum has grown, the value must still be 0, which shows that the bar no longer
      // follows.
      Painted.waitFor(() -> bar.getMaximum() > maximum);
      assertEquals(0, bar.getValue());
    }
    finally
    {
      Painted.onEdt(frame::dispose);
    }
  }
}
