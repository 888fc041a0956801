package app.image2;

import android.graphics.Bitmap;

public interface FrameWriter {
    public int getDepth();

    public int getStride();

    public void flush();

    public int getY();

    public void write(int x, int y, Bitmap bitmap);

    public int getX();

    Object dispatch(int methodId, Object... args);
}
