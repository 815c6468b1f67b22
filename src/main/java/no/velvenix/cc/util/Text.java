package no.velvenix.cc.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A text held by line number. Lines may be set in any order, and
 * line numbers may have gaps, as when only the start and the end of
 * a long file is read.
 */
public final class Text
{
  /** Lines by line number. */
  private final Map<Integer, String> lines_ = new TreeMap<>();


  /**
   * Set the line of the given number.
   *
   * @param lineNo  Line number, 1-based.
   * @param line    Text of the line. Non-null.
   * @throws IllegalArgumentException  If lineNo is less than 1 or line is null.
   */
  public synchronized void setLine(int lineNo, String line)
  {
    if (lineNo < 1)
      throw new IllegalArgumentException("Invalid lineNo: " + lineNo);
    if (line == null)
      throw new IllegalArgumentException("line cannot be null");

    lines_.put(lineNo, line);
  }


  /**
   * Return the lines in order of their numbers, one per line.
   *
   * @return  The text. Never null.
   */
  @Override
  public synchronized String toString()
  {
    StringBuilder s = new StringBuilder();
    for (String line : lines_.values())
      s.append(line).append('\n');

    return s.toString();
  }
}
