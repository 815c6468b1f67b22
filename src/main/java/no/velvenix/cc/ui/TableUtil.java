package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Various static utility methods for the {@link JTable} class.
 *
 */
public final class TableUtil
{
  /** Class logger. */
  private static final Logger logger_ =
    Logger.getLogger(TableUtil.class.getName());

  /**
   * Private constructor: the class holds only static methods and is not meant to be instantiated.
   */
  private TableUtil()
  {
    // This only fires when assertions are enabled; otherwise the constructor returns normally.
    assert false : "This ctor should never be called";
  }


  /**
   * Return true if a given column consists only of selected cells.
   *
   * @return  True if the given column consists of selected cells only,
   *          false otherwise.
   */
  public static boolean isColumnSelected(JTable table, int columnNo)
  {
    // A table with zero rows makes every column count as selected, so this returns true.
    for (int rowNo = 0; rowNo < table.getRowCount(); rowNo++)
    {
      if (!table.isCellSelected(rowNo, columnNo))
        return false;
    }

    return true;
  }


  /**
   * Return a given AWT color as a string suitable for usage in HTML.
   *
   * @param color    AWT color to encode.
   * @return         Encoded color.
   */
  private static String getHtmlColor(Color color)
  {
    // getRGB packs alpha into the top byte, so an opaque color gives eight hex digits, e.g. opaque
    // red 0xFFFF0000 gives "ffff0000".
    String rgb = Integer.toHexString(color.getRGB());
    // Dropping the two alpha digits leaves RRGGBB, e.g. "ffff0000" becomes "ff0000".
    return rgb.substring(2, rgb.length());
  }


  /**
   * Replace all characters from code point 128 and up by HTML
   * numeric character references.
   *
   * @param text  Text to encode.
   * @return      Encoded text.
   */
  public static String htmlEncodeSpecialCharacters(String text)
  {
    StringBuilder s = new StringBuilder();
    for (char c : text.toCharArray())
    {
      // Works per UTF-16 char, e.g. 'é' (233) becomes "&#233;". Characters below 128, including
      // '&' and '<', pass through unchanged, so markup escaping must happen first.
      s.append(c >= 128 ? ("&#" + (int) c + ";") : c);
    }
    return s.toString();
  }


  /**
   * Find the first JLabel in a given container hierarchy, depth first.
   *
   * @param container  Container to search.
   * @return           The first label found, or null if none.
   */
  private static Component findJLabel(Container container)
  {
    // Depth first in child order: a label nested inside an earlier child wins over a direct label
    // in a later child.
    for (int i = 0; i < container.getComponentCount(); i++)
    {
      Component child = container.getComponent(i);
      // JLabel is itself a Container, so it must be tested before recursing.
      if (child instanceof JLabel)
        return child;
      else if (child instanceof Container)
      {
        Component c = findJLabel((Container) child);
        if (c != null)
          return c;
      }
    }

    return null;
  }


  /**
   * Return a given table cell's content as HTML.
   *
   * @param component  Component rendering the table cell to get as HTML.
   * @param gridColor  Color of the cell border.
   * @return           Table cell as HTML.
   */
  private static String getAsHtml(Component component, Color gridColor)
  {
    StringBuilder s = new StringBuilder();

    JLabel label = null;
    // Renderers may return a label directly or a panel wrapping one; the first label found
    // supplies font, alignment and text.
    if (component instanceof JLabel)
      label = (JLabel) component;
    else if (component instanceof Container)
      label = (JLabel) findJLabel((Container) component);

    // Without a label, the size and style come from a plain 12 point Dialog font.
    Font font = (label != null ? label.getFont() : new Font("Dialog", Font.PLAIN, 12));
    int fontSize = font.getSize();
    boolean isBold = font.isBold();
    boolean isItalic = font.isItalic();

    int horizontalAlignment = (label != null ? label.getHorizontalAlignment() : SwingConstants.LEFT);
    String text = (label != null ? label.getText() : "");
    // Plain text has &, < and > escaped, with & first so the new entities are not escaped twice.
    // Text that is already HTML is kept as markup.
    if (!BasicHTML.isHTMLString(text))
      text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    // Strip the html wrapper so the markup can sit inside a td element. The match is case
    // sensitive.
    text = text.replaceAll("<html>",  "");
    text = text.replaceAll("</html>", "");
    // Runs after the escaping above and only touches characters from 128 up.
    text = htmlEncodeSpecialCharacters(text);

    // Colors come from the renderer component, not the label, since a wrapping panel may paint the
    // background.
    Color foregroundColor = component.getForeground();
    Color backgroundColor = component.getBackground();

    String alignment;
    // Any other constant, such as LEADING or TRAILING, falls back to left.
    switch (horizontalAlignment)
    {
    case SwingConstants.CENTER:
      alignment = "center";
      break;
    case SwingConstants.LEFT:
      alignment = "left";
      break;
    case SwingConstants.RIGHT:
      alignment = "right";
      break;
    default:
      alignment = "left";
    }

    // The family is fixed; only size, weight and slant follow the component's font.
    String fontName = "verdana";

    s.append("<td");
    s.append(" bgcolor=" + '"' + getHtmlColor(backgroundColor) + '"');
    s.append(" align=" + '"' + alignment + '"');
    s.append(" style=" + '"');
    // The font's point size is written as pixels, e.g. a size 12 font gives "font-size:12px;".
    s.append("font-size:"   + fontSize + "px;");
    s.append("font-family:" + fontName + ";");
    s.append("color:#"      + getHtmlColor(foregroundColor) + ";");
    s.append("border:1px solid #" + getHtmlColor(gridColor) + ";");
    s.append('"');
    s.append('>');

    // The closing tags below are written in reverse order so b and em nest properly.
    if (isBold)   s.append("<b>");
    if (isItalic) s.append("<em>");

    s.append(text);

    if (isItalic) s.append("</em>");
    if (isBold)   s.append("</b>");

    s.append("</td>\n");

    return s.toString();
  }


