/*
 * Drives the combo's editable text field on the EDT to check which typed scales are taken, how a
 * scale is shown, and which entry gives no scale.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScaleComboTest
{
  @Test
  void ratioAndDecimalTextGiveTheScaleAndSetScaleShowsRatio() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      ScaleCombo combo = new ScaleCombo(new Double[] {0.1, 0.01, null});
      JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
      // The ratio and the decimal both give 0.002. The unparsable text and the ratio with a
      // non-integer denominator are not taken, so the scale is still 0.002 after all four.
      for (String typed : new String[] {"1:500", "0.002", "abc", "1:0.5"})
      {
        editor.setText(typed);
        editor.postActionEvent();
        assertEquals(0.002, combo.getScale(), 1e-12, typed);
      }
      // After a rejected entry, the editor shows the current scale again as a ratio.
      assertEquals("1:500", editor.getText());

      // 1 / 0.014 is about 71.4, which is shown as 1:71.
      combo.setScale(0.014);
      assertEquals("1:71", combo.getSelectedItem());
      combo.setSelectedIndex(1);
      assertEquals(0.01, combo.getScale(), 1e-12);
      combo.setSelectedIndex(2);
      assertNull(combo.getScale());
      assertThrows(IllegalArgumentException.class, () -> combo.setScale(1.5));
    });
  }
}
