/*
 * Checks that DiscreteColorMap gives distinct objects distinct colours from a three-colour table,
 * and gives an equal object the same colour again.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DiscreteColorMapTest
{
  @Test
  void distinctObjectsGetDistinctColoursAndTheSameObjectTheSame()
  {
    DiscreteColorMap map = new DiscreteColorMap(new ColorTable("rgb", new Color[] {Color.RED, Color.GREEN, Color.BLUE}));
    Color a = map.getColor("a");
    // Integer 2 and Double 2.0 are not equal objects, so they must get different colours.
    assertEquals(Set.of(Color.RED, Color.GREEN, Color.BLUE), Set.of(a, map.getColor(2), map.getColor(2.0)));
    assertSame(a, map.getColor("a"));
    assertSame(map.getColor(2), map.getColor(Integer.valueOf(2)));
  }
}
