/*
 * Reads an orientation value from an encoded image stream through MediaSourceHolder and returns 0
 * when the stream is null or reading fails. The work sits in one case of dispatch, chosen by the
 * selector modulo 0x98f7091c XORed with MersenneRandom.nextRandomInt(). Other remainders return
 * null, and readOrientation's int return then unboxes that null into a NullPointerException.
 * Failures are logged under a tag built at run time, and no IOException reaches the caller.
 */
package app.bitmap2;

import java.io.IOException;
import java.io.InputStream;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

import media.MediaSourceHolder;

import app.logger.Logger;

public final class ExifOrientation {
    public static final ExifOrientation INSTANCE = new ExifOrientation();

    /**
     * 获取方向信息
     * @param encodedImage 图像数据流
     * @return 方向信息
     */
    public static final int readOrientation(InputStream encodedImage) {
        return (Integer) dispatch(215463, encodedImage);
    }

    /**
     * 按编号分派调用
     */
    public static Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3: {
                InputStream encodedImage = (InputStream) args[0];
                // Stays 0 unless getInt succeeds, so 0 is the result for a null stream and for
                // either IOException.
                int orientation = 0;
                // The tag's characters are produced one by one through CharTransform, each shifted
                // by a CipherTable entry mixed with its index, tagStep and tagBase.
                short tagBase = (short) (RandomSource.nextRandomInt() ^ 0xffffaa3c);
                short tagStep = (short) (RandomSource.nextRandomInt() ^ 0xffffb572);
                int[] tagChars = new int["".length()];
                StringCharReader tagReader = new StringCharReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int c = tagReader.next();
                    CharTransform transform = CharTransform.of(c);
                    tagChars[tagLength] = transform.fromValue(transform.toValue(c) - (CipherTable.TABLE[tagLength % CipherTable.TABLE.length] ^ tagLength * tagStep + tagBase));
                    tagLength++;
                }
                String tag = new String(tagChars, 0, tagLength);
                // The labelled blocks let a successful read jump straight to the return with break
                // done, while both IOException paths fall through to the single error log after
                // readFailed.
                done: {
                    // A null stream is only logged at info level, and the result stays 0.
                    if (encodedImage == null) {
                        short messageBase = (short) (SeedRandom.nextRandomInt() ^ 0xffffd8fc);
                        short messageOffset = (short) (SeedRandom.nextRandomInt() ^ 0xffffd218);
                        int[] messageChars = new int["".length()];
                        StringCharReader messageReader = new StringCharReader("");
                        int messageLength = 0;
                        while (messageReader.hasNext()) {
                            int c = messageReader.next();
                            CharTransform transform = CharTransform.of(c);
                            messageChars[messageLength] = transform.fromValue(transform.toValue(c) - (messageBase + messageLength) + messageOffset);
                            messageLength++;
                        }
                        Logger.info(tag, new String(messageChars, 0, messageLength));
                    } else {
                        IOException exception;
                        readFailed: {
                            MediaSourceHolder exif;
                            try {
                                // The constructor can throw IOException; catching it separately
                                // still lets it share the error log with a failing getInt.
                                exif = new MediaSourceHolder(encodedImage);
                            } catch (IOException e) {
                                exception = e;
                                break readFailed;
                            }
                            String name = CipherTable.decode("",
                                    (short) (RandomSource3.nextRandomInt() ^ 0x515b));
                            try {
                                // A successful getInt exits both labelled blocks and skips the
                                // error log, and its value replaces the initial 0 as the result.
                                orientation = exif.getInt(name, 1);
                                break done;
                            } catch (IOException e) {
                                exception = e;
                            }
                        }
                        // Reached only after one of the two caught IOExceptions; the exception is
                        // logged with a message built at run time, and the method still returns 0.
                        Logger.error(tag,
                                RuntimeHelper.decode("",
                                        (short) (LongStore.nextRandomInt() ^ 0x48bd), (short) (LongStore.nextRandomInt() ^ 0x474e)), exception);
                    }
                }
                return orientation;
            }
            default:
                return null;
        }
    }
}
