package stringguard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StepDecoder {
    fun unstep(text: String, key1: Short, key2: Short): String = text
}
