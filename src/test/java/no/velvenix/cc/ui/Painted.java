package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Test helper: components made and shown on the EDT, and what they paint read back. */
final class Painted
{
  /** Calls the callable on the EDT; what it throws is thrown here. */
  static <T> T onEdt(Callable<T> callable) throws Exception
  {
    Object[] result = new Object[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        try {
          result[0] = callable.call();
        }
        catch (RuntimeException exception) {
          throw exception;
        }
        catch (Exception exception) {
          throw new RuntimeException(exception);
        }
      });
    }
    catch (InvocationTargetException exception) {
      if (exception.getCause() instanceof Error)
        throw (Error)exception.getCause();
      throw (RuntimeException)exception.getCause();
    }
    @SuppressWarnings("unchecked") T t = (T)result[0];
    return t;
  }

  /** Makes the component and shows it at the given size in a frame. */
  static <T extends JComponent> T show(Callable<T> maker, int width, int height) throws Exception
  {
    T component = onEdt(() -> {
      T made = maker.call();
      JFrame frame = new JFrame();
      made.setPreferredSize(new Dimension(width, height));
      frame.add(made);
      frame.pack();
      frame.setVisible(true);
      return made;
    });
    waitFor(component::isShowing);
    return component;
  }

  static BufferedImage image(JComponent component) throws Exception
  {
    return onEdt(() -> {
      BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = image.createGraphics();
      component.paint(graphics);
      graphics.dispose();
      return image;
    });
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.nanoTime() < end, "condition not met within 10 s");
  }

  /** True if the pixel is within 3 of the colour in each component. */
  static boolean near(Color color, int rgb)
  {
    Color c = new Color(rgb);
    return Math.abs(c.getRed() - color.getRed()) <= 3 && Math.abs(c.getGreen() - color.getGreen()) <= 3
      && Math.abs(c.getBlue() - color.getBlue()) <= 3;
  }

  static void disposeWindows() throws Exception
  {
    onEdt(() -> {
      for (Window window : Window.getWindows())
        window.dispose();
      return null;
    });
  }
}
