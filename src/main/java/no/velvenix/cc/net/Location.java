package no.velvenix.cc.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Where this machine is, as told by a location service. The address of the
 * service is the system property no.velvenix.cc.net.Location.url, default
 * http://localhost:8089/location. The service answers in
 * {@link Properties} text format with the keys ip, country and timeZone.
 * </p>
 */
public final class Location
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(Location.class.getName());

  /** The sole instance of this class. */
  private final static Location instance_ = new Location();

  /** System property giving the URL of the location service. */
  private final static String URL_PROPERTY = "no.velvenix.cc.net.Location.url";

  /** Default URL of the location service. */
  private final static String DEFAULT_URL = "http://localhost:8089/location";

  /** Timeout in milliseconds when connecting to and reading from the service. */
  private final static int TIMEOUT = 5000;

  /** IP address of this machine as seen by the service, or null if not known. */
  private String ip_;

  /** Country of this machine, or null if not known. */
  private String country_;

  /** Time zone of this machine, or null if not known. */
  private String timeZone_;


  /**
   * Create the location.
   */
  private Location()
  {
    // Nothing
  }


  /**
   * Get the sole instance of this class.
   * @return   The sole instance of this class. Never null.
   */
  public static Location getInstance()
  {
    return instance_;
  }


  /**
   * Ask the location service where this machine is, and keep the answer.
   * @throws IOException  If the service cannot be reached or gives no IP address.
   */
  public void initialize()
    throws IOException
  {
    String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);

    URLConnection connection = new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT);
    connection.setReadTimeout(TIMEOUT);

    Properties properties = new Properties();
    try (InputStream stream = connection.getInputStream()) {
      properties.load(stream);
    }
    catch (IllegalArgumentException exception) {
      throw new IOException("Invalid answer from location service " + url, exception);
    }

    String ip = properties.getProperty("ip");
    if (ip == null)
      throw new IOException("No ip in answer from location service " + url);

    synchronized (this) {
      ip_ = ip;
      country_ = properties.getProperty("country");
      timeZone_ = properties.getProperty("timeZone");
    }

    logger_.log(Level.INFO, "Location: " + this);
  }


  /**
   * Get a string representation of this location.
   * @return   String representation of this location.
   */
  @Override
  public synchronized String toString()
  {
    return "IP " + ip_ + ", country " + country_ + ", time zone " + timeZone_;
  }
}