  /**
   * Write a given table in HTML format.
   *
   * @param table        Table to write.
   * @param writer       Where to write the table.
   */
  public static void writeHtml(JTable table,
                               Writer writer) throws IOException
  {
    // The grid color is used both for the outer table border and for every cell border.
    int nColumns = table.getColumnCount();
    Color gridColor = table.getGridColor();

    // Together with border-collapse, adjacent cell borders merge into a single line.
    writer.write("<table cellpadding=" + '"' + 4 + '"');
    writer.write(" style=" + '"' + "border-collapse:collapse;border:1px solid #" + getHtmlColor(gridColor) + ";" + '"');
    writer.write(">");

    writer.write("<tr>\n");
    // The first output row is the header, rendered with the column's own header renderer or the
    // table header's default.
    for (int columnNo = 0; columnNo < nColumns; columnNo++)
    {
      TableColumn column = table.getColumnModel().getColumn(columnNo);
      Object value = column.getHeaderValue();
      TableCellRenderer renderer = column.getHeaderRenderer();
      if (renderer == null && table.getTableHeader() != null)
        renderer = table.getTableHeader().getDefaultRenderer();

      // With no renderer at all, an empty JLabel yields an empty cell in the fallback font.
      Component c = (renderer != null ?
                     renderer.getTableCellRendererComponent(table, value, false, false, 0, columnNo) :
                     new JLabel());

     String html = getAsHtml(c, gridColor);
     writer.write(html);
    } // for (int columnNo = 0; columnNo < nColumns; columnNo++)
    writer.write("</tr>\n");

    for (int rowNo = 0; rowNo < table.getRowCount(); rowNo++)
    {
      writer.write("<tr>\n");

      for (int columnNo = 0; columnNo < nColumns; columnNo++)
      {
        Object value = table.getValueAt(rowNo, columnNo);

        TableCellRenderer renderer = table.getCellRenderer(rowNo, columnNo);
        // Cells are rendered unselected and unfocused, so the current selection does not color the
        // output.
        Component c = renderer.getTableCellRendererComponent(table, value, false, false,
                                                             rowNo, columnNo);

        String html = getAsHtml(c, gridColor);
        writer.write(html);
      } // for (int columnNo = 0; columnNo < nColumns; columnNo++)

      writer.write("</tr>\n");
    } // for (int rowNo = 0; rowNo < table.getRowCount(); rowNo++)

    writer.write("</table>\n");
  }


