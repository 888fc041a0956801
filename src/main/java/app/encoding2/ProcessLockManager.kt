/*
 * Compares this process's identity with maps of AuthToken keyed by process name. The name comes
 * from a stored current entry and the source string is pulled once from a RecordCursor. matches
 * loads stored entries from RemoteResult, pairs them with tokens by key and checks each pair with
 * needsUpdate. merge writes this process's own token into a map. After clear is called, matches
 * returns false.
 */
package app.encoding2

import android.content.Context

public class ProcessLockManager(
    private val context: Context,
    keyReceiver: RecordCursor,
) : NetworkUtils {
    /**
     * Only clear sets this, and nothing here resets it, so once set, matches keeps returning
     * false.
     */
    private var dirty = false

    private val processName = lazy { currentEntry().getKey() }

    private val pid = android.os.Process.myPid()

    /**
     * The cursor is advanced once, on first use, and later calls reuse that string.
     */
    private val sourceName = lazy { keyReceiver.next().toString() }

    private val currentEntry = lazy { RemoteResult.readCurrentEntry(context) }

    private fun loadEntries(): List<LockEntry> = RemoteResult.readEntries(context)

    private fun currentEntry(): LockEntry = this.currentEntry.value

    // For this process's own entry both pid and source must match; for others only the pid is compared.
    private fun needsUpdate(entry: LockEntry, authToken: AuthToken): Boolean {
        return when {
            name() == entry.getKey() -> {
                entry.getPid() != authToken.getCode() || sourceName() != authToken.getToken()
            }
            else -> {
                entry.getPid() != authToken.getCode()
            }
        }
    }

    override fun clear() {
        dirty = true
    }

    override fun matches(map: Map<String, AuthToken>): Boolean {
        return when {
            dirty -> false
            else -> {
                val result = ArrayList<Pair<LockEntry, AuthToken>>()
                // Entries with no token under their key are skipped, so a map sharing no keys with
                // the stored entries yields true.
                for (entry in loadEntries()) {
                    val token = map[entry.getKey()]
                    val pair = when {
                        token != null -> Pair(entry, token)
                        else -> null
                    }
                    pair?.let { result.add(it) }
                }
                when {
                    result.isEmpty() -> true
                    else -> {
                        // This stays true only if every paired entry differs from its token. For
                        // example, an entry with pid 10 and a token with code 10 (plus the same
                        // source for this process) makes it false.
                        var everyMatches = true
                        for (pair in result) {
                            if (!needsUpdate(
                                    pair.first,
                                    pair.second
                                )
                            ) {
                                everyMatches = false
                                break
                            }
                        }
                        everyMatches
                    }
                }
            }
        }
    }

    public fun pid(): Int = this.pid

    override fun name(): String = this.processName.value

    override fun contains(map: Map<String, AuthToken>): Boolean {
        val value = map[name()]
        return when {
            value == null -> true
            // A differing pid or source gives true, so false comes only when both match.
            value.getCode() != pid() || this.sourceName() != value.getToken() -> true
            else -> false
        }
    }

    override fun snapshot(): Map<String, AuthToken> = super.snapshot()

    override fun merge(map: Map<String, AuthToken>?): Map<String, AuthToken> {
        return map?.toMutableMap()?.apply {
            // This replaces any token already under this name, and a null map becomes a one-entry
            // map holding the same token.
            put(name(), AuthToken(android.os.Process.myPid(), sourceName()))
        }?.toMap() ?: mapOf(name() to AuthToken(android.os.Process.myPid(), sourceName()))
    }

    public fun sourceName(): String = this.sourceName.value
}
