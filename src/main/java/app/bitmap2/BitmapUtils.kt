/*
 * Decodes bitmap headers or whole bitmaps from streams and computes pixel byte sizes, sending
 * every public member through one of two numeric dispatchers: handle for buffer and decode steps,
 * dispatch for the static helpers. The bounds readers take a scratch ByteBuffer through
 * obtainBuffer and lend its array to BitmapFactory as temporary storage. They give it back through
 * releaseBuffer in a finally block. Buffers come from ByteBufferConfig or from a lazily created
 * pool of twelve, chosen by useAltPool. A buffer taken under one setting of that flag and released
 * under the other is not returned to the source it came from.
 */
package app.bitmap2

import app.log3.ByteBufferConfig
import app.loader2.CharTransform
import app.loader2.DispatchSeed
import app.loader2.GlyphDecoder
import app.loader2.HashSeed
import app.loader2.KeyDecoder
import app.loader2.MixSeed
import app.loader2.RotateSeed
import app.loader2.SaltSeed
import app.loader2.SeedTable
import app.loader2.ShiftSeed
import app.loader2.StepSeed
import app.loader2.StringCharReader
import app.loader2.SymbolDecoder

import androidx.core.util.Pools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.Rect
import android.util.Pair

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Helpers for decoding bitmaps and measuring their memory size.
 */
object BitmapUtils {

    /** When set, decode buffers come from [ByteBufferConfig] instead of the shared pool. */
    @JvmField
    var useAltPool = false

    /** When set, [decodeStream] returns null instead of throwing [IllegalArgumentException]. */
    @JvmField
    var ignoreDecodeErrors = false

    /**
     * Created on the first read of value, so the twelve-slot pool costs nothing until a buffer is
     * first needed; buffers released while all twelve slots are full are not kept.
     */
    @JvmField
    val lazyDecodeBufferPool: Lazy<Pools.SynchronizedPool<ByteBuffer>> = lazy { Pools.SynchronizedPool<ByteBuffer>(12) }

    /**
     * Forwards to dispatch; like the other one-line members here, its id only selects a case
     * through the remainder computed in dispatch or handle.
     */
    @JvmStatic
    fun getBufferPool(): Pools.SynchronizedPool<ByteBuffer>? = dispatch(30784) as Pools.SynchronizedPool<ByteBuffer>?

    @JvmStatic
    fun getDecodeBufferPool(): Pools.SynchronizedPool<ByteBuffer>? = dispatch(492485) as Pools.SynchronizedPool<ByteBuffer>?

    private fun acquireBuffer(): ByteBuffer? = handle(174426) as ByteBuffer?

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun getDimensions(stream: InputStream?): Pair<Int, Int>? = dispatch(323197, stream) as Pair<Int, Int>?

    @JvmStatic
    fun getImageInfo(stream: InputStream?): ImageInfo? = dispatch(497618, stream) as ImageInfo?

    private fun decodeBufferPool(): Pools.SynchronizedPool<ByteBuffer> = handle(102609) as Pools.SynchronizedPool<ByteBuffer>

    /**
     * The cast to Int throws if dispatch yields null, so the id must land on a case that returns a
     * number.
     */
    @JvmStatic
    fun bytesPerPixel(config: Bitmap.Config?): Int = dispatch(153910, config) as Int

    @JvmStatic
    fun getByteCount(width: Int, height: Int, config: Bitmap.Config?): Int =
        dispatch(35921, width, height, config) as Int

    @JvmStatic
    fun bitmapByteCount(bitmap: Bitmap?): Int = dispatch(87222, bitmap) as Int

    /**
     * The non-null cast throws if handle yields null, so the id must select a case that always
     * produces a buffer.
     */
    private fun obtainBuffer(): ByteBuffer = handle(66703) as ByteBuffer

    /**
     * The bounds readers call this from finally blocks, so each buffer they take is handed back
     * even when decoding throws.
     */
    private fun releaseBuffer(buffer: ByteBuffer?) {
        handle(348854, buffer)
    }

    /**
     * Goes through handle so the ignoreDecodeErrors switch applies; the bounds readers call this
     * too, so with that flag set a bad stream gives a null result rather than an exception.
     */
    fun decodeStream(stream: InputStream?, rect: Rect?, options: BitmapFactory.Options?): Bitmap? =
        handle(92341, stream, rect, options) as Bitmap?

    fun invokeMember(id: Int, vararg args: Any?): Any? = handle(id, *args)

