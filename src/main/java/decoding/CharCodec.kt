package decoding

/** Char transform of the string-hiding scheme: the identity (nothing is decoded here). */
class CharCodec private constructor() {
    fun toCode(codePoint: Int): Int = codePoint

    fun fromCode(value: Int): Int = value

    companion object {
        private val IDENTITY = CharCodec()

        fun forChar(codePoint: Int): CharCodec = IDENTITY
    }
}
