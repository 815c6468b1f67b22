/*
 * Drives a FileSelector in a frame. setFile and typing set the path text, coloured black for an
 * existing folder and red for a missing one. A click on its browse button opens a file chooser
 * dialog whose approval sets the file, and setFile(null) clears it. The change counter checks one
 * event for each setFile and for the browse. Typing's events are not counted exactly, so the later
 * counts are relative to typed.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static no.velvenix.cc.ui.Painted.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSelectorTest
{
  /**
   * JUnit fills this field with a fresh temporary directory before each test.
   */
  @TempDir
  Path dir_;

  @Test
  void colorsPathsSendsChangesOnTypingAndBrowsingAndClears() throws Exception
  {
    File existing = dir_.toFile();
    File missing = new File(existing, "missing");
    File browsed = dir_.resolve("browsed").toFile();
    browsed.mkdir();
    FileSelector selector = onEdt(() -> new FileSelector("Folder", JFileChooser.DIRECTORIES_ONLY));
    // Child index 1 is taken as the path text field, and index 2 below as the browse button.
    JTextField text = (JTextField) selector.getComponent(1);
    int[] changes = new int[1];
    selector.addChangeListener(event -> changes[0]++);
    JFrame frame = onEdt(() -> {
      JFrame f = new JFrame();
      f.add(selector);
      f.pack();
      f.setVisible(true);
      selector.setFile(existing);
      assertEquals(existing.getPath(), text.getText());
      assertEquals(Color.BLACK, text.getForeground());
      selector.setFile(missing);
      assertEquals(Color.RED, text.getForeground());
      assertEquals(2, changes[0]);

      text.setText(existing.getPath());
      assertEquals(existing, selector.getFile());
      assertEquals(Color.BLACK, text.getForeground());
      return f;
    });
    try {
      // The number of change events sent by typing is not asserted, so later counts are measured
      // from here.
      int typed = changes[0];
      // The click is queued with invokeLater so that this thread can go on to find and answer the
      // chooser while the click is still running.
      SwingUtilities.invokeLater(() -> ((JButton) selector.getComponent(2)).doClick());
      waitFor(() -> chooser() != null);
      onEdt(() -> {
        JFileChooser chooser = chooser();
        chooser.setSelectedFile(browsed);
        chooser.approveSelection();
      });
      // The approval takes effect on the event thread later, so the test waits for getFile to
      // report the browsed folder.
      waitFor(() -> browsed.equals(selector.getFile()));
      onEdt(() -> {
        assertEquals(typed + 1, changes[0]);
        assertEquals(browsed.getPath(), text.getText());

        selector.setFile(null);
        assertNull(selector.getFile());
        assertEquals("", text.getText());
        assertEquals(typed + 2, changes[0]);
      });
    }
    finally {
      onEdt(frame::dispose);
    }
  }

  /**
   * The content pane of the first showing JDialog must hold the JFileChooser as its first child;
   * otherwise the cast throws.
   */
  private static JFileChooser chooser()
  {
    for (Window window : Window.getWindows())
      if (window instanceof JDialog && window.isShowing())
        return (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
    return null;
  }
}
