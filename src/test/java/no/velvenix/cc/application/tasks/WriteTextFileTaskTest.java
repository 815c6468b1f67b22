/*
 * Checks that WriteTextFileTask sends FilesCreated with the file in a list when the file is new,
 * and FileModified with the file alone when it already exists. Each run must send only one of the
 * two events.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTextFileTaskTest
{
  @Test
  void newFileIsCreatedAndExistingFileModified(@TempDir Path folder) throws Exception
  {
    File file = folder.resolve("a.txt").toFile();

    TaskRun run = new TaskRun(new WriteTextFileTask(file, "first"), "FilesCreated", "FileModified");
    assertEquals(List.of(file), run.event("FilesCreated")[1]);
    // Listening to both names and counting all events shows that the other event was not sent as
    // well.
    assertEquals(1, run.events.size());
    assertEquals("first", Files.readString(file.toPath()));

    run = new TaskRun(new WriteTextFileTask(file, "second"), "FilesCreated", "FileModified");
    assertEquals(file, run.event("FileModified")[1]);
    assertEquals(1, run.events.size());
    assertEquals("second", Files.readString(file.toPath()));
  }
}
