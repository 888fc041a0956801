package app.util3

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

/** Tells whether a phone number belongs to one of the device's contacts. */
object StatusChecker {
    @JvmStatic
    fun check(context: Context, number: String): Boolean {
        if (number.isEmpty()) return false
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        return try {
            context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)
                ?.use { it.moveToFirst() } ?: false
        } catch (e: SecurityException) {
            false // no permission to read contacts
        }
    }
}
