package app.datastore

import android.content.Context
import android.os.Process
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.loader2.CipherTable
import app.loader2.CodePointCodec
import app.loader2.CodePointIterator
import app.loader2.DispatchKeySource
import app.loader2.StringKeySource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Wrapper class that manages DataStore and provides blocking methods for accessing and updating data.
 *
 * @property context Android Context
 * @property fileName DataStore preferences file name
 */
class DataStoreManager(private val context: Context, private val fileName: String) {

    private val reentrancyFlag = ThreadLocal<Boolean>()

    // DataStore delegate definition
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = fileName,
        corruptionHandler = ReplaceFileCorruptionHandler { ex -> onCorruption(ex) },
        produceMigrations = { ctx -> createMigrations(ctx) }
    )

    private val store = createStore(context)

    /**
     * Creates the migrations: imports the SharedPreferences file with the same name.
     *
     * @param context Android Context
     * @return List of migrations
     */
    private fun createMigrations(context: Context): List<DataMigration<Preferences>> {
        return listOf(SharedPreferencesMigration(context, fileName))
    }

    // Handle data file corruption
    /**
     * Handles file corruption by logging it and returning empty Preferences.
     *
     * @param ex CorruptionException
     * @return Empty Preferences
     */
    private fun onCorruption(ex: CorruptionException): Preferences {
        val pid = Process.myPid()
        val prefixKey = (StringKeySource.get() xor 0x373c).toShort()
        val prefixCodes = IntArray("".length)
        val prefixCursor = CodePointIterator("")
        var prefixLength = 0
        while (prefixCursor.hasNext()) {
            val codePoint = prefixCursor.next()
            val codec = CodePointCodec.of(codePoint)
            prefixCodes[prefixLength] = codec.encode(codec.decode(codePoint) - (prefixKey + prefixKey + prefixLength))
            prefixLength++
        }
        Log.w(
            DataStoreManager::class.simpleName,
            String(prefixCodes, 0, prefixLength) + fileName + CipherTable.decodeXor(
                "",
                (StringKeySource.get() xor 0x44c5).toShort(),
                (StringKeySource.get() xor 0x64ee).toShort()
            ) + pid,
            ex
        )
        return emptyPreferences()
    }

    // Safely update data; nested updates on the same thread are rejected

    fun updateData(transform: (MutablePreferences) -> Unit): Preferences = runBlocking {
        if (reentrancyFlag.get() == true) {
            val key = (DispatchKeySource.get() xor 0x63ac).toShort()
            val codes = IntArray("".length)
            val cursor = CodePointIterator("")
            var length = 0
            while (cursor.hasNext()) {
                val codePoint = cursor.next()
                val codec = CodePointCodec.of(codePoint)
                codes[length] = codec.encode(key + length + codec.decode(codePoint))
                length++
            }
            throw IllegalStateException(String(codes, 0, length))
        }
        reentrancyFlag.set(true)
        try {
            store.edit { mutable -> transform(mutable) }
        } finally {
            reentrancyFlag.set(false)
        }
    }

    // Read data
    /**
     * Reads all data from DataStore.
     *
     * @return Map of Preferences keys to values, or an empty map
     */
    fun readAll(): Map<Preferences.Key<*>, Any> = runBlocking {
        store.data.first()?.asMap() ?: emptyMap()
    }

    fun <T> getOrDefault(key: Preferences.Key<T>, defaultValue: T): T =
        runBlocking {
            store.data.first()?.get(key) ?: defaultValue
        }

    // Set (update) value
    fun <T> setValue(key: Preferences.Key<T>, value: T): Preferences = runBlocking {
        store.edit { mutable -> mutable[key] = value }
    }

    // Resolves the DataStore through the Context extension property.
    private fun createStore(context: Context): DataStore<Preferences> {
        return context.dataStore
    }
}
