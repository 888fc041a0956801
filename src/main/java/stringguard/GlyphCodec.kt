package stringguard

/** Char transform of the string-hiding scheme: the identity (nothing is decoded here). */
class GlyphCodec private constructor() {
    fun toValue(codePoint: Int): Int = codePoint

    fun fromValue(value: Int): Int = value

    companion object {
        private val IDENTITY = GlyphCodec()

        fun forCode(codePoint: Int): GlyphCodec = IDENTITY
    }
}
