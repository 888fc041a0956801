package com.talmelix.callfilter.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import app.loader2.CharTransform
import loader.KeyTable
import loader.MaskKey
import loader.OffsetKey
import loader.PadKey
import loader.SaltKey
import loader.ShiftKey
import loader.StepKey
import app.loader2.StringCharReader
import loader.TextUnmasker
import serialization.ConstructorMarker
import serialization.LongValueSerializer
import serialization.PluginDescriptor
import serialization.PluginSerializer
import serialization.StringValueSerializer
import serialization.reportMissingFields

class AuthPayload(
  seen: Int,
  accessKey: String?,
  signature: String?,
  issuedAt: Long,
  expiresAt: Long,
  deviceId: String?,
  @Suppress("UNUSED_PARAMETER") marker: ConstructorMarker?
) {
  init {
    // All five fields must have been read
    if (31 != (seen and 0x1f)) {
      reportMissingFields(seen, 31, `$serializer`.descriptor)
    }
  }

  val accessKey: String = accessKey!!
  val signature: String = signature!!
  val issuedAt: Long = issuedAt
  val expiresAt: Long = expiresAt
  val deviceId: String = deviceId!!

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AuthPayload) return false
    if (accessKey != other.accessKey) return false
    if (signature != other.signature) return false
    if (issuedAt != other.issuedAt) return false
    if (expiresAt != other.expiresAt) return false
    if (deviceId != other.deviceId) return false
    return true
  }

  override fun hashCode(): Int =
    (((accessKey.hashCode() * 31 + signature.hashCode()) * 31 + issuedAt.hashCode()) * 31 +
      expiresAt.hashCode()) * 31 + deviceId.hashCode()

  override fun toString(): String {
    // Labels are kept encoded and rebuilt at run time
    val builder = StringBuilder()
      .append(KeyTable.decodeShifted("", (MaskKey.value() xor 0x305c).toShort()))
      .append(accessKey)

    val firstBase = (OffsetKey.value() xor 0xffffabeb.toInt()).toShort().toInt()
    val firstStep = (OffsetKey.value() xor 0xfffff305.toInt()).toShort().toInt()
    val firstChars = IntArray("".length)
    val firstReader = StringCharReader("")
    var firstLength = 0
    while (firstReader.hasNext()) {
      val code = firstReader.next()
      val transform = CharTransform.of(code)
      firstChars[firstLength] = transform.fromCode(firstBase + firstLength + transform.toCode(code) + firstStep)
      firstLength++
    }
    builder.append(String(firstChars, 0, firstLength)).append(signature)

    val secondShift = (StepKey.value() xor 0x17a6).toShort().toInt()
    val secondChars = IntArray("".length)
    val secondReader = StringCharReader("")
    var secondLength = 0
    while (secondReader.hasNext()) {
      val code = secondReader.next()
      val transform = CharTransform.of(code)
      secondChars[secondLength] = transform.fromCode(secondShift + secondShift + secondShift + secondLength + transform.toCode(code))
      secondLength++
    }
    builder.append(String(secondChars, 0, secondLength)).append(issuedAt)

    val thirdBase = (ShiftKey.value() xor 0xffff8bd1.toInt()).toShort().toInt()
    val thirdStep = (ShiftKey.value() xor 0xffffdfd6.toInt()).toShort().toInt()
    val thirdChars = IntArray("".length)
    val thirdReader = StringCharReader("")
    var thirdLength = 0
    while (thirdReader.hasNext()) {
      val code = thirdReader.next()
      val transform = CharTransform.of(code)
      thirdChars[thirdLength] = transform.fromCode(transform.toCode(code) - ((thirdLength * thirdStep) xor thirdBase))
      thirdLength++
    }

    return builder.append(String(thirdChars, 0, thirdLength)).append(expiresAt)
      .append(TextUnmasker.unmask("", (OffsetKey.value() xor 0xffffa0c6.toInt()).toShort())).append(deviceId)
      .append(KeyTable.decodeMixed("", (OffsetKey.value() xor 0xffffafa2.toInt()).toShort()))
      .toString()
  }

  object `$serializer` : PluginSerializer<AuthPayload> {
    override val descriptor: SerialDescriptor

    init {
      val pluginDescriptor = PluginDescriptor(
        KeyTable.decodeShifted("", (StepKey.value() xor 0x4e6b).toShort()),
        this,
        5
      )

      // Element names are kept encoded and rebuilt at run time
      val firstBase = (MaskKey.value() xor 0x7012).toShort().toInt()
      val firstStep = (MaskKey.value() xor 0x50ef).toShort().toInt()
      val firstChars = IntArray("".length)
      val firstReader = StringCharReader("")
      var firstLength = 0
      while (firstReader.hasNext()) {
        val code = firstReader.next()
        val transform = CharTransform.of(code)
        firstChars[firstLength] = transform.fromCode(firstBase + firstLength + transform.toCode(code) + firstStep)
        firstLength++
      }
      pluginDescriptor.addElement(String(firstChars, 0, firstLength), false)

      val secondShift = (PadKey.value() xor 0x2b67).toShort().toInt()
      val secondChars = IntArray("".length)
      val secondReader = StringCharReader("")
      var secondLength = 0
      while (secondReader.hasNext()) {
        val code = secondReader.next()
        val transform = CharTransform.of(code)
        secondChars[secondLength] = transform.fromCode(secondShift + secondShift + secondShift + secondLength + transform.toCode(code))
        secondLength++
      }
      pluginDescriptor.addElement(String(secondChars, 0, secondLength), false)

      val thirdBase = (SaltKey.value() xor 0xc87).toShort().toInt()
      val thirdStep = (SaltKey.value() xor 0x3474).toShort().toInt()
      val thirdChars = IntArray("".length)
      val thirdReader = StringCharReader("")
      var thirdLength = 0
      while (thirdReader.hasNext()) {
        val code = thirdReader.next()
        val transform = CharTransform.of(code)
        thirdChars[thirdLength] = transform.fromCode(transform.toCode(code) - ((thirdLength * thirdStep) xor thirdBase))
        thirdLength++
      }
      pluginDescriptor.addElement(String(thirdChars, 0, thirdLength), false)

      pluginDescriptor.addElement(TextUnmasker.unmask("", (PadKey.value() xor 0x7d65).toShort()), false)
      pluginDescriptor.addElement(KeyTable.decodeMixed("", (PadKey.value() xor 0x3504).toShort()), false)
      descriptor = pluginDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringValueSerializer, StringValueSerializer, LongValueSerializer, LongValueSerializer, StringValueSerializer)

    override fun deserialize(decoder: Decoder): AuthPayload {
      val input = decoder.beginStructure(descriptor)
      var seen = 0
      var accessKey: String? = null
      var signature: String? = null
      var issuedAt = 0L
      var expiresAt = 0L
      var deviceId: String? = null
      if (input.decodeSequentially()) {
        accessKey = input.decodeStringElement(descriptor, 0)
        signature = input.decodeStringElement(descriptor, 1)
        issuedAt = input.decodeLongElement(descriptor, 2)
        expiresAt = input.decodeLongElement(descriptor, 3)
        deviceId = input.decodeStringElement(descriptor, 4)
        seen = 31
      } else {
        var reading = true
        while (reading) {
          when (val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> reading = false
            0 -> {
              accessKey = input.decodeStringElement(descriptor, 0)
              seen = seen or 1
            }
            1 -> {
              signature = input.decodeStringElement(descriptor, 1)
              seen = seen or 2
            }
            2 -> {
              issuedAt = input.decodeLongElement(descriptor, 2)
              seen = seen or 4
            }
            3 -> {
              expiresAt = input.decodeLongElement(descriptor, 3)
              seen = seen or 8
            }
            4 -> {
              deviceId = input.decodeStringElement(descriptor, 4)
              seen = seen or 0x10
            }
            else -> throw UnknownFieldException(index)
          }
        }
      }
      input.endStructure(descriptor)
      return AuthPayload(seen, accessKey, signature, issuedAt, expiresAt, deviceId, null)
    }

    override fun serialize(encoder: Encoder, value: AuthPayload) {
      val output = encoder.beginStructure(descriptor)
      writeSelf(value, output, descriptor)
      output.endStructure(descriptor)
    }
  }

  companion object {
    fun serializer(): KSerializer<AuthPayload> = `$serializer`

    @JvmStatic
    fun writeSelf(self: AuthPayload, output: CompositeEncoder, serialDesc: SerialDescriptor) {
      output.encodeStringElement(serialDesc, 0, self.accessKey)
      output.encodeStringElement(serialDesc, 1, self.signature)
      output.encodeLongElement(serialDesc, 2, self.issuedAt)
      output.encodeLongElement(serialDesc, 3, self.expiresAt)
      output.encodeStringElement(serialDesc, 4, self.deviceId)
    }
  }
}
