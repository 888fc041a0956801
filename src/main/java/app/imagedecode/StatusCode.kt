/*
 * Pairs an integer code with a flag, offering shared constant instances and equality over both
 * fields.
 */
package app.imagedecode

import java.util.Locale
import mediautil.HashUtil

class StatusCode(@JvmField val code: Int, val flag: Boolean) {
    val isSet: Boolean
        get() = code != -2
    val isUnset: Boolean
        get() = code == -1

    companion object {
        @JvmStatic
        val unset: StatusCode = StatusCode(-1, false)
        @JvmStatic
        val closed: StatusCode = StatusCode(-2, false)
        @JvmField
        val pending: StatusCode = StatusCode(-1, true)
    }

    /** Returns the code, or throws when it is unset. */
    fun getCode(): Int {
        // Throws for any code of -1, so both unset and pending fail here.
        if (!isUnset) {
            return code
        }
        throw IllegalStateException("")
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is StatusCode) {
            return false
        }
        // Both fields must match, so unset and pending differ despite sharing code -1.
        return other.code == code && other.flag == flag
    }

    /**
     * Hashes the same two fields equality compares.
     */
    override fun hashCode(): Int = HashUtil.hashObjects(code, flag)
    override fun toString(): String = String.format(null as Locale?, "", code, flag)

}
