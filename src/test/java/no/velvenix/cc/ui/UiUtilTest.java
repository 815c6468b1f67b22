/*
 * Tests UiUtil: the same tree expand and restore steps as the TreeUtil test, the text-field,
 * button and enabling helpers, fixed widths, column fitting after a move, HTML file information,
 * and a split-pane divider that keeps its proportion as the frame grows.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UiUtilTest
{
  @Test
  void expandCollapseAndRestoreExpandedPaths() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // The tree and the expected row counts are the same as in the TreeUtil test, so both classes
      // must agree.
      JTree tree = TreeUtilTest.newTree();
      TreePath a = tree.getPathForRow(1);
      UiUtil.expandAll(tree, a);
      assertEquals(5, tree.getRowCount());
      UiUtil.collapseAll(tree, a);
      tree.expandPath(a);
      assertEquals(4, tree.getRowCount());
      assertFalse(tree.isExpanded(2));

      UiUtil.expandAll(tree);
      assertEquals(6, tree.getRowCount());
      Collection<TreePath> expanded = UiUtil.getExpandedPaths(tree);
      assertEquals(4, expanded.size());
      ((DefaultTreeModel) tree.getModel()).reload();
      // The reload collapses the tree, and restoreExpandedPaths must bring back all four expanded
      // paths.
      UiUtil.restoreExpandedPaths(tree, expanded);
      assertEquals(expanded, UiUtil.getExpandedPaths(tree));
      UiUtil.collapseAll(tree);
      assertEquals(1, tree.getRowCount());

      // After collapseAll, a is hidden under the root, and expandAll under it throws.
      assertThrows(IllegalArgumentException.class, () -> UiUtil.expandAll(tree, a));
    });
  }

  @Test
  void componentHelpers() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JTextField field = new JTextField("2.5");
      // The text is parsed as a double, and empty text gives null.
      assertEquals(2.5, UiUtil.getDouble(field));
      field.setText("");
      assertNull(UiUtil.getDouble(field));

      JButton ok = new JButton("OK");
      JPanel inner = new JPanel();
      inner.add(new JButton("Cancel"));
      inner.add(ok);
      JPanel outer = new JPanel();
      outer.add(field);
      outer.add(inner);
      // The button is found inside a nested panel by its text. A text that matches no button gives
      // null.
      assertSame(ok, UiUtil.findJButton(outer, "OK"));
      assertNull(UiUtil.findJButton(outer, "Help"));

      // The enabled state is applied to the container and to everything inside it, at every depth.
      UiUtil.setEnabled(outer, false);
      assertFalse(outer.isEnabled() || inner.isEnabled() || ok.isEnabled() || field.isEnabled());
      UiUtil.setEnabled(outer, true);
      assertTrue(ok.isEnabled() && field.isEnabled());

      // setWidth fixes the preferred, minimum and maximum sizes to the given width and keeps the
      // preferred height. A negative width is rejected.
      int height = field.getPreferredSize().height;
      UiUtil.setWidth(field, 123);
      for (Dimension size : new Dimension[] {field.getPreferredSize(), field.getMinimumSize(), field.getMaximumSize()})
        assertEquals(new Dimension(123, height), size);
      assertThrows(IllegalArgumentException.class, () -> UiUtil.setWidth(field, -1));
    });
  }

  @Test
  void adjustColumnsFitsEachColumnAfterItIsMoved() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      String wide = "a much wider cell than the others";
      JTable table = new JTable(new Object[][] {{"a", wide}}, new Object[] {"A", "B"});
      table.moveColumn(1, 0);
      // The wide model column sits at view index 0 after the move, so it must get the wide width.
      UiUtil.adjustColumns(table);
      int wideWidth = table.getFontMetrics(table.getFont()).stringWidth(wide);
      assertTrue(table.getColumnModel().getColumn(0).getPreferredWidth() >= wideWidth);
      assertTrue(table.getColumnModel().getColumn(1).getPreferredWidth() < wideWidth);
    });
  }

  @Test
  void fileInfoAsHtmlShowsNameSizeAndDate(@TempDir File folder) throws Exception
  {
    File file = new File(folder, "data.bin");
    // 2048 bytes are written, which are shown as 2.0 kB, that is 2048 / 1024.
    Files.write(file.toPath(), new byte[2048]);
    String html = UiUtil.getFileInfoAsHtml(file);
    assertTrue(html.contains("<b>Name: </b>" + file.getPath() + "<br>"), html);
    assertTrue(html.contains("<b>Size: </b>2.0 kB<br>"), html);
    // The date is expected in the form Date.toString gives.
    assertTrue(html.contains("<b>Last modified: </b>" + new Date(file.lastModified()) + "<br>"), html);

    // A file that does not exist is reported as not saved and gets no size line.
    html = UiUtil.getFileInfoAsHtml(new File(folder, "new.bin"));
    assertTrue(html.contains("<b>Last modified: </b>Not saved<br>") && !html.contains("Size"), html);
  }

  @Test
  void dividerKeepsItsProportionThroughAResize() throws Exception
  {
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
    JFrame frame = Painted.onEdt(() -> {
      // The proportion is set before the pane is shown or sized.
      UiUtil.setDividerLocation(splitPane, 0.25);
      JFrame f = new JFrame();
      f.add(splitPane);
      f.setSize(400, 300);
      f.setVisible(true);
      return f;
    });
    try
    {
      for (int width : new int[] {400, 800})
      {
        Painted.onEdt(() -> frame.setSize(width, 300));
        // The location is the given share of the width minus the divider, truncated; for example,
        // a 390-wide pane with a 10-wide divider gives (390 − 10) × 0.25 = 95. The width check
        // keeps the wait going until the resize has reached the pane.
        Painted.waitFor(() -> splitPane.getWidth() > width - 50 &&
                              splitPane.getDividerLocation() == (int) ((splitPane.getWidth() - splitPane.getDividerSize()) * 0.25));
      }
    }
    finally
    {
      Painted.onEdt(frame::dispose);
    }
  }
}
