package no.velvenix.cc.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Various static utility methods for the {@link JTree} class.
 *
 */
public final class TreeUtil
{
  /** Class logger. */
  private static final Logger logger_ =
    Logger.getLogger(TreeUtil.class.getName());

  /**
   * Private constructor: only static methods are offered.
   */
  private TreeUtil()
  {
    assert false : "This should never be called";
  }


  /**
   * Expand a given tree path and all it's child nodes.
   *
   * @param  tree      Tree to expand node for.
   * @param  treePath  The node to expand.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            <li>treePath is null.
   *            <li>treePath is not visible in given tree.
   *            </ul>
   */
  public static void expandAll(JTree tree, TreePath treePath)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (treePath == null)
      throw new IllegalArgumentException("treePath cannot be null");

    // Returns -1 when the path is hidden under a collapsed ancestor or is not in the tree.
    int rowNo = tree.getRowForPath(treePath);
    if (rowNo == -1)
      throw new IllegalArgumentException("treePath is not visible in tree: " + treePath);

    // Rows whose path is longer than this lie inside the subtree.
    int level = treePath.getPathCount();

    TreePath path;
    // Expanding a row inserts its children right after it, so they are visited next. The walk
    // stops at the first row of equal or smaller depth, or at the last row.
    do
    {
      tree.expandRow(rowNo);

      rowNo++;
      if (rowNo >= tree.getRowCount())
        return;

      path = tree.getPathForRow(rowNo);
    } while (path.getPathCount() > level);
  }


  /**
   * Collaps a given tree path and all it's child nodes.
   *
   * @param  tree     Tree to collaps node for.
   * @param  treePath The node to collaps.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            <li>treePath is null.
   *            <li>treePath is not visible in given tree.
   *            </ul>
   */
  public static void collapseAll(JTree tree, TreePath treePath)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (treePath == null)
      throw new IllegalArgumentException("treePath cannot be null");

    // Expanding first gives every descendant a row, so the whole subtree can be collapsed below.
    expandAll(tree, treePath);

    int rowNo = tree.getRowForPath(treePath);
    int level = treePath.getPathCount();

    // Find the end of the subtree: the first row after rowNo whose depth is at most level.
    int endRowNo = rowNo + 1;
    while (endRowNo < tree.getRowCount())
    {
      TreePath path = tree.getPathForRow(endRowNo);
      if (path.getPathCount() <= level)
        break;

      endRowNo++;
    }

    // Bottom up, because collapsing a row removes only rows below it, so indices still to be
    // visited stay valid.
    for (int i = endRowNo - 1; i >= rowNo; i--)
      tree.collapseRow(i);
  }


  /**
   * Expand a given tree.
   *
   * @param  tree      Tree to expand.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            </ul>
   */
  public static void expandAll(JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    // The row count is re-read on each pass, so rows added by expansion are visited too and the
    // whole tree opens.
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.expandRow(i);
  }


  /**
   * Collapse a given tree.
   *
   * @param  tree  Tree to collapse.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            </ul>
   */
  public static void collapseAll(JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    // Collapsing a row hides its descendants, which are then skipped and keep their own expanded
    // state.
    for (int i = 0; i < tree.getRowCount(); i++)
      tree.collapseRow(i);
  }


  /**
   * Return a collection with the paths that are currently expanded in
   * a given tree.
   *
   * @param  tree      Tree to get expanded paths in.
   * @return           A collection with all expanded paths in the given tree.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            </ul>
   */
  public static Collection<TreePath> getExpandedPaths(JTree tree)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");

    Collection<TreePath> paths = new ArrayList<>();
    for (int i = 0; i < tree.getRowCount(); i++)
    {
      // Only visible rows are checked; expanded nodes under a collapsed ancestor are not
      // collected.
      if (tree.isExpanded(i))
      {
        TreePath path = tree.getPathForRow(i);
        paths.add(path);
      }
    }

    return paths;
  }


  /**
   * Given a collection of previously expanded tree paths, expand
   * these paths in the given tree.
   *
   * @param  tree          Tree to expand paths in.
   * @param expandedPaths A collection with all expanded paths in the given tree.
   * @throws IllegalArgumentException If
   *            <ul>
   *            <li>tree is null.
   *            <li>expandedPaths is null.
   *            </ul>
   */
  public static void restoreExpandedPaths(JTree                tree,
                                          Collection<TreePath> expandedPaths)
  {
    if (tree == null)
      throw new IllegalArgumentException("tree cannot be null");
    if (expandedPaths == null)
      throw new IllegalArgumentException("expandedPaths cannot be null");

    for (TreePath path : expandedPaths)
    {
      // expandPath also makes the path viewable, expanding its ancestors.
      tree.expandPath(path);
    }
  }
}
