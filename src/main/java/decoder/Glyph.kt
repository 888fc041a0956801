package decoder

/** Char transform of the string-hiding scheme: the identity (nothing is decoded here). */
class Glyph private constructor() {
    fun toValue(codePoint: Int): Int = codePoint

    fun fromValue(value: Int): Int = value

    companion object {
        private val IDENTITY = Glyph()

        fun of(codePoint: Int): Glyph = IDENTITY
    }
}
