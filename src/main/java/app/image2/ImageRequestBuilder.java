package app.image2;

import java.util.List;

import app.bitmap.BitmapConsumer;

import app.refs.Tile;

import app.loader2.MersenneRandom;

public class ImageRequestBuilder {
    public int flags;
    public String key;
    public final ImageSource source;

    public Tile cache;

    public List frames;

    public ImageRequestBuilder(ImageSource source) {
        this.source = source;
    }

    public ImageSource getSource() {
        return (ImageSource) execute(0x190CD, new Object[0]);
    }

    public ImageRequest build() {
        return (ImageRequest) execute(0x3C1F, new Object[0]);
    }

    public int getFlags() {
        return ((Integer) execute(0x25930, new Object[0])).intValue();
    }

    public BitmapConsumer getCallback() {
        return (BitmapConsumer) execute(0x64322, new Object[0]);
    }

    public Tile getCache() {
        return (Tile) execute(0x1F500, new Object[0]);
    }

    public List getFrames() {
        return Tile.copyOf(this.frames);
    }

    public String getKey() {
        return (String) execute(0x1F501, new Object[0]);
    }

    public ImageRequestBuilder setCache(Tile tile) {
        return (ImageRequestBuilder) execute(0x29555, tile);
    }

    public ImageRequestBuilder setCallback(BitmapConsumer callback) {
        return (ImageRequestBuilder) execute(0x58ECE, callback);
    }

    public ImageRequestBuilder setFlags(int n) {
        return (ImageRequestBuilder) execute(0x2452C, n);
    }

    public ImageRequestBuilder setKey(String key) {
        return (ImageRequestBuilder) execute(0x43A28, key);
    }

    public ImageRequestBuilder setFrames(List list) {
        this.frames = Tile.copyOf(list);
        return this;
    }

    private Object execute(int n, Object... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 12: {
                this.key = (String) objectArray[0];
                break;
            }
            case 11: {
                this.cache = Tile.retain((Tile) objectArray[0]);
                break;
            }
            case 10: {
                this.flags = (Integer) objectArray[0];
                break;
            }
            case 8: {
                BitmapConsumer callback = (BitmapConsumer) objectArray[0];
                break;
            }
            case 7: {
                return this.key;
            }
            case 6: {
                return Tile.retain(this.cache);
            }
            case 5: {
                return this.source;
            }
            case 4: {
                return this.flags;
            }
            case 2: {
                return null;
            }
            case 1: {
                ImageRequest request;
                try {
                    request = new ImageRequest(this);
                } finally {
                    Tile.release(this.cache);
                    this.cache = null;
                    Tile.releaseAll(this.frames);
                    this.frames = null;
                }
                return request;
            }
        }
        return this;
    }

    public Object dispatch(int n, Object... objectArray) {
        return this.execute(n, objectArray);
    }
}
