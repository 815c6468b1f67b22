package no.velvenix.cc.util;

/**
 * Comparison of strings where runs of digits are compared as numbers,
 * so that for instance 1.2.3 &lt; 1.10.0 &lt; 1.10.1 &lt; 1.11.0.
 *
 */
public final class AlphaNumComparator
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private AlphaNumComparator()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Compare two strings, comparing runs of digits as numbers and
   * other characters as text.
   *
   * @param s1  First string to compare. Cannot be null.
   * @param s2  Second string to compare. Cannot be null.
   * @return    -1 if s1 &lt; s2, 0 if equal, +1 if s1 &gt; s2.
   */
  public static int alphaNumCompare(String s1, String s2)
  {
    if (s1 == null)
      throw new IllegalArgumentException("s1 cannot be null");
    if (s2 == null)
      throw new IllegalArgumentException("s2 cannot be null");

    int i1 = 0;
    int i2 = 0;

    while (i1 < s1.length() && i2 < s2.length())
    {
      String chunk1 = getChunk(s1, i1);
      String chunk2 = getChunk(s2, i2);
      i1 += chunk1.length();
      i2 += chunk2.length();

      int result;
      if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0)))
        result = compareNumbers(chunk1, chunk2);
      else
        result = chunk1.compareTo(chunk2);

      if (result != 0)
        return Integer.signum(result);
    }

    // The string with characters left is the greater
    return Integer.signum((s1.length() - i1) - (s2.length() - i2));
  }


  /**
   * Return the run of digits or of non-digits starting at the given position.
   *
   * @param s      String to get chunk from.
   * @param start  Start position of chunk.
   * @return       The chunk. Never empty.
   */
  private static String getChunk(String s, int start)
  {
    boolean isDigit = Character.isDigit(s.charAt(start));

    int end = start + 1;
    while (end < s.length() && Character.isDigit(s.charAt(end)) == isDigit)
      end++;

    return s.substring(start, end);
  }


  /**
   * Compare two runs of digits as numbers of any size.
   *
   * @param digits1  First run of digits.
   * @param digits2  Second run of digits.
   * @return         Negative, zero or positive as digits1 is less, equal or greater.
   */
  private static int compareNumbers(String digits1, String digits2)
  {
    String n1 = stripLeadingZeros(digits1);
    String n2 = stripLeadingZeros(digits2);

    if (n1.length() != n2.length())
      return n1.length() - n2.length();

    return n1.compareTo(n2);
  }


  /**
   * Remove leading zeros of a run of digits.
   *
   * @param digits  Run of digits.
   * @return        The digits without leading zeros. Empty for zero.
   */
  private static String stripLeadingZeros(String digits)
  {
    int i = 0;
    while (i < digits.length() && digits.charAt(i) == '0')
      i++;

    return digits.substring(i);
  }
}
