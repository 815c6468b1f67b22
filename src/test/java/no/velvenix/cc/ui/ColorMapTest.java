/*
 * Checks that ColorMap places the range -1000 to 1000 onto the grey table and clamps values beyond
 * it to the end colours.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorMapTest
{
  @Test
  void valuesMapOntoTheTableAndAreClampedOutside()
  {
    ColorMap map = new ColorMap(ColorTableTest.GREY, -1000, 1000);
    // 0 lies midway, so it maps near grey 128. 500 lies three quarters along, so it maps near 0.75
    // × 255 ≈ 191.
    assertTrue(Painted.near(new Color(128, 128, 128), map.getColor(0).getRGB()), map.getColor(0).toString());
    assertTrue(Painted.near(new Color(191, 191, 191), map.getColor(500).getRGB()), map.getColor(500).toString());
    assertEquals(Color.BLACK, map.getColor(-1000));
    assertEquals(Color.BLACK, map.getColor(-5000));
    assertEquals(Color.WHITE, map.getColor(5000));
  }
}
