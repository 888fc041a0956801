/*
 * Lets an androidx DataStore store Settings2 as UTF-8 JSON text, taking its default header from
 * the given ResultListener.
 */
package app.encoding2

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import kotlinx.serialization.json.Json
import java.io.InputStream
import java.io.OutputStream

class SettingsStoreSerializer(private val dataStore: ResultListener) : Serializer<Settings2> {
    override suspend fun writeTo(t: Settings2, stream: OutputStream) {
        stream.write(Json.encodeToString(Settings2.serializer(), t).encodeToByteArray())
    }

    // A fresh instance is built on every access.
    override val defaultValue: Settings2
        get() = Settings2(dataStore.defaultHeader(null))

    override suspend fun readFrom(stream: InputStream): Settings2 {
        return try {
            // The default Json rejects unknown keys, so stored data with extra fields fails here
            // and goes to the catch.
            Json.decodeFromString<Settings2>(stream.readBytes().decodeToString())
        } catch (e: Exception) {
            // Any decode failure becomes a CorruptionException, which DataStore treats as corrupt
            // data.
            throw CorruptionException("", e)
        }
    }
}
