package no.velvenix.cc.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import no.velvenix.cc.locale.LocaleManager;
import no.velvenix.cc.util.TextUtil;

/**
 * Utility methods for user interface.
 */
public final class UiUtil
{
  /** Logger for this class. */
  private final static Logger logger_ =
    Logger.getLogger(UiUtil.class.getName());


  /**
   * This constructor should never be called.
   */
  private UiUtil()
  {
    assert false : "This should never be called";
  }


  /**
   * Returns the value of a JTextComponent as a Double.
   * A {@code null} value is returned if the value of the text component
   * cannot be parsed as a double or it is empty.
   *
   * @param textComponent JTextComponent to parse. Cannot be null.
   * @return Value of the text component.
   * @throws IllegalArgumentException if textComponent is null.
   */
  public static Double getDouble (JTextComponent textComponent)
  {
    if (textComponent == null)
      throw new IllegalArgumentException("textComponent cannot be null");

    String text = textComponent.getText();
    try {
      // Surrounding whitespace is trimmed. Empty text, or text such as "abc", throws and gives
      // null. "NaN" and "Infinity" parse as values.
      return Double.parseDouble(text);
    } catch (NumberFormatException exception) {
      // Not a good double - fall through
    }
    return null;
  }


  /**
   * Sets the enabled status of a component This method works properly for
   * container components, applying the cange to all its 
   * subcomponents recursively.
   *
   * @param component Component to set status for. Cannot be null.
   * @param isEnabled True to enable, false to disable.
   * @throws IllegalArgumentException if component is null.
   */
  public static void setEnabled (Component component, boolean isEnabled)
  {
    if (component == null)
      throw new IllegalArgumentException("component cannot be null");

    // Children are handled before the component itself. Plain AWT components are only searched for
    // children; their own state is left unchanged.
    if (component instanceof Container) {
      for (Component c : ((Container) component).getComponents())
        setEnabled(c, isEnabled);
    }

    if (component instanceof JComponent)
      ((JComponent) component).setEnabled(isEnabled);
  }


  /**
   * Sets the width of a component.
   * All versions of the width (preferred, min and max) are set to the
   * same width.
   *
   * @param c Component to set width of. Cannot be null.
   * @param width New width, in pixels.
   * @throws IllegalArgumentException if c is null, or if width is negative
   */
  public static void setWidth (Component c, int width)
  {
    if (c == null)
      throw new IllegalArgumentException("c cannot be null");
    if (width < 0)
        throw new IllegalArgumentException("Invalid width: " + width);

    // The current preferred height is kept, so only the width is fixed.
    Dimension d = c.getPreferredSize();
    c.setPreferredSize(new Dimension(width, d.height));
    c.setMinimumSize(new Dimension(width, d.height));
    c.setMaximumSize(new Dimension(width, d.height));
  }


  /**
   * Open file with an OS dependent open with application dialog.
   *
   * @param file File to open.
   * @throws IllegalArgumentException if file is null.
   */
  public static void openWith (File file)
  {
    if (file == null)
      throw new IllegalArgumentException("file cannot be null");

    // Prepare OpenAs command
    String command[] = { "rundll32.exe", 
                         "shell32.dll,OpenAs_RunDLL",
                         file.getPath() };
    try {
      // This command exists only on Windows. Elsewhere exec throws IOException, which is only
      // logged.
      Process process = Runtime.getRuntime().exec(command);
      // Blocks the calling thread until the dialog process ends.
      int returnCode = process.waitFor();
      logger_.info("Command completed with return code " + returnCode);
    } catch (InterruptedException exception) {
      logger_.log(Level.WARNING, 
                  "Unable to complete command: " + command[0], 
                  exception);
    } catch (IOException exception) {
      logger_.log(Level.WARNING, 
                  "Unable to complete command: " + command[0], 
                  exception);
    }
  }


  /**
   * Open file with the associated application.
   * Fall back on the "Open With" dialog if no application is associated
   * with the file.
   *
   * @param file File to open. Cannot be null.
   * @throws IllegalArgumentException if file is null.
   */
  public static void open (File file)
  {
    if (file == null)
      throw new IllegalArgumentException("file cannot be null");

    // Discard request if the file doesn't exist
    if (!file.exists()) {
      logger_.log(Level.WARNING, "File doesn't exist: " + file);
      return;
    }

    // Use the default desktop application if available
    if (Desktop.isDesktopSupported() &&
        Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
      try {
        Desktop.getDesktop().open(file);
      } catch (IOException exception) {
        // No application registered for the file type
        logger_.log(Level.INFO, "Unable to open: " + file);
        // Open failed, typically because no application is registered, so the user is offered a
        // choice of application.
        openWith(file);
      }
    } else {
      logger_.warning("OPEN action is not supported");
    }
  }


