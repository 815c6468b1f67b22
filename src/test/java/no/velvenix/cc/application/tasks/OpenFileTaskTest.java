/*
 * Checks that an OpenFileTask which cannot open its file only logs a warning on its own thread,
 * and that no SEVERE record containing "Uncaught" appears.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenFileTaskTest
{
  @Test
  void withoutDesktopSessionLogsAndDoesNotThrow(@TempDir Path folder) throws Exception
  {
    File file = Files.write(folder.resolve("a.unknown"), new byte[] {0, 1, 2}).toFile();

    TaskRun run = new TaskRun(new OpenFileTask(file));
    // Either of two warning texts passes, so the check holds whichever of them the environment
    // produces.
    assertTrue(run.logged(Level.WARNING, "not supported") || run.logged(Level.WARNING, "Unable to complete command"),
               "logged");
    assertFalse(run.logged(Level.SEVERE, "Uncaught"));
  }
}
