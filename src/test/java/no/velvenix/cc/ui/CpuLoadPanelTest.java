/*
 * Tests CpuLoadPanel in three ways: its value rises while this process burns CPU, its bar colour
 * moves from green to red as the value grows, and its HTML text follows the LocaleManager locale.
 * The colour check is shared with MemoryPanelTest through assertColourFollowsValue. reset puts
 * back the US locale and disposes shown windows, so later tests start in English with no open
 * windows.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class CpuLoadPanelTest
{
  @AfterEach
  void reset() throws Exception
  {
    LocaleManager.getInstance().setCurrentLocale(Locale.US);
    Painted.disposeWindows();
  }

  @Test
  void valueFollowsTheProcessLoad() throws Exception
  {
    CpuLoadPanel panel = Painted.onEdt(() -> new CpuLoadPanel(50, "App"));
    // The busy loop on a second thread keeps this process's CPU load above zero until it is
    // interrupted. The interrupt sits in finally, so the loop stops even when waitFor fails.
    Thread busy = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted())
        Math.sqrt(Math.random());
    });
    busy.start();
    try {
      Painted.waitFor(() -> panel.getValue() > 0 && panel.getToolTipText() != null);
    }
    finally {
      busy.interrupt();
    }
    assertTrue(panel.getToolTipText().contains("App: "), panel.getToolTipText());
  }

  /** Paints the bar at the given value; the pixel in the middle of its height at x. */
  static Color pixel(javax.swing.JProgressBar bar, int value, int x) throws Exception
  {
    Painted.onEdt(() -> {
      bar.setValue(value);
      return null;
    });
    BufferedImage image = Painted.image(bar);
    return new Color(image.getRGB(x, image.getHeight() / 2));
  }

  /** The bar is green at low use, red at full use, and as long as the value. */
  static void assertColourFollowsValue(javax.swing.JProgressBar bar) throws Exception
  {
    // On the 200-pixel bar, assuming a 0..1000 range as MemoryPanelTest's per-mille check implies,
    // value 300 fills about 60 pixels. So x = 50 lies in a green fill and x = 70 just past it, and
    // at 1000 x = 190 lies in a red fill.
    Color low = pixel(bar, 300, 50);
    assertTrue(low.getGreen() > low.getRed() + 50, low.toString());
    Color after = pixel(bar, 300, 70);
    assertTrue(after.getGreen() < after.getRed() + 20, after.toString());
    Color high = pixel(bar, 1000, 190);
    assertTrue(high.getRed() > high.getGreen() + 50, high.toString());
  }

  @Test
  void barColourFollowsTheLoad() throws Exception
  {
    assertColourFollowsValue(Painted.show(() -> new CpuLoadPanel(3_600_000, null), 200, 20));
  }

  @Test
  void htmlCarriesFiguresAndLocalizedWords() throws Exception
  {
    CpuLoadPanel panel = Painted.onEdt(() -> new CpuLoadPanel(3_600_000, null));
    String html = panel.toHtmlString();
    // The percentages are matched with \d+ because live load varies between runs; only the words
    // are checked exactly.
    assertTrue(html.matches("<html><b>CPU load</b><br>This program: \\d+%<br>Overall: \\d+%</html>"), html);
    // Switching the locale on the same panel shows that toHtmlString builds its text on each call
    // rather than once at construction.
    LocaleManager.getInstance().setCurrentLocale(new Locale("no", "NO"));
    html = panel.toHtmlString();
    assertTrue(html.matches("<html><b>Prosessorbelastning</b><br>Dette programmet: \\d+%<br>Totalt: \\d+%</html>"),
               html);
  }
}
