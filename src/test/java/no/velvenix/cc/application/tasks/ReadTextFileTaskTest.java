/*
 * Checks ReadTextFileTask in two ways: reading a whole file into one TextFileRead event, and,
 * given head and tail counts and its own event name, keeping only the first and last lines.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadTextFileTaskTest
{
  @Test
  void readsWholeFileOrItsFirstAndLastLines(@TempDir Path folder) throws Exception
  {
    File file = Files.writeString(folder.resolve("a.txt"), "1\n2\n3\n4\n5\n6\n7\n").toFile();

    TaskRun run = new TaskRun(new ReadTextFileTask(file), "TextFileRead");
    assertEquals(file, run.event("TextFileRead")[1]);
    assertEquals("1\n2\n3\n4\n5\n6\n7\n", run.event("TextFileRead")[2].toString());

    run = new TaskRun(new ReadTextFileTask(file, 2, 3, "Ends"), "Ends");
    assertEquals("1\n2\n5\n6\n7\n", run.event("Ends")[2].toString());
  }
}
