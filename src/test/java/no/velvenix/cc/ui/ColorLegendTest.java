/*
 * Checks that ColorLegend adds a swatch and a label for every added colour, duplicates included. A
 * display text must replace a name wherever it appears, and a text for an unknown name must add
 * nothing. After clear no component and no swatch colour may be left.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColorLegendTest
{
  @AfterEach
  void dispose() throws Exception
  {
    Painted.disposeWindows();
  }

  /** Number of pixels near the colour. */
  static int count(BufferedImage image, Color color)
  {
    // A pixel counts when the summed difference of its three channels from the colour is under
    // 150. Pure red and pure blue differ by 510, so neither is counted for the other.
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++) {
        Color c = new Color(image.getRGB(x, y));
        n += Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
          + Math.abs(c.getBlue() - color.getBlue()) < 150 ? 1 : 0;
      }
    return n;
  }

  @Test
  void showsSwatchesAndTexts() throws Exception
  {
    // The legend is built inside the maker passed to Painted.show and shown in a 300 by 30 window.
    ColorLegend legend = Painted.show(() -> {
      ColorLegend made = new ColorLegend(14);
      made.addColor(Color.RED, "a");
      made.addColor(Color.BLUE, "b");
      made.addColor(Color.RED, "a");
      made.setDisplayText("a", "Alpha");
      made.setDisplayText("c", "None");
      return made;
    }, 300, 30);

    List<String> texts = new ArrayList<>();
    for (Component component : legend.getComponents())
      if (component instanceof JLabel)
        texts.add(((JLabel)component).getText());
    // Labels follow the order in which colours were added: the second "a" gets its own label, and
    // both show Alpha.
    assertEquals(List.of("Alpha", "b", "Alpha"), texts);
    BufferedImage image = Painted.image(legend);
    // Two red swatches against one blue should cover more red pixels, and a blue count above 10
    // shows that the blue swatch was painted.
    assertTrue(count(image, Color.RED) > count(image, Color.BLUE) && count(image, Color.BLUE) > 10);

    // The lambda returns null only because onEdt takes a Callable.
    Painted.onEdt(() -> {
      legend.clear();
      return null;
    });
    // After clear no children remain, and no red is painted.
    assertEquals(0, legend.getComponentCount());
    assertEquals(0, count(Painted.image(legend), Color.RED));
  }
}
