/*
 * Checks that DecoratedIcon paints a 4x4 red decoration over a 20x20 blue base at each of the nine
 * SwingConstants positions, and rejects any other position value. Each case paints at (5, 5) into
 * a 30x30 image and samples the decoration's diagonal plus base pixels next to it.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class DecoratedIconTest
{
  /**
   * Makes a solid square icon of the given size and colour, used for both the base and the
   * decoration.
   */
  static ImageIcon icon(int size, Color color)
  {
    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(color);
    graphics.fillRect(0, 0, size, size);
    graphics.dispose();
    return new ImageIcon(image);
  }

  @Test
  void decorationIsDrawnAtItsPositionOverTheBase()
  {
    // position, then the decoration's corner on a 20x20 base painted at (5, 5)
    int[][] cases = {{SwingConstants.NORTH_WEST, 5, 5}, {SwingConstants.NORTH, 13, 5},
                     {SwingConstants.NORTH_EAST, 21, 5}, {SwingConstants.EAST, 21, 13},
                     {SwingConstants.SOUTH_EAST, 21, 21}, {SwingConstants.SOUTH, 13, 21},
                     {SwingConstants.SOUTH_WEST, 5, 21}, {SwingConstants.WEST, 5, 13},
                     {SwingConstants.CENTER, 13, 13}};
    // Example: NORTH_EAST expects the corner at x = 5 + 20 - 4 = 21, y = 5, and the centred
    // positions use 5 + (20 - 4) / 2 = 13.
    for (int[] c : cases) {
      DecoratedIcon icon = new DecoratedIcon(icon(20, Color.BLUE), icon(4, Color.RED), c[0]);
      BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
      Graphics2D graphics = image.createGraphics();
      icon.paintIcon(new JLabel(), graphics, 5, 5);
      graphics.dispose();
      String where = "position " + c[0];
      // The four diagonal pixels for d = 0..3 all lie inside the 4x4 decoration.
      for (int d = 0; d < 4; d++)
        assertEquals(Color.RED.getRGB(), image.getRGB(c[1] + d, c[2] + d), where);
      // A base pixel beside the decoration must stay blue. When the corner is at the left edge x =
      // 5, x = 9 to its right is used instead, because x = 4 lies outside the base.
      assertEquals(Color.BLUE.getRGB(), image.getRGB(c[1] == 5 ? 9 : c[1] - 1, c[2]), where);
      assertEquals(Color.BLUE.getRGB(), image.getRGB(c[1], c[2] == 5 ? 9 : c[2] - 1), where);
    }
    // 99 is none of the nine accepted constants, so construction must throw.
    assertThrows(IllegalArgumentException.class,
                 () -> new DecoratedIcon(icon(20, Color.BLUE), icon(4, Color.RED), 99));
  }
}
