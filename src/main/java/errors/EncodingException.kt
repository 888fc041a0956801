package errors

/** A value a codec cannot write. */
class EncodingException(message: String) : RuntimeException(message)
