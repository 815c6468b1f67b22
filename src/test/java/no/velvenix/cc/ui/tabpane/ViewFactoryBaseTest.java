/*
 * Drives a minimal ViewFactoryBase on the EDT with one ViewManager registered under "main". It
 * opens Pane views for two instances and checks lookup, reuse, activation and closing, plus the
 * outcomes for an unknown tag and for a create that fails.
 */
package no.velvenix.cc.ui.tabpane;

import static no.velvenix.cc.ui.tabpane.ViewManagerTest.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.ui.tabpane.ViewManagerTest.Pane;

/**
 * A program's view factory: views opened, looked up and closed by class, instance and manager tag.
 */
class ViewFactoryBaseTest
{
  /**
   * Every instance maps to Pane as its default view class.
   */
  private static final class Factory extends ViewFactoryBase
  {
    @Override
    protected Class<? extends View> getDefaultViewClass(Object instance)
    {
      return Pane.class;
    }
  }

  /** A view whose create fails. */
  static final class Broken extends Pane
  {
    Broken()
    {
      super(null);
    }

    /**
     * This always throws, and the test expects openView to return a view titled "Unknown" anyway.
     */
    public static Broken create(Object instance)
    {
      throw new IllegalStateException("cannot create");
    }
  }

  @Test
  void opensFindsAndClosesViewsByClassAndTag() throws Exception
  {
    edt(() -> {
      Factory factory = new Factory();
      ViewManager viewManager = new ViewManager();
      factory.registerViewManager("main", viewManager);

      View x = factory.openView(Pane.class, "x", "main");
      View y = factory.openView(Pane.class, "y", "main");
      // The newer view, y, is at index 0 of the manager.
      assertSame(y, viewManager.getViewAt(0));
      // Opening x again returns the same view and makes it active. Opening without an instance
      // returns x, the active view at that point.
      assertSame(x, factory.openView(Pane.class, "x", "main"));
      assertSame(x, factory.openView(Pane.class, "main"));
      assertSame(x, viewManager.getActiveView());
      assertEquals(List.of(x, y), viewManager.getViews());
      assertSame(viewManager, factory.getViewManager(y));
      assertTrue(factory.isViewOpen(Pane.class, "y", "main"));

      // Closing by instance leaves x open; closing by class alone then closes x.
      factory.closeView(Pane.class, "y", "main");
      assertFalse(factory.isViewOpen(Pane.class, "y", "main"));
      assertTrue(factory.isViewOpen(Pane.class, "main"));
      factory.closeView(Pane.class, "main");
      assertFalse(factory.isViewOpen(Pane.class, "main"));

      // "other" has no registered manager, so opening under it is rejected.
      assertThrows(IllegalArgumentException.class, () -> factory.openView(Pane.class, "other"));
      assertEquals("Unknown", factory.openView(Broken.class, "main").getTitle());
    });
  }
}
