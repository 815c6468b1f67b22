package no.velvenix.cc.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Distributes named events to the listeners registered for them.
 * Listeners are called on the thread sending the event.
 */
public final class EventManager
{
  /** The sole instance of this class. */
  private final static EventManager instance_ = new EventManager();

  /** Listeners by event name. */
  private final Map<String, List<EventListener>> listeners_ = new ConcurrentHashMap<>();


  /**
   * Create the event manager. Private to enforce singleton.
   */
  private EventManager()
  {
    // Nothing
  }


  /**
   * Return the sole instance of this class.
   *
   * @return  The event manager. Never null.
   */
  public static EventManager getInstance()
  {
    return instance_;
  }


  /**
   * Add a listener for the named event.
   *
   * @param eventName  Name of event to listen for. Non-null.
   * @param listener   Listener to add. Non-null.
   * @throws IllegalArgumentException  If eventName or listener is null.
   */
  public void addListener(String eventName, EventListener listener)
  {
    if (eventName == null)
      throw new IllegalArgumentException("eventName cannot be null");
    if (listener == null)
      throw new IllegalArgumentException("listener cannot be null");

    listeners_.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
  }


  /**
   * Send the named event to each of its listeners.
   *
   * @param eventName  Name of event. Non-null.
   * @param source     Source of event. May be null.
   * @param data       Data of event. May be null.
   * @throws IllegalArgumentException  If eventName is null.
   */
  public void notify(String eventName, Object source, Object data)
  {
    if (eventName == null)
      throw new IllegalArgumentException("eventName cannot be null");

    List<EventListener> listeners = listeners_.get(eventName);
    if (listeners == null)
      return;

    for (EventListener listener : listeners)
      listener.update(eventName, source, data);
  }


  /**
   * Send the named event, without data, to each of its listeners.
   *
   * @param eventName  Name of event. Non-null.
   * @param source     Source of event. May be null.
   * @throws IllegalArgumentException  If eventName is null.
   */
  public void notify(String eventName, Object source)
  {
    notify(eventName, source, null);
  }
}
