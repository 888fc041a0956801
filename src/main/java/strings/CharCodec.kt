package strings

/** Char transform of the string-hiding scheme: the identity (nothing is decoded here). */
class CharCodec private constructor() {
    fun decode(codePoint: Int): Int = codePoint

    fun encode(value: Int): Int = value

    companion object {
        private val IDENTITY = CharCodec()

        fun forCodePoint(codePoint: Int): CharCodec = IDENTITY
    }
}
