package no.velvenix.cc.images;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Access to the icons shared by the library's components. The icons are
 * resources under images/ on the class path.
 */
public final class CommonIcon
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(CommonIcon.class.getName());


  /**
   * Private constructor to prevent instantiation.
   */
  private CommonIcon()
  {
    assert false : "This constructor should never be called";
  }


  /**
   * Return the named icon.
   *
   * @param name  File name of icon, such as "open16x16.png". Non-null.
   * @return      The requested icon, or null if it doesn't exist.
   * @throws IllegalArgumentException  If name is null.
   */
  public static ImageIcon get(String name)
  {
    if (name == null)
      throw new IllegalArgumentException("name cannot be null");

    URL url = CommonIcon.class.getResource("/images/" + name);
    if (url == null) {
      logger_.log(Level.WARNING, "Missing icon: " + name);
      return null;
    }

    return new ImageIcon(url);
  }
}
