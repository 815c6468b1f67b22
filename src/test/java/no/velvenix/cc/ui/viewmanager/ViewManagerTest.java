/*
 * Checks that a manager made by ViewFactory for "main" wraps each added view's component inside
 * the tab body, so the body at index 0 is the component's direct parent.
 */
package no.velvenix.cc.ui.viewmanager;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewManagerTest
{
  @Test
  void tabBodyHoldsTheViewComponent() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JLabel body = new JLabel("body");
      View view = new View("id")
      {
        @Override
        public Component getComponent()
        {
          return body;
        }
      };
      ViewManager viewManager = new ViewFactory().newViewManager("main");
      viewManager.addView(view);
      assertSame(viewManager.getComponentAt(0), body.getParent());
    });
  }
}
