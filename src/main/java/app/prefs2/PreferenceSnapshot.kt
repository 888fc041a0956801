package app.prefs2

import android.content.SharedPreferences

class PreferenceSnapshot(
    val preferences: SharedPreferences,
    val keys: Set<String>?
) {

    // Copies the stored values, limited to [keys] when given; sets become lists.
    fun snapshot(): Map<String,Any?> =
        preferences.all
            .filterKeys { keys == null || keys.contains(it) }
            .toMap()
            .mapValues { (k, v) ->
                when(v) {
                    is Set<*> -> v.toList()
                    else -> v
                }
            }

}
