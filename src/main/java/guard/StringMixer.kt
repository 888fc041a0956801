package guard

/** Text helper of the string-hiding scheme: hands its input back unchanged. */
object StringMixer {
    fun mix(text: String, key: Short): String = text
}
