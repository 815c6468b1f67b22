/*
 * Checks that the application's setLookAndFeel installs a look and feel by name and stores that
 * name under the LookAndFeel setting. A LookAndFeelMenu built afterwards must mark only the
 * current one as selected, and clicking another item must switch to it and store its name. After
 * each test the look and feel and the stored setting are restored.
 */
package no.velvenix.cc.application.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.application.TestApplication;

/**
 * The look and feel job: ApplicationBase.setLookAndFeel stores the name, LookAndFeelMenu switches it.
 */
class LookAndFeelMenuTest
{
  /**
   * Captured when the test instance is made, before any switch, so that the after-each step can
   * put it back.
   */
  private final LookAndFeel original_ = UIManager.getLookAndFeel();

  private final TestApplication application_ = new TestApplication();

  @AfterEach
  void restoreLookAndFeel()
    throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      try {
        UIManager.setLookAndFeel(original_);
      }
      catch (UnsupportedLookAndFeelException exception) {
        throw new AssertionError(exception);
      }
    });
    // Clearing the stored name keeps the choice from carrying over into later tests.
    application_.setString("LookAndFeel", null);
  }

  @Test
  void lookAndFeelIsSetStoredAndSwitchedByMenu()
    throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      application_.setLookAndFeel("Nimbus");
      assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
      assertEquals("Nimbus", application_.getString("LookAndFeel"));

      LookAndFeelMenu menu = new LookAndFeelMenu(application_);
      for (int i = 0; i < menu.getItemCount(); i++) {
        JMenuItem item = menu.getItem(i);
        // For every item, selected must equal whether its text is Nimbus, so only the Nimbus item
        // is marked.
        assertEquals(item.getText().equals("Nimbus"), item.isSelected(), item.getText());
        if (item.getText().equals("CDE/Motif"))
          item.doClick();
      }
      assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
      assertEquals("CDE/Motif", application_.getString("LookAndFeel"));
    });
  }
}
