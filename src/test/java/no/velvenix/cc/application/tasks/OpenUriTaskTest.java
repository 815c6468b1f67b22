/*
 * Checks that OpenUriTask, when the URI cannot be launched, logs a warning naming the URI and does
 * not end in an uncaught error.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Level;

import org.junit.jupiter.api.Test;

class OpenUriTaskTest
{
  @Test
  void withoutDesktopSessionLogsAndDoesNotThrow() throws Exception
  {
    TaskRun run = new TaskRun(new OpenUriTask("http://localhost:1/page"));
    assertTrue(run.logged(Level.WARNING, "Unable to launch http://localhost:1/page"));
    assertFalse(run.logged(Level.SEVERE, "Uncaught"));
  }
}
