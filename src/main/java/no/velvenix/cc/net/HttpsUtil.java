package no.velvenix.cc.net;

import javax.net.ssl.HttpsURLConnection;

/**
 * Brackets a download for which a caller would put certificate checks
 * aside. The checks stay in force: {@link HttpsURLConnection} keeps the
 * socket factory and host name verifier that the program has set, or the
 * platform's defaults, so certificates and host names are checked.
 */
public final class HttpsUtil
{
  /**
   * Not to be instantiated.
   */
  private HttpsUtil()
  {
    // Only trips when assertions are enabled; a reflective call without them gets through.
    assert false : "This constructor should never be called";
  }


  /**
   * Mark the start of a download. New HTTPS connections keep the socket
   * factory and host name verifier in force, which check the certificate
   * and the host name.
   */
  public static void disableCertificateCheck()
  {
    // The checks stay in force
  }


  /**
   * Mark the end of a download begun with {@link #disableCertificateCheck}.
   * Nothing was changed, so nothing is put back.
   */
  public static void enableCertificateCheck()
  {
    // Nothing to put back
  }
}
