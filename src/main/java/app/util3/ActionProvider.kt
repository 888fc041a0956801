package app.util3

import android.telephony.PhoneNumberUtils

/** Normalizes phone numbers found in headers, messages and stored entries, and tells which are usable. */
object ActionProvider {
    @JvmStatic
    val instance: ActionProvider
        get() = this

    /** Keeps the dialable characters of [text] (letters become keypad digits). */
    @JvmStatic
    fun normalize(text: String): String = PhoneNumberUtils.normalizeNumber(text)

    @JvmStatic
    fun normalizeNumber(number: String): String = normalize(number)

    fun isValid(number: String): Boolean = PhoneNumberUtils.isGlobalPhoneNumber(number)
}
