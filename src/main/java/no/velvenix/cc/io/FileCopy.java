package no.velvenix.cc.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Copies files.
 */
public final class FileCopy
{
  /** Class logger. */
  private final static Logger logger_ = Logger.getLogger(FileCopy.class.getName());


  /**
   * Not to be instantiated.
   */
  private FileCopy()
  {
    assert false : "This ctor should never be called";
  }


  /**
   * Copy a file into a folder under its own name. An existing file of that
   * name in the folder is not replaced.
   * @param sourceFile          File to copy. Null not allowed.
   * @param destinationFolder   Folder to copy into. Null not allowed.
   * @return                    True if the file was copied, false if not.
   */
  public static boolean copy(File sourceFile, File destinationFolder)
  {
    if (sourceFile == null)
      throw new IllegalArgumentException("sourceFile cannot be null");
    if (destinationFolder == null)
      throw new IllegalArgumentException("destinationFolder cannot be null");

    if (!sourceFile.isFile()) {
      logger_.log(Level.WARNING, "Unable to copy " + sourceFile + ": not a file");
      return false;
    }

    if (!destinationFolder.isDirectory()) {
      logger_.log(Level.WARNING, "Unable to copy " + sourceFile + ": not a folder: " + destinationFolder);
      return false;
    }

    File destinationFile = new File(destinationFolder, sourceFile.getName());
    try {
      Files.copy(sourceFile.toPath(), destinationFile.toPath());
      return true;
    }
    catch (IOException exception) {
      logger_.log(Level.WARNING, "Unable to copy " + sourceFile + " to " + destinationFolder, exception);
      return false;
    }
  }
}
