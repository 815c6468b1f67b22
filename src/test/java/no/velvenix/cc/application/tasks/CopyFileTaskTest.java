/*
 * Runs CopyFileTask twice: once copying a file into a folder under a new name, checking the
 * FilesCreated event, the content and the folder, and once from a source that does not exist.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyFileTaskTest
{
  @Test
  void copiesUnderNewNameAndSendsNothingForMissingSource(@TempDir Path folder) throws Exception
  {
    File source = Files.writeString(folder.resolve("a.txt"), "text").toFile();
    File destination = Files.createDirectory(folder.resolve("out")).toFile();

    TaskRun run = new TaskRun(new CopyFileTask(source, destination, "b.txt"), "FilesCreated");
    File copy = new File(destination, "b.txt");
    assertEquals(List.of(copy), run.event("FilesCreated")[1]);
    assertEquals("text", Files.readString(copy.toPath()));
    // The folder holds only the copy, so nothing was written under the source's own name.
    assertEquals(List.of(copy), List.of(destination.listFiles()));

    // A missing source sends no FilesCreated event and logs a warning starting "Unable to copy".
    run = new TaskRun(new CopyFileTask(new File(folder.toFile(), "none"), destination, null), "FilesCreated");
    assertTrue(run.events.isEmpty());
    assertTrue(run.logged(Level.WARNING, "Unable to copy"));
  }
}
