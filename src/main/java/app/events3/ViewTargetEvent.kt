/*
 * Builds a React Native UI event that reports a view tag and an enabled flag for one surface and
 * view. The event name and both payload key strings are produced at call time. They come from seed
 * values from SeedRandom and RandomSource, turned into characters through CompatUtil,
 * StringCharReader and CharTransform.
 */
package app.events3

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import app.loader2.CharTransform
import app.loader2.CompatUtil
import app.loader2.RandomSource
import app.loader2.SeedRandom
import app.loader2.StringCharReader

/**
 * surfaceId and viewId go only to Event; viewTag and enabled become the payload values.
 */
class ViewTargetEvent(
  surfaceId: Int, viewId: Int,
  val viewTag: Int, val enabled: Boolean
) : Event<ViewTargetEvent>(surfaceId, viewId) {

  override fun getEventName(): String {
    // The two short arguments keep only the low 16 bits of each XOR result.
    return CompatUtil.decode("", (SeedRandom.nextInt2() xor 0xfffff7d1.toInt()).toShort(), (SeedRandom.nextInt2() xor 0xffff9525.toInt()).toShort())
  }

  override fun getEventData(): WritableMap {
    val data = Arguments.createMap()
    // Key names are decoded character by character
    val tagKeyOffset = (SeedRandom.nextInt2() xor 0xffffac60.toInt()).toShort()
    val tagKeyBase = (SeedRandom.nextInt2() xor 0xffffd1ea.toInt()).toShort()
    val tagKeyChars = IntArray("".length)
    val tagKeyReader = StringCharReader("")
    var tagKeyLength = 0
    while (tagKeyReader.hasMore()) {
      val code = tagKeyReader.nextCode()
      val transform = CharTransform.forCode(code)
      // The output character depends on its position, so equal input codes at different positions
      // map to different characters.
      tagKeyChars[tagKeyLength] = transform.charOf(tagKeyOffset + tagKeyLength + transform.codeOf(code) - tagKeyBase)
      tagKeyLength++
    }
    data.putInt(String(tagKeyChars, 0, tagKeyLength), viewTag)
    // The enabled key adds one RandomSource offset twice and subtracts no base, unlike the tag
    // key.
    val enabledKeyOffset = (RandomSource.getSeedInt() xor 0x7cce).toShort()
    val enabledKeyChars = IntArray("".length)
    val enabledKeyReader = StringCharReader("")
    var enabledKeyLength = 0
    while (enabledKeyReader.hasMore()) {
      val code = enabledKeyReader.nextCode()
      val transform = CharTransform.forCode(code)
      enabledKeyChars[enabledKeyLength] = transform.charOf(enabledKeyOffset + enabledKeyOffset + enabledKeyLength + transform.codeOf(code))
      enabledKeyLength++
    }
    data.putBoolean(String(enabledKeyChars, 0, enabledKeyLength), enabled)
    return data
  }

  /**
   * Every instance reports key 0, so the key never tells two of these events apart.
   */
  override fun getCoalescingKey(): Short = 0

  companion object
}
