/*
 * Checks the colour a TableRowHighlighter gives a row from how long ago the row was registered,
 * over a fade of 1,000,000 ms.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TableRowHighlighterTest
{
  @Test
  void registeredRowFadesFromHighlightToTargetThenNull() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      TableRowHighlighter highlighter = new TableRowHighlighter(new JTable(4, 1));
      long now = System.currentTimeMillis();
      highlighter.register(0, now - 250_000);
      highlighter.register(1, now - 750_000);
      highlighter.register(2, now - 1_000_001);

      // With a quarter of the fade gone, red is 255 × 0.75 = 191.25 → 191 and blue is 255 × 0.25 =
      // 63.75 → 64. At three quarters the two values swap.
      assertEquals(new Color(191, 0, 64), highlighter.getColor(0, Color.RED, Color.BLUE, 1_000_000));
      assertEquals(new Color(64, 0, 191), highlighter.getColor(1, Color.RED, Color.BLUE, 1_000_000));
      // A row past the end of the fade, or one never registered, gives null.
      assertNull(highlighter.getColor(2, Color.RED, Color.BLUE, 1_000_000));
      assertNull(highlighter.getColor(3, Color.RED, Color.BLUE, 1_000_000));
    });
  }
}
