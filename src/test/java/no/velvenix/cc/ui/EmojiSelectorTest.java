/*
 * Clicks an EmojiSelector shown in a frame with a real mouse through Robot, then finds the popup
 * grid it opens via MenuSelectionManager and clicks one of the grid's buttons. It checks the
 * chosen emoji, that exactly one action event comes from the selector, and that the popup closes.
 * The frame is disposed in finally even if an assertion fails.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static no.velvenix.cc.ui.Painted.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.images.CommonIcon;

class EmojiSelectorTest
{
  @Test
  void pressOpensGridAndChoosingSetsEmojiAndSendsAction() throws Exception
  {
    EmojiSelector selector = onEdt(() -> new EmojiSelector(CommonIcon.get("smile24x24.png"), 18));
    List<Object> sources = new ArrayList<>();
    selector.addActionListener(event -> sources.add(event.getSource()));
    JFrame frame = onEdt(() -> {
      JFrame f = new JFrame();
      f.add(selector);
      f.pack();
      f.setVisible(true);
      return f;
    });
    try {
      waitFor(() -> selector.isShowing());
      Point p = onEdt(() -> selector.getLocationOnScreen());
      Robot robot = new Robot();
      // The offset (12, 12) from the selector's top-left corner lands on the selector.
      robot.mouseMove(p.x + 12, p.y + 12);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      // A non-empty selected path means the popup menu has opened.
      waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);

      JPopupMenu grid = onEdt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
      onEdt(() -> {
        // The grid holds 80 buttons, and the one at index 5 is expected to set U+1F605.
        assertEquals(80, grid.getComponentCount());
        ((JButton) grid.getComponent(5)).doClick();
      });
      // Character.toChars turns the supplementary code point into a surrogate pair, so the
      // expected string has two chars.
      assertEquals(new String(Character.toChars(0x1F605)), selector.getEmoji());
      assertEquals(1, sources.size());
      assertSame(selector, sources.get(0));
      waitFor(() -> !grid.isVisible());
    }
    finally {
      onEdt(frame::dispose);
    }
  }
}
