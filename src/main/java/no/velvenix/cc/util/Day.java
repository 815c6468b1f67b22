package no.velvenix.cc.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * A calendar day in the default time zone.
 *
 */
public final class Day
{
  /** The day. */
  private final LocalDate date_;


  /**
   * Construct the day of the given date.
   *
   * @param date  Date within the day. Cannot be null.
   */
  public Day(Date date)
  {
    if (date == null)
      throw new IllegalArgumentException("date cannot be null");

    date_ = Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
  }


  /**
   * Return the current day.
   *
   * @return  Today. Never null.
   */
  public static Day today()
  {
    return new Day(new Date());
  }


  /**
   * Return whether this day is before the given day.
   *
   * @param day  Day to compare with. Cannot be null.
   * @return     True if this day is before the given day, false otherwise.
   */
  public boolean isBefore(Day day)
  {
    if (day == null)
      throw new IllegalArgumentException("day cannot be null");

    return date_.isBefore(day.date_);
  }


  /**
   * Return the number of days between this day and the given day,
   * whichever is first.
   *
   * @param day  Other day. Cannot be null.
   * @return     Number of days between, 0 for the same day.
   */
  public int daysBetween(Day day)
  {
    if (day == null)
      throw new IllegalArgumentException("day cannot be null");

    return (int) Math.abs(ChronoUnit.DAYS.between(date_, day.date_));
  }
}
