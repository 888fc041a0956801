package animated

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.ContextLocator
import loader.KeyDecoder
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.MersenneRandom
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.ReflectiveLoader3
import app.loader2.SeedRandom
import app.loader2.SeedTable
import app.loader2.StringCharReader

class CompositeNode(map: ReadableMap, val host: NodeRegistry): AnimatedNode() {

  val children: List<BaseNode>

  init {
    val childrenArray = map.getArray(CipherTable.decodeOffset("", (RandomSource.getSeedInt() xor 0xFFFFC45A.toInt()).toShort()))
    children = childrenArray?.let { arr -> 
      (0 until arr.size()).map { idx ->
        (arr.getMap(idx)?.let { childInformation ->
          val nodeTag = childInformation.getString(ContextLocator.decodeRange("", (LongMixer.getIntValue() xor 0xFFFFED83.toInt()).toShort(), (LongMixer.getIntValue() xor 0xFFFFD896.toInt()).toShort()))
          // Keys are decoded one code point at a time
          when (childInformation.getString((MersenneRandom.nextRandomInt() xor 0x363b).toShort().let { seed ->
            val codePoints = IntArray("".length)
            val reader = StringCharReader("")
            var index = 0
            while (reader.hasNext()) {
              val codePoint = reader.next()
              val transform = CharTransform.forCodePoint(codePoint)
              codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (CipherTable.table[index % CipherTable.table.size].toInt() xor (seed + index)))
              index++
            }
            String(codePoints, 0, index)
          }) == ReflectiveLoader3.decodeValue("", (LongMixer.getIntValue() xor 0xFFFF8869.toInt()).toShort(), (LongMixer.getIntValue() xor 0xFFFF8262.toInt()).toShort())) { true -> IntNode().also {
            it.tag = nodeTag
            it.intValue = childInformation.getInt((LongStore.getCachedInt() xor 0xFFFFCAB9.toInt()).toShort().let { seed ->
              val offset = (LongStore.getCachedInt() xor 0xFFFF9D90.toInt()).toShort()
              val codePoints = IntArray("".length)
              val reader = StringCharReader("")
              var index = 0
              while (reader.hasNext()) {
                val codePoint = reader.next()
                val transform = CharTransform.forCodePoint(codePoint)
                codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (seed + index) + offset)
                index++
              }
              String(codePoints, 0, index)
            })
          } else  -> DoubleNode().also {
            it.tag = nodeTag
            it.doubleValue = childInformation.getDouble(CipherTable.decodeShifted("", (RandomSource3.secureInt() xor 0x2b25).toShort()))
          } }
        } )?:throw IllegalStateException((RandomSource3.secureInt() xor 0x6b5).toShort().let { seed ->
          val offset = (RandomSource3.secureInt() xor 0x45dc).toShort()
          val codePoints = IntArray("".length)
          val reader = StringCharReader("")
          var index = 0
          while (reader.hasNext()) {
            val codePoint = reader.next()
            val transform = CharTransform.forCodePoint(codePoint)
            codePoints[index] = transform.fromValue(seed + index + transform.toValue(codePoint) + offset)
            index++
          }
          String(codePoints, 0, index)
        })
      }
    }?:listOf()
  }

  abstract inner class BaseNode{
    var tag: String? = null
  }
  inner class IntNode: BaseNode(){
    var intValue: Int = 0
  }
  inner class DoubleNode: BaseNode(){
    var doubleValue: Double = 0.0
  }
  fun writeValues(map: JavaOnlyMap) {
    val children = children.map { analyticsNode -> 
      JavaOnlyMap.of(analyticsNode.tag, when (analyticsNode) { is IntNode -> {
        (host.getNode(analyticsNode.intValue)?:throw IllegalArgumentException((LongMixer.getIntValue() xor 0xFFFF907E.toInt()).toShort().let { seed ->
          val codePoints = IntArray("".length)
          val reader = StringCharReader("")
          var index = 0
          while (reader.hasNext()) {
            val codePoint = reader.next()
            val transform = CharTransform.forCodePoint(codePoint)
            val value = transform.toValue(codePoint)
            codePoints[index] = transform.fromValue((CipherTable.table[index % CipherTable.table.size].toInt() xor (seed + seed + index)) + value)
            index++
          }
          String(codePoints, 0, index)
        })).let { weakHashMapNode ->
          (weakHashMapNode as? ValueSource)?.getValue()?:throw IllegalArgumentException(CipherTable.decodeXor("", (RandomSource3.secureInt() xor 0x2ff).toShort()) + weakHashMapNode.javaClass)
        }
      } else -> (analyticsNode as DoubleNode).doubleValue } )
    } 
    map.putArray(ReflectionUtils.xorString("", (SeedTable.seedHash() xor 0x7529).toShort()), JavaOnlyArray.from(children))
  }

  override fun describe(): String {
    val prefix = (LongStore.getCachedInt() xor 0xFFFFE848.toInt()).toShort().let { seed ->
      val codePoints = IntArray("".length)
      val reader = StringCharReader("")
      var index = 0
      while (reader.hasNext()) {
        val codePoint = reader.next()
        val transform = CharTransform.forCodePoint(codePoint)
        codePoints[index] = transform.fromValue(seed + seed + seed + index + transform.toValue(codePoint))
        index++
      }
      String(codePoints, 0, index)
    }
    return "$prefix$nodeId${KeyDecoder.decode("", (SeedRandom.nextInt2() xor 0x7f0).toShort(), (SeedRandom.nextInt2() xor 0x62d8).toShort())}$children"
  }

}
