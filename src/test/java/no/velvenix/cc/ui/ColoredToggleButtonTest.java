/*
 * Checks that a ColoredToggleButton fills its whole area with its given colour only while
 * selected. The button is shown in a 60x30 window through Painted, clicked on the event thread,
 * and sampled from a rendered image after each click.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColoredToggleButtonTest
{
  @AfterEach
  void dispose() throws Exception
  {
    Painted.disposeWindows();
  }

  @Test
  void selectedButtonHasTheGivenBackground() throws Exception
  {
    ColoredToggleButton button = Painted.show(() -> {
      ColoredToggleButton made = new ColoredToggleButton(Color.ORANGE);
      made.setText("X");
      return made;
    }, 60, 30);
    // Before any click the pixel at (2, 2) must not be orange, so the fill cannot be present from
    // the start.
    assertNotEquals(Color.ORANGE.getRGB(), Painted.image(button).getRGB(2, 2));

    Painted.onEdt(() -> {
      button.doClick();
      return null;
    });
    BufferedImage image = Painted.image(button);
    // The corners (0, 0) and (59, 29) of the 60x30 button show that the fill covers the full
    // bounds and not an inset area.
    assertEquals(Color.ORANGE.getRGB(), image.getRGB(0, 0));
    assertEquals(Color.ORANGE.getRGB(), image.getRGB(59, 29));

    Painted.onEdt(() -> {
      button.doClick();
      return null;
    });
    // A second click deselects the button, and the orange must go again.
    assertNotEquals(Color.ORANGE.getRGB(), Painted.image(button).getRGB(2, 2));
  }
}
