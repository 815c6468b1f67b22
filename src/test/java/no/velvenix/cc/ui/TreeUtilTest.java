/*
 * Exercises TreeUtil's expand, collapse, and save and restore of expanded paths on a small JTree,
 * counting the visible rows after each step.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collection;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeUtilTest
{
  /** A tree r(a(a1(x)), b(y)) showing r, a and b. */
  static JTree newTree()
  {
    DefaultMutableTreeNode a1 = new DefaultMutableTreeNode("a1");
    a1.add(new DefaultMutableTreeNode("x"));
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    a.add(a1);
    DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
    b.add(new DefaultMutableTreeNode("y"));
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("r");
    root.add(a);
    root.add(b);
    return new JTree(root);
  }

  @Test
  void expandCollapseAndRestoreExpandedPaths() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JTree tree = newTree();
      // The visible rows are r, a and b, so row 1 is a.
      TreePath a = tree.getPathForRow(1);
      // Expanding all under a adds a1 and x, for 5 rows. Collapsing all under a and then reopening
      // a shows a1 still closed, for 4 rows.
      TreeUtil.expandAll(tree, a);
      assertEquals(5, tree.getRowCount());
      TreeUtil.collapseAll(tree, a);
      tree.expandPath(a);
      assertEquals(4, tree.getRowCount());
      assertFalse(tree.isExpanded(2));

      TreeUtil.expandAll(tree);
      assertEquals(6, tree.getRowCount());
      Collection<TreePath> expanded = TreeUtil.getExpandedPaths(tree);
      // The expanded paths are r, a, a1 and b; the leaves x and y are not counted.
      assertEquals(4, expanded.size());
      ((DefaultTreeModel) tree.getModel()).reload();
      // The reload collapses the tree, so equal lists afterwards show that the restore put back
      // every expanded path.
      TreeUtil.restoreExpandedPaths(tree, expanded);
      assertEquals(expanded, TreeUtil.getExpandedPaths(tree));
      TreeUtil.collapseAll(tree);
      assertEquals(1, tree.getRowCount());

      // With the root collapsed, a is not shown, and expandAll under it throws.
      assertThrows(IllegalArgumentException.class, () -> TreeUtil.expandAll(tree, a));
    });
  }
}
