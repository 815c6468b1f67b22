/*
 * Shows a label in a ScaledBox and checks, at two frame widths, that the label's preferred and
 * actual sizes follow the box.
 */
package no.velvenix.cc.ui;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ScaledBoxTest
{
  @Test
  void childFollowsTheBoxSize() throws Exception
  {
    JLabel child = new JLabel("x");
    JFrame frame = Painted.onEdt(() -> {
      JFrame f = new JFrame();
      f.add(new ScaledBox(child));
      f.setSize(300, 200);
      f.setVisible(true);
      return f;
    });
    try
    {
      for (int width : new int[] {300, 500})
      {
        Painted.onEdt(() -> frame.setSize(width, 400));
        // The width check leaves 50 pixels for the frame's insets. It keeps the wait going until
        // the new frame size has reached the box.
        Painted.waitFor(() -> child.getParent().getWidth() > width - 50 &&
                              child.getPreferredSize().equals(child.getParent().getSize()) &&
                              child.getSize().equals(child.getParent().getSize()));
      }
    }
    finally
    {
      Painted.onEdt(frame::dispose);
    }
  }
}
