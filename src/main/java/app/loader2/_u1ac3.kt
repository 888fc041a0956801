package app.loader2

// String-hiding helper: the char codec of a hidden text, here the identity on every code.
object _u1ac3 {
    fun `ࡧ`(code: Int): _u1ac3 = this

    fun `_᫏__4`(code: Int): Int = code

    fun `_᫝__4`(code: Int): Int = code
}
