package no.velvenix.cc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.Timer;

import no.velvenix.cc.locale.LocaleListener;
import no.velvenix.cc.locale.LocaleManager;

/**
 * <p> A label showing the current time in a given time zone.
 *
 */
public class ClockLabel extends JLabel {

  /** Time zone to show time for. */
  private final TimeZone timeZone_;

  /** The date format. */
  private final Integer dateFormat_;

  /** The time format. */
  private final Integer timeFormat_;

  /** The event handler. */
  private final EventHandler eventHandler_ = new EventHandler();

  /** Date/time formatter. */
  private DateFormat format_;

  /**
   * Constructor.
   *
   * @param timeZone Time zone to show time for. Cannot be null.
   * @param dateFormat Date format type. Null means no date.
   * @param timeFormat Time format type. Null means no time.
   */
  public ClockLabel(TimeZone timeZone, Integer dateFormat, Integer timeFormat) {
    // The label needs a zone because the formatter and the suffix shown after the time both depend
    // on it.
    if (timeZone == null) {
      throw new IllegalArgumentException("timeZone cannot be null");
    }

    // At least one part must be shown, so that refreshLocale always has a date, a time or a
    // combined format to build.
    if (dateFormat == null && timeFormat == null) {
      throw new IllegalArgumentException("Both dateFormat and timeFormat cannot be null");
    }

    super.setFocusable(true);

    timeZone_   = timeZone;
    dateFormat_ = dateFormat;
    timeFormat_ = timeFormat;

    // Determine how often we show time at this time format
    int updateFrequency;

    // The Integer is unboxed when compared with the int constants, so values are compared, not
    // identity. Only null, SHORT, MEDIUM and LONG are accepted; FULL and anything else are
    // rejected.
    if (timeFormat == null) {
      updateFrequency = 60 * 1000; // 1 minute
    } else if (timeFormat == DateFormat.SHORT) {
      updateFrequency = 60 * 1000; // 1 minute
    } else if (timeFormat == DateFormat.MEDIUM) {
      updateFrequency = 1000; // 1 second;
    } else if (timeFormat == DateFormat.LONG) {
      updateFrequency = 10; // 10 millisecond
    } else {
      throw new IllegalArgumentException("Invalid time format: " + timeFormat);
    }

    // Trigger refresh when locale changes
    LocaleManager.getInstance().addLocaleListener(eventHandler_);

    // Initialise
    refreshLocale();
    // refreshLocale must run first, because refresh formats with format_, which is only assigned
    // there.
    refresh();

    // Start timer for updates of the time
    Timer timer = new Timer(updateFrequency, eventHandler_);
    // The first tick is aligned to the next whole multiple of the interval since the epoch.
    // Example: interval 60000 ms, now % 60000 = 15000, so the first tick comes after 45000 ms, on
    // the minute.
    timer.setInitialDelay(updateFrequency - (int) (System.currentTimeMillis() % updateFrequency));
    timer.start();
  }

  /**
   * Constructor. Same as calling {@link #ClockLabel(TimeZone, Integer, Integer)}
   * with the local time zone.
   *
   * @param dateFormat Date format type. Null means no date.
   * @param timeFormat Time format type. Null means no time.
   */
  public ClockLabel(Integer dateFormat, Integer timeFormat) {
    this(TimeZone.getDefault(), dateFormat, timeFormat);
  }

  /** Refresh the label text and tool tip. */
  private void refresh() {
    Date now = new Date();

    // Label
    String text = format_.format(now);
    // A zone suffix is shown only when the zone differs from the default. Its short name follows
    // daylight saving at the current moment.
    boolean isDefault = timeZone_.equals(TimeZone.getDefault());
    String timeZoneText = isDefault? "" : " " + timeZone_.getDisplayName(timeZone_.inDaylightTime(now), TimeZone.SHORT);
    setText(text + timeZoneText);

    // Tool tip
    LocaleManager localeManager = LocaleManager.getInstance();
    // The tool tip always uses short time and long date, whatever formats the label itself shows.
    DateFormat localTimeFormat = localeManager.getTimeFormat(DateFormat.SHORT);
    DateFormat localDateFormat = localeManager.getDateFormat(DateFormat.LONG);

    StringBuilder s = new StringBuilder();
    s.append("<html>");
      s.append("<b>");
        s.append(localeManager.getText("Time"));
      s.append("</b>");

      s.append("<br>");
        s.append(localeManager.getText("UtcDescription"));

      s.append("<br>");
        s.append(localeManager.getText("LocalTimeIs"));

        s.append(" ");
        s.append(localDateFormat.format(now) + " " +
                  localTimeFormat.format(now));

    s.append("</html>");
    setToolTipText(s.toString());
  }

  /** Update the date/time formatter when locale changes. */
  private void refreshLocale() {
    LocaleManager localeManager = LocaleManager.getInstance();
    if (dateFormat_ == null) {
      format_ = localeManager.getTimeFormat(timeFormat_);
    } else if (timeFormat_ == null) {
      format_ = localeManager.getDateFormat(dateFormat_);
    } else {
      format_ = localeManager.getDateTimeFormat(dateFormat_, timeFormat_);
    }
    // Each call replaces format_, so the zone has to be set again every time.
    format_.setTimeZone(timeZone_);
  }

  /** Event handler. */
  private class EventHandler implements ActionListener, LocaleListener {

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent event) {
      refresh();
    }

    /** {@inheritDoc} */
    @Override
    public void localeChanged() {
      // The formatter is rebuilt before redrawing, so the new text already uses the new locale.
      refreshLocale();
      refresh();
    }
  }
}
