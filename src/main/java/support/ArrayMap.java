package support;

/** The app's name for AndroidX's array-backed map. */
public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