  /**
   * Get the preferred width for a given column. This is the wideste column
   * cell in any row, also including the column header.
   *
   * @param table  Table to get preferred width for.
   * @param column Column to get preferred width for.
   * @param maxRows   Maximum number of rows to consider.
   * @return       Preferred column width in pixels.
   * @throws IllegalArgumentException if <code>table</code> or <code>column</code>
   *                                  is <code>null</code>.
   */
  public static int getPreferredWidth(JTable table, TableColumn column,
                                      int maxRows)
  {
    if (table == null)
      throw new IllegalArgumentException("table cannot be null");
    if (column == null)
      throw new IllegalArgumentException("column cannot be null");

    // TableColumn stores a model index, but renderers and getValueAt take view indices.
    int columnNo = table.convertColumnIndexToView(column.getModelIndex());

    TableCellRenderer headerRenderer = column.getHeaderRenderer();
    if (headerRenderer == null && table.getTableHeader() != null)
      headerRenderer = table.getTableHeader().getDefaultRenderer();

    int maxWidth = 0;
    if (headerRenderer != null)
    {
      // Consider column header width
      String columnName = table.getColumnName(columnNo);
      Component c = headerRenderer.getTableCellRendererComponent(table,
                                                                 columnName,
                                                                 false,
                                                                 false,
                                                                 0,
                                                                 columnNo);
      maxWidth = c.getPreferredSize().width;
    }

    int nRows = table.getRowCount();
    // -1 means no limit. For example, maxRows 50 on 1000 rows measures 50 rows, and maxRows 0
    // measures only the header.
    if (maxRows != -1)
      nRows = Math.min(maxRows, nRows);

    for (int rowNo = 0; rowNo < nRows; rowNo++)
    {
      TableCellRenderer cellRenderer = table.getCellRenderer(rowNo, columnNo);
      Object value = table.getValueAt(rowNo, columnNo);
      Component c = cellRenderer.getTableCellRendererComponent(table,
                                                               value,
                                                               false,
                                                               false,
                                                               rowNo,
                                                               columnNo);
      int width = c.getPreferredSize().width;
      if (width > maxWidth)
        maxWidth = width;
    }

    return maxWidth;
  }


  /**
   * Get the preferred width for a given column. This is the wideste column
   * cell in any row, also including the column header. All rows are considered.
   *
   * @param table  Table to get preferred width for.
   * @param column Column to get preferred width for.
   * @return       Preferred column width in pixels.
   * @throws IllegalArgumentException if <code>table</code> or <code>column</code>
   *                                  is <code>null</code>.
   */
  public static int getPreferredWidth(JTable table, TableColumn column)
  {
    if (table == null)
      throw new IllegalArgumentException("table cannot be null");
    if (column == null)
      throw new IllegalArgumentException("column cannot be null");

    return getPreferredWidth(table, column, -1);
  }


  /**
   * Adjust a table's column widths so that all cells are fully visible.
   *
   * @param table      Table to adjust column widths for.
   * @param maxRows    Maximum number of rows to consider.
   */
  public static void autoAdjustColumnWidths(JTable table, int maxRows)
  {
    int nColumns = table.getColumnCount();
    for (int i = 0; i < nColumns; i++)
    {
      TableColumn column = table.getColumnModel().getColumn(i);
      // Ten pixels of slack beyond the widest cell, e.g. a widest cell of 85 gives 95.
      int preferredWidth = getPreferredWidth(table, column, maxRows) + 10;

      column.setPreferredWidth(preferredWidth);
    }
  }


  /**
   * Adjust a table's column widths so that all cells are fully visible.
   *
   * @param table      Table to adjust column widths for.
   */
  public static void autoAdjustColumnWidths(JTable table)
  {
    // -1 measures every row.
    autoAdjustColumnWidths(table, -1);
  }


  /**
   * Table cell renerer for a row header.
   */
  private static class RowHeaderRenderer extends DefaultTableCellRenderer
  {
    private final TableCellRenderer defaultHeaderRenderer_;
    private final Font font_;
    private final JLabel label_ = new JLabel();


