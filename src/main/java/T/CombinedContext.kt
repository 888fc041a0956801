package T

import app.session.i_2
import app.loader2.CipherTable
import app.loader2.SeedTable

class CombinedContext(val left: CombinedContext?, val element: ParamStore) : i_2.b_2 {
    companion object {
        @JvmField
        val errorMessage: String = CipherTable.decodeShifted("", (SeedTable.seedHash() xor 0x7D21).toShort())

        object Key : i_2.c_2
    }

    override val key get() = Companion.Key

    /**
     * Throws if [h] is this context's element or the element of any context further along the chain.
     */
    fun verifyElement(h: FailureTask) {
        if (element === h) {
            throw IllegalStateException(errorMessage.toString())
        }
        left?.verifyElement(h) // recursively check the left part
    }
}
