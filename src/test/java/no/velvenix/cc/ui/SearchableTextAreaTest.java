/*
 * Runs SearchableTextArea's search on the EDT: find returns the match count and highlights the
 * matches; findNext and findPrevious step between them and return true when they wrap around; an
 * edit clears the search.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class SearchableTextAreaTest
{
  @Test
  void findCountsHighlightsStepsAndWraps() throws Exception
  {
    onEdt(() -> {
      SearchableTextArea area = new SearchableTextArea();
      area.setText("Ab ab AB");
      // In "Ab ab AB", a case-sensitive "AB" matches once and a case-insensitive "ab" matches
      // three times, at 0, 3 and 6, with the caret on the first match.
      assertEquals(1, area.find("AB", true));
      assertEquals(3, area.find("ab", false));
      assertEquals(3, area.getHighlighter().getHighlights().length);
      assertEquals(0, area.getCaretPosition());

      area.setSize(area.getPreferredSize());
      BufferedImage image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
      area.paint(image.getGraphics());
      // The current match is painted green and the other matches yellow. Each pixel is taken just
      // inside its match, halfway down.
      assertEquals(new Color(56, 216, 120).getRGB(), image.getRGB(1, area.getHeight() / 2)); // current match
      assertEquals(Color.YELLOW.getRGB(), image.getRGB(area.modelToView2D(3).getBounds().x + 1, area.getHeight() / 2));

      // The steps from 0 to 3 and from 3 to 6 return false. The step from 6 back to 0 wraps and
      // returns true, and so does findPrevious from 0 to 6.
      assertFalse(area.findNext());
      assertEquals(3, area.getCaretPosition());
      assertFalse(area.findNext());
      assertTrue(area.findNext());
      assertEquals(0, area.getCaretPosition());
      assertTrue(area.findPrevious());
      assertEquals(6, area.getCaretPosition());
      return null;
    });
  }

  @Test
  void findNextAfterTheTextIsEdited() throws Exception
  {
    onEdt(() -> {
      SearchableTextArea area = new SearchableTextArea();
      area.setText("ab ab ab");
      area.find("ab", false);
      area.findPrevious();
      // Deleting from offset 2 leaves "ab". This drops the highlights and makes findNext throw
      // until find is called again.
      area.replaceRange("", 2, 8);
      assertEquals(0, area.getHighlighter().getHighlights().length);
      assertThrows(IllegalStateException.class, area::findNext);
      assertEquals(1, area.find("ab", false));
      assertTrue(area.findNext());
    });
  }
}