  /**
   * Browse to an URI.
   *
   * @param uriString URI to browse.
   * @throws IllegalArgumentException if uri is null or invalid.
   */
  public static void browse (String uriString)
  {
    if (uriString == null)
      throw new IllegalArgumentException("uriString cannot be null");

    try {
      URI uri = new URI(uriString);

      if (Desktop.isDesktopSupported() &&
          Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        try {
          Desktop.getDesktop().browse(uri);
        } catch (IOException exception) {
          logger_.log(Level.WARNING, "Unable to browse: " + uri, exception); 
        }
      } else {
        logger_.warning("BROWSE action is not supported");
      }

    } catch (URISyntaxException exception) {
      // A malformed URI becomes IllegalArgumentException. Failures after parsing are only logged.
      throw new IllegalArgumentException("Invalid URI: " + uriString);
    }
  }


  /**
   * Adjust all table columns to optimal with.
   * The optimal width for a column is the maximum of the preferred header
   * width and the preferred cell widths.
   *
   * @param table Table to adjust.
   * @throws IllegalArgumentException if table is null.
   */
  public static void adjustColumns (JTable table)
  {
    if (table == null)
      throw new IllegalArgumentException("table cannot be null");

    // For each column, ...
    for (int i = 0; i < table.getColumnCount(); i++) {

      // Get current column, its index and its header width
      TableColumn column = table.getColumnModel().getColumn(i);
      // The same view index serves as both the model column and the renderer column. The header is
      // rendered as row -1.
      int columnIndex = i;
      TableCellRenderer renderer = column.getHeaderRenderer();
      // A column may have no renderer of its own, and a table may have no header. In that case the
      // width starts at 0.
      if (renderer == null && table.getTableHeader () != null)
        renderer = table.getTableHeader().getDefaultRenderer(); 

      int maxWidth = 0;
      if (renderer != null) {
        Component c = 
          renderer.getTableCellRendererComponent(table,
                                                 column.getHeaderValue(),
                                                 false,
                                                 false,
                                                 -1,  // row
                                                 columnIndex);
        maxWidth = c.getPreferredSize().width;
      }

      // For each row, ...
      for (int j = 0; j < table.getRowCount(); j++) {
        renderer = table.getCellRenderer(j, columnIndex);

        Component c = 
          renderer.getTableCellRendererComponent(table,
                                                 table.getValueAt(j, columnIndex),
                                                 false,
                                                 false,
                                                 j,  // row
                                                 columnIndex);
        int width = c.getPreferredSize().width;
        if (width > maxWidth)
          maxWidth = width;
      }

      // The width is the largest preferred renderer width, with nothing added for margins. Every
      // cell is rendered once, so the cost grows with rows times columns.
      column.setPreferredWidth(maxWidth);
    }
  }


  /**
   * Recursively expand all nodes in a tree (or a subtree).
   *
   * @param tree Tree to expand.
   * @param treePath Root path of subtree to expand.
   */
  public static void expandAll (JTree tree, TreePath treePath)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (treePath == null)
      throw new IllegalArgumentException("treePath cannot be null");

