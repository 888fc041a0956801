package app.util2

import java.util.Locale

/**
 * Returns a byte array converted from hexadecimal value.
 */
fun String.hexToBytes(): ByteArray =
    if (length % 2 == 0) {
            chunked(2) { it.toString().toInt(16).toByte() }
        .toByteArray()
    } else throw IllegalArgumentException("")

fun String?.isNotNullOrEmpty(): Boolean =
    !this.isNullOrEmpty()


// falls back to the unformatted pattern if formatting fails
fun format(format: String,vararg args:Any): String {
    return try {
        java.lang.String.format(Locale.US, format, *args)
    } catch (e: Exception) {
        format
    }
}
