package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.DebugGraphics;
import javax.swing.SwingUtilities;

/** Test helpers: EDT calls, bounded waits and the lock symbol drawn by a paintComponent. */
final class UiTestKit
{
  static <T> T edt(Callable<T> call) throws Exception
  {
    Object[] result = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = call.call();
      }
      catch (Exception exception) {
        throw new RuntimeException(exception);
      }
    });
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  static void await(BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 10000;
    while (!edt(condition::getAsBoolean) && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertTrue(edt(condition::getAsBoolean), "condition not met within 10 s");
  }

  /** Number of 10x10 images (the lock symbol) that paintComponent draws. */
  static int locksDrawn(Consumer<Graphics> paintComponent)
  {
    int[] n = new int[1];
    Graphics g = new DebugGraphics(new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB).getGraphics()) {
      @Override
      public boolean drawImage(Image image, int x, int y, ImageObserver observer)
      {
        if (image.getWidth(null) == 10 && image.getHeight(null) == 10)
          n[0]++;
        return super.drawImage(image, x, y, observer);
      }
    };
    paintComponent.accept(g);
    return n[0];
  }
}
