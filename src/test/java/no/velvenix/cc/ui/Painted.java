package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.DebugGraphics;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Test helper: code run on the EDT, bounded waits, components shown there and what they paint read back. */
final class Painted
{
  /** Calls the callable on the EDT; what it throws is thrown here. */
  static <T> T onEdt(Callable<T> callable) throws Exception
  {
    // The array carries the result out of the lambda.
    Object[] result = new Object[1];
    try {
      // invokeAndWait throws an Error when called on the EDT, so these helpers must be called from
      // another thread.
      SwingUtilities.invokeAndWait(() -> {
        try {
          result[0] = callable.call();
        }
        catch (RuntimeException exception) {
          throw exception;
        }
        catch (Exception exception) {
          // Checked exceptions cannot leave the Runnable; they reach the caller wrapped in a
          // RuntimeException.
          throw new RuntimeException(exception);
        }
      });
    }
    catch (InvocationTargetException exception) {
      // Errors, including failed assertions, are rethrown as they are.
      if (exception.getCause() instanceof Error)
        throw (Error)exception.getCause();
      // The runnable throws only RuntimeExceptions or Errors, so this cast holds.
      throw (RuntimeException)exception.getCause();
    }
    // The cast is unchecked; a wrong T shows up as a ClassCastException at the caller.
    @SuppressWarnings("unchecked") T t = (T)result[0];
    return t;
  }

  /** Runs the code on the EDT and waits for it; what it throws is thrown here. */
  static void onEdt(Runnable code) throws Exception
  {
    onEdt(() -> {
      code.run();
      return null;
    });
  }

  /** Makes the component and shows it at the given size in a frame. */
  static <T extends JComponent> T show(Callable<T> maker, int width, int height) throws Exception
  {
    T component = onEdt(() -> {
      T made = maker.call();
      JFrame frame = new JFrame();
      // The preferred size makes pack give the component exactly width x height.
      made.setPreferredSize(new Dimension(width, height));
      frame.add(made);
      frame.pack();
      frame.setVisible(true);
      return made;
    });
    // The method returns only once the component is showing.
    waitFor(component::isShowing);
    return component;
  }

  /**
   * Paints the component into an RGB image of its current size; a zero width or height makes
   * BufferedImage throw.
   */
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

  /** Waits up to 10 s for the condition, evaluated on the EDT. */
  static void waitFor(BooleanSupplier condition) throws Exception
  {
    // The condition is polled on the EDT every 20 ms. The deadline is 10 s, that is 10_000_000_000
    // ns, measured with the monotonic nanoTime.
    for (long end = System.nanoTime() + 10_000_000_000L; !onEdt(condition::getAsBoolean); Thread.sleep(20))
      assertTrue(System.nanoTime() < end, "condition not met within 10 s");
  }

  /** True if the pixel is within 3 of the colour in each component. */
  static boolean near(Color color, int rgb)
  {
    Color c = new Color(rgb);
    // For example, 0xFD0203 is near (255, 0, 0): every channel is within 3.
    return Math.abs(c.getRed() - color.getRed()) <= 3 && Math.abs(c.getGreen() - color.getGreen()) <= 3
      && Math.abs(c.getBlue() - color.getBlue()) <= 3;
  }

  static void disposeWindows() throws Exception
  {
    // Every window is disposed, including those left by other tests.
    onEdt(() -> {
      for (Window window : Window.getWindows())
        window.dispose();
      return null;
    });
  }

  /** Number of 10x10 images (the lock symbol) that paintComponent draws. */
  static int locksDrawn(Consumer<Graphics> paintComponent)
  {
    int[] n = new int[1];
    // Only this drawImage overload is counted; an image drawn through another overload is missed.
    Graphics g = new DebugGraphics(new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB).getGraphics()) {
      @Override
      public boolean drawImage(Image image, int x, int y, ImageObserver observer)
      {
        // An image whose size is not known yet reports -1 and is not counted.
        if (image.getWidth(null) == 10 && image.getHeight(null) == 10)
          n[0]++;
        return super.drawImage(image, x, y, observer);
      }
    };
    paintComponent.accept(g);
    return n[0];
  }
}
