package no.velvenix.cc.application.tasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.util.FixedStack;
import no.velvenix.cc.util.Text;
import no.velvenix.cc.util.TextUtil;

/**
 * Task for reading the content of a text file.
 * The event manager is notified when the file
 * content is read. Only the initial and ending lines of the file
 * can be read by specifying the number of each, see
 * {@link #ReadTextFileTask(File, int, int, String)}.
 * <p>
 * When the end of the file has been read, the event
 * manager is notified with the event of the type specified
 * as <code>eventName</code> which is one of the contructors
 * parameters. See
 * {@link #ReadTextFileTask(File, int, int, String)} for 
 * details.
 *  
 * @see EventManager
 */
public final class ReadTextFileTask extends Task
{
  private static final Logger logger_ = Logger.getLogger (ReadTextFileTask.class
                                                        .getName ());


  // Source reported with the notification: the URL or the file
  private final Object source_;

  // URL of text file
  private final URL url_;

  // The number of initial and ending lines to read
  private final int nInitialLines_;
  private final int nEndingLines_;

  // The event name for notification of read events
  private final String eventName_;


  /**
   * Construct reading task.
   *
   * @param url URL of text file to read. Must not be <code>null</code>.
   * @param nInitialLines The number of initial line to return, or
   *          <code>Integer.MAX_VALUE</code> if all lines should be returned.
   *          Must be &geq; 0.
   * @param nEndingLines The number of ending lines to return, or
   *          <code>Integer.MAX_VALUE</code> if all ending lines should be
   *          returned. Must be &geq; 0.
   * @param eventName The internal event name for text file notification.
   *          Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>url==null</code>, or if
   *            <code>nInitialLines</code>, or <code>nEndingLines</code> is
   *            &lt; 0, or if <code>eventName==null</code>.
   */
  public ReadTextFileTask (URL    url,
                           int    nInitialLines,
                           int    nEndingLines,
                           String eventName)
  {
    if (url == null)
      throw new IllegalArgumentException ("url cannot be null");

    if (nInitialLines < 0)
      throw new IllegalArgumentException ("Invalid nInitialLines: " + nInitialLines);

    if (nEndingLines < 0)
      throw new IllegalArgumentException ("Invalid nEndingLines: " + nEndingLines);

    if (eventName == null)
      throw new IllegalArgumentException ("eventName cannot be null");

    url_            = url;
    nInitialLines_  = nInitialLines;
    nEndingLines_   = nEndingLines;
    eventName_      = eventName;
    source_         = url_;
  }


  /**
   * Construct read file task.
   *
   * @param file Text file to read. Must not be <code>null</code>.
   * @param nInitialLines The number of initial line to return, or
   *          <code>Integer.MAX_VALUE</code> if all lines should be returned.
   *          Must be &geq; 0.
   * @param nEndingLines The number of ending lines to return, or
   *          <code>Integer.MAX_VALUE</code> if all ending lines should be
   *          returned. Must be &geq; 0.
   * @param eventName The internal event name for text file notification.
   *          Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>file==null</code>, or if
   *            <code>nInitialLines</code>, or <code>nEndingLines</code> is
   *            &lt; 0, or if <code>eventName==null</code>.
   */
  public ReadTextFileTask (File   file,
                           int    nInitialLines,
                           int    nEndingLines,
                           String eventName)
  {
    if (file == null)
      throw new IllegalArgumentException ("file cannot be null");

    if (nInitialLines < 0)
      throw new IllegalArgumentException ("Invalid nInitialLines: " + nInitialLines);

    if (nEndingLines < 0)
      throw new IllegalArgumentException ("Invalid nEndingLines: " + nEndingLines);

    if (eventName == null)
      throw new IllegalArgumentException ("eventName cannot be null");

    try {
      url_ = file.toURI ().toURL ();
    } catch (MalformedURLException exception) {
      // Rethrown as IllegalArgumentException, so the constructors throw only that exception for
      // bad arguments.
      throw new IllegalArgumentException ("file is not valid: " + file);
    }

    nInitialLines_  = nInitialLines;
    nEndingLines_   = nEndingLines;
    eventName_      = eventName;
    source_         = file;
  }


