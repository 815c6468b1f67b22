package no.velvenix.cc.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple thread safe counter that can be used wherever needed.
 *
 */
public final class Counter
{
  /**
   * Starts at 1, so the first get returns 1. One sequence is shared by the whole JVM.
   */
  private static final AtomicLong counter_ = new AtomicLong(1);

  private Counter()
  {
    assert false : "This constructor should never be called";
  }

  /**
   * Returns next counter value.
   *
   * @return The next counter value.
   */
  public static long get()
  {
    // The atomic increment gives each caller a distinct value, even across threads.
    return counter_.getAndIncrement();
  }
}
