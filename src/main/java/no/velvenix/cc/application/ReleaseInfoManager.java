package no.velvenix.cc.application;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * Keeps the releases of products as read from a versions.xml file:
 * </p>
 * <pre>
 *   &lt;releases&gt;
 *     &lt;release product="Example" version="1.1.0" date="2026-11-30"/&gt;
 *   &lt;/releases&gt;
 * </pre>
 * <p>
 * The date is given as yyyy-MM-dd. A file with a document type declaration
 * is refused.
 * </p>
 */
public final class ReleaseInfoManager
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(ReleaseInfoManager.class.getName());

  /** The sole instance of this class. */
  private final static ReleaseInfoManager instance_ = new ReleaseInfoManager();

  /** Timeout in milliseconds when connecting to and reading from the URL. */
  private final static int TIMEOUT = 5000;

  /** Format of release dates. */
  private final static String DATE_FORMAT = "yyyy-MM-dd";

  /** Releases as last read. Replaced as a whole on reload. */
  private volatile List<ReleaseInfo> releases_ = Collections.emptyList();


  /**
   * Create the release info manager.
   */
  private ReleaseInfoManager()
  {
    // Nothing
  }


  /**
   * Get the sole instance of this class.
   * @return   The sole instance of this class. Never null.
   */
  public static ReleaseInfoManager getInstance()
  {
    return instance_;
  }


  /**
   * Read releases from the versions.xml file at the given URL (http, https
   * or file), replacing the releases kept. If the file cannot be read,
   * no releases are kept.
   * @param url   URL of versions.xml. Null not allowed.
   */
  public void reload(String url)
  {
    // Fails before any connection is opened, and leaves the releases kept as they were.
    if (url == null)
      throw new IllegalArgumentException("url cannot be null");

    // Filled by the parse, then published whole at the end, so no reader ever sees a half-read
    // list.
    List<ReleaseInfo> releases = new ArrayList<ReleaseInfo>();
    try {
      URLConnection connection = new URL(url).openConnection();
      // Without these timeouts a server that accepts but never answers would block reload with no
      // limit.
      connection.setConnectTimeout(TIMEOUT);
      connection.setReadTimeout(TIMEOUT);

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // A document type declaration makes the parse throw SAXException, which ends with no
      // releases kept. A parser without this feature throws ParserConfigurationException here,
      // with the same result.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      Document document;
      // The stream is closed whether or not the parse succeeds.
      try (InputStream stream = connection.getInputStream()) {
        document = factory.newDocumentBuilder().parse(stream);
      }

      // SimpleDateFormat is not thread-safe, so each reload builds its own rather than sharing one
      // across concurrent reloads.
      DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
      // Strict parsing refuses an impossible date such as 2026-13-01 instead of rolling it into
      // the next year.
      dateFormat.setLenient(false);

      // Matches release elements at any depth, not only direct children of the root.
      NodeList nodes = document.getElementsByTagName("release");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element element = (Element) nodes.item(i);
        String product = element.getAttribute("product");
        String version = element.getAttribute("version");
        // One missing or malformed date rejects the whole file, not just that release.
        Date date = dateFormat.parse(element.getAttribute("date"));
        releases.add(new ReleaseInfo(product, version, date));
      }
    }
    catch (IOException | SAXException | ParserConfigurationException | ParseException exception) {
      logger_.log(Level.WARNING, "Unable to read releases from " + url, exception);
      // Drops releases read before the failure, so it is all or nothing.
      releases.clear();
    }

    // A single volatile write: readers see either the old list or the new one, both unmodifiable.
    releases_ = Collections.unmodifiableList(releases);
  }


  /**
   * Get the releases of the given product, as last read.
   * @param productName   Name of product. Null not allowed.
   * @return              Releases of the product, a new list. Never null.
   */
  public List<ReleaseInfo> getReleases(String productName)
  {
    if (productName == null)
      throw new IllegalArgumentException("productName cannot be null");

    List<ReleaseInfo> releases = new ArrayList<ReleaseInfo>();
    // Reads the field once, so a reload during the loop does not mix two lists.
    for (ReleaseInfo release : releases_)
      if (release.getProductName().equals(productName))
        releases.add(release);

    return releases;
  }
}
