package stringguard

/** Walks the code points of [text]. */
class CodeCursor(private val text: String) {
    private var index = 0

    fun hasMore(): Boolean = index < text.length

    fun nextCode(): Int {
        val codePoint = text.codePointAt(index)
        index += Character.charCount(codePoint)
        return codePoint
    }
}
