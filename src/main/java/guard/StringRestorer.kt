package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringRestorer {
    fun restore(text: String, key: Short): String = text
}
