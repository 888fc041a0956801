/*
 * Decodes an image stream with BitmapFactory at a computed sample size. It applies the source's
 * transformation matrix when one exists, then re-encodes the bitmap to the requested format and
 * quality. canTranscode and transcode both go through computeSampleSize, so downsampling happens
 * only when it is enabled and the calculator returns more than 1. An out-of-memory error during
 * decode or transform, or a null decode, is logged and reported as EncodeResult(2). A successful
 * encode reports 0 when downsampled and 1 otherwise.
 */
package codec

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import app.bytes.ImageFormat
import app.bytes.ImageFormats
import app.imagedecode.ImageInfo
import app.imagedecode.StatusCode
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextResolver
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.SeedRandom
import app.loader2.StringCharReader
import logging.Logger
import source.ImageSource
import java.io.OutputStream

/**
 * Transcoder that decodes images with [BitmapFactory], optionally downsampling them,
 * applies the source's transformation matrix and re-encodes the result.
 */
public class BitmapTranscoder(
    private val downsampleEnabled: Boolean,
    private val maxSampleSize: Int
) : Transcoder {

    /**
     * Set once in init and returned by getName; its characters come from a reader rather than a
     * literal.
     */
    private val identifier: String

    init {
        val __key = (MersenneRandom.seed() xor 0x76ba).toShort()
        val __chars = IntArray("".length)
        val __reader = StringCharReader("")
        var __i = 0
        while (__reader.hasNext()) {
            val __code = __reader.nextCode()
            val __transform = CharTransform.forCode(__code)
            // Each decoded slot is shifted back by three times the key plus the index, so the
            // offset grows by one per character; with key 2, index 0 subtracts 6 and index 1
            // subtracts 7.
            __chars[__i] = __transform.encodeSlot(__transform.decodeSlot(__code) - (__key + __key + __key + __i))
            __i++
        }
        identifier = String(__chars, 0, __i)
    }

    override fun getName(): String = identifier

    /**
     * Reference equality, so only these two singleton instances qualify, not other objects that
     * merely compare equal.
     */
    override fun canEncode(format: ImageFormat): Boolean =
        format === ImageFormats.TRANSCODABLE || format === ImageFormats.JPEG

    override fun canTranscode(
        fetch: ImageSource,
        image: ImageInfo?,
        request: StatusCode?
    ): Boolean {
        // A null image falls back to the factory default so the sample-size calculator always
        // receives an ImageInfo.
        val effectiveImage = image ?: ImageInfo.factory.default()
        if (!downsampleEnabled) return false
        // Transcoding is only reported as possible when it would downsample; a sample size of
        // exactly 1 would re-encode at full size.
        return computeSampleSize(fetch, effectiveImage, request) > 1
    }

    // ── transcode ────────────────────────────────────────────────────────────

    override fun transcode(
        fetch: ImageSource,
        out: OutputStream,
        image: ImageInfo?,
        request: StatusCode?,
        targetFormat: ImageFormat?,
        quality: Int?,
        colorSpace: ColorSpace?
    ): EncodeResult {
        // Key and step come from the seed; each slot below is reduced by KEYS[i mod size] xor (i *
        // step + key) to build the out-of-memory message.
        val __key = (RandomSource.getSeedInt() xor 0xffffe8ed.toInt()).toShort()
        val __step = (RandomSource.getSeedInt() xor 0xffffc1c2.toInt()).toShort()
        val __chars = IntArray("".length)
        val __reader = StringCharReader("")
        var __i = 0
        while (__reader.hasNext()) {
            val __code = __reader.nextCode()
            val __transform = CharTransform.forCode(__code)
            __chars[__i] = __transform.encodeSlot(
                __transform.decodeSlot(__code) -
                    (CipherTable.KEYS[__i % CipherTable.KEYS.size].toInt() xor (__i * __step + __key))
            )
            __i++
        }
        val oomMessage = String(__chars, 0, __i)
        // Tag shared by all three log calls in this method.
        val logTag = ContextResolver.decode(
            "",
            (SeedRandom.nextInt2() xor 0x777e).toShort(),
            (SeedRandom.nextInt2() xor 0x5f0d).toShort()
        )
        // Quality defaults to 85 when the caller passes none.
        val effectiveQuality = quality ?: 85
        val effectiveImage = image ?: ImageInfo.factory.default()
        val sampleSize = computeSampleSize(fetch, effectiveImage, request)

        val options = BitmapFactory.Options().apply {
            // inSampleSize makes BitmapFactory decode a reduced image; a value of 4 yields roughly
            // a quarter of each dimension.
            inSampleSize = sampleSize
            // The preferred color space is only overridden when one is given, leaving
            // BitmapFactory's default otherwise.
            if (colorSpace != null) {
                this.inPreferredColorSpace = colorSpace
            }
        }

        // Only OutOfMemoryError is caught here; other exceptions from opening or reading the
        // stream propagate to the caller.
        val decoded = try {
            BitmapFactory.decodeStream(fetch.getInputStream(), null, options)
        } catch (oom: OutOfMemoryError) {
            Logger.logThrowable(
                logTag,
                oomMessage,
                oom
            )
            return EncodeResult(2)
        }

        // BitmapFactory returns null when the stream cannot be decoded; the message for that case
        // adds three times its own key plus the index to each slot, and the result is 2 as for
        // out-of-memory.
        if (decoded == null) {
            val __msgKey = (RandomSource.getSeedInt() xor 0xffffcc1c.toInt()).toShort()
            val __msgChars = IntArray("".length)
            val __msgReader = StringCharReader("")
            var __j = 0
            while (__msgReader.hasNext()) {
                val __code = __msgReader.nextCode()
                val __transform = CharTransform.forCode(__code)
                __msgChars[__j] = __transform.encodeSlot(__msgKey + __msgKey + __msgKey + __j + __transform.decodeSlot(__code))
                __j++
            }
            Logger.logMessage(
                logTag,
                String(__msgChars, 0, __j)
            )
            return EncodeResult(2)
        }

        // --- Rotation/flip ---
        val matrix = CallFilterUtils.getTransformationMatrix(fetch, effectiveImage)
        var workBitmap: Bitmap = decoded
        try {
            if (matrix != null) {
                // Applies the rotation or flip; the result may be a new bitmap, which is why
                // workBitmap is tracked separately from decoded.
                workBitmap = Bitmap.createBitmap(
                    decoded, 0, 0, decoded.width, decoded.height, matrix, false
                )
            }

            // --- Encode ---
            workBitmap.compress(toCompressFormat(targetFormat), effectiveQuality, out)
            // 0 marks a downsampled encode and 1 a full-size one; 2 is reserved for the failure
            // paths.
            return EncodeResult(if (sampleSize > 1) 0 else 1)
        } catch (oom: OutOfMemoryError) {
            Logger.logThrowable(
                logTag,
                oomMessage,
                oom
            )
            return EncodeResult(2)
        } finally {
            // Both bitmaps are released on every path, even when they are the same instance.
            workBitmap.recycle()
            decoded.recycle()
        }
    }

    /**
     * Returns 1 when downsampling is disabled, so transcode decodes at full size; otherwise
     * maxSampleSize is passed on to the calculator.
     */
    private fun computeSampleSize(
        fetch: ImageSource,
        image: ImageInfo,
        request: StatusCode?
    ): Int {
        if (!downsampleEnabled) return 1
        return SampleSizeCalculator.calculate(image, request, fetch, maxSampleSize)
    }

    // ── CompressFormat resolver ───────────────────────────────────────────────

    companion object {

        /**
         * Maps ImageFormat singletons to Bitmap.CompressFormat using reference equality.
         */
        @Suppress("DEPRECATION")
        private fun toCompressFormat(format: ImageFormat?): Bitmap.CompressFormat {
            // A null or unmatched format falls back to JPEG; WebP is detected through isWebp, so
            // any format it accepts maps to the single WEBP constant.
            return when {
                format == null -> Bitmap.CompressFormat.JPEG
                format === ImageFormats.JPEG -> Bitmap.CompressFormat.JPEG
                format === ImageFormats.PNG -> Bitmap.CompressFormat.PNG
                ImageFormats.isWebp(format) -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.JPEG
            }
        }
    }
}
