package no.velvenix.cc.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.Timer;

/**
 * A class for highlighting the background color of
 * rows in a table.
 *
 */
public final class TableRowHighlighter
{
  // Table where rows are registered for highlightning
  private final JTable table_;

  /**
   * Maps a row number to its registration time in ms. Registering a row again resets its fade.
   */
  private final Map<Integer, Long> registrationTime_ = new HashMap<> ();

  private final EventHandler eventHandler_ = new EventHandler();

  private final Timer timer_;


  /**
   * Constructor
   *
   * @param table The table.
   */
  public TableRowHighlighter (JTable table)
  {
    if (table == null)
      throw new IllegalArgumentException ("table cannot be null");

    table_ = table;

    // Repaints every 50 ms, about 20 times a second, while any row is registered.
    timer_ = new Timer (50, eventHandler_);
  }


  /**
   * Register a row for highlightning.
   * @param rowNo The row to register.
   */
  public void register (int rowNo)
  {
    register (rowNo, System.currentTimeMillis());
  }


  /**
   * Register a row for highlightning from a given time.
   *
   * @param rowNo    The row to register.
   * @param time     The registration time.
   */
  public void register (int rowNo,
                        long time)
  {
    registrationTime_.put (rowNo, time);
    // Restarts the timer even if it is running, and starts it again after it was stopped.
    timer_.restart();
  }


  /**
   * Get the color for a row. If the row is not registered, or the
   * duration is more than specifed, null is returned.
   *
   * @param rowNo          Row.
   * @param highlightColor The highlight color upon registration.
   * @param targetColor    Target color.
   * @param duration       Milliseconds between registration and return of null.
   * @return               The highlight color or null if not registered or duration
   *                       expired.
   */
  public Color getColor (int   rowNo,
                         Color highlightColor,
                         Color targetColor,
                         long  duration)
  {
    if (highlightColor == null)
      throw new IllegalArgumentException ("highlightColor cannot be null");

    if (targetColor == null)
      throw new IllegalArgumentException ("targetColor cannot be null");

    Long registrationTime = registrationTime_.get (rowNo);
    if (registrationTime == null)
      return null;

    long now = System.currentTimeMillis();

    long d = now - registrationTime;

    // Expiry is lazy: entries are removed only here. The timer stops only once getColor has
    // expired every row, so the renderer must keep calling it for registered rows.
    if (d > duration) {
      registrationTime_.remove (rowNo);
      if (registrationTime_.isEmpty())
        timer_.stop();

      return null;
    }

    // For example, with duration 1000 and d 250, fraction is 0.25. Red fading from 255 to 55 is
    // 255 + 0.25 * -200 = 205.
    double fraction = d / (double) duration;

    int fromRed = highlightColor.getRed();
    int toRed   = targetColor.getRed();
    int dRed    = toRed - fromRed;
    int red     = (int) Math.round (fromRed + fraction * dRed);

    int fromGreen = highlightColor.getGreen();
    int toGreen   = targetColor.getGreen();
    int dGreen    = toGreen - fromGreen;
    int green     = (int) Math.round (fromGreen + fraction * dGreen);

    int fromBlue = highlightColor.getBlue();
    int toBlue   = targetColor.getBlue();
    int dBlue    = toBlue - fromBlue;
    int blue     = (int) Math.round (fromBlue + fraction * dBlue);

    // Only RGB is blended. The result is always opaque.
    return new Color (red, green, blue);
  }



  ///////////////////////////////////////////////////////////////
  // EventHandler
  ///////////////////////////////////////////////////////////////

  private final class EventHandler
    implements ActionListener
  {
    @Override
    public void actionPerformed (ActionEvent event)
    {
      // Repaints the whole table so renderers ask getColor again for fresh fade colours.
      table_.repaint();

    }
  }
}
