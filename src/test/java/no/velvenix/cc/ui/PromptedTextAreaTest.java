/*
 * Checks on a real frame, with focus moved by requestFocusInWindow and keys sent by a Robot, that
 * the area shows its prompt while empty and unfocused, that getText returns only typed text, and
 * that a prompt change shows at once while empty but leaves typed text alone.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static no.velvenix.cc.ui.Painted.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PromptedTextAreaTest
{
  /**
   * Reads the raw document, which holds the prompt while it is shown, unlike getText.
   */
  private static String shown(PromptedTextArea area) throws Exception
  {
    return area.getDocument().getText(0, area.getDocument().getLength());
  }

  @Test
  void showsPromptWhileEmptyAndUnfocusedKeepsTypedTextAndChangesPrompt() throws Exception
  {
    JTextField other = onEdt(() -> new JTextField(10));
    PromptedTextArea area = onEdt(() -> new PromptedTextArea("Say something", Color.GRAY));
    JFrame frame = onEdt(() -> {
      JFrame f = new JFrame();
      f.add(other, BorderLayout.NORTH);
      f.add(area);
      f.setSize(300, 200);
      f.setVisible(true);
      other.requestFocusInWindow();
      return f;
    });
    try {
      // Focus starts in the other field, so the area is unfocused and shows its prompt.
      waitFor(() -> other.hasFocus());
      onEdt(() -> {
        assertEquals("\u200aSay something", shown(area));
        assertEquals(Color.GRAY, area.getForeground());
        assertEquals("", area.getText());
        area.setPrompt("Say more");
        assertEquals("\u200aSay more", shown(area));
        assertEquals("", area.getText());
        return area.requestFocusInWindow();
      });
      // Gaining focus must clear the prompt from the document before any key is typed.
      waitFor(() -> area.hasFocus() && area.getDocument().getLength() == 0);

      Robot robot = new Robot();
      for (int key : new int[] {KeyEvent.VK_H, KeyEvent.VK_I}) {
        robot.keyPress(key);
        robot.keyRelease(key);
      }
      waitFor(() -> area.getText().equals("hi"));
      // Focus now leaves an area that is not empty, so no prompt comes back and the typed text
      // keeps its non-prompt colour.
      onEdt(() -> other.requestFocusInWindow());
      waitFor(() -> other.hasFocus());
      onEdt(() -> {
        area.setPrompt("Say less");
        assertEquals("hi", shown(area));
        assertEquals("hi", area.getText());
        assertNotEquals(Color.GRAY, area.getForeground());
        return null;
      });
    }
    finally {
      onEdt(frame::dispose);
    }
  }
}
