/*
 * Checks that RunCommandTask runs a command line, here touch creating a file in a temporary
 * folder.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunCommandTaskTest
{
  @Test
  void commandRuns(@TempDir Path folder) throws Exception
  {
    Path file = folder.resolve("made");
    new TaskRun(new RunCommandTask("touch " + file));
    // The task can end before the file appears, so the test polls for up to ten seconds, 100 polls
    // of 100 ms.
    for (int i = 0; i < 100 && !Files.exists(file); i++)
      Thread.sleep(100);
    assertTrue(Files.exists(file));
  }
}
