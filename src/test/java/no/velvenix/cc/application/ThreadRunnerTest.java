/*
 * Tests ThreadRunner, taken from a TestApplication, with tasks defined inline. Tasks run on other
 * threads, so every check that depends on them waits through await, and results are gathered in
 * copy-on-write lists written by those threads and read by the test. The tests cover a one-off
 * task with its start and end events and reports, periodic and internal tasks, and an exception
 * from a task logged at SEVERE.
 */
package no.velvenix.cc.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import no.velvenix.cc.event.EventListener;
import no.velvenix.cc.event.EventManager;

/**
 * The jobs of ThreadRunner, through the runner of a TestApplication.
 */
class ThreadRunnerTest
{
  private final TestApplication application_ = new TestApplication();

  private final ThreadRunner threadRunner_ = application_.getThreadRunner();

  /** Wait up to 10 s for the condition. */
  private static void await(BooleanSupplier condition)
    throws InterruptedException
  {
    // Polls every 10 ms and fails with "Timed out" once 10000 ms have passed without the condition
    // holding.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "Timed out");
      Thread.sleep(10);
    }
  }

  @Test
  void taskRunsOnceAtATimeWithEventsUntilStopped()
    throws Exception
  {
    // The task spins until stopped, so it stays running while the test checks the second start and
    // the report.
    Task task = new Task()
    {
      @Override
      public void run()
      {
        while (!isStopped())
          Thread.onSpinWait();
      }
    };
    List<String> events = new CopyOnWriteArrayList<>();
    // Events from other sources are skipped, since the listener is added to the shared
    // EventManager instance.
    EventListener listener = (eventName, source, data) -> {
      if (source == task)
        events.add(eventName);
    };
    EventManager.getInstance().addListener("TaskStarted", listener);
    EventManager.getInstance().addListener("TaskEnded", listener);

    assertTrue(threadRunner_.startTask(task));
    await(() -> events.contains("TaskStarted"));
    // A task already running cannot be started again, and it shows as one report with the message
    // "Running".
    assertFalse(threadRunner_.startTask(task));
    List<ThreadRunner.TaskReport> reports = threadRunner_.getTaskReports();
    assertEquals(1, reports.size());
    assertSame(task, reports.get(0).getTask());
    assertEquals("Running", reports.get(0).getMessage());

    threadRunner_.stopTask(task);
    // Once the report is gone the events are exactly started then ended; a new start is then
    // accepted and adds two more.
    await(() -> threadRunner_.getTaskReports().isEmpty());
    assertEquals(List.of("TaskStarted", "TaskEnded"), events);

    assertTrue(threadRunner_.startTask(task));
    await(() -> events.size() == 4);
  }

  @Test
  void periodicTaskRepeatsUntilStopped()
    throws Exception
  {
    AtomicInteger runs = new AtomicInteger();
    Task task = new Task()
    {
      @Override
      public void run()
      {
        runs.incrementAndGet();
      }
    };

    // With a period of 10 ms the task runs again and again; three runs prove it repeats.
    threadRunner_.startTask(task, 10);
    await(() -> runs.get() >= 3);
    assertSame(task, threadRunner_.getTaskReports().get(0).getTask());

    threadRunner_.stopTask(task);
    // The report goes at once on stop, but a run already under way may still finish, so one extra
    // run is allowed.
    assertTrue(threadRunner_.getTaskReports().isEmpty());
    int runsWhenStopped = runs.get();
    Thread.sleep(300);
    assertTrue(runs.get() <= runsWhenStopped + 1);

    // An internal one, started twice, is not reported and stops as well
    threadRunner_.startInternalTask(task, 10);
    threadRunner_.startInternalTask(task, 10);
    // Four more runs are awaited, yet internal tasks never show in the reports.
    await(() -> runs.get() >= runsWhenStopped + 4);
    assertTrue(threadRunner_.getTaskReports().isEmpty());
    // One stop ends the task although it was started as internal twice.
    threadRunner_.stopTask(task);
    int internalRunsWhenStopped = runs.get();
    Thread.sleep(300);
    assertTrue(runs.get() <= internalRunsWhenStopped + 1);
  }

  @Test
  void exceptionInTaskGoesToUncaughtExceptionLog()
    throws Exception
  {
    RuntimeException failure = new RuntimeException("Task failed");
    List<LogRecord> records = new CopyOnWriteArrayList<>();
    Handler handler = new Handler()
    {
      @Override
      public void publish(LogRecord record)
      {
        records.add(record);
      }

      @Override
      public void flush()
      {
        // Nothing
      }

      @Override
      public void close()
      {
        // Nothing
      }
    };
    Logger logger = Logger.getLogger(TestApplication.class.getName());
    // The handler sits on the logger named after TestApplication and is removed in finally, so
    // later tests do not collect its records.
    logger.addHandler(handler);
    try {
      threadRunner_.startTask(new Task()
      {
        @Override
        public void run()
        {
          throw failure;
        }
      });
      // The record must carry the very exception thrown by the task, at SEVERE.
      await(() -> records.stream().anyMatch(r -> r.getThrown() == failure && r.getLevel() == Level.SEVERE));
    }
    finally {
      logger.removeHandler(handler);
    }
  }
}
