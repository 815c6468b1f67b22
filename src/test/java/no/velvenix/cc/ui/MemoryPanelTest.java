/*
 * Tests MemoryPanel in four ways. Its value tracks heap use in thousandths of the total heap, and
 * its bar colour follows that value through CpuLoadPanelTest's shared check. Its HTML text carries
 * sizes and a percentage in English and Norwegian, and a real mouse click on it triggers a full
 * garbage collection. reset restores the US locale and disposes shown windows.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class MemoryPanelTest
{
  @AfterEach
  void reset() throws Exception
  {
    LocaleManager.getInstance().setCurrentLocale(Locale.US);
    Painted.disposeWindows();
  }

  @Test
  void valueFollowsHeapUse() throws Exception
  {
    MemoryPanel panel = Painted.onEdt(() -> new MemoryPanel(50));
    Runtime runtime = Runtime.getRuntime();
    // Example: 300 MB used of 500 MB total gives 1000.0 * 300 / 500 = 600. The panel may differ by
    // under 20, since heap use keeps changing between its sample and this one.
    Painted.waitFor(() -> panel.getToolTipText() != null && Math.abs(
      panel.getValue() - 1000.0 * (runtime.totalMemory() - runtime.freeMemory()) / runtime.totalMemory()) < 20);
  }

  @Test
  void barColourFollowsHeapUse() throws Exception
  {
    CpuLoadPanelTest.assertColourFollowsValue(Painted.show(() -> new MemoryPanel(3_600_000), 200, 20));
  }

  @Test
  void htmlCarriesFiguresAndLocalizedWords() throws Exception
  {
    MemoryPanel panel = Painted.onEdt(() -> new MemoryPanel(3_600_000));
    // Both dots and commas are allowed in the number because separators vary with the locale.
    String size = "[\\d.,]+( bytes|kB|MB|GB|TB)";
    String html = panel.toHtmlString();
    assertTrue(html.matches("<html><b>Memory</b><br>Usage: " + size + " of " + size
                            + " total \\(\\d+%\\)\\.<br>Click to release unused memory\\.</html>"), html);
    LocaleManager.getInstance().setCurrentLocale(new Locale("no", "NO"));
    html = panel.toHtmlString();
    assertTrue(html.matches("<html><b>Minne</b><br>Bruk: " + size + " av " + size
                            + " totalt \\(\\d+%\\)\\.<br>Klikk for å frigjøre ubrukt minne\\.</html>"), html);
  }

  /** Number of full collections so far. */
  static long fullCollections()
  {
    long n = 0;
    for (GarbageCollectorMXBean collector : ManagementFactory.getGarbageCollectorMXBeans())
      if (collector.getName().matches(".*(Old|MarkSweep).*"))
        n += collector.getCollectionCount();
    return n;
  }

  @Test
  void clickFreesMemory() throws Exception
  {
    MemoryPanel panel = Painted.show(() -> new MemoryPanel(3_600_000), 200, 20);
    Point point = Painted.onEdt(panel::getLocationOnScreen);
    long before = fullCollections();
    Robot robot = new Robot();
    // waitForIdle lets the shown panel settle before the mouse moves.
    robot.waitForIdle();
    robot.mouseMove(point.x + 100, point.y + 10);
    // Waits until Swing sees the pointer over the panel, so the press lands on it.
    Painted.waitFor(() -> panel.getMousePosition() != null);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // The test passes only once the full-collection count rises above its value from before the
    // click.
    Painted.waitFor(() -> fullCollections() > before);
  }
}
