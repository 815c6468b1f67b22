/*
 * Captures what SystemInformationWindow logs while open runs where neither program starts. It
 * checks that each program is tried in turn and that the run ends with a message instead of an
 * exception.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class SystemInformationWindowTest
{
  @Test
  void openWithoutAnInformationToolDoesNotThrow()
  {
    List<String> messages = new ArrayList<>();
    Handler handler = new Handler() {
      @Override public void publish(LogRecord record) { messages.add(record.getMessage()); }
      @Override public void flush() { }
      @Override public void close() { }
    };
    Logger logger = Logger.getLogger(SystemInformationWindow.class.getName());
    logger.addHandler(handler);
    try {
      assertDoesNotThrow(SystemInformationWindow::open);
      // The expected order is msinfo32.exe first, then lshw-gtk, with each failure logged, then
      // the final message.
      assertEquals(List.of("System information", "Launching msinfo32.exe", "Command msinfo32.exe failed",
                           "Launching lshw-gtk", "Command lshw-gtk failed",
                           "System information: No suitable program found."), messages);
    }
    finally {
      // The handler is removed so that it does not collect messages during later tests.
      logger.removeHandler(handler);
    }
  }
}
