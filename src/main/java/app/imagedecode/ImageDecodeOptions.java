/*
 * Holds a fixed set of image decode settings copied from an ImageDecodeOptionsBuilder, plus one
 * shared default instance built when the class loads. Every public method passes an id to compute
 * or provide, and the branch is chosen by the id's remainder against a key-derived divisor. One
 * branch lists every setting as labelled pairs in a HeaderEntry chain, and toString wraps that
 * chain between a decoded prefix and suffix. Other branches implement field-by-field equality and
 * a 31-based hash, and both leave out the two bitmap configs when ignoreConfig is set.
 */
package app.imagedecode;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;

import support.HeaderEntry;

import loader.BaseKey;
import app.loader2.CharTransform;
import loader.KeyTable;
import app.loader2.MersenneRandom;
import loader.OffsetKey;
import loader.PairDecoder;
import loader.SecondaryKey;
import loader.ShiftKey;
import loader.ShortDecoder;
import app.loader2.StringCharReader;
import loader.SuffixKey;
import loader.TertiaryKey;

import transform.ImageTransform;

public class ImageDecodeOptions {
    /**
     * Created once in the static block from a builder left at its constructor defaults, and
     * returned by one branch of provide.
     */
    public static final ImageDecodeOptions DEFAULT_OPTIONS;
    public final Bitmap.Config animatedBitmapConfig;
    public final Bitmap.Config bitmapConfig;
    public final ImageTransform bitmapTransformation;
    public final ColorSpace colorSpace;
    public final boolean decodeAllFrames;
    public final boolean decodePreviewFrame;
    public final boolean forceStaticImage;
    public final boolean ignoreConfig;
    public final int maxDecodeSize;
    public final int minDecodeInterval;
    public final boolean useLastFrameForPreview;
    public final boolean useMediaStore;

    static {
        // newBuilder and build both choose their branch from MersenneRandom.nextRandomInt, so
        // loading this class already calls into that generator.
        DEFAULT_OPTIONS = newBuilder().build();
    }

    /**
     * Reads each setting through the builder's getters, so the new object keeps the values the
     * builder held at this moment and later changes to the builder do not reach it.
     */
    public ImageDecodeOptions(ImageDecodeOptionsBuilder imageDecodeOptionsBuilder) {
        this.minDecodeInterval = imageDecodeOptionsBuilder.getMinDecodeInterval();
        this.maxDecodeSize = imageDecodeOptionsBuilder.getMaxDecodeSize();
        this.decodePreviewFrame = imageDecodeOptionsBuilder.isDecodePreviewFrame();
        this.decodeAllFrames = imageDecodeOptionsBuilder.isDecodeAllFrames();
        this.useMediaStore = imageDecodeOptionsBuilder.isUseMediaStore();
        this.forceStaticImage = imageDecodeOptionsBuilder.isForceStaticImage();
        this.useLastFrameForPreview = imageDecodeOptionsBuilder.isUseLastFrameForPreview();
        this.bitmapConfig = imageDecodeOptionsBuilder.getAnimatedBitmapConfig();
        this.animatedBitmapConfig = imageDecodeOptionsBuilder.getBitmapConfig();
        this.bitmapTransformation = imageDecodeOptionsBuilder.getBitmapTransformation();
        imageDecodeOptionsBuilder.getCustomImageDecoder();
        this.colorSpace = imageDecodeOptionsBuilder.getColorSpace();
        this.ignoreConfig = imageDecodeOptionsBuilder.isIgnoreConfig();
    }

    /**
     * When the id lands on provide's shared branch, every caller gets the same instance.
     */
    public static ImageDecodeOptions getDefaultOptions() {
        return (ImageDecodeOptions) provide(128254);
    }

    public static ImageDecodeOptionsBuilder newBuilder() {
        return (ImageDecodeOptionsBuilder) provide(343715);
    }

