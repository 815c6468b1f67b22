/*
 * Opens DirectoryChooser's modal dialog through DialogAnswer and answers it. One test types a
 * folder name and approves, then checks that open returns true and that getSelectedDirectory is
 * that folder. The other switches LocaleManager to Norwegian, checks the dialog's buttons and
 * label, and cancels so open returns false. tearDown disposes windows and restores the US locale
 * on the event thread so the Norwegian texts don't carry over into other tests.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.DialogAnswer.all;
import static no.velvenix.cc.ui.DialogAnswer.button;
import static no.velvenix.cc.ui.DialogAnswer.click;
import static no.velvenix.cc.ui.DialogAnswer.open;
import static no.velvenix.cc.ui.DialogAnswer.showing;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import no.velvenix.cc.locale.LocaleManager;

/**
 * open returns the chosen directory; the dialog's texts follow LocaleManager.
 */
class DirectoryChooserTest
{
  @AfterEach
  void tearDown() throws Exception
  {
    Painted.disposeWindows();
    onEdt(() -> LocaleManager.getInstance().setCurrentLocale(Locale.US));
  }

  @Test
  void openReturnsTheChosenDirectory(@TempDir Path directory) throws Exception
  {
    File chosen = Files.createDirectory(directory.resolve("chosen")).toFile();
    DirectoryChooser chooser = new DirectoryChooser();
    // Starting in the temp directory lets the bare name typed below resolve to the chosen folder.
    chooser.setCurrentDirectory(directory.toFile());
    Future<Boolean> answer = open(() -> chooser.open(null, "Title", "Pick"));
    JDialog shown = showing();
    onEdt(() -> {
      assertEquals("Title", shown.getTitle());
      assertNotNull(button(shown, "Cancel"));
      // The name goes into the first JTextField in the dialog, relative to the current directory.
      all(shown, JTextField.class).get(0).setText("chosen");
    });
    click(shown, "Pick");
    // The 10-second bound turns a dialog that never closes into a failure rather than a hang.
    assertTrue(answer.get(10, TimeUnit.SECONDS));
    assertEquals(chosen, chooser.getSelectedDirectory());
  }

  @Test
  void textsFollowLocaleManagerInNorwegian() throws Exception
  {
    // The locale is set before the chooser is made and opened.
    onEdt(() -> LocaleManager.getInstance().setCurrentLocale(new Locale("no", "NO")));
    DirectoryChooser chooser = new DirectoryChooser();
    Future<Boolean> answer = open(() -> chooser.open(null, "Tittel", "Velg"));
    JDialog shown = showing();
    onEdt(() -> {
      assertNotNull(button(shown, "Ny mappe"));
      assertNotNull(button(shown, "Opp"));
      assertTrue(all(shown, JLabel.class).stream().anyMatch(label -> "Mappenavn:".equals(label.getText())));
    });
    // Cancelling with the Norwegian cancel button makes open return false.
    click(shown, "Avbryt");
    assertFalse(answer.get(10, TimeUnit.SECONDS));
  }
}
