package image

/** Encoded image data and where it came from. */
interface ImageSource {
    /** The URI text of the image's source, if known. */
    val sourceString: String?
}
