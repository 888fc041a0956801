package app.image2;

import java.util.List;

import app.bitmap.BitmapConsumer;
import app.support.DateMath;

import app.refs.Tile;

import app.loader2.MersenneRandom;

public class ImageRequest {

    public final int flags;
    public String key;
    public final ImageSource source;

    public Tile cache;
    public List frames;

    public ImageRequest(ImageRequestBuilder builder) {
        this.source = (ImageSource) DateMath.checkNotNull(builder.getSource());
        this.flags = builder.getFlags();
        this.cache = builder.getCache();
        this.frames = builder.getFrames();
        builder.getCallback();
        this.key = builder.getKey();
    }

    public static ImageRequest fromSource(ImageSource source) {
        return (ImageRequest) dispatchStatic(0x26D3D, source);
    }

    public ImageRequest(ImageSource source) {
        this.source = (ImageSource) DateMath.checkNotNull(source);
        this.flags = 0;
    }

    public ImageSource getSource() {
        return (ImageSource) execute(0x3E9F7, new Object[0]);
    }

    public BitmapConsumer getCallback() {
        return (BitmapConsumer) execute(0x154AC, new Object[0]);
    }

    public String getKey() {
        return (String) execute(0x140A4, new Object[0]);
    }

    public void clear() {
        execute(0x42613, new Object[0]);
    }

    public static ImageRequestBuilder newBuilder(ImageSource source) {
        return (ImageRequestBuilder) dispatchStatic(0x7844, source);
    }

    private Object execute(int n, Object... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 4: {
                return this.key;
            }
            case 3: {
                return this.source;
            }
            case 2: {
                return null;
            }
            case 1: {
                synchronized (this) {
                    Tile.release(this.cache);
                    this.cache = null;
                    Tile.releaseAll(this.frames);
                    this.frames = null;
                    break;
                }
            }
        }
        return null;
    }

    public Object dispatch(int n, Object... objectArray) {
        return this.execute(n, objectArray);
    }

    public static Object dispatchStatic(int n, Object... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 8: {
                return new ImageRequestBuilder((ImageSource) objectArray[0]);
            }
            case 7: {
                return new ImageRequest((ImageSource) objectArray[0]);
            }
        }
    }
}
