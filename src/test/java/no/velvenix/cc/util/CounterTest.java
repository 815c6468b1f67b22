/*
 * Calls Counter.get 10000 times on each of four threads. Each thread must see strictly rising
 * values, and no value may repeat across threads. A call made after all threads have joined must
 * return more than every value they saw.
 */
package no.velvenix.cc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

class CounterTest
{
  @Test
  void numbersIncreaseAndAreNeverRepeatedAcrossThreads() throws Exception
  {
    Set<Long> seen = ConcurrentHashMap.newKeySet();
    Thread[] threads = new Thread[4];
    for (int i = 0; i < threads.length; i++)
    {
      threads[i] = new Thread(() -> {
        long last = 0;
        for (int n = 0; n < 10000; n++)
        {
          long value = Counter.get();
          // Increasing is checked per thread only; values from different threads may interleave.
          assertTrue(value > last);
          last = value;
          seen.add(value);
        }
      });
      threads[i].start();
    }
    for (Thread thread : threads)
      thread.join();

    // 4 threads × 10000 calls = 40000, so the set only reaches that size if no value repeats.
    assertEquals(40000, seen.size());
    assertTrue(Counter.get() > seen.stream().mapToLong(Long::longValue).max().getAsLong());
  }
}
