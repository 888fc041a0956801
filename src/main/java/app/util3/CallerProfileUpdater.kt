/*
 * Loads the caller's stored profile, or a new one built from the ID alone, and resolves it through
 * CallerLookup.
 */
package app.util3

import android.content.Context
import app.callprofile.store.CallerStore
import com.talmelix.callfilter.CallerProfile
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.updateCallerProfile(callerId: String, context: Context) {
    val store = CallerStore()
    val recentCalllerProfile: CallerProfile = store.findProfile(callerId) ?: CallerProfile(callerId)
    // If the lookup returns null, nothing is saved.
    CallerLookup.resolveProfile(context, recentCalllerProfile)?.let {
        store.saveProfile(
            it
        )
    }
}
