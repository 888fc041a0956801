package app.loader2

// String-hiding helper: the code point codec of a hidden text, here the identity on every code.
object CodePointCodec {
    fun of(code: Int): CodePointCodec = this

    fun encode(code: Int): Int = code

    fun decode(code: Int): Int = code
}
