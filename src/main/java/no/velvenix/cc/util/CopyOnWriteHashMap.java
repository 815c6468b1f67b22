package no.velvenix.cc.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A thread safe map where every change replaces the map by a changed copy.
 * Reads and iterations see the map as it was when they started, and never
 * fail while another thread changes the map. Suited for small maps that
 * are read far more often than changed.
 *
 * @param <K>  Key type.
 * @param <V>  Value type.
 */
public final class CopyOnWriteHashMap<K, V> implements Map<K, V>
{
  /** The current map. Never changed, only replaced. */
  private volatile Map<K, V> map_ = new HashMap<>();


  /** {@inheritDoc} */
  @Override
  public int size()
  {
    return map_.size();
  }


  /** {@inheritDoc} */
  @Override
  public boolean isEmpty()
  {
    return map_.isEmpty();
  }


  /** {@inheritDoc} */
  @Override
  public boolean containsKey(Object key)
  {
    return map_.containsKey(key);
  }


  /** {@inheritDoc} */
  @Override
  public boolean containsValue(Object value)
  {
    return map_.containsValue(value);
  }


  /** {@inheritDoc} */
  @Override
  public V get(Object key)
  {
    return map_.get(key);
  }


  /** {@inheritDoc} */
  @Override
  public synchronized V put(K key, V value)
  {
    Map<K, V> map = new HashMap<>(map_);
    V previousValue = map.put(key, value);
    map_ = map;
    return previousValue;
  }


  /** {@inheritDoc} */
  @Override
  public synchronized V remove(Object key)
  {
    if (!map_.containsKey(key))
      return null;

    Map<K, V> map = new HashMap<>(map_);
    V previousValue = map.remove(key);
    map_ = map;
    return previousValue;
  }


  /** {@inheritDoc} */
  @Override
  public synchronized void putAll(Map<? extends K, ? extends V> map)
  {
    Map<K, V> newMap = new HashMap<>(map_);
    newMap.putAll(map);
    map_ = newMap;
  }


  /** {@inheritDoc} */
  @Override
  public synchronized void clear()
  {
    map_ = new HashMap<>();
  }


  /**
   * Return an unmodifiable view of the keys of the map as it is now.
   *
   * @return  The keys. Never null.
   */
  @Override
  public Set<K> keySet()
  {
    return Collections.unmodifiableSet(map_.keySet());
  }


  /**
   * Return an unmodifiable view of the values of the map as it is now.
   *
   * @return  The values. Never null.
   */
  @Override
  public Collection<V> values()
  {
    return Collections.unmodifiableCollection(map_.values());
  }


  /**
   * Return an unmodifiable view of the entries of the map as it is now.
   *
   * @return  The entries. Never null.
   */
  @Override
  public Set<Map.Entry<K, V>> entrySet()
  {
    return Collections.unmodifiableMap(map_).entrySet();
  }


  /** {@inheritDoc} */
  @Override
  public boolean equals(Object object)
  {
    return object == this || map_.equals(object);
  }


  /** {@inheritDoc} */
  @Override
  public int hashCode()
  {
    return map_.hashCode();
  }
}
