package no.velvenix.cc.application.tasks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import no.velvenix.cc.application.Task;
import no.velvenix.cc.application.TestApplication;
import no.velvenix.cc.application.ThreadRunner;
import no.velvenix.cc.event.EventManager;

/**
 * A task started as a program starts it, through the ThreadRunner of an application, with the events it sent and
 * the log records it wrote on its thread until it ended.
 */
final class TaskRun
{
  /**
   * One application is shared by every run, so all tasks go through the same ThreadRunner.
   */
  static final TestApplication APPLICATION = new TestApplication();

  /**
   * Parent of every logger named under "no.", so the handler added below sees the records those
   * loggers pass up to their parents.
   */
  private static final Logger logger_ = Logger.getLogger("no");

  /** The events sent, as {name, source, data}. */
  final List<Object[]> events = new CopyOnWriteArrayList<>();

  /** The records logged. */
  final List<LogRecord> records = new CopyOnWriteArrayList<>();

  private final CountDownLatch ended_ = new CountDownLatch(1);

  private volatile Thread thread_;

  TaskRun(Task task, String... eventNames) throws InterruptedException
  {
    EventManager eventManager = EventManager.getInstance();
    // Remembers the task's own thread, so events and records from other threads are left out.
    eventManager.addListener("TaskStarted", (name, source, data) -> {
      if (source == task)
        thread_ = Thread.currentThread();
    });
    eventManager.addListener("TaskEnded", (name, source, data) -> {
      if (source == task)
        ended_.countDown();
    });
    for (String eventName : eventNames)
      eventManager.addListener(eventName, (name, source, data) -> {
        if (isOurs())
          events.add(new Object[] {name, source, data});
      });
    Handler handler = new Handler()
    {
      @Override public void publish(LogRecord record) { if (isOurs()) records.add(record); }
      @Override public void flush() { }
      @Override public void close() { }
    };
    // The handler is added before the task starts, so no record from its first steps is missed.
    logger_.addHandler(handler);
    try
    {
      ThreadRunner threadRunner = APPLICATION.getThreadRunner();
      assertTrue(threadRunner.startTask(task));
      // Waits at most 60 seconds for TaskEnded, and fails if the task has not ended by then.
      assertTrue(ended_.await(60, TimeUnit.SECONDS), "task ended");
    }
    finally
    {
      // Removed even when an assertion fails, so no handler stays on the shared logger for later
      // runs.
      logger_.removeHandler(handler);
    }
  }

  private boolean isOurs()
  {
    // False until TaskStarted has set the thread, and again once TaskEnded has counted down.
    return Thread.currentThread() == thread_ && ended_.getCount() > 0;
  }

  /** {@return the one event sent of this name, failing if there is not exactly one} */
  Object[] event(String name)
  {
    List<Object[]> sent = events.stream().filter(e -> e[0].equals(name)).toList();
    assertTrue(sent.size() == 1, name + " sent " + sent.size() + " times");
    return sent.get(0);
  }

  /** {@return whether a record of this level holding this text was logged} */
  boolean logged(Level level, String text)
  {
    return records.stream().anyMatch(r -> r.getLevel() == level && r.getMessage().contains(text));
  }
}
