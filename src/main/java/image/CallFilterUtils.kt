package image

/** A decoded image as the image pipeline hands it on. */
interface CallFilterUtils
