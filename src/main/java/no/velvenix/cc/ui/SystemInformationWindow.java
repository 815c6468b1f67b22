package no.velvenix.cc.ui;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Open a system information window, according to OS.
 *
 */
public class SystemInformationWindow
{
  private static final String[] COMMANDS =
  {
    "msinfo32.exe",  // Windows (System Information)
    "lshw-gtk"       // Linux (GUI tool)
  };


  /**
   * Open the system information window for the current operating system.
   */
  public static void open()
  {
    Logger logger = Logger.getLogger (SystemInformationWindow.class.getName());
    logger.log (Level.INFO, "System information");

    // Commands are tried in order, and the first one that starts wins. An IOException, such as
    // when the program does not exist, moves on to the next. The launched program's exit status is
    // not checked.
    for (String command : COMMANDS) {
      logger.log (Level.INFO, "Launching " + command);
      try {
        Runtime.getRuntime().exec (command);
        return;
      }
      catch (IOException exception) {
        logger.log (Level.WARNING, "Command " + command + " failed", exception);
      }
    }

    logger.log (Level.INFO, "System information: No suitable program found.");
  }


  public static void main (String[] arguments)
  {
    open();
  }
}
