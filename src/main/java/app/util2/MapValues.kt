/*
 * Reads typed values out of a string-keyed map. Each getter checks the stored value's type and
 * falls back to a default when the key is missing or the type differs. The required variants throw
 * MissingKeyException when that lookup yields null.
 */
package app.util2

import apptentive.com.android.util.MissingKeyException

object MapValues {

    /**
     * Any non-null value is turned into text, so a stored 5 gives "5". A missing key or a stored
     * null gives the default.
     */
    fun getStringOrDefault(map: Map<String,Any?>, key: String, default: String? = null): String? =
        map.get(key)?.toString() ?: default

    fun getString(map: Map<String,Any?>, key: String): String =
        getStringOrDefault(map, key) ?: throw MissingKeyException(key)

    fun getMapOrDefault(map: Map<String,Any?>, key: String, default: Map<String,Any?>? = null): Map<String,Any?>? =
        when(val v = map.get(key)) {
            is Map<*,*> -> v as Map<String, Any?>
            else -> default
        }

    fun getMap(map: Map<String,Any?>, key: String): Map<String,Any?> =
        getMapOrDefault(map, key) ?: throw MissingKeyException(key)

    fun getListOrDefault(map: Map<String,Any?>, key: String, default: List<Any?>? = null): List<Any?>? =
        when(map.get(key)) {
            is List<*> -> map.get(key) as List<Any?>
            else -> default
        }

    fun getRequiredList(map: Map<String,Any?>, key: String): List<Any?> =
        getListOrDefault(map, key) ?: throw MissingKeyException(key)

    // Accepts whole numbers stored either as Int or as Double.
    fun getInt(map: Map<String,Any?>, key: String, default: Int): Int =
        when(val v = map.get(key)) {
            is Int -> v
            is Double -> v.toInt()
            else -> default
        }

    /**
     * Only a real Boolean counts, so a stored string "true" still gives the default.
     */
    fun getBoolean(map: Map<String,Any?>, key: String, default: Boolean = false): Boolean =
        when(val v = map.get(key)) {
            is Boolean -> v
            else -> default
        }

}
