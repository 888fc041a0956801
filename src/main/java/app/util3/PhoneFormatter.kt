package app.util3

import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.RandomSource
import app.loader2.ReflectionHelper2
import app.loader2.ReflectiveHelper
import app.loader2.RuntimeHelper
import app.loader2.SeedGenerator

/**
 * 手机号格式化：10 位号码按 3-3-4 分组
 */
object PhoneFormatter {
    /**
     * 去掉前缀后格式化手机号，不符合规则时原样返回
     */
    fun format(phone: String): String {
        if (phone.length < 2) return phone

        val first = phone[0]
        val second = phone[1]

        return when {
            first == '+' && second == '1' -> groupDigits(phone.removePrefix(ReflectionHelper2.decodeLiteral(
                "",
                (SeedGenerator.nextInt() xor 0x59CC.toInt()).toShort()
            )))
            first == '1' && phone.length == 11 -> groupDigits(phone.removePrefix(CipherTable.decodeXor(
                "",
                (RandomSource.getSeedInt() xor 0xFFFFE618.toInt()).toShort()
            )))
            first != '+' && phone.length == 10 -> groupDigits(phone)
            else -> phone
        }
    }

    /**
     * 10 位号码按 3-3-4 分组，其他长度原样返回
     */
    private fun groupDigits(phone: String): String {
        return if (phone.length == 10) {
            "${CipherTable.decodeShifted(
                "",
                (LongMixer.getIntValue() xor 0xFFFF9D11.toInt()).toShort()
            )}${phone.substring(0, 3)}${RuntimeHelper.mixText(
                "",
                (LongStore.getCachedInt() xor 0xFFFFFF34.toInt()).toShort(),
                (LongStore.getCachedInt() xor 0xFFFFA588.toInt()).toShort()
            )}${phone.substring(3, 6)}${ReflectiveHelper.decodeTail(
                "",
                (LongMixer.getIntValue() xor 0xFFFFB5D1.toInt()).toShort()
            )}${phone.substring(6, 10)}"
        } else {
            phone
        }
    }
}
