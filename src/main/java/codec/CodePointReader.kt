package codec

// String-hiding helper: walks a hidden text code point by code point.
class CodePointReader(private val text: String) {
    private var index = 0

    fun hasNext(): Boolean = index < text.length

    fun next(): Int {
        val code = text.codePointAt(index)
        index += Character.charCount(code)
        return code
    }
}
