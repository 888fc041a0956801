/*
 * Collects decode settings in public fields that callers set directly, while build and the getters
 * pass ids through resolve. The constructor fills in the non-zero defaults. build hands this
 * builder to the ImageDecodeOptions constructor, which reads every setting back through these
 * getters. Each getter boxes its field through resolve, so an id whose remainder matches no case
 * makes the int and boolean getters throw NullPointerException on unboxing.
 */
package app.imagedecode;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import app.bitmap.BitmapConsumer;

import app.loader2.MersenneRandom;

import transform.ImageTransform;

public class ImageDecodeOptionsBuilder {
    public ImageTransform bitmapTransformation;
    public Bitmap.Config bitmapConfig;
    public Bitmap.Config animatedBitmapConfig;
    public ColorSpace colorSpace;
    public boolean decodeAllFrames;
    public boolean decodePreviewFrame;
    public boolean forceStaticImage;
    public boolean ignoreConfig;
    public int maxDecodeSize;
    public int minDecodeInterval;
    public boolean useLastFrameForPreview;
    public boolean useMediaStore;

    public ImageDecodeOptionsBuilder() {
        // Starts with a minimum decode interval of 100 and the largest int as the maximum decode
        // size; the boolean fields stay false and the transformation and color space stay null by
        // Java's field defaults.
        this.minDecodeInterval = 100;
        this.maxDecodeSize = Integer.MAX_VALUE;
        // ImageDecodeOptions calls name() on both configs, so these non-null defaults matter.
        this.animatedBitmapConfig = Bitmap.Config.ARGB_8888;
        this.bitmapConfig = Bitmap.Config.ARGB_8888;
    }

    public ImageDecodeOptions build() {
        // Each call makes a new options object from the fields as they stand at that moment.
        return (ImageDecodeOptions) resolve(235981);
    }

    public Bitmap.Config getBitmapConfig() {
        return (Bitmap.Config) resolve(441182);
    }

    public Bitmap.Config getAnimatedBitmapConfig() {
        return (Bitmap.Config) resolve(430923);
    }

    public BitmapConsumer getCustomImageDecoder() {
        // The options constructor calls this but keeps no result.
        return (BitmapConsumer) resolve(379624);
    }

    public ColorSpace getColorSpace() {
        // Reads the field directly instead of going through resolve.
        return this.colorSpace;
    }

    public ImageTransform getBitmapTransformation() {
        return (ImageTransform) resolve(364236);
    }

    public boolean isForceStaticImage() {
        return ((Boolean) resolve(241117)).booleanValue();
    }

    public boolean isDecodePreviewFrame() {
        return ((Boolean) resolve(184688)).booleanValue();
    }

    public boolean isIgnoreConfig() {
        return ((Boolean) resolve(282159)).booleanValue();
    }

    public boolean isUseLastFrameForPreview() {
        return ((Boolean) resolve(179560)).booleanValue();
    }

    public int getMaxDecodeSize() {
        return ((Integer) resolve(102611)).intValue();
    }

    public int getMinDecodeInterval() {
        return ((Integer) resolve(241122)).intValue();
    }

    public boolean isUseMediaStore() {
        return ((Boolean) resolve(215473)).booleanValue();
    }

    public boolean isDecodeAllFrames() {
        return ((Boolean) resolve(395024)).booleanValue();
    }

    // Routes a call id to its body; the modulus comes from the runtime key.
    private Object resolve(int method, Object... args) {
        Object result;
        switch (method % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                // Passing this builder makes the options constructor call back into the getters,
                // each of which enters resolve again.
                result = new ImageDecodeOptions(this);
                break;
            case 2:
                result = this.animatedBitmapConfig;
                break;
            case 3:
                result = this.bitmapConfig;
                break;
            case 4:
                // This branch reads no field and always yields null.
                result = null;
                break;
            case 6:
                result = this.bitmapTransformation;
                break;
            case 7:
                // Primitive fields are autoboxed to Object here and unboxed again by the getters.
                result = this.forceStaticImage;
                break;
            case 8:
                result = this.decodePreviewFrame;
                break;
            case 9:
                result = this.ignoreConfig;
                break;
            case 10:
                result = this.useLastFrameForPreview;
                break;
            case 11:
                result = this.maxDecodeSize;
                break;
            case 12:
                result = this.minDecodeInterval;
                break;
            case 13:
                result = this.useMediaStore;
                break;
            case 14:
                result = this.decodeAllFrames;
                break;
            default:
                return null;
        }
        return result;
    }

    public Object dispatch(int method, Object... args) {
        return resolve(method, args);
    }
}
