/*
 * Checks that ClockLabel shows the current time in the given zone and in the given date and time
 * styles, with " JST" after a Tokyo time. It also checks that a label with seconds changes, that a
 * minute label turns over with the clock, and that a null pair of styles or an unknown style is
 * refused.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.locale.LocaleManager;

class ClockLabelTest
{
  /** The label shows now in the format, followed by the zone text. */
  static void assertShows(DateFormat format, String zone, Callable<ClockLabel> maker) throws Exception
  {
    // The time is formatted just before and just after the label is made, so a tick between the
    // two calls cannot fail the check.
    String before = format.format(new Date());
    String text = Painted.onEdt(maker).getText();
    String after = format.format(new Date());
    assertTrue(text.equals(before + zone) || text.equals(after + zone), text + " for " + after + zone);
  }

  @Test
  void showsTheTimeInItsZoneAndFormats() throws Exception
  {
    LocaleManager localeManager = LocaleManager.getInstance();
    TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
    DateFormat both = localeManager.getDateTimeFormat(DateFormat.SHORT, DateFormat.SHORT);
    both.setTimeZone(tokyo);
    // A zone given to the label appears as its short name after the time, here " JST" for Tokyo.
    // The labels made without a zone show no suffix.
    assertShows(both, " JST", () -> new ClockLabel(tokyo, DateFormat.SHORT, DateFormat.SHORT));
    // One null style leaves out that part: the first label shows only a LONG date, the next only a
    // SHORT time.
    assertShows(localeManager.getDateFormat(DateFormat.LONG), "", () -> new ClockLabel(DateFormat.LONG, null));
    assertShows(localeManager.getTimeFormat(DateFormat.SHORT), "", () -> new ClockLabel(null, DateFormat.SHORT));

    // The MEDIUM time style shows seconds, so the text must change within the wait.
    ClockLabel seconds = Painted.onEdt(() -> new ClockLabel(null, DateFormat.MEDIUM));
    String first = seconds.getText();
    Painted.waitFor(() -> !seconds.getText().equals(first));

    // A label in minutes turns with the minute
    ClockLabel minutes = Painted.onEdt(() -> new ClockLabel(null, DateFormat.SHORT));
    // Sleeps until 1.5 s past the next whole minute. At 12 345 ms into a minute it sleeps 60 000 -
    // 12 345 + 1 500 = 49 155 ms, giving the label time to show the new minute.
    Thread.sleep(60_000 - System.currentTimeMillis() % 60_000 + 1500);
    assertEquals(localeManager.getTimeFormat(DateFormat.SHORT).format(new Date()), minutes.getText());
  }

  @Test
  void invalidFormatsAreRefused()
  {
    // With both styles null there is nothing to show, and the label is refused.
    assertThrows(IllegalArgumentException.class, () -> Painted.onEdt(() -> new ClockLabel(null, null)));
    // 7 is not one of the DateFormat styles, which run from FULL at 0 to SHORT at 3.
    assertThrows(IllegalArgumentException.class, () -> Painted.onEdt(() -> new ClockLabel(DateFormat.SHORT, 7)));
  }
}
