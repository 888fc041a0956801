package app.http

import java.io.ByteArrayOutputStream
import java.io.OutputStream

interface PreferenceStore {
    val contentType: String

    fun writeTo(output: OutputStream)

    // Default: writes the body into memory and decodes it as text
    fun asString(): String {
        val baos = ByteArrayOutputStream()
        writeTo(baos)
        val bytes = baos.toByteArray()
        return String(bytes, Charsets.UTF_8)
    }
}