    // Routes a call id to its body; the modulus comes from the runtime key.
    private Object compute(int method, Object... args) {
        Object result;
        switch (method % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Builds the cache key by chaining add calls onto HeaderEntry.of(this), one label and
            // value per setting, in this order: the two ints, the five flags, the two config
            // names, the transformation, a null slot and the color space.
            case 1: {
                // Each key is decoded from its stored form before it is added.
                HeaderEntry.CallCategory2 helper = HeaderEntry.of(this);
                short salt1 = (short) (BaseKey.value() ^ 0x1f87);
                // The code array is sized by the source's char length, and only the first count
                // entries, one per value the reader returns, go into the label.
                int[] codes1 = new int["".length()];
                StringCharReader reader1 = new StringCharReader("");
                int count1 = 0;
                while (reader1.hasNext()) {
                    int point = reader1.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    // The shift adds three copies of the salt plus the position, so equal stored
                    // values decode differently by position; for example, a salt of 2 gives a
                    // shift of 6 at position 0 and 7 at position 1.
                    codes1[count1] = transform.charOf(salt1 + salt1 + salt1 + count1 + transform.codeOf(point));
                    count1++;
                }
                helper = helper.add(new String(codes1, 0, count1), minDecodeInterval);
                short salt2 = (short) (SecondaryKey.value() ^ 0xffffa1e3);
                short step2 = (short) (SecondaryKey.value() ^ 0xffffff84);
                int[] codes2 = new int["".length()];
                StringCharReader reader2 = new StringCharReader("");
                int count2 = 0;
                while (reader2.hasNext()) {
                    int point = reader2.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    // Here the shift is subtracted and equals (count * step) XOR salt, because
                    // Java applies * before ^.
                    codes2[count2] = transform.charOf(transform.codeOf(point) - (count2 * step2 ^ salt2));
                    count2++;
                }
                helper = helper.add(new String(codes2, 0, count2), maxDecodeSize);
                short salt3 = (short) (TertiaryKey.value() ^ 0xffffeb3c);
                int[] codes3 = new int["".length()];
                StringCharReader reader3 = new StringCharReader("");
                int count3 = 0;
                while (reader3.hasNext()) {
                    int point = reader3.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    // Subtracts salt XOR position, so the shift changes by flipping low bits
                    // instead of stepping by one.
                    codes3[count3] = transform.charOf(transform.codeOf(point) - (salt3 ^ count3));
                    count3++;
                }
                helper = helper.add(new String(codes3, 0, count3), decodePreviewFrame)
                        .add(KeyTable.decode("",
                        (short) (SecondaryKey.value() ^ 0xffffd443)), decodeAllFrames);
                short salt4 = (short) (ShiftKey.value() ^ 0x3232);
                int[] codes4 = new int["".length()];
                StringCharReader reader4 = new StringCharReader("");
                int count4 = 0;
                while (reader4.hasNext()) {
                    int point = reader4.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    int code = transform.codeOf(point);
                    // Because + binds tighter than ^, the table entry is XORed with (2 * salt +
                    // position) before the stored value is added, and the % index wraps around the
                    // table for labels of any length.
                    codes4[count4] = transform.charOf((KeyTable.table[count4 % KeyTable.table.length] ^ salt4 + salt4 + count4) + code);
                    count4++;
                }
                helper = helper.add(new String(codes4, 0, count4), useMediaStore);
                short salt5 = (short) (MersenneRandom.nextRandomInt() ^ 0x3520);
                short step5 = (short) (MersenneRandom.nextRandomInt() ^ 0x4d53);
                int[] codes5 = new int["".length()];
                StringCharReader reader5 = new StringCharReader("");
                int count5 = 0;
                while (reader5.hasNext()) {
                    int point = reader5.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    int code = transform.codeOf(point);
                    // Same pattern, but the position is multiplied by step5; salt5 and step5 are
                    // drawn from MersenneRandom at this point instead of from a fixed key.
                    codes5[count5] = transform.charOf((KeyTable.table[count5 % KeyTable.table.length] ^ salt5 + salt5 + count5 * step5) + code);
                    count5++;
                }
                helper = helper.add(new String(codes5, 0, count5), forceStaticImage);
                short salt6 = (short) (MersenneRandom.nextRandomInt() ^ 0x477c);
                int[] codes6 = new int["".length()];
                StringCharReader reader6 = new StringCharReader("");
                int count6 = 0;
                while (reader6.hasNext()) {
                    int point = reader6.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    codes6[count6] = transform.charOf(salt6 + count6 + transform.codeOf(point));
                    count6++;
                }
                helper = helper.add(new String(codes6, 0, count6), useLastFrameForPreview);
                // name() needs a non-null config; the builder's constructor sets both configs to
                // ARGB_8888.
                String bitmapConfigName = bitmapConfig.name();
                short salt7 = (short) (BaseKey.value() ^ 0x6f44);
                int[] codes7 = new int["".length()];
                StringCharReader reader7 = new StringCharReader("");
                int count7 = 0;
                while (reader7.hasNext()) {
                    int point = reader7.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    codes7[count7] = transform.charOf((salt7 ^ count7) + transform.codeOf(point));
                    count7++;
                }
                helper = helper.add(new String(codes7, 0, count7), bitmapConfigName);
                String animatedConfigName = this.animatedBitmapConfig.name();
                short salt8 = (short) (BaseKey.value() ^ 0x239d);
                short offset8 = (short) (BaseKey.value() ^ 0x4c92);
                int[] codes8 = new int["".length()];
                StringCharReader reader8 = new StringCharReader("");
                int count8 = 0;
                while (reader8.hasNext()) {
                    int point = reader8.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    // The offset is subtracted after salt and position are added, so the net shift
                    // is salt8 - offset8 + count8.
                    codes8[count8] = transform.charOf(salt8 + count8 + transform.codeOf(point) - offset8);
                    count8++;
                }
                helper = helper.add(new String(codes8, 0, count8), animatedConfigName);
                short salt9 = (short) (OffsetKey.value() ^ 0x59b0);
                int[] codes9 = new int["".length()];
                StringCharReader reader9 = new StringCharReader("");
                int count9 = 0;
                while (reader9.hasNext()) {
                    int point = reader9.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    codes9[count9] = transform.charOf(salt9 + salt9 + count9 + transform.codeOf(point));
                    count9++;
                }
                // The middle pair carries a null value, and the finished chain is returned as the
                // cache key.
                result = helper.add(new String(codes9, 0, count9), this.bitmapTransformation)
                        .add(PairDecoder.decode("",
                        (short) (SecondaryKey.value() ^ 0xffffa0e5), (short) (SecondaryKey.value() ^ 0xffffbd32)), null)
                        .add(KeyTable.decodeAlt("", (short) (OffsetKey.value() ^ 0x3238)),
                        this.colorSpace);
                break;
            }
            // Identity gives true and null or another runtime class gives false; after that,
            // fields are compared in order and the first difference ends the chain.
            case 1861: {
                Object other = args[0];
                boolean equal = true;
                if (this != other) {
                    if (other != null && getClass() == other.getClass()) {
                        ImageDecodeOptions that = (ImageDecodeOptions) other;
                        if (minDecodeInterval != that.minDecodeInterval) {
                            equal = false;
                        } else if (maxDecodeSize != that.maxDecodeSize) {
                            equal = false;
                        } else if (decodePreviewFrame != that.decodePreviewFrame) {
                            equal = false;
                        } else if (decodeAllFrames != that.decodeAllFrames) {
                            equal = false;
                        } else if (useMediaStore != that.useMediaStore) {
                            equal = false;
                        } else if (forceStaticImage != that.forceStaticImage) {
                            equal = false;
                        } else if (useLastFrameForPreview != that.useLastFrameForPreview) {
                            equal = false;
                        } else {
                            // Only this object's ignoreConfig is read, so when it is set the two
                            // configs are skipped whatever the other object's flag is.
                            boolean ignore = this.ignoreConfig;
                            if (!ignore && bitmapConfig != that.bitmapConfig) {
                                equal = false;
                            } else if (!ignore && this.animatedBitmapConfig != that.animatedBitmapConfig) {
                                equal = false;
                            } else if (this.bitmapTransformation != that.bitmapTransformation) {
                                equal = false;
                            } else if (this.colorSpace != that.colorSpace) {
                                equal = false;
                            }
                        }
                    } else {
                        equal = false;
                    }
                }
                result = equal;
                break;
            }
            case 2824: {
                // Folds the seven int and boolean fields as h = h * 31 + v, with booleans as 1 or
                // 0, and int overflow wraps; the defaults 100 and Integer.MAX_VALUE give 100 * 31
                // + 2147483647 = -2147480549 after the first step.
                int hash = (((((minDecodeInterval * 31 + maxDecodeSize) * 31 + (decodePreviewFrame ? 1 : 0)) * 31
                        + (decodeAllFrames ? 1 : 0)) * 31 + (useMediaStore ? 1 : 0)) * 31
                        + (forceStaticImage ? 1 : 0)) * 31 + (useLastFrameForPreview ? 1 : 0);
                // Config ordinals join the hash only when ignoreConfig is false, under the same
                // flag that makes equals skip the configs.
                if (!this.ignoreConfig) {
                    hash = hash * 31 + bitmapConfig.ordinal();
                }
                boolean ignore = this.ignoreConfig;
                if (!ignore) {
                    Bitmap.Config animated = this.animatedBitmapConfig;
                    hash = hash * 31 + (animated != null ? animated.ordinal() : 0);
                }
                int shifted = hash * 31;
                ImageTransform transformation = this.bitmapTransformation;
                // 961 = 31 * 31; the custom decoder slot always hashes to 0.
                int combined = (shifted + (transformation != null ? transformation.hashCode() : 0)) * 961;
                ColorSpace space = this.colorSpace;
                // A null transformation or color space adds 0.
                result = combined + (space != null ? space.hashCode() : 0);
                break;
            }
            // The text form is a decoded prefix, then the cache key's toString, then a decoded
            // suffix, so every call rebuilds the whole cache key.
            case 4900: {
                StringBuilder builder = new StringBuilder();
                short salt = (short) (TertiaryKey.value() ^ 0xffffc8f0);
                short step = (short) (TertiaryKey.value() ^ 0xffff9d0d);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int point = reader.next();
                    CharTransform transform = CharTransform.forCodePoint(point);
                    // Same (count * step) ^ salt shift as in the cache-key labels, but added
                    // instead of subtracted.
                    codes[count] = transform.charOf((count * step ^ salt) + transform.codeOf(point));
                    count++;
                }
                result = builder.append(new String(codes, 0, count)).append(getCacheKey().toString())
                        .append(ShortDecoder.decode("", (short) (SuffixKey.value() ^ 0xffffbde7))).toString();
                break;
            }
            default:
                return null;
        }
        return result;
    }

    // Routes a call id to its body; the modulus comes from the runtime key.
    public static Object provide(int method, Object... args) {
        // A remainder of 4 returns the shared DEFAULT_OPTIONS and 5 returns a new builder; any
        // other remainder gives null, which the casting callers pass on unchanged.
        int selector = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (selector == 4) {
            return DEFAULT_OPTIONS;
        }
        if (selector != 5) {
            return null;
        }
        return new ImageDecodeOptionsBuilder();
    }

    /**
     * Built again on every call; nothing here caches the chain.
     */
    public HeaderEntry.CallCategory2 getCacheKey() {
        return (HeaderEntry.CallCategory2) compute(225721);
    }

    @Override
    public boolean equals(Object o) {
        return ((Boolean) compute(284011, o)).booleanValue();
    }

    @Override
    public int hashCode() {
        return ((Integer) compute(336274)).intValue();
    }

    @Override
    public String toString() {
        return (String) compute(199840);
    }

    /**
     * Lets callers outside the class reach any compute branch with their own id.
     */
    public Object dispatch(int method, Object... args) {
        return compute(method, args);
    }
}
