/*
 * Thin helpers that forward calls to a_2 and build RemoteConfigSettings by applying a lambda to a
 * fresh builder.
 */
package app.remoteconfig

import com.google.firebase.c_2
import com.google.firebase.remoteconfig.a_2

fun a_2.getValue(key: String): RemoteConfigValue = o(key)

fun getRemoteConfig(app: c_2): a_2 = a_2.l()

inline fun buildSettings(init: RemoteConfigSettings.Builder.() -> Unit): RemoteConfigSettings {
    val builder = RemoteConfigSettings.Builder()
    // The lambda runs before build(), so every setting it makes reaches the result.
    builder.init()
    return builder.build()
}
