/*
 * Adapts any Map into a multimap whose values are collections, with subclasses choosing the
 * collection type. Most calls forward to the delegate inside a block synchronized on this object.
 * The single-value addValue path reads the key's collection, creates and stores one if it is
 * absent, and appends, all under one lock.
 */
package app.multimap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Map from keys to collections of values; every access to the backing map
 * except putAll is guarded by this object's monitor.
 */
public abstract class SyncMultiMap implements Map{

  public Map delegate;

  public SyncMultiMap(Map delegate){
    this.delegate = delegate;
  }

  /**
   * Called by addValue only when a key has no collection yet; each call should return a new empty
   * collection.
   */
  public abstract Collection createCollection();

  public Collection getCollection(Object key){
      synchronized (this)	{
        return (Collection) delegate.get(key);
      }
  }

  public Collection putCollection(Object key, Collection value) {
      synchronized (this)	{
        return (Collection) delegate.put(key,value);
      }
  }

  @Override
  public void clear() {
    synchronized (this)	{
      delegate.clear();
    }
  }

  @Override
  public boolean containsKey(Object key) {
      synchronized (this)	{
        return delegate.containsKey(key);
      }
  }

  @Override
  public boolean containsValue(Object value) {
    synchronized (this) {
      return delegate.containsValue(value);
    }
  }

  /**
   * Returns the collection's size after the add: adding "a" and then "b" under a fresh key returns
   * 1 and then 2, unless the collection refuses duplicates.
   */
  public int addValue(Object key, Object value){
    synchronized (this) {
      Collection c = (Collection) delegate.get(key);
      if(c == null) {
        c = createCollection();
        delegate.put(key, c);
      }
      c.add(value);
      return c.size();
    }
  }

  public Collection removeCollection(Object key) {
    synchronized (this) {
      return (Collection) delegate.remove(key);
    }
  }

  @Override
  public Set entrySet() {
    synchronized (this) {
      // The delegate's live view is returned, so reads of it after this method returns happen
      // outside this object's monitor.
      return delegate.entrySet();
    }
  }

  @Override
  public boolean equals(Object o) {
    synchronized (this) {
      return delegate.equals(o);
    }
  }

  @Override
  public Object get(Object key) {
    return getCollection(key);
  }

  @Override
  public int hashCode() {
    synchronized (this) {
      return delegate.hashCode();
    }
  }

  @Override
  public boolean isEmpty() {
    synchronized (this) {
      return delegate.isEmpty();
    }
  }

  @Override
  public Set keySet() {
    synchronized (this) {
      return delegate.keySet();
    }
  }

  @Override
  public Object put(Object key, Object value) {
    // Casts the value to Collection, so passing a value that is not a collection throws
    // ClassCastException.
    return putCollection(key, (Collection) value);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void putAll(Map t) {
    delegate.putAll(t);
  }

  @Override
  public Object remove(Object key) {
    return removeCollection(key);
  }

  @Override
  public int size() {
    synchronized (this) {
      return delegate.size();
    }
  }

  @Override
  public Collection values() {
    synchronized (this) {
      return delegate.values();
    }
  }
}
