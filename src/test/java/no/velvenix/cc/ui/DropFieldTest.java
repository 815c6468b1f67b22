/*
 * Exercises DropField through its three child components, taken by index as drop button, text
 * field and clear button, all on the event thread. It checks that drop and clear fire the Drop and
 * Clear action commands, that clear empties the text and is enabled only while text is present,
 * and that setEditable and setDropable reach the inner field and the drop button.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DropFieldTest
{
  @Test
  void dropAndClearSendActionsClearEmptiesAndEditableDropableApply() throws Exception
  {
    onEdt(() -> {
      DropField field = new DropField();
      JButton drop = (JButton) field.getComponent(0);
      JTextField text = (JTextField) field.getComponent(1);
      JButton clear = (JButton) field.getComponent(2);
      List<String> commands = new ArrayList<>();
      field.addActionListener(event -> commands.add(event.getActionCommand()));

      assertFalse(clear.isEnabled());
      field.setText("some/file");
      assertTrue(clear.isEnabled());
      // Drop leaves the text as it was; only its action command is recorded.
      drop.doClick();
      assertEquals("some/file", field.getText());
      clear.doClick();
      assertEquals(List.of("Drop", "Clear"), commands);
      assertEquals("", field.getText());
      assertFalse(clear.isEnabled());

      field.setEditable(false);
      assertFalse(text.isEditable());
      // When the field is not editable, its background must match the inner text field's.
      assertEquals(text.getBackground(), field.getBackground());
      field.setDropable(false);
      assertFalse(drop.isEnabled());
      // Clear is enabled by text even when the field is neither editable nor dropable.
      field.setText("x");
      assertTrue(clear.isEnabled());
    });
  }
}
