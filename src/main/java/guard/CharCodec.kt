package guard

/** Char transform of the string-hiding scheme: the identity (nothing is decoded here). */
class CharCodec private constructor() {
    fun codeOf(codePoint: Int): Int = codePoint

    fun charOf(value: Int): Int = value

    companion object {
        private val IDENTITY = CharCodec()

        fun of(codePoint: Int): CharCodec = IDENTITY
    }
}
