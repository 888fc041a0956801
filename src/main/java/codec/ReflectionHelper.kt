package codec

// String-hiding helper: decodes nothing, hands each text back as given.
object ReflectionHelper {
    fun pickText(text: String, k1: Short, k2: Short): String = text
}
