/*
 * Holds a CacheTarget and a Hashtable cache; removeEntry drops a key only when the key is
 * non-empty and the cache exists.
 */
package BribeBex;

import java.util.Hashtable;

public class NamedCache
{
  private CacheTarget target;
  private Hashtable cache;

  public void setTarget(CacheTarget target) {
    this.target = target;
  }

  public CacheTarget getTarget() {
    return this.target;
  }

  public void removeEntry(String key) {
    if ((!Settings.isNullOrEmpty(key)) && (this.cache != null))
      this.cache.remove(key);
  }
}