    /**
     * Runs the instance member selected by [id]; ids that select no member give null.
     */
    private fun handle(id: Int, vararg args: Any?): Any? {
        var result: Any? = null
        // The case is the remainder of id divided by a value mixed from a constant and
        // DispatchSeed.seed(), so which id reaches which case depends on that seed. Remainders
        // with no case fall to else and give null. The case numbers here do not overlap those in
        // dispatch.
        when (id % (0x98f7091c.toInt() xor DispatchSeed.seed())) {
            1 -> {
                val stream = args[0] as InputStream?
                val rect = args[1] as Rect?
                val options = args[2] as BitmapFactory.Options?
                if (ignoreDecodeErrors) {
                    // Only IllegalArgumentException is swallowed; any other error from the decoder
                    // still propagates.
                    result = try {
                        BitmapFactory.decodeStream(stream, rect, options)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                } else {
                    result = BitmapFactory.decodeStream(stream, rect, options)
                }
            }
            // Takes a buffer without allocating; Pools.acquire gives null when the pool is empty,
            // so this case can yield null.
            6 -> {
                result = if (useAltPool) {
                    ByteBufferConfig.takeBuffer()
                } else {
                    decodeBufferPool().acquire()
                }
            }
            // Reading value creates the pool on first use and returns the same instance
            // afterwards, so every caller shares its twelve slots.
            9 -> result = lazyDecodeBufferPool.value
            13 -> {
                // Falls back to a new heap buffer of ByteBufferConfig.bufferSize() when nothing is
                // pooled, so this case never yields null, and a heap buffer has the backing array
                // the bounds readers need.
                result = acquireBuffer()
                if (result == null) {
                    result = ByteBuffer.allocate(ByteBufferConfig.bufferSize())
                }
            }
            // Under the alternate source nothing is released here. With the shared pool, a null
            // buffer fails the !! check. Releasing a buffer that is already pooled makes
            // SynchronizedPool throw IllegalStateException, and a release into a full pool is
            // ignored.
            14 -> {
                val buffer = args[0] as ByteBuffer?
                if (!useAltPool) {
                    decodeBufferPool().release(buffer!!)
                }
            }
            else -> return null
        }
        return result
    }

    /**
     * Runs the static member selected by [id]; ids that select no member give null.
     */
    @JvmStatic
    fun dispatch(id: Int, vararg args: Any?): Any? {
        var result: Any? = null
        // Uses the same remainder rule as handle, with its own set of case numbers.
        when (id % (0x98f7091c.toInt() xor DispatchSeed.seed())) {
            4 -> result = getDecodeBufferPool()
            // Builds a new pool on every call, unlike lazyDecodeBufferPool, so pools returned from
            // here share nothing.
            5 -> result = Pools.SynchronizedPool<ByteBuffer>(12)
            7 -> {
                val stream = args[0] as InputStream?
                if (stream == null) {
                    // A null stream throws IllegalStateException before any buffer is taken, so no
                    // release is needed; the loop builds the message one character at a time,
                    // using a key from ShiftSeed and rotating entries of SeedTable.KEYS.
                    val key = (ShiftSeed.seed() xor 0x73df).toShort()
                    val codes = IntArray("".length)
                    val reader = StringCharReader("")
                    var length = 0
                    while (reader.hasNext()) {
                        val ch = reader.next()
                        val transform = CharTransform.forChar(ch)
                        codes[length] = transform.fromCode(
                            transform.toCode(ch) - (SeedTable.KEYS[length % SeedTable.KEYS.size] xor key + length)
                        )
                        length++
                    }
                    throw IllegalStateException(String(codes, 0, length))
                }
                val buffer = obtainBuffer()
                val options = BitmapFactory.Options()
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
                // decodeStream returns null.
                options.inJustDecodeBounds = true
                try {
                    // Lends the buffer's backing array as decode scratch space; array() needs a
                    // buffer with an accessible array.
                    options.inTempStorage = buffer.array()
                    result = null
                    decodeStream(stream, null, options)
                    // BitmapFactory leaves the sizes at -1 when it cannot read the header, so an
                    // unreadable stream gives null rather than a pair of -1 values; a 640 by 480
                    // image gives Pair(640, 480).
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        result = Pair(options.outWidth, options.outHeight)
                    }
                } finally {
                    // Runs even when decoding throws, so the buffer always goes back through
                    // releaseBuffer.
                    releaseBuffer(buffer)
                }
            }
            8 -> {
                val stream = args[0] as InputStream?
                if (stream == null) {
                    // Same null-stream rule as the dimensions case, with the message built by
                    // KeyDecoder.
                    throw IllegalStateException(
                        KeyDecoder.decode(
                            "",
                            (SaltSeed.seed() xor 0xffffa5c3.toInt()).toShort(),
                            (SaltSeed.seed() xor 0xffff9f42.toInt()).toShort()
                        )
                    )
                }
                val buffer = obtainBuffer()
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                try {
                    options.inTempStorage = buffer.array()
                    decodeStream(stream, null, options)
                    // No -1 check is made here, unlike the dimensions case: an unreadable stream
                    // still yields an ImageInfo holding -1 sizes and whatever color space the
                    // options carry.
                    val outColorSpace: ColorSpace? = options.outColorSpace
                    val outWidth = options.outWidth
                    val outHeight = options.outHeight
                    result = ImageInfo(outWidth, outHeight, outColorSpace)
                } finally {
                    releaseBuffer(buffer)
                }
            }
            10 -> {
                val config = args[0] as Bitmap.Config?
                result = when (config) {
                    Bitmap.Config.ARGB_8888 -> 4
                    Bitmap.Config.ALPHA_8 -> 1
                    Bitmap.Config.ARGB_4444, Bitmap.Config.RGB_565 -> 2
                    Bitmap.Config.RGBA_F16 -> 8
                    // BitmapConfigs.getConfig() is evaluated at each call, so whatever config it
                    // returns is also treated as 4 bytes.
                    BitmapConfigs.getConfig(), Bitmap.Config.HARDWARE -> 4
                    else -> throw UnsupportedOperationException(
                        SymbolDecoder.decode(
                            "",
                            (RotateSeed.seed() xor 0x1d6d).toShort(),
                            (RotateSeed.seed() xor 0x11cf).toShort()
                        )
                    )
                }
            }
            11 -> {
                val width = args[0] as Int
                val height = args[1] as Int
                val config = args[2] as Bitmap.Config?
                if (width <= 0) {
                    // A zero or negative width throws IllegalArgumentException with the width
                    // appended; height is checked the same way below.
                    throw IllegalArgumentException(
                        SeedTable.decodeText("", (StepSeed.seed() xor 0x5b07).toShort()) + width
                    )
                }
                if (height <= 0) {
                    val heightKey = (ShiftSeed.seed() xor 0x60c2).toShort()
                    val heightCodes = IntArray("".length)
                    val heightReader = StringCharReader("")
                    var heightLength = 0
                    while (heightReader.hasNext()) {
                        val ch = heightReader.next()
                        val transform = CharTransform.forChar(ch)
                        heightCodes[heightLength] = transform.fromCode(transform.toCode(ch) - (heightKey.toInt() xor heightLength))
                        heightLength++
                    }
                    throw IllegalArgumentException(
                        StringBuilder().append(String(heightCodes, 0, heightLength)).append(height).toString()
                    )
                }
                val pixelSize = bytesPerPixel(config)
                // Width and height are positive here, so when pixelSize is positive a product of
                // zero or less means Int wraparound: 32768 × 32768 × 4 is 2^32, which wraps to 0
                // and is rejected.
                val byteCount = width * height * pixelSize
                if (byteCount > 0) {
                    result = byteCount
                } else {
                    // The message joins byteCount, width, height and pixelSize, each preceded by a
                    // text piece from its own loop or decoder, so the failing inputs can be read
                    // from it.
                    val sizeKey = (SaltSeed.seed() xor 0xfffff1cf.toInt()).toShort()
                    val sizeCodes = IntArray("".length)
                    val sizeReader = StringCharReader("")
                    var sizeLength = 0
                    while (sizeReader.hasNext()) {
                        val ch = sizeReader.next()
                        val transform = CharTransform.forChar(ch)
                        sizeCodes[sizeLength] = transform.fromCode(transform.toCode(ch) - (sizeKey + sizeKey + sizeLength))
                        sizeLength++
                    }
                    val withSize = StringBuilder().append(String(sizeCodes, 0, sizeLength)).append(byteCount)
                    val widthKey = (HashSeed.seed() xor 0xffffb973.toInt()).toShort()
                    val widthOffset = (HashSeed.seed() xor 0xffff8512.toInt()).toShort()
                    val widthCodes = IntArray("".length)
                    val widthReader = StringCharReader("")
                    var widthLength = 0
                    while (widthReader.hasNext()) {
                        val ch = widthReader.next()
                        val transform = CharTransform.forChar(ch)
                        widthCodes[widthLength] = transform.fromCode(widthKey + widthLength + transform.toCode(ch) + widthOffset)
                        widthLength++
                    }
                    val withWidth = withSize.append(String(widthCodes, 0, widthLength)).append(width)
                    val heightKey = (MixSeed.seed() xor 0x69a1).toShort()
                    val heightCodes = IntArray("".length)
                    val heightReader = StringCharReader("")
                    var heightLength = 0
                    while (heightReader.hasNext()) {
                        val ch = heightReader.next()
                        val transform = CharTransform.forChar(ch)
                        heightCodes[heightLength] = transform.fromCode(heightKey + heightKey + heightKey + heightLength + transform.toCode(ch))
                        heightLength++
                    }
                    val message = withWidth.append(String(heightCodes, 0, heightLength)).append(height)
                        .append(
                            GlyphDecoder.decode(
                                "",
                                (RotateSeed.seed() xor 0x75fa).toShort(),
                                (RotateSeed.seed() xor 0x77b2).toShort()
                            )
                        ).append(pixelSize)
                        .toString()
                    // This is an IllegalStateException, not an IllegalArgumentException, so a
                    // caller catching only the argument checks above does not catch it.
                    throw IllegalStateException(message)
                }
            }
            12 -> {
                val bitmap = args[0] as Bitmap?
                result = if (bitmap == null) {
                    // A null bitmap counts as zero bytes.
                    0
                } else {
                    try {
                        // allocationByteCount can exceed byteCount for a reused bitmap; if reading
                        // it throws NullPointerException, the plain byteCount is used instead.
                        bitmap.allocationByteCount
                    } catch (e: NullPointerException) {
                        bitmap.byteCount
                    }
                }
            }
            else -> return null
        }
        return result
    }
}
