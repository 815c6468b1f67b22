/*
 * Checks the license dialog opened for the example application. It must list the features Charts
 * and Export in a check-box list where no entry is checked or enabled, a press on the first row
 * must leave it unchecked, and the Close button, found by its localized text, must hide the
 * dialog. Everything runs in one block on the event dispatch thread, and the dialog is disposed
 * even when an assertion fails.
 */
package no.velvenix.cc.application.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.example.ExampleApplication;
import no.velvenix.cc.locale.LocaleManager;
import no.velvenix.cc.ui.CheckBoxList;

/**
 * The LicenseInfoDialog job, for the unlicensed example program.
 */
class LicenseInfoDialogTest
{
  @Test
  void listsFeaturesNoneCheckedOrCheckableAndCloses()
    throws Exception
  {
    ExampleApplication application = new ExampleApplication();
    SwingUtilities.invokeAndWait(() -> {
      LicenseInfoDialog dialog = new LicenseInfoDialog(null);
      try {
        dialog.open(application, null);
        assertTrue(dialog.isVisible());

        // The shared search returns components in tree order, so index 0 is the first check-box
        // list in the dialog.
        CheckBoxList<?> list = AboutDialogTest.find(dialog, CheckBoxList.class).get(0);
        List<Object> features = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
          features.add(list.getModel().getElementAt(i));
          assertFalse(list.isChecked(i));
          assertFalse(list.isEnabled(i));
        }
        assertEquals(List.of("Charts", "Export"), features);

        // A mouse press is sent 5 pixels inside the first row's bounds, to show that a disabled
        // entry does not change on direct input.
        Rectangle cell = list.getCellBounds(0, 0);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                          cell.x + 5, cell.y + 5, 1, false));
        assertFalse(list.isChecked(0));

        // The button is matched by its text in the current locale, so the test works whatever
        // locale is set.
        String close = LocaleManager.getInstance().getText("Close");
        for (JButton button : AboutDialogTest.find(dialog, JButton.class))
          if (button.getText().equals(close))
            button.doClick();
        assertFalse(dialog.isVisible());
      }
      finally {
        dialog.dispose();
      }
    });
  }
}
