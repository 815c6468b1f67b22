/*
 * Tests FileChooser shown as a modal dialog through DialogAnswer. The read-only test shows that
 * the New folder button (Norwegian "Ny mappe") exists on the component but is absent from the open
 * dialog. The other test sets the dialog's bounds, cancels, reopens the dialog and waits for the
 * same bounds. tearDown turns off decorated dialogs and resets the locale so that neither setting
 * carries over into later tests.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.DialogAnswer.button;
import static no.velvenix.cc.ui.DialogAnswer.open;
import static no.velvenix.cc.ui.DialogAnswer.showing;
import static no.velvenix.cc.ui.Painted.onEdt;
import static no.velvenix.cc.ui.Painted.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Rectangle;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

/**
 * Read-only mode hides New Folder; the dialog reopens at the size and place it last had.
 */
class FileChooserTest
{
  @AfterEach
  void tearDown() throws Exception
  {
    Painted.disposeWindows();
    JDialog.setDefaultLookAndFeelDecorated(false);
    onEdt(() -> LocaleManager.getInstance().setCurrentLocale(Locale.US));
  }

  @Test
  void readOnlyHidesNewFolder() throws Exception
  {
    FileChooser[] chooser = new FileChooser[1];
    onEdt(() -> {
      // Even when built with true, the chooser holds the button before it is shown; only the shown
      // dialog must lack it.
      chooser[0] = new FileChooser(true, null);
      // Switching the locale after construction relabels the chooser, which is why the button is
      // found by its Norwegian name.
      LocaleManager.getInstance().setCurrentLocale(new Locale("no", "NO"));
      assertNotNull(button(chooser[0], "Ny mappe"));
    });
    Future<Integer> answer = open(() -> chooser[0].showOpenDialog(null));
    JDialog shown = showing();
    onEdt(() -> {
      assertNull(button(shown, "Ny mappe"));
      // cancelSelection closes the dialog, so showOpenDialog returns CANCEL_OPTION.
      chooser[0].cancelSelection();
    });
    assertEquals(JFileChooser.CANCEL_OPTION, answer.get(10, TimeUnit.SECONDS));
  }

  @Test
  void reopensAtTheDialogsLastSizeAndPlace() throws Exception
  {
    JDialog.setDefaultLookAndFeelDecorated(true); // the chooser then fills less than its dialog
    FileChooser chooser = new FileChooser(false, null);
    Rectangle bounds = new Rectangle(30, 20, 730, 540);
    Future<Integer> answer = open(() -> chooser.showOpenDialog(null));
    JDialog shown = showing();
    onEdt(() -> shown.setBounds(bounds));
    // The test waits until the dialog reports the new bounds before cancelling, so the bounds in
    // effect at closing are the ones set.
    waitFor(() -> bounds.equals(shown.getBounds()));
    onEdt(chooser::cancelSelection);
    answer.get(10, TimeUnit.SECONDS);

    answer = open(() -> chooser.showOpenDialog(null));
    JDialog reopened = showing();
    // The second dialog must come back at x 30, y 20, 730 by 540, the bounds the first one closed
    // with.
    waitFor(() -> bounds.equals(reopened.getBounds()));
    onEdt(chooser::cancelSelection);
    answer.get(10, TimeUnit.SECONDS);
  }
}
