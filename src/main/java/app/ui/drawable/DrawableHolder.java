package app.ui.drawable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Holds the drawable an image view shows. */
public interface DrawableHolder {
    Drawable getDrawable();

    Rect getBounds();
}
