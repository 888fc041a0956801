package codec

// String-hiding helper: the char transform of a hidden text, here the identity on every code.
object CharCodec {
    fun of(code: Int): CharCodec = this
    fun forCodePoint(code: Int): CharCodec = this
    fun toCode(code: Int): Int = code
    fun fromCode(code: Int): Int = code
    fun toValue(code: Int): Int = code
    fun fromValue(code: Int): Int = code
}
