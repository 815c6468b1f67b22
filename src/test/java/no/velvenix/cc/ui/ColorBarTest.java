/*
 * Checks that ColorBar, shown in a window through the shared Painted helper, paints the grey table
 * from black to white along its length, horizontally or vertically. Each cross-section must be a
 * single colour. Windows are disposed after each test.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.near;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColorBarTest
{
  @AfterEach
  void dispose() throws Exception
  {
    Painted.disposeWindows();
  }

  @Test
  void paintsTheTableAlongTheBar() throws Exception
  {
    // On a 100 pixel bar, x 0 is black, x 50 is near grey 128 and the last pixel, x 99, is near
    // 253. Equal colours at the top and bottom of column 60 show that the colour varies only along
    // the bar.
    BufferedImage image = Painted.image(Painted.show(() -> new ColorBar(ColorTableTest.GREY, true), 100, 40));
    assertEquals(Color.BLACK.getRGB(), image.getRGB(0, 20));
    assertTrue(near(new Color(128, 128, 128), image.getRGB(50, 20)));
    assertTrue(near(new Color(253, 253, 253), image.getRGB(99, 20)));
    assertEquals(image.getRGB(60, 0), image.getRGB(60, 39));

    // With false the bar runs top to bottom in a 40 by 100 window.
    image = Painted.image(Painted.show(() -> new ColorBar(ColorTableTest.GREY, false), 40, 100));
    assertEquals(Color.BLACK.getRGB(), image.getRGB(20, 0));
    assertTrue(near(new Color(128, 128, 128), image.getRGB(20, 50)));
    assertEquals(image.getRGB(0, 60), image.getRGB(39, 60));
  }
}
