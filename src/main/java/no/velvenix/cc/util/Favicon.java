package no.velvenix.cc.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Access to the favicon of web sites. ICO files are read by the
 * ImageIO plug-in of TwelveMonkeys (imageio-bmp).
 *
 */
public final class Favicon
{
  /** The logger instance. */
  private static final Logger logger_ = Logger.getLogger(Favicon.class.getName());

  /** Connect and read timeout in milliseconds. */
  private static final int TIMEOUT_MS = 10000;


  /**
   * This class cannot be instantiated, it is just a collection of auxillary methods.
   */
  private Favicon()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Return the favicon of the site of the given URL, read from
   * /favicon.ico of its host.
   *
   * @param url  URL of the site, or of any page on it. Cannot be null.
   * @return     The favicon, or null if it could not be read.
   */
  public static Image get(String url)
  {
    if (url == null)
      throw new IllegalArgumentException("url cannot be null");

    try
    {
      URL siteUrl = new URL(url);
      URL faviconUrl = new URL(siteUrl.getProtocol(), siteUrl.getHost(), siteUrl.getPort(), "/favicon.ico");

      URLConnection connection = faviconUrl.openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);

      try (InputStream stream = connection.getInputStream())
      {
        Image image = ImageIO.read(stream);
        if (image == null)
          logger_.log(Level.INFO, "Unable to decode favicon: " + faviconUrl);

        return image;
      }
    }
    catch (IOException exception)
    {
      logger_.log(Level.INFO, "Unable to load favicon for " + url, exception);
      return null;
    }
  }
}
