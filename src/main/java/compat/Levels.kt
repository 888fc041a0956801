package compat

import android.os.Build
import android.provider.MediaStore

/** Item limits of the media picker: the system's limit where it has one, else no limit. */
enum class Levels {
    DEFAULTS;

    fun defaultLevel(): Int =
        if (Build.VERSION.SDK_INT >= 33) MediaStore.getPickImagesMaxLimit() else Int.MAX_VALUE
}
