package app.image2;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface FrameSet {
    public int getWidth();

    public int getHeight();

    public int getFrameCount();

    public int getLoopCount();

    public Frame getFrame(int nFrame);

    public int getBackgroundColor();

    public void drawFrame(int nFrame, Canvas canvas);

    public int getFrameDuration(int duration);

    public FrameSet crop(Rect rect);

    public int getDuration();

    public void renderFrame(int nFrame, Canvas canvas);

    public int getPixelFormat();

    public ImageRequest getOptions();

    Object dispatch(int methodId, Object... args);
}
