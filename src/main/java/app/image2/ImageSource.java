package app.image2;

import android.graphics.Bitmap;

public interface ImageSource {
    public Bitmap.Config getConfig();

    public int getFrameCount();

    public int getHeight();

    public FrameWriter getSubset(int nFrame);

    public int getLoopCount();

    public int getSize();

    public boolean isAnimated();

    public Frame getFrame(int nFrame);

    public int getWidth();

    public int[] getPixels();

    Object dispatch(int methodId, Object... args);
}
