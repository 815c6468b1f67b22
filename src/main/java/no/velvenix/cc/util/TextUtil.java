package no.velvenix.cc.util;

import java.util.Locale;

/**
 * Collection of utility methods related to text.
 *
 */
public final class TextUtil
{
  /** Ending of truncated text. */
  private static final String ELLIPSIS = "...";

  /** Units of byte counts from kilo up, 1024-based. */
  private static final String[] UNITS = { "kB", "MB", "GB", "TB" };


  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private TextUtil()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Truncate a text to the given length. A longer text is cut and
   * ends with "...", so that its length is maxLength.
   *
   * @param text       Text to truncate. Cannot be null.
   * @param maxLength  Maximum length of the result, at least 3.
   * @return           The text, truncated if longer than maxLength. Never null.
   */
  public static String truncate(String text, int maxLength)
  {
    if (text == null)
      throw new IllegalArgumentException("text cannot be null");
    if (maxLength < ELLIPSIS.length())
      throw new IllegalArgumentException("Invalid maxLength: " + maxLength);

    if (text.length() <= maxLength)
      return text;

    return text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
  }


  /**
   * Return a byte count readable by people, like "512 bytes", "1.5 kB"
   * or "23.4 MB" (1 kB = 1024 bytes).
   *
   * @param nBytes  Number of bytes, not negative.
   * @return        The byte count as text. Never null.
   */
  public static String getNBytesAsString(long nBytes)
  {
    if (nBytes < 0)
      throw new IllegalArgumentException("Invalid nBytes: " + nBytes);

    if (nBytes < 1024)
      return nBytes + (nBytes == 1 ? " byte" : " bytes");

    double value = nBytes / 1024.0;
    int unit = 0;
    while (value >= 1023.95 && unit < UNITS.length - 1) // Would round to 1024.0
    {
      value /= 1024.0;
      unit++;
    }

    return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
  }
}
