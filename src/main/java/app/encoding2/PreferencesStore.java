/*
 * Declares a map-based store contract; the nested helper readAll gets its result by passing
 * a8.L_2.g() to the store's own merge.
 */
package app.encoding2;

import java.util.Map;

abstract public interface PreferencesStore {

  Map snapshot();

  String name();

  boolean contains(Map key);

  Map merge(Map state);

  boolean matches(Map state);

  void clear();

  abstract class PreferencesStoreHelper {
    public final static Map readAll(PreferencesStore $this) {
      return $this.merge(a8.L_2.g());
    }
  }
}
