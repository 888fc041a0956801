package app.ui.drawable;

import android.graphics.drawable.Drawable;

/** A drawable holder whose image, progress and failure state its loader sets. */
public interface MutableDrawableHolder extends DrawableHolder {
    void setDrawable(Drawable drawable);

    void setDrawableWithProgress(Drawable drawable, float progress, boolean immediate);

    void setProgress(float progress, boolean immediate);

    void onError(Throwable throwable);

    void onFailure(Throwable throwable);

    void reset();

    Object dispatch(int op, Object... args);
}
