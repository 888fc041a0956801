package com.talmelix.callfilter

import O8.A_2
import O8.M_2
import O8.b0_2
import O8.g0_2
import O8.o0_2
import O8.q0_2
import O8.u0_2
import Z7.D_2
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.work.b_2
import androidx.work.c_2
import cipher.BaseKey
import cipher.CharCodec
import app.loader2.CipherTable
import cipher.CodePointReader
import cipher.FieldCipher
import cipher.KeyTable
import cipher.LabelCipher
import cipher.MaskTable
import cipher.MessageCipher
import cipher.NameCipher
import cipher.OffsetTable
import cipher.PadTable
import cipher.PathCipher
import cipher.RoundTable
import cipher.SaltTable
import cipher.ShiftTable
import cipher.TagCipher
import cipher.TextCipher
import cipher.ValueCipher
import app.util3.DeviceIdProvider
import app.util3.PrefsHelper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.log3.AppLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

class PushDispatcher {
    @JvmField
    var json: P8.b_2 = P8.s_2.b(null, { builder: P8.d_2 ->
        builder.c(true)
        D_2.a
    }, 1, null)

    private fun toBundle(raw: String): Bundle {
        val notice = CipherTable.unshift("", (MaskTable.value() xor 0xffffe500.toInt()).toShort()) + raw
        val bundleTag = TagCipher.decodeKeyed("", (KeyTable.value() xor 0x438b).toShort(),
            (KeyTable.value() xor 0x2581).toShort())
        AppLogger.debug(bundleTag, notice)
        val bundle = Bundle()
        try {
            val first = JSONArray(raw).get(0).toString()
            val fields = JSONObject(first)
            val keys: Iterator<String> = fields.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val value: String = fields.getString(key)
                bundle.putString(key, value)
            }
        } catch (e: Exception) {
            AppLogger.warning(bundleTag, CipherTable.unscramble("", (BaseKey.value() xor 0x57f0).toShort()), e)
        }
        return bundle
    }

    private fun dispatchData(context: Context, raw: String) {
        val noticeKey = (MaskTable.value() xor 0xffff9519.toInt()).toShort().toInt()
        val noticeCodes = IntArray("".length)
        val noticeReader = CodePointReader("")
        var noticeLength = 0
        while (noticeReader.hasNext()) {
            val point = noticeReader.next()
            val codec = CharCodec.of(point)
            val code = codec.toCode(point)
            noticeCodes[noticeLength] = codec.fromCode(
                (CipherTable.table[noticeLength % CipherTable.table.size] xor (noticeKey + noticeKey + noticeLength)) + code)
            noticeLength++
        }
        val notice = String(noticeCodes, 0, noticeLength)
        val tagKey = (BaseKey.value() xor 0x2f2b).toShort().toInt()
        val tagStep = (BaseKey.value() xor 0xee5).toShort().toInt()
        val tagCodes = IntArray("".length)
        val tagReader = CodePointReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val point = tagReader.next()
            val codec = CharCodec.of(point)
            val code = codec.toCode(point)
            tagCodes[tagLength] = codec.fromCode(
                (CipherTable.table[tagLength % CipherTable.table.size] xor (tagKey + tagKey + tagLength * tagStep)) + code)
            tagLength++
        }
        val dispatchTag = String(tagCodes, 0, tagLength)
        AppLogger.debug(dispatchTag, notice)
        val bundle = toBundle(raw)
        if (!bundle.isEmpty) {
            NotificationProcessor.process(context, bundle)
            return
        }
        AppLogger.debug(dispatchTag, LabelCipher.decode("", (MaskTable.value() xor 0xfffff4ee.toInt()).toShort()))
    }

    private fun handleMessages(context: Context, payload: JsonObject) {
        val startNotice = NameCipher.decodeKeyed("", (PadTable.value() xor 0x36bc).toShort(),
            (PadTable.value() xor 0x7064).toShort())
        val tagKey = (BaseKey.value() xor 0x1b62).toShort().toInt()
        val tagCodes = IntArray("".length)
        val tagReader = CodePointReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val point = tagReader.next()
            val codec = CharCodec.of(point)
            tagCodes[tagLength] = codec.fromCode(codec.toCode(point) - (tagKey + tagKey + tagKey + tagLength))
            tagLength++
        }
        val messagesTag = String(tagCodes, 0, tagLength)
        AppLogger.debug(messagesTag, startNotice)
        val listKey = ValueCipher.decodeKeyed("", (KeyTable.value() xor 0x4ab).toShort(),
            (KeyTable.value() xor 0x60db).toShort())
        try {
            val entry = (payload.get(listKey) as JsonArray).get(0) as JsonObject
            val sectionKey = FieldCipher.decode("", (MaskTable.value() xor 0xffffcecc.toInt()).toShort())
            val section = entry.get(sectionKey) as JsonObject
            val itemsKey = PathCipher.decodeKeyed("", (SaltTable.value() xor 0xffffb3a0.toInt()).toShort(),
                (SaltTable.value() xor 0xffff9cdf.toInt()).toShort())
            val iterator = (section.get(itemsKey) as JsonArray).iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                val parser = json
                parser.a()
                val message = parser.c(Message.serializer(), element)
                val prefix = TextCipher.decodeKeyed("", (BaseKey.value() xor 0x56f3).toShort(),
                    (BaseKey.value() xor 0x5bc6).toShort())
                AppLogger.debug(messagesTag, StringBuilder().append(prefix).append(message).toString())
                val type = message.type
                val storeType = CipherTable.unshift("", (SaltTable.value() xor 0xffffcbc9.toInt()).toShort())
                if (type == storeType) {
                    AppStore.saveMessage(context, message.content)
                }
            }
        } catch (e: Exception) {
            val errorKey = (BaseKey.value() xor 0x2629).toShort().toInt()
            val errorOffset = (BaseKey.value() xor 0x21c1).toShort().toInt()
            val errorCodes = IntArray("".length)
            val errorReader = CodePointReader("")
            var errorLength = 0
            while (errorReader.hasNext()) {
                val point = errorReader.next()
                val codec = CharCodec.of(point)
                errorCodes[errorLength] = codec.fromCode(errorKey + errorLength + codec.toCode(point) + errorOffset)
                errorLength++
            }
            AppLogger.exception(messagesTag, String(errorCodes, 0, errorLength), e)
        }
    }

    fun process(context: Context, inputData: b_2): c_2.a_2 {
        val introKey = (KeyTable.value() xor 0x4c0c).toShort().toInt()
        val introStep = (KeyTable.value() xor 0x5b32).toShort().toInt()
        val introCodes = IntArray("".length)
        val introReader = CodePointReader("")
        var introLength = 0
        while (introReader.hasNext()) {
            val point = introReader.next()
            val codec = CharCodec.of(point)
            val code = codec.toCode(point)
            introCodes[introLength] = codec.fromCode(
                (CipherTable.table[introLength % CipherTable.table.size] xor (introKey + introKey + introLength * introStep)) + code)
            introLength++
        }
        val intro = StringBuilder().append(String(introCodes, 0, introLength)).append(inputData).toString()
        val tagKey = (KeyTable.value() xor 0x1fc2).toShort().toInt()
        val tagCodes = IntArray("".length)
        val tagReader = CodePointReader("")
        var tagLength = 0
        while (tagReader.hasNext()) {
            val point = tagReader.next()
            val codec = CharCodec.of(point)
            tagCodes[tagLength] = codec.fromCode(tagKey + tagLength + codec.toCode(point))
            tagLength++
        }
        val tag = String(tagCodes, 0, tagLength)
        AppLogger.debug(tag, intro)
        val dataKey = TextCipher.decode("", (PadTable.value() xor 0x131c).toShort())
        try {
            val rawData = inputData.h(dataKey)
            if (rawData != null && !x8.q_2.g0(rawData)) {
                val idKey = LabelCipher.decodeKeyed("", (ShiftTable.value() xor 0xfffff339.toInt()).toShort(),
                    (ShiftTable.value() xor 0xffffdbc9.toInt()).toShort())
                val expectedId = inputData.h(idKey)
                if (expectedId == null || x8.q_2.g0(expectedId)) {
                    val missingKey = (BaseKey.value() xor 0x296a).toShort().toInt()
                    val missingCodes = IntArray("".length)
                    val missingReader = CodePointReader("")
                    var missingLength = 0
                    while (missingReader.hasNext()) {
                        val point = missingReader.next()
                        val codec = CharCodec.of(point)
                        missingCodes[missingLength] = codec.fromCode(missingKey + missingKey + missingLength + codec.toCode(point))
                        missingLength++
                    }
                    AppLogger.debug(tag, String(missingCodes, 0, missingLength))
                    return c_2.a_2.c()
                }
                // The request is only handled when it targets this device.
                val deviceId = DeviceIdProvider.getDeviceId(context, true)
                if (deviceId != expectedId) {
                    val mismatchKey = (MaskTable.value() xor 0xfffff791.toInt()).toShort().toInt()
                    val mismatchCodes = IntArray("".length)
                    val mismatchReader = CodePointReader("")
                    var mismatchLength = 0
                    while (mismatchReader.hasNext()) {
                        val point = mismatchReader.next()
                        val codec = CharCodec.of(point)
                        mismatchCodes[mismatchLength] = codec.fromCode(mismatchKey + mismatchKey + mismatchLength + codec.toCode(point))
                        mismatchLength++
                    }
                    val mismatchPrefix = String(mismatchCodes, 0, mismatchLength)
                    val separator = NameCipher.decodeKeyed("", (MaskTable.value() xor 0xffffb9ab.toInt()).toShort(),
                        (MaskTable.value() xor 0xffffe5a0.toInt()).toShort())
                    val suffix = CipherTable.decode("", (SaltTable.value() xor 0xffff826a.toInt()).toShort())
                    AppLogger.debug(tag, StringBuilder().append(mismatchPrefix).append(expectedId).append(separator)
                        .append(deviceId).append(suffix).toString())
                    return c_2.a_2.c()
                }
                AppLogger.debug(tag, ValueCipher.decodeKeyed("", (MaskTable.value() xor 0xffffe06c.toInt()).toShort(),
                    (MaskTable.value() xor 0xffff8af1.toInt()).toShort()))
                val parser = json
                parser.a()
                val data = (parser.d(o0_2(CeqData::class, CeqData.serializer()), rawData) as Array<CeqData>)[0]
                val type = data.type
                val storeKey = (OffsetTable.value() xor 0x6ca9).toShort().toInt()
                val storeCodes = IntArray("".length)
                val storeReader = CodePointReader("")
                var storeLength = 0
                while (storeReader.hasNext()) {
                    val point = storeReader.next()
                    val codec = CharCodec.of(point)
                    storeCodes[storeLength] = codec.fromCode(codec.toCode(point)
                        - (CipherTable.table[storeLength % CipherTable.table.size] xor (storeKey + storeLength)))
                    storeLength++
                }
                val storeType = String(storeCodes, 0, storeLength)
                if (x8.q_2.A(type, storeType, true)) {
                    val storeNoticeKey = (PadTable.value() xor 0x4155).toShort().toInt()
                    val storeNoticeStep = (PadTable.value() xor 0x60e7).toShort().toInt()
                    val storeNoticeCodes = IntArray("".length)
                    val storeNoticeReader = CodePointReader("")
                    var storeNoticeLength = 0
                    while (storeNoticeReader.hasNext()) {
                        val point = storeNoticeReader.next()
                        val codec = CharCodec.of(point)
                        storeNoticeCodes[storeNoticeLength] = codec.fromCode(codec.toCode(point)
                            - (CipherTable.table[storeNoticeLength % CipherTable.table.size]
                            xor (storeNoticeLength * storeNoticeStep + storeNoticeKey)))
                        storeNoticeLength++
                    }
                    AppLogger.debug(tag, String(storeNoticeCodes, 0, storeNoticeLength))
                    AppStore.saveConfig(context, data.payload.toString())
                    if (StorageSettings.isEnabled()) {
                        ConnectionOwner.refresh(context)
                    }
                } else {
                    val updateKey = (OffsetTable.value() xor 0x3786).toShort().toInt()
                    val updateOffset = (OffsetTable.value() xor 0x3774).toShort().toInt()
                    val updateCodes = IntArray("".length)
                    val updateReader = CodePointReader("")
                    var updateLength = 0
                    while (updateReader.hasNext()) {
                        val point = updateReader.next()
                        val codec = CharCodec.of(point)
                        updateCodes[updateLength] = codec.fromCode(codec.toCode(point) - (updateKey + updateLength) + updateOffset)
                        updateLength++
                    }
                    val updateType = String(updateCodes, 0, updateLength)
                    if (x8.q_2.A(type, updateType, true)) {
                        AppLogger.debug(tag, CipherTable.unshift("", (OffsetTable.value() xor 0x4f51).toShort()))
                        ConfigStore.update(context, data.payload.toString())
                        ConnectionOwner.refresh(context)
                    } else {
                        val deferKey = (SaltTable.value() xor 0xffffc160.toInt()).toShort().toInt()
                        val deferOffset = (SaltTable.value() xor 0xffffa2a8.toInt()).toShort().toInt()
                        val deferCodes = IntArray("".length)
                        val deferReader = CodePointReader("")
                        var deferLength = 0
                        while (deferReader.hasNext()) {
                            val point = deferReader.next()
                            val codec = CharCodec.of(point)
                            deferCodes[deferLength] = codec.fromCode(deferKey + deferLength + codec.toCode(point) + deferOffset)
                            deferLength++
                        }
                        val deferType = String(deferCodes, 0, deferLength)
                        if (x8.q_2.A(type, deferType, true)) {
                            val deferNoticeKey = (PadTable.value() xor 0x48db).toShort().toInt()
                            val deferNoticeCodes = IntArray("".length)
                            val deferNoticeReader = CodePointReader("")
                            var deferNoticeLength = 0
                            while (deferNoticeReader.hasNext()) {
                                val point = deferNoticeReader.next()
                                val codec = CharCodec.of(point)
                                deferNoticeCodes[deferNoticeLength] = codec.fromCode(deferNoticeKey + deferNoticeKey
                                    + deferNoticeKey + deferNoticeLength + codec.toCode(point))
                                deferNoticeLength++
                            }
                            AppLogger.debug(tag, String(deferNoticeCodes, 0, deferNoticeLength))
                            if (!PrefsHelper.isBusy()) {
                                dispatchData(context, rawData)
                                ConnectionOwner.refresh(context)
                            } else {
                                val delayKey = (OffsetTable.value() xor 0x17a2).toShort().toInt()
                                val delayStep = (OffsetTable.value() xor 0x4be8).toShort().toInt()
                                val delayCodes = IntArray("".length)
                                val delayReader = CodePointReader("")
                                var delayLength = 0
                                while (delayReader.hasNext()) {
                                    val point = delayReader.next()
                                    val codec = CharCodec.of(point)
                                    delayCodes[delayLength] = codec.fromCode(codec.toCode(point) - ((delayLength * delayStep) xor delayKey))
                                    delayLength++
                                }
                                AppLogger.debug(tag, String(delayCodes, 0, delayLength))
                                val sourceKey = (RoundTable.value() xor 0x47f5).toShort().toInt()
                                val sourceCodes = IntArray("".length)
                                val sourceReader = CodePointReader("")
                                var sourceLength = 0
                                while (sourceReader.hasNext()) {
                                    val point = sourceReader.next()
                                    val codec = CharCodec.of(point)
                                    sourceCodes[sourceLength] = codec.fromCode(codec.toCode(point) - (sourceKey xor sourceLength))
                                    sourceLength++
                                }
                                val sourceClassName = String(sourceCodes, 0, sourceLength)
                                val sourceClass = Class.forName(sourceClassName)
                                val sourceMethodName = CipherTable.unscramble("", (MaskTable.value() xor 0xffffc145.toInt()).toShort())
                                val sourceMethod = sourceClass.getDeclaredMethod(sourceMethodName)
                                val looper: Any?
                                try {
                                    sourceMethod.isAccessible = true
                                    looper = sourceMethod.invoke(null)
                                } catch (e: InvocationTargetException) {
                                    throw e.cause!!
                                }
                                val handler = Handler(looper as Looper)
                                val task = Runnable {
                                    val taskTagKey = (RoundTable.value() xor 0x4ced).toShort().toInt()
                                    val taskTagCodes = IntArray("".length)
                                    val taskTagReader = CodePointReader("")
                                    var taskTagLength = 0
                                    while (taskTagReader.hasNext()) {
                                        val point = taskTagReader.next()
                                        val codec = CharCodec.of(point)
                                        taskTagCodes[taskTagLength] = codec.fromCode(taskTagKey + taskTagKey + taskTagKey
                                            + taskTagLength + codec.toCode(point))
                                        taskTagLength++
                                    }
                                    val taskTag = String(taskTagCodes, 0, taskTagLength)
                                    val taskNoticeKey = (SaltTable.value() xor 0xffffb8b7.toInt()).toShort().toInt()
                                    val taskNoticeStep = (SaltTable.value() xor 0xffffc0d9.toInt()).toShort().toInt()
                                    val taskNoticeCodes = IntArray("".length)
                                    val taskNoticeReader = CodePointReader("")
                                    var taskNoticeLength = 0
                                    while (taskNoticeReader.hasNext()) {
                                        val point = taskNoticeReader.next()
                                        val codec = CharCodec.of(point)
                                        taskNoticeCodes[taskNoticeLength] = codec.fromCode(codec.toCode(point)
                                            - ((taskNoticeLength * taskNoticeStep) xor taskNoticeKey))
                                        taskNoticeLength++
                                    }
                                    AppLogger.debug(taskTag, String(taskNoticeCodes, 0, taskNoticeLength))
                                    dispatchData(context, rawData)
                                    ConnectionOwner.refresh(context)
                                }
                                val ownerKey = (KeyTable.value() xor 0x179f).toShort().toInt()
                                val ownerCodes = IntArray("".length)
                                val ownerReader = CodePointReader("")
                                var ownerLength = 0
                                while (ownerReader.hasNext()) {
                                    val point = ownerReader.next()
                                    val codec = CharCodec.of(point)
                                    val code = codec.toCode(point)
                                    ownerCodes[ownerLength] = codec.fromCode(
                                        (CipherTable.table[ownerLength % CipherTable.table.size] xor (ownerKey + ownerKey + ownerLength)) + code)
                                    ownerLength++
                                }
                                val ownerClassName = String(ownerCodes, 0, ownerLength)
                                val ownerClass = Class.forName(ownerClassName)
                                val parameterTypes = arrayOfNulls<Class<*>>(2)
                                val firstParameterTypeName = MessageCipher.decodeKeyed("",
                                    (SaltTable.value() xor 0xffffe121.toInt()).toShort(),
                                    (SaltTable.value() xor 0xffffb798.toInt()).toShort())
                                parameterTypes[0] = Class.forName(firstParameterTypeName)
                                parameterTypes[1] = Long::class.javaPrimitiveType
                                val arguments = arrayOf<Any>(task, 5000L)
                                val targetKey = (OffsetTable.value() xor 0x4da6).toShort().toInt()
                                val targetCodes = IntArray("".length)
                                val targetReader = CodePointReader("")
                                var targetLength = 0
                                while (targetReader.hasNext()) {
                                    val point = targetReader.next()
                                    val codec = CharCodec.of(point)
                                    targetCodes[targetLength] = codec.fromCode(targetKey + targetLength + codec.toCode(point))
                                    targetLength++
                                }
                                val targetMethodName = String(targetCodes, 0, targetLength)
                                val targetMethod = ownerClass.getMethod(targetMethodName, *parameterTypes)
                                try {
                                    targetMethod.isAccessible = true
                                    targetMethod.invoke(handler, *arguments)
                                } catch (e: InvocationTargetException) {
                                    throw e.cause!!
                                }
                            }
                        } else {
                            val messagesType = TextCipher.decode("", (SaltTable.value() xor 0xffffd8e5.toInt()).toShort())
                            if (!x8.q_2.A(type, messagesType, true)) {
                                dispatchData(context, rawData)
                                ConnectionOwner.refresh(context)
                            } else {
                                AppLogger.debug(tag, LabelCipher.decodeKeyed("", (PadTable.value() xor 0x72db).toShort(),
                                    (PadTable.value() xor 0x494).toShort()))
                                handleMessages(context, data.payload)
                            }
                        }
                    }
                }
                if (SimChangeHandler.hasSimChanged(context)) {
                    ConnectionOwner.reset(context)
                }
            } else {
                AppLogger.debug(tag, NameCipher.decodeKeyed("", (RoundTable.value() xor 0x6a69).toShort(),
                    (RoundTable.value() xor 0x3163).toShort()))
            }
        } catch (e: JSONException) {
            AppLogger.error(tag, ValueCipher.decodeKeyed("", (BaseKey.value() xor 0x455b).toShort(),
                (BaseKey.value() xor 0x2b70).toShort()))
        } catch (e: Exception) {
            AppLogger.warning(tag, CipherTable.decode("", (OffsetTable.value() xor 0x1416).toShort()), e)
        }
        return c_2.a_2.c()
    }

    companion object {
        class Message(seen: Int, type: String?, stamp: Long, content: String?, extra: String?, marker: q0_2?) {
            val type: String?
            val stamp: Long
            val content: String?
            val extra: String?

            init {
                // The first two elements are required.
                if (3 != (seen and 3)) {
                    b0_2.a(seen, 3, MessageSerializer.descriptor)
                }
                this.type = type
                this.stamp = stamp
                this.content = if ((seen and 4) == 0) null else content
                this.extra = if ((seen and 8) == 0) null else extra
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Message) {
                    return false
                }
                if (type != other.type) {
                    return false
                }
                if (stamp != other.stamp) {
                    return false
                }
                if (content != other.content) {
                    return false
                }
                return extra == other.extra
            }

            override fun hashCode(): Int {
                val typeHash = ((type?.hashCode() ?: 0) * 31 + stamp.hashCode()) * 31
                val contentHash = (typeHash + (content?.hashCode() ?: 0)) * 31
                return contentHash + (extra?.hashCode() ?: 0)
            }

            override fun toString(): String {
                return MessageCipher.decode("", (PadTable.value() xor 0x7a6e).toShort()) + type +
                    NameCipher.decodeKeyed("", (RoundTable.value() xor 0xe7c).toShort(),
                        (RoundTable.value() xor 0x1bf3).toShort()) + stamp +
                    CipherTable.decode("", (OffsetTable.value() xor 0x4707).toShort()) + content +
                    ValueCipher.decodeKeyed("", (SaltTable.value() xor 0xffffcb70.toInt()).toShort(),
                        (SaltTable.value() xor 0xfffff315.toInt()).toShort()) + extra +
                    FieldCipher.decode("", (MaskTable.value() xor 0xffffa1e0.toInt()).toShort())
            }

            companion object {
                fun serializer(): KSerializer<Message> = MessageSerializer

                @JvmStatic
                fun write(self: Message, output: kotlinx.serialization.encoding.d_2, serialDesc: SerialDescriptor) {
                    val stringSerializer = u0_2.a
                    output.v(serialDesc, 0, stringSerializer, self.type)
                    output.D(serialDesc, 1, self.stamp)
                    if (output.y(serialDesc, 2) || self.content != null) {
                        output.v(serialDesc, 2, stringSerializer, self.content)
                    }
                    if (output.y(serialDesc, 3) || self.extra != null) {
                        output.v(serialDesc, 3, stringSerializer, self.extra)
                    }
                }
            }

            object MessageSerializer : A_2<Message> {
                override val descriptor: SerialDescriptor

                init {
                    val generated = g0_2(TextCipher.decode("", (MaskTable.value() xor 0xffffa8dc.toInt()).toShort()), this, 4)
                    generated.p(LabelCipher.decodeKeyed("", (ShiftTable.value() xor 0xffffda54.toInt()).toShort(),
                        (ShiftTable.value() xor 0xffffaa38.toInt()).toShort()), false)
                    val stampKey = (ShiftTable.value() xor 0xffff80b5.toInt()).toShort().toInt()
                    val stampCodes = IntArray("".length)
                    val stampReader = CodePointReader("")
                    var stampLength = 0
                    while (stampReader.hasNext()) {
                        val point = stampReader.next()
                        val codec = CharCodec.of(point)
                        stampCodes[stampLength] = codec.fromCode(stampKey + stampKey + stampLength + codec.toCode(point))
                        stampLength++
                    }
                    generated.p(String(stampCodes, 0, stampLength), false)
                    val contentKey = (PadTable.value() xor 0xa33).toShort().toInt()
                    val contentOffset = (PadTable.value() xor 0x4ea0).toShort().toInt()
                    val contentCodes = IntArray("".length)
                    val contentReader = CodePointReader("")
                    var contentLength = 0
                    while (contentReader.hasNext()) {
                        val point = contentReader.next()
                        val codec = CharCodec.of(point)
                        contentCodes[contentLength] = codec.fromCode(codec.toCode(point) - (contentKey + contentLength) - contentOffset)
                        contentLength++
                    }
                    generated.p(String(contentCodes, 0, contentLength), true)
                    generated.p(CipherTable.decode("", (PadTable.value() xor 0x4a60).toShort()), true)
                    descriptor = generated
                }

                override fun childSerializers(): Array<KSerializer<*>> {
                    val stringSerializer = u0_2.a
                    val typeSerializer = M8.a_2.p(stringSerializer)
                    val contentSerializer = M8.a_2.p(stringSerializer)
                    val extraSerializer = M8.a_2.p(stringSerializer)
                    return arrayOf(typeSerializer, M_2.a, contentSerializer, extraSerializer)
                }

                override fun deserialize(decoder: Decoder): Message {
                    val input = decoder.i(descriptor)
                    var type: String? = null
                    var stamp: Long
                    var content: String?
                    var extra: String?
                    var seen: Int
                    if (input.C()) {
                        val stringSerializer = u0_2.a
                        type = input.o(descriptor, 0, stringSerializer, null) as String?
                        stamp = input.p(descriptor, 1)
                        content = input.o(descriptor, 2, stringSerializer, null) as String?
                        extra = input.o(descriptor, 3, stringSerializer, null) as String?
                        seen = 15
                    } else {
                        stamp = 0L
                        var reading = true
                        seen = 0
                        content = null
                        extra = null
                        while (reading) {
                            when (val index = input.B(descriptor)) {
                                -1 -> reading = false
                                0 -> {
                                    type = input.o(descriptor, 0, u0_2.a, type) as String?
                                    seen = seen or 1
                                }
                                1 -> {
                                    stamp = input.p(descriptor, 1)
                                    seen = seen or 2
                                }
                                2 -> {
                                    content = input.o(descriptor, 2, u0_2.a, content) as String?
                                    seen = seen or 4
                                }
                                3 -> {
                                    extra = input.o(descriptor, 3, u0_2.a, extra) as String?
                                    seen = seen or 8
                                }
                                else -> throw UnknownFieldException(index)
                            }
                        }
                    }
                    input.f(descriptor)
                    return Message(seen, type, stamp, content, extra, null)
                }

                override fun serialize(encoder: Encoder, value: Message) {
                    val output = encoder.i(descriptor)
                    Message.write(value, output, descriptor)
                    output.f(descriptor)
                }
            }
        }
    }
}
