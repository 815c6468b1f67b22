package no.velvenix.cc.util;

import java.util.Stack;

/**
 * A stack of limited size. Pushing onto a full stack drops its
 * oldest element.
 *
 * @param <T>  Type of elements.
 */
public final class FixedStack<T> extends Stack<T>
{
  /** Serial version. */
  private static final long serialVersionUID = 1L;

  /** Maximum number of elements. */
  private final int maxSize_;


  /**
   * Create a stack holding at most the given number of elements.
   *
   * @param maxSize  Maximum number of elements. Non-negative.
   * @throws IllegalArgumentException  If maxSize is negative.
   */
  public FixedStack(int maxSize)
  {
    if (maxSize < 0)
      throw new IllegalArgumentException("Invalid maxSize: " + maxSize);

    maxSize_ = maxSize;
  }


  /**
   * Push an element onto the stack, dropping the oldest element if
   * the stack is full.
   *
   * @param element  Element to push.
   * @return         The pushed element.
   */
  @Override
  public synchronized T push(T element)
  {
    super.push(element);
    while (size() > maxSize_)
      remove(0);

    return element;
  }
}
