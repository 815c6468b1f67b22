package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.UiTestKit.await;
import static no.velvenix.cc.ui.UiTestKit.edt;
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
  private static String shown(PromptedTextArea area) throws Exception
  {
    return area.getDocument().getText(0, area.getDocument().getLength());
  }

  @Test
  void showsPromptWhileEmptyAndUnfocusedKeepsTypedTextAndChangesPrompt() throws Exception
  {
    JTextField other = edt(() -> new JTextField(10));
    PromptedTextArea area = edt(() -> new PromptedTextArea("Say something", Color.GRAY));
    JFrame frame = edt(() -> {
      JFrame f = new JFrame();
      f.add(other, BorderLayout.NORTH);
      f.add(area);
      f.setSize(300, 200);
      f.setVisible(true);
      other.requestFocusInWindow();
      return f;
    });
    try {
      await(() -> other.hasFocus());
      edt(() -> {
        assertEquals("\u200aSay something", shown(area));
        assertEquals(Color.GRAY, area.getForeground());
        assertEquals("", area.getText());
        area.setPrompt("Say more");
        assertEquals("\u200aSay more", shown(area));
        assertEquals("", area.getText());
        return area.requestFocusInWindow();
      });
      await(() -> area.hasFocus() && area.getDocument().getLength() == 0);

      Robot robot = new Robot();
      for (int key : new int[] {KeyEvent.VK_H, KeyEvent.VK_I}) {
        robot.keyPress(key);
        robot.keyRelease(key);
      }
      await(() -> area.getText().equals("hi"));
      edt(() -> other.requestFocusInWindow());
      await(() -> other.hasFocus());
      edt(() -> {
        area.setPrompt("Say less");
        assertEquals("hi", shown(area));
        assertEquals("hi", area.getText());
        assertNotEquals(Color.GRAY, area.getForeground());
        return null;
      });
    }
    finally {
      edt(() -> { frame.dispose(); return null; });
    }
  }
}
