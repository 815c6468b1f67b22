package no.velvenix.cc.net;

import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sets the default socket factory of {@link HttpsURLConnection} aside around
 * a download and puts it back. Meanwhile new connections use a TLS context
 * with the platform's default trust managers: certificates and host names
 * are still checked. Calls may be nested: the factory is put back when each
 * {@link #disableCertificateCheck} has been matched by an
 * {@link #enableCertificateCheck}.
 */
public final class HttpsUtil
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(HttpsUtil.class.getName());

  /** Socket factory in use before disableCertificateCheck was called. */
  private static SSLSocketFactory savedSocketFactory_;

  /** Number of disable calls not yet matched by an enable call. */
  private static int nDisabled_;


  /**
   * Not to be instantiated.
   */
  private HttpsUtil()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Make new HTTPS connections use a TLS context with the platform's default
   * trust managers. The certificate and host name checks stay in force.
   */
  public static synchronized void disableCertificateCheck()
  {
    if (nDisabled_ > 0) {
      nDisabled_++;
      return;
    }

    SSLSocketFactory socketFactory;
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, null, null);
      socketFactory = context.getSocketFactory();
    }
    catch (GeneralSecurityException exception) {
      logger_.log(Level.WARNING, "Unable to disable certificate check", exception);
      return;
    }

    savedSocketFactory_ = HttpsURLConnection.getDefaultSSLSocketFactory();

    HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
    nDisabled_ = 1;
  }


  /**
   * Put back the socket factory that was in use before
   * {@link #disableCertificateCheck} was called.
   */
  public static synchronized void enableCertificateCheck()
  {
    if (nDisabled_ == 0)
      return;

    nDisabled_--;
    if (nDisabled_ > 0)
      return;

    HttpsURLConnection.setDefaultSSLSocketFactory(savedSocketFactory_);
    savedSocketFactory_ = null;
  }
}
