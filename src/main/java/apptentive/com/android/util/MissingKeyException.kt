package apptentive.com.android.util

/** A required key is absent from a map. */
class MissingKeyException(key: String) : RuntimeException("Missing key: $key")
