/*
 * Loads a drawable from a resource URI string. load reads the image source's string and maps it to
 * a resource id through a cache keyed by that string. It then wraps the drawable from
 * FailureTask.loadDrawable in a ParamStore. Only media-document or file-provider URIs yield an id,
 * taken from their last path segment. Any failure is logged with text decoded at runtime, and load
 * then returns null.
 */
package app.drawable

import android.content.res.Resources
import android.net.Uri
import app.loader2.CharTransform
import codec.KeyProvider
import codec.KeySource
import codec.KeyTable
import codec.PairKeyDecoder
import app.loader2.StringCharReader
import codec.StringDecoder
import codec.TextDecoder
import collect.CollectionUtils
import compat.FailureTask
import image.Broker
import image.CallFilterUtils
import image.ImageSource
import image.ParamStore
import loader.ImageLoader
import logging.Logger
import mediautil.MediaUris
import app.imagedecode.ImageDecodeOptions
import app.encoding3.TextBase
import java.util.concurrent.ConcurrentHashMap

class ResourceDrawableLoader(val resources: Resources) : ImageLoader {
    val cache: MutableMap<String, Int> = ConcurrentHashMap()

    /**
     * getOrPut stores a value only when the lookup returns normally, so a string that fails is
     * parsed again on every request.
     */
    private fun getResourceId(s: String): Int = cache.getOrPut(s) { getResourceIdFromUri(Uri.parse(s)) }

    private fun getResourceIdFromUri(uri: Uri): Int {
        return when {
            MediaUris.isMediaDocumentUri(uri) || MediaUris.isFileProviderUri(uri) -> {
                val pathSegments = uri.pathSegments
                // For example, a path ending in /1234 gives 1234; a missing or non-numeric last
                // segment reaches error, which throws IllegalStateException with the decoded text
                // followed by the path.
                CollectionUtils.lastOrNull(pathSegments)?.let { TextBase.toIntOrNull(it) }
                    ?: error(
                        PairKeyDecoder.decode(
                            "",
                            (KeySource.seed() xor 0x513).toShort(),
                            (KeySource.seed() xor 0x741a).toShort()
                        ) + uri.path
                    )
            }
            else -> {
                // For other URIs, a message is decoded with the subtracting scheme and error
                // always throws, so these URIs never produce an id.
                val key = (KeyTable.seed() xor 0x2742).toShort()
                val key2 = (KeyTable.seed() xor 0x70b0).toShort()
                val codePoints = IntArray("".length)
                val reader = StringCharReader("")
                var index = 0
                while (reader.hasMore()) {
                    val codePoint = reader.nextCodePoint()
                    val transform = CharTransform.forCodePoint(codePoint)
                    codePoints[index] = transform.fromInt(transform.toInt(codePoint) - (key + index) - key2)
                    index++
                }
                error(String(codePoints, 0, index) + uri)
            }
        }
    }

    override fun load(imageSource: ImageSource, index: Int, broker: Broker, options: ImageDecodeOptions): CallFilterUtils? {
        // output is never assigned, so every path that reaches the end of load returns null.
        val output: ParamStore? = null
        var body: Throwable? = null
        try {
            val source = imageSource.sourceString
                ?: error(StringDecoder.decode("", (KeySource.seed() xor 0x478d).toShort()))
            val resourceId: Int = getResourceId(source)
            // A null drawable returns null without logging; any throwable, including the
            // IllegalStateException raised while resolving the id, is caught and logged below.
            return FailureTask.loadDrawable(resources, resourceId, null)?.let(::ParamStore)
        } catch (e: Throwable) {
            body = e
        }
        // Decode the log tag before reporting the failure.
        val tagKey = (KeyTable.seed() xor 0x55c).toShort()
        val tagKey2 = (KeyTable.seed() xor 0x6a5c).toShort()
        val tagCodePoints = IntArray("".length)
        val tagReader = StringCharReader("")
        var tagLength = 0
        while (tagReader.hasMore()) {
            val codePoint = tagReader.nextCodePoint()
            val transform = CharTransform.forCodePoint(codePoint)
            // The tag loop adds both keys and the position to each code point, the opposite
            // direction from the subtracting loops.
            tagCodePoints[tagLength] = transform.fromInt(tagKey + tagLength + transform.toInt(codePoint) + tagKey2)
            tagLength++
        }
        Logger.log(
            String(tagCodePoints, 0, tagLength),
            TextDecoder.decode("", (KeyProvider.seed() xor 0xfffff861.toInt()).toShort()),
            body
        )
        return output
    }

    companion object
}
