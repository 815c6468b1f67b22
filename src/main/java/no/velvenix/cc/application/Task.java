package no.velvenix.cc.application;

/**
 * Base class for a unit of work run by the {@link ThreadRunner}. A task may be
 * asked to stop through {@link #stop}; a long running task should check
 * {@link #isStopped} now and then and return from {@link #run} when it is set.
 */
public abstract class Task
  implements Runnable
{
  /** True when this task has been asked to stop. */
  private volatile boolean isStopped_;


  /**
   * Execute this task.
   */
  @Override
  public abstract void run();


  /**
   * Ask this task to stop. The task is marked as stopped; a running task
   * ends when its {@link #run} method sees this through {@link #isStopped}.
   */
  public void stop()
  {
    isStopped_ = true;
  }


  /**
   * Check if this task has been asked to stop.
   * @return   True if this task has been asked to stop, false otherwise.
   */
  public boolean isStopped()
  {
    return isStopped_;
  }
}
