/*
 * Checks that PruneTask removes the empty folders below its root, deepest first, and reports them
 * in one FilesDeleted event. It must leave folders that hold files, and keep the root itself even
 * when it ends up empty.
 */
package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PruneTaskTest
{
  @Test
  void deletesNestedEmptyFoldersAndKeepsFoldersWithFiles(@TempDir Path folder) throws Exception
  {
    Path empty = Files.createDirectories(folder.resolve("a/b"));
    Path file = Files.createFile(Files.createDirectories(folder.resolve("c/d")).resolve("f"));

    TaskRun run = new TaskRun(new PruneTask(folder.toFile()), "FilesDeleted");
    // The expected order is a/b before a, so a child is deleted before its parent. c/d stays
    // because it holds f.
    assertEquals(List.of(empty.toFile(), empty.getParent().toFile()), run.event("FilesDeleted")[1]);
    assertTrue(Files.exists(file));
    // Only c is left under the root, since a went once b was gone.
    assertEquals(List.of(folder.resolve("c").toFile()), List.of(folder.toFile().listFiles()));

    Files.delete(file);
    Path root = folder.resolve("c");
    // With f deleted, c and c/d are both empty. The second run removes d, but c is its root and
    // stays.
    new TaskRun(new PruneTask(root.toFile()));
    assertTrue(Files.isDirectory(root));
    assertEquals(0, root.toFile().listFiles().length);
  }
}
