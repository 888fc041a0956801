/*
 * Immutable record pairing a key with a process id, user id and foreground flag, exposed through
 * getters.
 */
package app.encoding2

public data class LockEntry(
    private val key: String,
    private val pid: Int,
    private val uid: Int,
    private val isForeground: Boolean,
) {
    public fun getUid(): Int = uid

    public fun getPid(): Int = pid

    public fun getKey(): String = this.key

    public fun isForeground(): Boolean = this.isForeground
}
