/*
 * Tests TableUtil on the EDT with small tables. It covers column widths fitted to cells and
 * headers and kept per view column after a move, the row-number and multi-line header renderers,
 * the mouse adapter for URI cells, HTML encoding, and when a column counts as selected.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class TableUtilTest
{
  @Test
  void autoAdjustColumnWidthsFitsTheWidestCellOfTheRowsConsidered() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      String wide = "a much wider cell than the others";
      JTable table = new JTable(new Object[][] {{"a"}, {wide}}, new Object[] {"A"});
      TableColumn column = table.getColumnModel().getColumn(0);
      int wideWidth = table.getFontMetrics(table.getFont()).stringWidth(wide);

      // With a count of 1, only the first row, "a", is measured, so the width stays below that of
      // the wide text. Without a count, every row is measured.
      TableUtil.autoAdjustColumnWidths(table, 1);
      assertTrue(column.getPreferredWidth() < wideWidth);
      TableUtil.autoAdjustColumnWidths(table);
      assertTrue(column.getPreferredWidth() >= wideWidth);

      String header = "Population (2024 census)";
      JTable headed = new JTable(new Object[][] {{"1"}}, new Object[] {header});
      // The header text is wider than the cell "1", so the column width must come from the header.
      TableUtil.autoAdjustColumnWidths(headed);
      assertTrue(headed.getColumnModel().getColumn(0).getPreferredWidth() >= headed.getFontMetrics(headed.getFont()).stringWidth(header));

      JTable moved = new JTable(new Object[][] {{"a", wide}}, new Object[] {"A", "B"});
      moved.moveColumn(1, 0);
      // After the move, view column 0 holds the wide cell. The widths must follow the view order,
      // not the model order.
      TableUtil.autoAdjustColumnWidths(moved);
      assertTrue(moved.getColumnModel().getColumn(0).getPreferredWidth() >= wideWidth);
      assertTrue(moved.getColumnModel().getColumn(1).getPreferredWidth() < wideWidth);
    });
  }

  @Test
  void renderersShowRowNumbersAndHeaderLines() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JTable table = new JTable(5, 1);
      // Row index 4 is shown as "5", because the numbers count from 1.
      JLabel rowHeader = (JLabel) TableUtil.newRowHeaderRenderer(table)
        .getTableCellRendererComponent(table, null, false, false, 4, 0);
      assertEquals("5", rowHeader.getText());

      // The header renderer is a JList with one element per line of the value, here "Speed" and
      // "km/h". Row -1 stands for the header.
      JList<?> header = (JList<?>) TableUtil.newMultiLineColumnHeaderRenderer()
        .getTableCellRendererComponent(table, "Speed\nkm/h", false, false, -1, 0);
      assertEquals(2, header.getModel().getSize());
      assertEquals("km/h", header.getModel().getElementAt(1));
    });
  }

  @Test
  void urlSelectorShowsHandOverUriOpensWithoutDesktopQuietlyAndNothingOutsideTheRows() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JTable table = new JTable(new Object[][] {{URI.create("file:/")}}, new Object[] {"URI"});
      table.setSize(100, 100);
      MouseAdapter selector = TableUtil.createUrlSelector();
      table.addMouseListener(selector);
      table.addMouseMotionListener(selector);

      // The point (10, 5) lies in row 0, so the cursor turns into a hand over the URI.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 10, 5, 0, false));
      assertEquals(Cursor.HAND_CURSOR, table.getCursor().getType());
      // A click on the URI and a click at y 80, below the only row, must both pass without
      // throwing. Moving the mouse there resets the cursor.
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false));
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 80, 1, false));
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 10, 80, 0, false));
      assertEquals(Cursor.DEFAULT_CURSOR, table.getCursor().getType());
    });
  }

  @Test
  void htmlEncodeSpecialCharactersEncodesFrom128Up()
  {
    // '<' is below 128 and stays as it is, while ø (248) and € (8364) become numeric entities.
    assertEquals("a<&#248;&#8364;", TableUtil.htmlEncodeSpecialCharacters("a<\u00f8\u20ac"));
  }

  @Test
  void isColumnSelectedOnlyWhenEveryRowOfItIs() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JTable table = new JTable(3, 2);
      table.setColumnSelectionAllowed(true);
      // With row selection off, selecting column 1 selects every row of that column.
      table.setRowSelectionAllowed(false);
      table.setColumnSelectionInterval(1, 1);
      assertTrue(TableUtil.isColumnSelected(table, 1));
      assertFalse(TableUtil.isColumnSelected(table, 0));

      table.setRowSelectionAllowed(true);
      // Only two of the three rows are selected, so column 1 no longer counts as selected.
      table.setRowSelectionInterval(0, 1);
      assertFalse(TableUtil.isColumnSelected(table, 1));
    });
  }
}
