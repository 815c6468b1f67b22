/*
 * Checks that ColorBarIcon paints a red-to-blue table inside its icon area: centred with
 * transparent margins, red to blue or reversed, and in a wide or tall shape. A helper paints the
 * icon one pixel in on a clear image, and another compares pixels loosely so that colours blended
 * near the ends still match.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ColorBarIconTest
{
  /**
   * Red at position 0 and blue at 1, with both flags false as for a continuous table. Other tests
   * use it too.
   */
  static final ColorTable RED_BLUE = new ColorTable("rb", false, false, Map.of(0.0, Color.RED, 1.0, Color.BLUE));

  /** Paints the icon at (1, 1) on a transparent image. */
  static BufferedImage paint(ColorBarIcon icon)
  {
    // The image is two pixels wider and taller than the icon, so a one-pixel clear border shows
    // whether painting stays inside the icon's bounds.
    BufferedImage image = new BufferedImage(icon.getIconWidth() + 2, icon.getIconHeight() + 2,
                                            BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    icon.paintIcon(new JLabel(), graphics, 1, 1);
    graphics.dispose();
    return image;
  }

  /** True if the pixel is within 35 of the red-blue colour. */
  static boolean mostly(Color color, int argb)
  {
    Color c = new Color(argb);
    // Green must be exactly zero, while red and blue together may be off by 35, which allows for
    // blending along the gradient.
    return Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getBlue() - color.getBlue()) <= 35
      && c.getGreen() == 0;
  }

  @Test
  void paintsTheTableCentredAndReversed()
  {
    // A 20 by 10 bar centred in the 40 by 20 icon, drawn from (1, 1), covers x 11 to 30 and y 6 to
    // 15. So (10, 10), (31, 10) and (20, 5) lie just outside it and stay transparent.
    BufferedImage image = paint(new ColorBarIcon(RED_BLUE, 40, 20, 20, 10, false));
    assertEquals(0, image.getRGB(10, 10) >>> 24);
    assertEquals(Color.RED.getRGB(), image.getRGB(11, 6));
    assertTrue(mostly(Color.BLUE, image.getRGB(30, 15)));
    assertEquals(0, image.getRGB(31, 10) >>> 24);
    assertEquals(0, image.getRGB(20, 5) >>> 24);

    // Reversed swaps the ends, so the same corners now hold blue and red.
    image = paint(new ColorBarIcon(RED_BLUE, 40, 20, 20, 10, true));
    assertTrue(mostly(Color.BLUE, image.getRGB(11, 6)));
    assertTrue(mostly(Color.RED, image.getRGB(30, 15)));

    // The tall icon draws the bar down the image, and (17, 20) to the right of it must stay clear.
    image = paint(new ColorBarIcon(RED_BLUE, 20, 40, 10, 20, true));
    assertTrue(mostly(Color.BLUE, image.getRGB(6, 11)));
    assertTrue(mostly(Color.RED, image.getRGB(16, 30)));
    assertEquals(0, image.getRGB(17, 20) >>> 24);
  }
}
