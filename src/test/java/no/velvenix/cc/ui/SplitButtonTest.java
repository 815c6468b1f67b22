/*
 * Clicks the arrow part of a SplitButton twice and checks that each click runs the action
 * listener, which rebuilds the items before the popup opens with the arrow as its invoker.
 */
package no.velvenix.cc.ui;

import static no.velvenix.cc.ui.Painted.onEdt;
import static no.velvenix.cc.ui.Painted.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

class SplitButtonTest
{
  @Test
  void arrowOpensMenuWithTheItemsTheListenerPutIn() throws Exception
  {
    SplitButton button = onEdt(() -> new SplitButton(new JButton("Open")));
    // Counts the listener calls, so the first item shows which press built the menu.
    int[] presses = new int[1];
    button.addActionListener(event -> {
      assertSame(button, event.getSource());
      button.removeAllItems();
      button.addItem(new JMenuItem("One " + ++presses[0]));
      button.addSeparator();
      button.addItem(new JMenuItem("Two"));
    });
    JFrame frame = onEdt(() -> {
      JFrame f = new JFrame();
      f.add(button);
      f.pack();
      f.setVisible(true);
      return f;
    });
    try {
      for (int press = 1; press <= 2; press++) {
        // Component 1 is the arrow button, the one the popup is expected to name as its invoker.
        onEdt(() -> ((JButton) button.getComponent(1)).doClick());
        waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        String items = onEdt(() -> {
          JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
          assertEquals(button.getComponent(1), menu.getInvoker());
          // The menu is closed so that the next press has to open it again.
          menu.setVisible(false);
          // Items are read as their text and separators as "-", so the whole menu can be compared
          // as one string.
          return Arrays.toString(Arrays.stream(menu.getComponents())
            .map(c -> c instanceof JMenuItem ? ((JMenuItem) c).getText() : c instanceof JSeparator ? "-" : "?")
            .toArray());
        });
        assertEquals("[One " + press + ", -, Two]", items);
      }
    }
    finally {
      onEdt(frame::dispose);
    }
  }
}
