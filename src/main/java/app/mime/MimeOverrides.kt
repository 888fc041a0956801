package app.mime

import android.webkit.MimeTypeMap

/** The platform's MIME type for a file extension, looked up before the app's own table. */
object MimeOverrides {
    @JvmStatic
    fun lookup(extension: String): String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}
