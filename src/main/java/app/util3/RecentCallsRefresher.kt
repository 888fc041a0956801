/*
 * Runs four passes over the caller store, one after another: profiles up to 100, blocked, pending
 * and expired. Each group goes through CallerLookup, and the store removes whatever the lookup
 * returns.
 */
package app.util3

import android.content.Context
import app.callprofile.store.CallerStore
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.refreshRecentCalls(context: Context) {
    val store = CallerStore()
    store.removeProfiles(
        CallerLookup.resolveProfiles(
            context,
            store.getProfilesUpTo(100L)
        )
    )
    store.removeProfiles(
        CallerLookup.resolveProfiles(
            context,
            store.getBlockedProfiles()
        )
    )
    store.removeProfiles(
        CallerLookup.resolveProfiles(
            context,
            store.getPendingProfiles()
        )
    )
    // This last pass uses new CallerStore instances instead of store.
    val resolvePRofiles = CallerLookup.resolveProfiles(
        context,
        CallerStore().getExpiredProfiles()
    )
    CallerStore().removeProfiles(resolvePRofiles)
}
