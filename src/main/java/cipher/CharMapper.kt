package cipher

// String-hiding helper: the char transform of a hidden text, here the identity on every code.
object CharMapper {
    fun of(code: Int): CharMapper = this
    fun toValue(code: Int): Int = code
    fun fromValue(code: Int): Int = code
}
