package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * Test helper: runs code on the event dispatch thread, and waits there for a condition.
 */
final class OnEdt
{
  static <T> T call(Callable<T> callable) throws Exception
  {
    FutureTask<T> task = new FutureTask<>(callable);
    SwingUtilities.invokeLater(task);
    return task.get();
  }

  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    long end = System.currentTimeMillis() + 10000;
    while (!call(condition))
    {
      assertTrue(System.currentTimeMillis() < end, "condition not met within 10 s");
      Thread.sleep(20);
    }
  }
}
