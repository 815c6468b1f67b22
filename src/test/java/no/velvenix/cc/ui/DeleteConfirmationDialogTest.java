/*
 * Drives DeleteConfirmationDialog.shouldDelete through DialogAnswer. open runs the blocking modal
 * call on the event thread, showing waits for the dialog, the helpers below read its question
 * label and item list, and click answers it. The returned Future then carries the Yes or No
 * result, read with a 10-second bound so that a dialog that never closes fails the test instead of
 * hanging it.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.DialogAnswer.all;
import static no.velvenix.cc.ui.DialogAnswer.click;
import static no.velvenix.cc.ui.DialogAnswer.open;
import static no.velvenix.cc.ui.DialogAnswer.showing;
import static no.velvenix.cc.ui.Painted.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dialog asks about one item or several, lists a folder with what it holds; Yes gives true, No false.
 */
class DeleteConfirmationDialogTest
{
  @AfterEach
  void tearDown() throws Exception
  {
    // Disposes any dialog that a failed test left showing.
    Painted.disposeWindows();
  }

  @Test
  void yesConfirmsOneItem() throws Exception
  {
    DeleteConfirmationDialog dialog = new DeleteConfirmationDialog(null);
    // Called through open because shouldDelete blocks until the modal dialog is answered; calling
    // it directly would stall the test thread before it could click.
    Future<Boolean> answer = open(() -> dialog.shouldDelete("report"));
    JDialog shown = showing();
    assertEquals("Delete this item?", question(shown));
    assertEquals(List.of("report"), items(shown));
    click(shown, "Yes");
    assertTrue(answer.get(10, TimeUnit.SECONDS));
  }

  @Test
  void noDeclinesSeveralItemsWithFolderContent(@TempDir Path directory) throws Exception
  {
    File folder = Files.createDirectory(directory.resolve("folder")).toFile();
    File file = Files.createFile(folder.toPath().resolve("inner.txt")).toFile();
    DeleteConfirmationDialog dialog = new DeleteConfirmationDialog(null);
    // A folder and a string expand to three entries: the folder, the file inside it, then the
    // string. That is why the question says 3.
    Future<Boolean> answer = open(() -> dialog.shouldDelete(Arrays.asList(folder, "report")));
    JDialog shown = showing();
    assertEquals("Delete these 3 items?", question(shown));
    assertEquals(List.of(folder, file, "report"), items(shown));
    click(shown, "No");
    assertFalse(answer.get(10, TimeUnit.SECONDS));
  }

  private static String question(JDialog dialog) throws Exception
  {
    String[] question = new String[1];
    // The one-element array carries the label text out of the event-thread call. The first JLabel
    // found in the dialog is taken as the question.
    onEdt(() -> question[0] = all(dialog, JLabel.class).get(0).getText());
    return question[0];
  }

  private static List<Object> items(JDialog dialog) throws Exception
  {
    List<Object> items = new ArrayList<>();
    onEdt(() -> {
      // The model of the first JList is read on the event thread, so the list is not read while
      // Swing may be changing it.
      JList<?> list = all(dialog, JList.class).get(0);
      for (int i = 0; i < list.getModel().getSize(); i++)
        items.add(list.getModel().getElementAt(i));
    });
    return items;
  }
}