    private RowHeaderRenderer(JTable table, Font font)
    {
      JTableHeader header = table.getTableHeader();
      // Captured once; the table must have a header at construction, and a later change of its
      // default renderer is not picked up.
      defaultHeaderRenderer_ = header.getDefaultRenderer();
      font_ = font;
    }


    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int rowNo,
                                                   int columnNo)
    {
      defaultHeaderRenderer_.getTableCellRendererComponent(table, value,
                                                           isSelected,
                                                           hasFocus,
                                                           rowNo, columnNo);
      
      label_.setHorizontalAlignment(SwingConstants.CENTER);
      // One-based view row number: row 0 shows "1".
      label_.setText("" + (rowNo + 1));
      // With a null font the label keeps whatever font it already has.
      if (font_ != null)
        label_.setFont(font_);

      // One shared label serves every row, the usual renderer pattern; it must be painted before
      // the next call.
      return label_;
    }
  }


  /**
   * Return a new instance of a table cell renderer suitable for usage
   * as a row header column renderer.
   * 
   * @param table  Table to create row header for.
   * @return       The new renderer.
   */
  public static TableCellRenderer newRowHeaderRenderer(JTable table)
  {
    return new RowHeaderRenderer(table, null);
  }


  /**
   * Return a new instance of a table cell renderer suitable for usage
   * as a row header column renderer.
   * 
   * @param table  Table to create row header for.
   * @param font   Font to use in the renderer.
   * @return       The new renderer.
   */
  public static TableCellRenderer newRowHeaderRenderer(JTable table, Font font)
  {
    return new RowHeaderRenderer(table, font);
  }


  /**
   * Table cell renerer for a column header. This renderer is suitable
   * for a column header containing two or more lines of text.
   * <p>
   * The lines of text must be separated by \n characters in the string given to
   * the renderer. See also the {@link TableUtil#getPreferredWidth(JTable, TableColumn)}
   * method.
   *
   */
  private static class MultiLineColumnHeaderRenderer extends DefaultTableCellRenderer
  {
    /**
     * A JList shows one element per line, which gives one header text line per element.
     */
    private final JList<String> list_ = new JList<>();
    private final Font font_;


    private MultiLineColumnHeaderRenderer(Font font)
    {
      font_ = font;
      // Opaque so the header background color is actually painted.
      list_.setOpaque(true);
      list_.setForeground(UIManager.getColor("TableHeader.foreground"));
      list_.setBackground(UIManager.getColor("TableHeader.background"));
      list_.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

      // The default list cell renderer is a JLabel subclass; centering it centers every line.
      ListCellRenderer<?> renderer = list_.getCellRenderer();
      ((JLabel) renderer).setHorizontalAlignment(SwingConstants.CENTER);
    }


    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
      // A null font means following the table's current font on each call.
      Font font = (font_ != null ? font_ : table.getFont());
      list_.setFont(font);

      String text = value == null ? "" : value.toString();
      // "A\nB" gives two lines. split drops trailing empty strings, so "A\n" gives one line, and
      // "" gives a single empty line.
      String[] tokens = text.split("\n");
      list_.setListData(tokens);

      return list_;
    }
  }


  /**
   * Return a new instance of a table cell renderer suitable for usage
   * as a multi-line column header column renderer.
   * 
   * @return  The new renderer.
   */
  public static TableCellRenderer newMultiLineColumnHeaderRenderer()
  {
    return new MultiLineColumnHeaderRenderer(null);
  }


  /**
   * Return a new instance of a table cell renderer suitable for usage
   * as a multi-line column header column renderer.
   * 
   * @param font  Font to use in the renderer.
   * @return      The new renderer.
   */
  public static TableCellRenderer newMultiLineColumnHeaderRenderer(Font font)
  {
    return new MultiLineColumnHeaderRenderer(font);
  }


  /**
   * Return a new URL selector that will change mouse cursor to a hand,
   * and let the system default browser open the page ifa cell containing
   * an URI is clicked.
   * 
   * @return  The URL selector.
   */
  public static MouseAdapter createUrlSelector()
  {
    return new UrlSelector();
  }


  /**
   * Mouse adapter that will change mouse cursor to a hand if a cell
   * containing an URI is hovered, and let the system default browser
   * open the page ifa cell containing an URI is clicked.
   */
  private final static class UrlSelector extends MouseAdapter
  {
    /** {@inheritDoc} */
    @Override
    public void mouseMoved(MouseEvent event)
    {
      // Must be registered on a JTable, as a motion listener for the cursor and as a mouse
      // listener for clicks.
      JTable table = (JTable) event.getSource();
      Point point = event.getPoint();
      int rowNo = table.rowAtPoint(point);
      int columnNo = table.columnAtPoint(point);

      // rowAtPoint and columnAtPoint return -1 outside any cell; such points count as having no
      // value.
      Object value = rowNo < 0 || columnNo < 0 ? null : table.getValueAt(rowNo, columnNo);
      // Only URI instances get the hand cursor; strings that look like links do not.
      table.setCursor(value instanceof URI
                      ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
                      : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    /** {@inheritDoc} */
    @Override
    public void mouseClicked(MouseEvent event)
    {
      JTable table = (JTable) event.getSource();
      Point point = event.getPoint();
      int rowNo = table.rowAtPoint(point);
      int columnNo = table.columnAtPoint(point);

      Object value = rowNo < 0 || columnNo < 0 ? null : table.getValueAt(rowNo, columnNo);
      if (value instanceof URI)
      {
        URI uri = (URI) value;
        // getDesktop throws UnsupportedOperationException where desktop actions are unavailable;
        // both failures are logged instead of propagating into the event thread.
        try
        {
          // Open the URI using the system default browser
          Desktop.getDesktop().browse(uri);
        }
        catch (IOException | UnsupportedOperationException exception)
        {
          logger_.log(Level.WARNING, "No browser found", exception);
        }
      }
    }
  }
}
