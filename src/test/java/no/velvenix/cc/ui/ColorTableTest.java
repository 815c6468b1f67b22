/*
 * Checks ColorTable in its continuous, discrete and circular forms. A table is built from a map of
 * positions in 0 to 1 to colours, or from an array of colours, and positions or entries outside 0
 * to 1 are refused. The grey table here, black at 0 and white at 1, is shared by the other colour
 * tests.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ColorTableTest
{
  static final ColorTable GREY = new ColorTable("grey", false, false, Map.of(0.0, Color.BLACK, 1.0, Color.WHITE));

  @Test
  void continuousTableInterpolates()
  {
    // Two colours sample the middles of two equal parts, positions 0.25 and 0.75, giving greys
    // near 64 and 191.
    Color[] colors = GREY.getColors(2);
    assertEquals(2, colors.length);
    assertTrue(Painted.near(new Color(64, 64, 64), colors[0].getRGB()), colors[0].toString());
    assertTrue(Painted.near(new Color(191, 191, 191), colors[1].getRGB()), colors[1].toString());
    assertEquals(Color.WHITE, GREY.getColor(1));
  }

  @Test
  void discreteTableGivesTheNearestEntry()
  {
    // The three colours split 0 to 1 into thirds: 0.3 falls in the first, 0.4 and 0.6 in the
    // second, and 1 in the last.
    ColorTable table = new ColorTable("rgb", new Color[] {Color.RED, Color.GREEN, Color.BLUE});
    assertArrayEquals(new Color[] {Color.RED, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE},
                      new Color[] {table.getColor(0), table.getColor(0.3), table.getColor(0.4),
                                   table.getColor(0.6), table.getColor(1)});
    // With entries at 0.2 and 0.6, the four colours come out as red, red, blue, blue. If the
    // samples fall in the middles of four parts, as the grey case suggests, they sit at 0.125,
    // 0.375, 0.625 and 0.875.
    table = new ColorTable("two", true, false, Map.of(0.2, Color.RED, 0.6, Color.BLUE));
    assertArrayEquals(new Color[] {Color.RED, Color.RED, Color.BLUE, Color.BLUE},
                      table.getColors(4));
  }

  @Test
  void circularTableMeetsItselfAcrossTheEnds()
  {
    // Red at 0.25 and blue at 0.75 are also half a unit apart across the ends. At 0 and at 1 the
    // colour is their even mix, (128, 0, 128).
    ColorTable table = new ColorTable("wheel", false, true, Map.of(0.25, Color.RED, 0.75, Color.BLUE));
    assertEquals(new Color(128, 0, 128), table.getColor(0));
    assertEquals(new Color(128, 0, 128), table.getColor(1));
  }

  @Test
  void positionOutsideTheRangeIsRefused()
  {
    // Positions just outside 0 to 1 are refused, and so is a table entry at 1.5.
    assertThrows(IllegalArgumentException.class, () -> GREY.getColor(-0.01));
    assertThrows(IllegalArgumentException.class, () -> GREY.getColor(1.01));
    assertThrows(IllegalArgumentException.class,
                 () -> new ColorTable("bad", false, false, Map.of(1.5, Color.RED)));
  }
}
