package codec

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
object KeyTable {
    val KEYS = intArrayOf(0)
    val keys = intArrayOf(0)
    val table = intArrayOf(0)
    fun decode(text: String, k1: Short): String = text
    fun seed(): Int = 0x98f71d16.toInt()
}
