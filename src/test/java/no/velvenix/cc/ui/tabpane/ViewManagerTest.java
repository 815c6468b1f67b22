/*
 * Tests a ViewManager shown in a 600x300 JFrame by driving it the way a user would: through its
 * tab components, its Close and Detach buttons, its right-click popup and mouse drags. Each test
 * gets a fresh manager and frame from showFrame and touches Swing only inside edt(), which runs on
 * the event thread and rethrows failures there. Pane counts builds and records closing so tests
 * can see what the manager did to a view. Robot clicks and window changes are asynchronous, so
 * tests poll with await. disposeWindows clears popups and windows so no test sees another's
 * leftovers.
 */
package no.velvenix.cc.ui.tabpane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.images.CommonIcon;
import no.velvenix.cc.locale.LocaleManager;
import no.velvenix.cc.ui.LockableLabel;

/**
 * The view manager's jobs, used through its tabs, buttons, popup and mouse in a shown frame.
 */
class ViewManagerTest
{
  /** A view as a program defines one; also made by ViewFactoryBase through create. */
  static class Pane extends View
  {
    /**
     * Static, so every Pane returns the same Icon instance, which lets the title-icon check use
     * assertSame.
     */
    private static final Icon ICON = CommonIcon.get("log16x16.png");

    /**
     * Raised on each build call, so tests can tell whether the manager built a view lazily and
     * only once.
     */
    int builds_ = 0;
    /**
     * Set only by closing(), so it shows whether the manager closed this view.
     */
    boolean isClosed_ = false;

    Pane(Object instance)
    {
      super(instance);
    }

    public static Pane create(Object instance)
    {
      return new Pane(instance);
    }

    @Override
    public String getTitle()
    {
      // Pane("a") is titled "a"; findView("b"), popup item texts and the toolbar button text all
      // match this string.
      return String.valueOf(getInstance());
    }

    @Override
    public Icon getIcon()
    {
      return ICON;
    }

    @Override
    protected Component build()
    {
      builds_++;
      return new JLabel(getTitle());
    }

    @Override
    public List<Component> getToolBarItems()
    {
      // The "<title> tool" text lets texts() tell which views' items are in a toolbar.
      return List.of(new JButton(getTitle() + " tool"));
    }

    @Override
    protected void closing()
    {
      isClosed_ = true;
    }
  }

  private ViewManager viewManager_;
  private JFrame frame_;

  @BeforeEach
  void showFrame() throws Exception
  {
    edt(() -> {
      viewManager_ = new ViewManager();
      frame_ = new JFrame();
      frame_.add(viewManager_);
      // A fixed, shown frame gives the tabs real screen positions for the Robot clicks and drags.
      frame_.setBounds(0, 0, 600, 300);
      frame_.setVisible(true);
    });
  }

  @AfterEach
  void disposeWindows() throws Exception
  {
    edt(() -> {
      // Closes any popup left open; otherwise choose's wait for a non-empty selected path would
      // pass at once in the next test.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      // Disposes every window, including detached dialogs, so dialog() finds none at the start of
      // the next test.
      for (Window window : Window.getWindows())
        window.dispose();
    });
  }