    // Traverse children
    int rowNo = tree.getRowForPath(treePath);
    // Row numbers exist only for visible paths, so a path under a collapsed parent is rejected.
    if (rowNo == -1) {
      throw new IllegalArgumentException("treePath is not visible in tree: "
                                         + treePath);
    }
    int level = treePath.getPathCount();
    TreePath path = null;
    // Expanding a row inserts its children directly below it, so stepping one row at a time also
    // reaches every descendant. The loop stops at the first row whose path is no deeper than the
    // root of the subtree, or at the end of the rows.
    do {
      tree.expandRow(rowNo);
      if (++rowNo >= tree.getRowCount())
        return;
      path = tree.getPathForRow(rowNo);
    } while (path.getPathCount() > level);
  }


  /**
   * Recursively collapse all nodes in a tree (or a subtree).
   *
   * @param tree Tree to collapse.
   * @param treePath Root path of subtree to collapse.
   */
  public static void collapseAll (JTree tree, TreePath treePath)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (treePath == null)
      throw new IllegalArgumentException("treePath cannot be null");

    // Expand all nodes first
    expandAll(tree, treePath);

    // Collapse all nodes
    int rowNo = tree.getRowForPath(treePath);
    int level = treePath.getPathCount();
    int endRowNo = rowNo+1;
    while (endRowNo < tree.getRowCount()) {
      TreePath path = tree.getPathForRow(endRowNo);
      if (path.getPathCount() <= level)
        break;
      endRowNo++;
    }
    // Collapsing goes from the last row back to the root. Collapsing a row removes the rows below
    // it, and working backwards keeps the remaining indices valid.
    for (int i = endRowNo-1; i >= rowNo; i--)
      tree.collapseRow(i);
  }


  /**
   * Recursively expand all nodes in a tree.
   *
   * @param tree Tree to expand.
   */
  public static void expandAll (JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    // The row count is read again on each pass, so rows that appear through an expansion are
    // expanded when the loop reaches them.
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.expandRow(i);
  }


  /**
   * Recursively collapse all nodes in a tree.
   *
   * @param tree Tree to collapse.
   */
  public static void collapseAll (JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    // Collapsing a row removes its visible children, and the bound is read again on each pass, so
    // the loop works through the rows that remain.
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.collapseRow(i);
  }


  /**
   * Returns a list of all expanded paths of a JTree.
   *
   * @param tree Tree to get expanded paths for, cannot be null.
   * @return List of expanded paths, possible empty.
   * @throws IllegalArgumentException if tree is null.
   */
  public static Collection<TreePath> getExpandedPaths (JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    Collection<TreePath> paths = new ArrayList<TreePath>();

    // Paths are collected in row order, so parents come before their children.
    for (int i = 0; i < tree.getRowCount(); i++) {
      if (tree.isExpanded(i)) {
        TreePath path = tree.getPathForRow(i);
        paths.add(path);
      }
    }

    return paths;
  }


  /**
   * Expand the specified paths of a JTree.
   * This is typically used to restore tree state after e.g. changes
   * to the tree model.
   *
   * @param tree Tree to expand paths in. Cannot be null.
   * @param expandedPaths Paths to expand. Cannot be null. 
   * @throws IllegalArgumentException if tree or expandedPaths are null.
   */
  public static void restoreExpandedPaths (JTree tree, 
                                           Collection<TreePath> expandedPaths)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (expandedPaths == null)
      throw new IllegalArgumentException("expandedPaths cannot be null");

    // Only paths that are currently visible rows can match. A child path is found only if its
    // parent was expanded earlier in the iteration, so the collection must list parents before
    // children, as getExpandedPaths does.
    for (TreePath expandedPath : expandedPaths) {
      for (int i = 0; i < tree.getRowCount(); i++) {
        TreePath path = tree.getPathForRow(i);
        if (path.equals(expandedPath))
          tree.expandPath(path);
      }
    }
  }

  
  /**
   * Search the chold hierarchy of a container for a JButton with the given
   * text.
   *
   * @param c Container to search. Cannot be null.
   * @param text Text of button to search for. Cannot be null.
   * @return The JButton found, null if not found.
   * @throws IllegalArgumentException if c or text is null.
   */
  public static JButton findJButton (Container c,
                                     String    text)
  {
    if (c == null)
      throw new IllegalArgumentException("c cannot be null");
    if (text == null)
      throw new IllegalArgumentException("text cannot be null");

    // Containers are checked before their children, depth first, so the first match in component
    // order wins. The text must match exactly, including case.
    if (c instanceof JButton) {
      String buttonText = ((JButton) c).getText();
      if (buttonText != null && buttonText.equals(text))
        return (JButton) c;
    }

    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof Container) {
        JButton button = findJButton((Container) child, text);
        if (button != null)
          return button;
      }
    }

    // Not found
    return null;
  }


  /**
   * Search the chold hierarchy of a container for a JTextFiled.
   *
   * @param c Container to search. Cannot be null.
   * @return The JTextField found, null if not found. If several found, the
   *         first encountered is returned.
   */
  private static JTextField findTextField (Container c)
  {
    assert c != null : "c cannot be null";

    // Returns the first JTextField found depth first, without checking what the field is for.
    if (c instanceof JTextField)
      return (JTextField) c;

    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof Container) {
        JTextField textField = findTextField((Container) child);
        if (textField != null)
          return textField;
      }
    }

    // Not found
    return null;
  }


  /**
   * Returns the text field representing the file name in a file chooser.
   *
   * @param fileChooser Filechooser to search. Cannot be null.
   * @return The JTextField representing the file name, null if not found.
   */
  public static JTextField findFileNameTextField (JFileChooser fileChooser)
  {
    // Which field comes first depends on how the chooser builds its children.
    return findTextField(fileChooser);
  }

  
  /**
   * Returns HTML code containing basic file information.
   * The information includes path, owner, size, and last-modified date.
   * It is intended for typically use as tool-tip for file chooser dialogs.
   * 
   * @param file File to get information for. Cannot be null.
   * @return HTML representation of file information.
   * @throws IllegalArgumentException if file is null.
   */
  public static String getFileInfoAsHtml (File file)
  {
    if (file == null)
      throw new IllegalArgumentException("file cannot be null");

    LocaleManager localeManager = LocaleManager.getInstance();

    StringBuilder s = new StringBuilder();
    s.append("<html>");

    s.append("<b>");
    s.append(localeManager.getText("Name"));
    s.append(": ");
    s.append("</b>");
    // The path is escaped because it is inserted into HTML.
    s.append(file.getPath().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    s.append("<br>");

    s.append("<b>");
    s.append(localeManager.getText("Owner"));
    s.append(": ");
    s.append("</b>");
    // If the owner cannot be read, the label stays with no value.
    if (file.exists()) {
      try {
        UserPrincipal owner = Files.getOwner(file.toPath());
        s.append(owner.getName());
      } catch (UnsupportedOperationException 
               | IOException 
               | SecurityException exception)
        {
          // Don't add owner. Might not be supported.
        }
    }
    s.append("<br>");

    // Size is shown only for regular files, not for directories.
    if (file.isFile()) {
      s.append("<b>");
      s.append(localeManager.getText("Size"));
      s.append(": ");
      s.append("</b>");
      s.append(TextUtil.getNBytesAsString(file.length()));
      s.append("<br>");
    }
    
    s.append("<b>");
    s.append(localeManager.getText("LastModified"));
    s.append(": ");
    s.append("</b>");
    // The date uses the default toString format of Date, not the locale manager.
    if (file.exists())
      s.append(new Date(file.lastModified()));
    else
      s.append(localeManager.getText("NotSaved"));
    s.append("<br>");

    s.append("</html>");
    return s.toString();
  }
  

  /**
   * Programatically set the divider position of a split pane,
   * maintained rtelative to the components parent size.
   *                                                                
   * @param splitPane Split pane to set divider position for.
   * @param dividerLocation Relative divider location to set. Between 0-1,
   *                        which equivalent to dividerLocation/parentSize.
   */
  public static void setDividerLocation (JSplitPane splitPane,
                                         double     dividerLocation)
  {
    if (splitPane == null)
      throw new IllegalArgumentException("splitPane cannot be null");

    // The value is a fraction of the pane size, from 0 to 1, not a pixel position.
    if (dividerLocation < 0 || dividerLocation > 1)
      throw new IllegalArgumentException("Invalid dividerLocation: " + dividerLocation);

    // Set the relative divider location property
    splitPane.putClientProperty(UiUtil.class, dividerLocation);
    
    // Maintain divider position relative to split pane width
    splitPane.addComponentListener(new ComponentListener () {
        public void componentHidden (ComponentEvent e)
        {
        }

        public void componentMoved (ComponentEvent e)
        {
        }

        // The fraction is applied again on every resize. With 0.75 and a pane 400 pixels wide, the
        // divider goes to about 300.
        public void componentResized (ComponentEvent e)
        {
          JSplitPane splitPane = (JSplitPane) e.getSource();
          Double dividerLocation = 
                  (Double) splitPane.getClientProperty(UiUtil.class);
          if (dividerLocation != null)
            splitPane.setDividerLocation(dividerLocation.doubleValue());
        }

        public void componentShown (ComponentEvent e)
        {
          componentResized(e);
        }
      });


    // Detect user divider movement, cancel size maintenance
    splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                                        new PropertyChangeListener() {
        // Swing fires this for every divider move, including the calls made by the resize listener
        // above. Only a drag by the user should drop the stored fraction, so the change counts as
        // user made when a method whose name contains "MouseEvent" is on the current call stack.
        public void propertyChange (PropertyChangeEvent e) {

          // This event is also triggered when the divider is moved
          // programatically, e.g. by the resize listener above.
          // Cancel the relative location only when triggered by the user.
          boolean isMouseEvent = false;

          // The change is considered user made if a mouse event handler
          // is on the call stack.
          StackTraceElement stackTrace[] = 
            Thread.currentThread().getStackTrace();
          for (StackTraceElement stackTraceElement : stackTrace) {
            if (stackTraceElement.getMethodName().contains("MouseEvent")) {
              isMouseEvent = true; 
              break;
            }
          }

          if (!isMouseEvent)
            return;

          JSplitPane splitPane = (JSplitPane) e.getSource();
          // Clearing the property turns the resize listener into a no-op, so the pane keeps the
          // position the user chose.
          splitPane.putClientProperty(UiUtil.class, null);
        }
      });
  }


  /**
   * Small demo that shows the relative divider in a 500 by 500 frame.
   */
  public static void main (String arguments[])
  {
    JFrame f = new JFrame();
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    JSplitPane splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT,    // Orientation
                                           new JPanel (),
                                           new JPanel ());
    setDividerLocation(splitPane, 0.75);
    System.out.println(splitPane.getMinimumDividerLocation());
    System.out.println(splitPane.getMaximumDividerLocation());
    System.out.println(splitPane.getResizeWeight());
    f.add(splitPane);
    f.pack();
    f.setSize(500, 500);
    f.setVisible(true);
  }

}
