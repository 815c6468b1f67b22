package no.velvenix.cc.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A collection of file utilities. Text is read and written as UTF-8.
 */
public final class FileUtil
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(FileUtil.class.getName());


  /**
   * Not to be instantiated.
   */
  private FileUtil()
  {
    assert false : "This ctor should never be called";
  }


  /**
   * Read all of the given stream as UTF-8 text. The stream is closed.
   * @param stream   Stream to read. Null not allowed.
   * @return         The text of the stream. Never null.
   * @throws IOException  If the stream cannot be read.
   */
  public static String read(InputStream stream)
    throws IOException
  {
    if (stream == null)
      throw new IllegalArgumentException("stream cannot be null");

    try (InputStream s = stream) {
      return new String(s.readAllBytes(), StandardCharsets.UTF_8);
    }
  }


  /**
   * Write the given text to the given file as UTF-8, replacing any previous
   * content.
   * @param file   File to write. Null not allowed.
   * @param text   Text to write. Null not allowed.
   * @throws IOException  If the file cannot be written.
   */
  public static void write(File file, String text)
    throws IOException
  {
    if (file == null)
      throw new IllegalArgumentException("file cannot be null");
    if (text == null)
      throw new IllegalArgumentException("text cannot be null");

    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }


  /**
   * Rename the given file within its folder. An existing file of the new
   * name is not replaced.
   * @param file      File to rename. Null not allowed.
   * @param newName   New name of file, without folder. Null not allowed.
   * @return          True if the file was renamed, false if not.
   */
  public static boolean rename(File file, String newName)
  {
    if (file == null)
      throw new IllegalArgumentException("file cannot be null");
    if (newName == null)
      throw new IllegalArgumentException("newName cannot be null");

    File newFile = new File(file.getAbsoluteFile().getParentFile(), newName);
    if (!newFile.getAbsoluteFile().getParentFile().equals(file.getAbsoluteFile().getParentFile())) {
      logger_.log(Level.WARNING, "Unable to rename " + file + ": not a plain file name: " + newName);
      return false;
    }

    try {
      Files.move(file.toPath(), newFile.toPath());
      return true;
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to rename " + file + " to " + newName, exception);
      return false;
    }
  }
}
