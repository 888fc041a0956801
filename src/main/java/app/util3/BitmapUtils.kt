package app.util3

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import app.loader2.CharCursor
import app.loader2.CharTransform
import app.loader2.ContextLocator
import app.loader2.LongStore
import app.loader2.SeedTable
import java.lang.reflect.InvocationTargetException

/**
 * 位图工具
 */
object BitmapUtils {
    /**
     * 从字节数组解码位图
     */
    fun decodeBitmap(bytes: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 圆形位图
     * @param context 上下文
     * @param bitmap 原始位图
     * @return 圆形位图
     */
    fun makeCircular(context: Context, bitmap: Bitmap): Bitmap {
        // 反射调用取得 Resources
        val classKey = (SeedTable.seedHash() xor 0x126F).toShort()
        val classChars = IntArray("".length)
        val classCursor = CharCursor("")
        var classIndex = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.nextCodePoint()
            val transform = CharTransform.of(codePoint)
            classChars[classIndex] = transform.encode(
                transform.decode(codePoint) - (classKey + classKey + classKey + classIndex)
            )
            classIndex++
        }
        val resourcesMethod = Class.forName(String(classChars, 0, classIndex)).getMethod(
            ContextLocator.decodeBlock(
                "",
                (LongStore.getCachedInt() xor 0xFFFFEAEA.toInt()).toShort(),
                (LongStore.getCachedInt() xor 0xFFFF931F.toInt()).toShort()
            )
        )
        val invoked = try {
            resourcesMethod.isAccessible = true
            resourcesMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val resources = invoked as Resources
        val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        roundedDrawable.isCircular = true
        return roundedDrawable.toBitmap()
    }

}
