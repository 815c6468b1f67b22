package no.velvenix.cc.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Collection of cryptographic utility methods.
 *
 */
public final class Crypto
{
  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private Crypto()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Return the MD5 hash of the given text (as UTF-8).
   *
   * @param text  Text to hash. Cannot be null.
   * @return      The hash as 32 lower-case hexadecimal digits. Never null.
   */
  public static String getMd5Hash(String text)
  {
    if (text == null)
      throw new IllegalArgumentException("text cannot be null");

    MessageDigest messageDigest;
    try
    {
      messageDigest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException exception)
    {
      // Every Java platform has MD5
      throw new IllegalStateException("MD5 not available", exception);
    }

    byte[] hash = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));

    StringBuilder s = new StringBuilder();
    for (byte b : hash)
      s.append(String.format("%02x", b & 0xff));

    return s.toString();
  }
}
