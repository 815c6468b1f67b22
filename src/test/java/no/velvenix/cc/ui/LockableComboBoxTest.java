package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks that a LockableComboBox refuses a locked item, whether selected by value or by index, and
 * keeps the previous selection. Once unlocked, the item is accepted again.
 */
class LockableComboBoxTest
{
  @Test
  void lockedItemCannotBeSelectedAndSelectionStays() throws Exception
  {
    onEdt(() -> {
      LockableComboBox<String> combo = new LockableComboBox<>();
      combo.addItem("Map");
      combo.addItem("Chart");
      combo.addItem("Table");
      combo.setLocked("Chart", true, "Charts");
      combo.setSelectedItem("Table");
      combo.setSelectedItem("Chart");
      assertEquals("Table", combo.getSelectedItem());
      // Index 1 is Chart, so selecting it by index is refused too.
      combo.setSelectedIndex(1);
      assertEquals("Table", combo.getSelectedItem());

      combo.setLocked("Chart", false);
      combo.setSelectedItem("Chart");
      assertEquals("Chart", combo.getSelectedItem());
    });
  }
}
