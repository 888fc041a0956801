package mediautil

import android.content.ContentResolver
import android.net.Uri

/** Tells the URIs that name an app resource by its id (the last path segment). */
object MediaUris {
    /** A "res:" URI, such as res:///2131230720. */
    @JvmStatic
    fun isMediaDocumentUri(uri: Uri?): Boolean = uri?.scheme == "res"

    /** An "android.resource:" URI, such as android.resource://package/2131230720. */
    @JvmStatic
    fun isFileProviderUri(uri: Uri?): Boolean = uri?.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
}