  /**
   * Construct file reading task which reads the whole file.
   *
   * @param url URL of text file to read. Must not be <code>null</code>.
   * @param eventName The internal event name for text file notification.
   *          Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>url==null</code>, or if
   *            <code>eventName==null</code>.
   */
  public ReadTextFileTask (URL url, String eventName)
  {
    this (url, Integer.MAX_VALUE, Integer.MAX_VALUE, eventName);
  }


  /**
   * Construct file reading task which reads the whole file.
   *
   * @param file Text file to read. Must not be <code>null</code>.
   * @param eventName The internal event name for text file notification.
   *          Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>file==null</code>, or if
   *            <code>eventName==null</code>.
   */
  public ReadTextFileTask (File file, String eventName)
  {
    this (file, Integer.MAX_VALUE, Integer.MAX_VALUE, eventName);
  }


  /**
   * Construct file reading task which reads the whole file.
   * Notification event name is <code>"TextFileRead"</code>.
   *
   * @param url URL of text file to read. Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>url==null</code>.
   */
  public ReadTextFileTask (URL url)
  {
    this (url, "TextFileRead");
  }


  /**
   * Construct file reading task which reads the whole file.
   * Notification event name is <code>"TextFileRead"</code>.
   *
   * @param file Text file to read. Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>file==null</code>.
   */
  public ReadTextFileTask (File file)
  {
    this (file, "TextFileRead");
  }


  @Override
  public void run ()
  {
    final Text text = new Text ();
    // Its capacity is nEndingLines_, and only lines beyond the initial lines are pushed.
    final Stack<String> endingLines = new FixedStack<String> (nEndingLines_);

    BufferedReader reader = null;
    try {
      InputStream stream = url_.openStream ();
      // ISO-8859-1 maps every byte to one char, so decoding never fails, whatever bytes the file
      // holds.
      reader = new BufferedReader (new InputStreamReader (stream, "ISO-8859-1"));

      int nLine = 1;
      String line = reader.readLine ();
      while (line != null) {
       // Lines keep their 1-based file line numbers. When nInitialLines_ is Integer.MAX_VALUE, the
       // stack is never used.
       if (nLine <= nInitialLines_)
         text.setLine (nLine, line);

        else
          endingLines.push (line);

        line = reader.readLine ();
        nLine++;
      }

      // Place the ending lines last, counting backwards from the end
      while (!endingLines.empty ()) {
        nLine--;
        text.setLine (nLine, endingLines.pop ());
      }

      // Only reached when the whole stream was read. A read failure logs a warning and sends no
      // event.
      EventManager.getInstance ().notify (eventName_, source_, text);
    } catch (IOException exception) {
      logger_.log (Level.WARNING, "Unable to read text file " + url_, exception);
    } finally {
      try {
        // reader is null if openStream failed, and then there is nothing to close. Closing the
        // reader also closes the stream.
        if (reader != null)
          reader.close ();
      } catch (IOException exception) {
        logger_.log (Level.WARNING, "Unable to close file " + url_, exception);
      }
    }
  }


  @Override
  public int hashCode ()
  {
    // Uses the same four fields as equals, and leaves out source_.
    return Objects.hash (url_, nInitialLines_, nEndingLines_, eventName_);
  }


  @Override
  public boolean equals (Object object)
  {
    if (object == this)
      return true;

    if (object == null)
      return false;

    if (!(object instanceof ReadTextFileTask))
      return false;

    final ReadTextFileTask task = (ReadTextFileTask) object;

    if (!url_.equals (task.url_))
      return false;

    if (nInitialLines_ != task.nInitialLines_)
      return false;

    if (nEndingLines_ != task.nEndingLines_)
      return false;

    if (!eventName_.equals (task.eventName_))
      return false;

    return true;
  }


  @Override
  public String toString ()
  {
    return "Reading text file " + TextUtil.truncate (url_.toString (), 20);
  }
}
