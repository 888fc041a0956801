package app.loader2

// String-hiding helper: walks a hidden text code point by code point.
class _u1ad3u867(private val text: String) {
    private var index = 0

    fun `_᫕__10`(): Boolean = index < text.length

    fun `_᫉__4`(): Int {
        val code = text.codePointAt(index)
        index += Character.charCount(code)
        return code
    }
}
