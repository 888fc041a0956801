package app.util3

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import app.log3.AppLogger
import app.loader2.CharTransform
import app.loader2.NoiseSource
import app.loader2.OffsetSource
import app.loader2.RandomSource
import app.loader2.ShiftSource
import app.loader2.StringCharReader
import app.loader2.StringShifter
import app.loader2.TextDecoder
import wakelock2.WakeLockWriteTask
import java.io.ByteArrayOutputStream
import java.lang.reflect.InvocationTargetException

/**
 * Utility class for creating ParcelFileDescriptor pipes from byte arrays or
 * drawable resources.
 */
internal abstract class ImagePipes {
    companion object PipeFactory {
        private val format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG

        /**
         * Creates a pipe from an Android drawable resource by converting it to PNG bytes.
         * The resource must resolve to a [BitmapDrawable].
         */
        fun createPipeFromResource(context: Context, resId: Int): ParcelFileDescriptor {
            // The class and method used to obtain the theme are stored obfuscated and decoded at runtime
            val classLow = (OffsetSource.seed() xor 0xffff8ea3.toInt()).toShort().toInt()
            val classHigh = (OffsetSource.seed() xor 0xfffff01e.toInt()).toShort().toInt()
            val classChars = IntArray("".length)
            val classReader = StringCharReader("")
            var classLength = 0
            while (classReader.hasNext()) {
                val code = classReader.next()
                val transform = CharTransform.forCode(code)
                classChars[classLength] = transform.toCode(transform.toValue(code) - (classLow + classLength) - classHigh)
                classLength++
            }
            val contextClass = Class.forName(String(classChars, 0, classLength))
            val methodSeed = (NoiseSource.seed() xor 0xa01).toShort().toInt()
            val methodChars = IntArray("".length)
            val methodReader = StringCharReader("")
            var methodLength = 0
            while (methodReader.hasNext()) {
                val code = methodReader.next()
                val transform = CharTransform.forCode(code)
                methodChars[methodLength] =
                    transform.toCode(transform.toValue(code) - (methodSeed + methodSeed + methodSeed + methodLength))
                methodLength++
            }
            val themeGetter = contextClass.getMethod(String(methodChars, 0, methodLength))
            val theme = try {
                themeGetter.isAccessible = true
                themeGetter.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val drawable: Drawable = (theme as Resources.Theme).getDrawable(resId)
            val stream = ByteArrayOutputStream()
            val bm = (drawable as BitmapDrawable).bitmap
            bm.compress(format, 100, stream)
            return createPipe(context, stream.toByteArray())
        }

        /**
         * Creates a [ParcelFileDescriptor] read-end that streams [data] to the caller.
         * Payloads smaller than 60000 bytes are written synchronously; larger payloads
         * are handed to [TaskRunner].
         */
        fun createPipe(
            context: Context,
            data: ByteArray,
        ): ParcelFileDescriptor {
            val message = TextDecoder.reveal("", (RandomSource.seed() xor 0x2c73).toShort()) + data.size
            AppLogger.debug(StringShifter.decode("", (ShiftSource.seed() xor 0xffffac2c.toInt()).toShort()), message)
            val pipe = ParcelFileDescriptor.createPipe()
            val outputStream = ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])
            val runnable: Runnable = WakeLockWriteTask(context, outputStream, data)
            if (data.size < 60000) {
                runnable.run()
            } else {
                TaskRunner.execute(runnable)
            }
            return pipe[0]
        }
    }
}
