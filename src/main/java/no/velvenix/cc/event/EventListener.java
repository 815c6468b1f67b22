package no.velvenix.cc.event;

/**
 * Listener for events distributed by the {@link EventManager}.
 */
public interface EventListener
{
  /**
   * Called when an event this listener is registered for is sent.
   *
   * @param eventName  Name of the event. Non-null.
   * @param source     Source of the event. May be null.
   * @param data       Data of the event. May be null.
   */
  void update(String eventName, Object source, Object data);
}