  @Test
  void addedViewsShowTitleAndIconAndBuildOnFirstActivation() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      // The first JLabel inside tab 1's tab component is the title of b, the second view added.
      JLabel title = find(viewManager_.getTabComponentAt(1), JLabel.class).get(0);
      assertEquals("b", title.getText());
      assertSame(b.getIcon(), title.getIcon());
      assertSame(a, viewManager_.getActiveView());
      // Only the first added view, made active, is built; b stays unbuilt until it is activated.
      assertEquals(1, a.builds_);
      assertEquals(0, b.builds_);
      viewManager_.activateView(b);
      viewManager_.activateView(a);
      viewManager_.activateView(b);
      // After switching back and forth, each count is still one, so built components are reused.
      assertEquals(1, a.builds_);
      assertEquals(1, b.builds_);
      assertTrue(SwingUtilities.isDescendingFrom(b.getComponent(), viewManager_));
      assertTrue(texts(b.getTopLevel()).contains("b tool"));
    });
  }

  @Test
  void tabCloseButtonClosesItsView() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      // The Close button is the one whose tooltip holds the localized "Close" text.
      button(1, "Close").doClick();
      assertEquals(List.of(a), viewManager_.getViews());
      assertEquals(1, viewManager_.getTabCount());
      assertTrue(b.isClosed_);
      assertNull(b.getViewManager());
    });
  }

  @Test
  void detachedViewReturnsToTabsWhenItsWindowCloses() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      // Detaching removes b's tab, so the count drops to 1, while b itself stays visible.
      button(1, "Detach").doClick();
      assertEquals(1, viewManager_.getTabCount());
      assertTrue(b.isVisible());
    });
    // The dialog appears asynchronously, so this waits until it shows with b's component inside
    // it.
    await(() -> dialog() != null && SwingUtilities.isDescendingFrom(b.getComponent(), dialog()));
    // Sending WINDOW_CLOSING acts like the user closing the window, which should put b back in the
    // tabs.
    edt(() -> dialog().dispatchEvent(new WindowEvent(dialog(), WindowEvent.WINDOW_CLOSING)));
    await(() -> dialog() == null);
    edt(() -> {
      assertEquals(2, viewManager_.getTabCount());
      assertSame(b, viewManager_.getViewAt(1));
      assertTrue(SwingUtilities.isDescendingFrom(b.getTopLevel(), viewManager_));
    });
  }

  @Test
  void escapeReturnsAFullScreenViewToTabs() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      // With true, the test expects b to become full screen in a dialog.
      viewManager_.detach(b, true);
    });
    await(() -> dialog() != null && b.isFullScreen());
    edt(() -> {
      JComponent root = dialog().getRootPane();
      // A synthetic Escape press on the dialog's root pane, after which the dialog should close
      // and b return to tab 1.
      root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    });
    await(() -> dialog() == null);
    edt(() -> assertSame(b, viewManager_.getViewAt(1)));
  }

  @Test
  void popupClosesOthersOrAllAndActivatesTheChosenView() throws Exception
  {
    LocaleManager texts = LocaleManager.getInstance();
    Pane a = new Pane("a"), b = new Pane("b"), c = new Pane("c");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      viewManager_.addView(c);
    });
    // Right-clicks tab 1 (b) and picks the item titled "a"; the popup lists views by title and
    // picking one activates it.
    choose(1, "a");
    edt(() -> assertSame(a, viewManager_.getActiveView()));
    // CloseOthers on b's tab closes a and c, leaving only b.
    choose(1, texts.getText("CloseOthers"));
    edt(() -> assertEquals(List.of(b), viewManager_.getViews()));
    edt(() -> viewManager_.addView(c));
    // c is added back, then CloseAll from tab 0 closes both remaining views.
    choose(0, texts.getText("CloseAll"));
    edt(() -> assertEquals(0, viewManager_.getTabCount()));
    assertTrue(b.isClosed_ && c.isClosed_);
  }

  @Test
  void draggingATabMovesItsView() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b"), c = new Pane("c");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      viewManager_.addView(c);
    });
    // Points 8 px inside the left edge of tabs 0 and 2, at their vertical middle, in screen
    // coordinates.
    Point from = tabPoint(0), to = tabPoint(2);
    Robot robot = new Robot();
    // Each Robot event then waits for the event queue to drain, so the press, moves and release
    // are handled in order.
    robot.setAutoWaitForIdle(true);
    robot.mouseMove(from.x, from.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Moves in 5 px steps so the drag arrives as many motion events; for example, from x=10 to
    // x=110 gives 21 moves.
    for (int x = from.x; x <= to.x; x += 5)
      robot.mouseMove(x, to.y);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // a moves from 0 to 2, b and c shift left, and the dragged view becomes active.
    await(() -> viewManager_.getViewAt(2) == a);
    edt(() -> {
      assertSame(b, viewManager_.getViewAt(0));
      assertSame(c, viewManager_.getViewAt(1));
      assertSame(a, viewManager_.getActiveView());
    });
  }

  @Test
  void nestedActiveViewToolBarItemsShowInParentToolBar() throws Exception
  {
    edt(() -> {
      // The parent's body is a ViewManager of its own, so its views are nested inside parent's
      // tab.
      Pane parent = new Pane("parent")
      {
        private final ViewManager subViewManager_ = createViewManager();

        @Override
        protected Component build()
        {
          return subViewManager_;
        }
      };
      Pane s1 = new Pane("s1"), s2 = new Pane("s2");
      parent.getSubViewManager().addView(s1);
      parent.getSubViewManager().addView(s2);
      viewManager_.addView(parent);
      // The top level of the parent shows its own toolbar item together with the item of the
      // active sub-view, s1.
      assertTrue(texts(parent.getTopLevel()).containsAll(List.of("parent tool", "s1 tool")));
      parent.getSubViewManager().activateView(s2);
      List<String> texts = texts(parent.getTopLevel());
      assertTrue(texts.containsAll(List.of("parent tool", "s2 tool")));
      // Activating s2 swaps s1's item for s2's.
      assertFalse(texts.contains("s1 tool"));
      parent.getSubViewManager().closeAllViews();
      texts = texts(parent.getTopLevel());
      // After the sub-views are all closed, only the parent's own item is left.
      assertTrue(texts.contains("parent tool") && !texts.contains("s2 tool"));
    });
  }

  @Test
  void lockDisablesAndGivesReasonsUnlockEnablesAgain() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      LockableLabel title = find(viewManager_.getTabComponentAt(1), LockableLabel.class).get(0);
      // "Maps" and "Print" are the reasons given for the lock, and they should appear in the tab's
      // tooltip.
      viewManager_.setLocked(b, true, "Maps", "Print");
      assertTrue(title.isLocked());
      assertFalse(viewManager_.isEnabledAt(1) || viewManager_.isEnabled(b) || button(1, "Close").isEnabled());
      String toolTip = viewManager_.getToolTipTextAt(1);
      assertTrue(toolTip.contains(LocaleManager.getInstance().getText("NotAvailable")));
      // Each reason is quoted and wrapped in em tags, with a comma between them.
      assertTrue(toolTip.contains("'Maps'</em>, <em>'Print'"));
      viewManager_.setLocked(b, false);
      assertFalse(title.isLocked());
      assertTrue(viewManager_.isEnabledAt(1) && viewManager_.isEnabled(b) && button(1, "Close").isEnabled());
      // Unlocking removes the tooltip altogether, not just the reasons.
      assertNull(viewManager_.getToolTipTextAt(1));
    });
  }

  @Test
  void reAddingAnEqualViewReplacesItAndOthersAreLeftAlone() throws Exception
  {
    Pane old = new Pane("a"), b = new Pane("b"), same = new Pane("a"), elsewhere = new Pane("c");
    edt(() -> {
      viewManager_.addView(old);
      viewManager_.addView(b);
      // same has old's instance "a", so it takes old's place: old is closed and detached, and same
      // ends up after b.
      viewManager_.addView(same);
      assertEquals(List.of(b, same), viewManager_.getViews());
      assertSame(same, viewManager_.getViewAt(1));
      assertTrue(old.isClosed_ && old.getViewManager() == null);
      assertFalse(same.isClosed_);
      assertSame(viewManager_, same.getViewManager());

      ViewManager other = new ViewManager();
      other.addView(elsewhere);
      // closeView ignores a view held by another manager: it is neither closed nor taken from that
      // manager.
      viewManager_.closeView(elsewhere);
      assertFalse(elsewhere.isClosed_);
      assertSame(other, elsewhere.getViewManager());
    });
  }

  @Test
  void findsViewsByClassInstanceAndName() throws Exception
  {
    Pane a = new Pane("a"), b = new Pane("b");
    edt(() -> {
      viewManager_.addView(a);
      viewManager_.addView(b);
      assertEquals(List.of(a, b), viewManager_.getViews());
      // With several matches, findView(Class) and findViewByName with the class name both return
      // the first added view, a.
      assertSame(a, viewManager_.findView(Pane.class));
      assertSame(b, viewManager_.findView(Pane.class, "b"));
      assertSame(b, viewManager_.findView("b"));
      assertNull(viewManager_.findView(Pane.class, "c"));
      assertSame(a, viewManager_.findViewByName(Pane.class.getName()));
      assertNull(viewManager_.findViewByName("none"));
    });
  }

  /** Runs on the EDT, rethrowing what failed there. */
  static void edt(Runnable runnable) throws Exception
  {
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InvocationTargetException exception) {
      // Assertion failures are Errors, so they are rethrown as they are and JUnit reports the
      // failed assertion itself.
      if (exception.getCause() instanceof Error error)
        throw error;
      throw (Exception) exception.getCause();
    }
  }

  private static void await(BooleanSupplier condition) throws Exception
  {
    // A one-element array, because the lambda run on the event thread can't assign a local
    // variable.
    boolean[] isMet = {false};
    // Evaluates the condition on the event thread every 50 ms and fails after about 10 seconds.
    for (long end = System.currentTimeMillis() + 10000; !isMet[0]; Thread.sleep(50)) {
      if (System.currentTimeMillis() > end)
        fail("Timed out");
      edt(() -> isMet[0] = condition.getAsBoolean());
    }
  }

  private static <T> List<T> find(Component component, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    // The component itself is checked first, then its children depth-first, so results are in tree
    // order.
    if (type.isInstance(component))
      found.add(type.cast(component));
    if (component instanceof Container container)
      for (Component child : container.getComponents())
        found.addAll(find(child, type));
    return found;
  }

  private static List<String> texts(Component component)
  {
    return find(component, AbstractButton.class).stream().map(AbstractButton::getText).toList();
  }

  /** The button of a tab whose tooltip holds the text of the key. */
  private AbstractButton button(int index, String key)
  {
    // The key is looked up in LocaleManager, and the tab's button is chosen by its tooltip; get()
    // throws if no button matches.
    String text = LocaleManager.getInstance().getText(key);
    return find(viewManager_.getTabComponentAt(index), JButton.class).stream()
      .filter(button -> button.getToolTipText().contains(text)).findFirst().get();
  }

  private static JDialog dialog()
  {
    // Only a showing JDialog counts, so this returns null once a dialog has been closed or
    // disposed.
    for (Window window : Window.getWindows())
      if (window instanceof JDialog dialog && window.isShowing())
        return dialog;
    return null;
  }

  private Point tabPoint(int index) throws Exception
  {
    Point[] point = new Point[1];
    edt(() -> {
      Rectangle bounds = viewManager_.getBoundsAt(index);
      point[0] = viewManager_.getLocationOnScreen();
      point[0].translate(bounds.x + 8, bounds.y + bounds.height / 2);
    });
    return point[0];
  }

  /** Right-clicks a tab and clicks the item of its popup menu with that text. */
  private void choose(int index, String text) throws Exception
  {
    // A right click should open the tab's popup, which shows up as a non-empty selected menu path.
    click(tabPoint(index), InputEvent.BUTTON3_DOWN_MASK);
    await(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
    Point[] point = new Point[1];
    edt(() -> {
      // The first element of the selected path is the popup menu itself.
      MenuElement popup = MenuSelectionManager.defaultManager().getSelectedPath()[0];
      JMenuItem item = find((JPopupMenu) popup, JMenuItem.class).stream()
        .filter(menuItem -> menuItem.getText().equals(text)).findFirst().get();
      point[0] = item.getLocationOnScreen();
      point[0].translate(item.getWidth() / 2, item.getHeight() / 2);
    });
    // Clicks the middle of the chosen item, then waits for the menu path to empty, that is, for
    // the popup to close.
    click(point[0], InputEvent.BUTTON1_DOWN_MASK);
    await(() -> MenuSelectionManager.defaultManager().getSelectedPath().length == 0);
  }

  private static void click(Point point, int button) throws Exception
  {
    // No auto-wait is set here; callers wait for the effect with await.
    Robot robot = new Robot();
    robot.mouseMove(point.x, point.y);
    robot.mousePress(button);
    robot.mouseRelease(button);
  }
}
