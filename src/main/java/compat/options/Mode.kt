package compat.options

/** What a media pick request asks for. */
interface Mode

/** The media kinds a pick request can ask for. */
enum class Modes : Mode {
    IMAGE_AND_VIDEO;

    companion object {
        @JvmField
        val DEFAULT: Mode = IMAGE_AND_VIDEO
    }
}

/** The tab a media pick request opens on. */
enum class ActivityLaunchers {
    PHOTOS, ALBUMS;

    object Defaults {
        @JvmField
        val DEFAULT = PHOTOS
    }
}
