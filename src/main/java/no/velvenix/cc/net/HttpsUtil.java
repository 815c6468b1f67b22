package no.velvenix.cc.net;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Turns certificate and host name checks of {@link HttpsURLConnection} off
 * and on again. Calls may be nested: the checks are put back when each
 * {@link #disableCertificateCheck} has been matched by an
 * {@link #enableCertificateCheck}.
 */
public final class HttpsUtil
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(HttpsUtil.class.getName());

  /** Socket factory in use before the checks were disabled. */
  private static SSLSocketFactory savedSocketFactory_;

  /** Host name verifier in use before the checks were disabled. */
  private static HostnameVerifier savedHostnameVerifier_;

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
   * Make new HTTPS connections accept any certificate and any host name.
   */
  public static synchronized void disableCertificateCheck()
  {
    if (nDisabled_ > 0) {
      nDisabled_++;
      return;
    }

    TrustManager trustAll = new X509TrustManager()
    {
      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType)
      {
        // Accept any
      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType)
      {
        // Accept any
      }

      @Override
      public X509Certificate[] getAcceptedIssuers()
      {
        return new X509Certificate[0];
      }
    };

    SSLSocketFactory socketFactory;
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, new TrustManager[] {trustAll}, null);
      socketFactory = context.getSocketFactory();
    }
    catch (GeneralSecurityException exception) {
      logger_.log(Level.WARNING, "Unable to disable certificate check", exception);
      return;
    }

    savedSocketFactory_ = HttpsURLConnection.getDefaultSSLSocketFactory();
    savedHostnameVerifier_ = HttpsURLConnection.getDefaultHostnameVerifier();

    HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
    HttpsURLConnection.setDefaultHostnameVerifier((hostName, session) -> true);
    nDisabled_ = 1;
  }


  /**
   * Put back the certificate and host name checks that were in use before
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
    HttpsURLConnection.setDefaultHostnameVerifier(savedHostnameVerifier_);
    savedSocketFactory_ = null;
    savedHostnameVerifier_ = null;
  }
}
