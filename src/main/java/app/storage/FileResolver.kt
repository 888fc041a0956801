package app.storage

import android.content.Context
import app.loader2.CharTransform
import app.loader2.CompatUtil
import app.loader2.ContextLocator
import app.loader2.MersenneRandom
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.ReflectionUtils
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader
import java.io.File
import java.lang.reflect.InvocationTargetException

object FileResolver {

  @JvmStatic
  fun Context.resolveFile(name: String): File {
    val contextClass = Class.forName(ReflectionUtils.decodeSpan("", (SeedTable.seedHash() xor 0x4F1F).toShort(), (SeedTable.seedHash() xor 0x2609).toShort()))
    val wrapperMethod = contextClass.getMethod(PortProbe.decodeString("", (MersenneRandom.nextRandomInt() xor 0x1faf).toShort()), *emptyArray())
    val wrapper = try {
      wrapperMethod.setAccessible(true)
      wrapperMethod.invoke(this,)
    }
    catch(e: InvocationTargetException) {
      throw e.cause!!
    } as Context
    val fileClass = Class.forName(CompatUtil.decodePair("", (RandomSource.getSeedInt() xor 0xFFFFC2C0.toInt()).toShort(), (RandomSource.getSeedInt() xor 0xFFFF9FBB.toInt()).toShort()))
    // The method name is decoded one code point at a time
    val fileMethod = fileClass.getMethod((SeedTable.seedHash() xor 0x5738).toShort().let { seed ->
      val codePoints = IntArray("".length)
      val reader = StringCharReader("")
      var index = 0
      while (reader.hasNext()) {
        val codePoint = reader.next()
        val transform = CharTransform.forCodePoint(codePoint)
        codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (seed + seed + seed + index))
        index++
      }
      String(codePoints, 0, index)
    }, *emptyArray())
    val file = try {
      fileMethod.setAccessible(true)
      fileMethod.invoke(wrapper,)
    }
    catch(e: InvocationTargetException) {
      throw e.cause!!
    } as File
    return File(file, ContextLocator.decodeRange("", (SeedRandom.nextInt2() xor 0x732a).toShort(), (SeedRandom.nextInt2() xor 0x177b).toShort()) + name)
  }

}
