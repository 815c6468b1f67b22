/*
 * Checks that ScreenshotTask puts an image on the system clipboard sized like the component it
 * captures, here a 123 by 45 red panel shown in a packed frame.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScreenshotTaskTest
{
  @Test
  void clipboardHoldsImageOfComponentsSize() throws Exception
  {
    JFrame frame = new JFrame();
    JPanel panel = new JPanel();
    try
    {
      // Components are built and shown on the event dispatch thread, as Swing requires, and
      // invokeAndWait blocks until that is done.
      SwingUtilities.invokeAndWait(() -> {
        panel.setPreferredSize(new Dimension(123, 45));
        panel.setBackground(Color.RED);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
      });
      // Being made visible does not mean being on screen yet, so the test waits up to ten seconds
      // for isShowing before capturing.
      for (int i = 0; i < 100 && !panel.isShowing(); i++)
        Thread.sleep(100);

      new TaskRun(new ScreenshotTask(panel));
      Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
      assertEquals(123, image.getWidth(null));
      assertEquals(45, image.getHeight(null));
    }
    finally
    {
      // The frame is disposed even when an assertion fails, so no window outlives the test.
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }
}
