package loader

import app.imagedecode.ImageDecodeOptions
import image.Broker
import image.CallFilterUtils
import image.ImageSource

/** Loads the image that [imageSource] names. */
interface ImageLoader {
    fun load(imageSource: ImageSource, index: Int, broker: Broker, options: ImageDecodeOptions): CallFilterUtils?
}
