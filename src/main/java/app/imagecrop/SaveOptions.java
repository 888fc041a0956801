/*
 * Bundles settings for writing a Bitmap: compress format, quality, width and height, source and
 * destination paths, a Dimensions, and input and output Uris. The constructor fills everything
 * except the two Uris, which stay null until setInputUri or setOutputUri runs. Every accessor
 * forwards a token to dispatch, whose branch is the token's remainder against a divisor computed
 * at runtime from MersenneRandom.
 */
package app.imagecrop;

import android.graphics.Bitmap;
import android.net.Uri;

import app.loader2.MersenneRandom;

public class SaveOptions {
    public Bitmap.CompressFormat format;
    public Uri inputUri;
    public String sourcePath;
    public Dimensions size;
    public String destPath;
    public Uri outputUri;
    public int quality;
    public int width;
    public int height;

    /**
     * Cases 1 to 9 read fields, boxing the ints. Cases 10 and 11 are the only writes, storing
     * args[0] as a Uri and returning null.
     */
    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 1:
                return this.format;
            case 2:
                return new Integer(this.quality);
            case 3:
                return this.outputUri;
            case 4:
                return this.inputUri;
            case 5:
                return this.size;
            case 6:
                return this.sourcePath;
            case 7:
                return this.destPath;
            case 8:
                return new Integer(this.width);
            case 9:
                return new Integer(this.height);
            case 10:
                this.outputUri = (Uri) args[0];
                return null;
            case 11:
                this.inputUri = (Uri) args[0];
                return null;
            default:
                return null;
        }
    }

    /**
     * The size reference is stored as given, so later changes to that Dimensions show through
     * getSize.
     */
    public SaveOptions(int width, int height, Bitmap.CompressFormat format, int quality, String sourcePath, String destPath, Dimensions size) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.size = size;
    }

    
    public Bitmap.CompressFormat getFormat() {
        return (Bitmap.CompressFormat) this.dispatch(169291, new Object[0]);
    }

    
    public int getQuality() {
        return ((Integer) this.dispatch(451442, new Object[0])).intValue();
    }

    
    public Uri getOutputUri() {
        return (Uri) this.dispatch(384753, new Object[0]);
    }

    
    public Uri getInputUri() {
        return (Uri) this.dispatch(235984, new Object[0]);
    }

    
    public Dimensions getSize() {
        return (Dimensions) this.dispatch(318065, new Object[0]);
    }

    
    public String getSourcePath() {
        return (String) this.dispatch(164166, new Object[0]);
    }

    
    public String getDestPath() {
        return (String) this.dispatch(205207, new Object[0]);
    }

    
    public int getWidth() {
        return ((Integer) this.dispatch(92348, new Object[0])).intValue();
    }

    
    public int getHeight() {
        return ((Integer) this.dispatch(15399, new Object[0])).intValue();
    }

    
    /**
     * The Uri becomes the single vararg element that the setter case reads as args[0].
     */
    public void setOutputUri(Uri uri) {
        this.dispatch(292420, uri);
    }

    
    public void setInputUri(Uri uri) {
        this.dispatch(184691, uri);
    }

    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
