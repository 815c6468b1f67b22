package no.velvenix.cc.application.tasks;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.event.EventManager;
import no.velvenix.cc.io.FileUtil;

/**
 * Task for writing a text file.
 */
public final class WriteTextFileTask extends Task
{
  private static final Logger logger_ = Logger.getLogger (WriteTextFileTask.class
                                                         .getName ());


  // The file to write text into
  private final File file_;

  // The text to write into file
  private final String text_;


  /**
   * Construct write text file task.
   *
   * @param file The file to write text in. Must not be <code>null</code>.
   * @param text The text to write. Must not be <code>null</code>.
   * @throws IllegalArgumentException If <code>file</code> or <code>text</code> is
   *           <code>null</code>.
   */
  public WriteTextFileTask (File file, String text)
  {
    if (file == null)
      throw new IllegalArgumentException ("file cannot be null");

    if (text == null)
      throw new IllegalArgumentException ("text cannot be null");

    file_ = file;
    text_ = text;
  }


  @Override
  public void run ()
  {
    // Read before writing so the event can tell a new file from a changed one.
    final boolean wasFileExisting = file_.exists ();
    try {
      FileUtil.write (file_, text_);
      // Sends no event if the write left no file behind.
      if (file_.exists ()) {
        // FilesCreated carries a list, the same payload shape as the FilesDeleted event.
        // FileModified carries the single file.
        if (!wasFileExisting)
          EventManager.getInstance ().notify ("FilesCreated", Arrays.asList (new File[] {file_}));
        else
          EventManager.getInstance ().notify ("FileModified", file_);
      }
    } catch (IOException exception) {
      logger_.log (Level.WARNING, "Unable to write file " + file_, exception);
    }
  }


  @Override
  public int hashCode ()
  {
    // Uses the same two fields as equals.
    return (file_.hashCode () * 3) + (text_.hashCode () * 7);
  }


  @Override
  public boolean equals (Object object)
  {
    if (object == this)
      return true;

    if (object == null)
      return false;

    if (!(object instanceof WriteTextFileTask))
      return false;

    final WriteTextFileTask task = (WriteTextFileTask) object;

    if (!task.file_.equals (file_))
      return false;

    if (!task.text_.equals (text_))
      return false;

    return true;
  }


  @Override
  public String toString ()
  {
    return "Writing text file " + file_;
  }
}
