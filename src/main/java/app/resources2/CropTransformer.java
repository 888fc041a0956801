/*
 * Insets listener that keeps an integer mode given at construction and hands it, with the view and
 * the insets, to UCropActivity.D; whatever D returns becomes the listener's result.
 */
package app.resources2;

import insets.WindowInsetsCompat;
import insets.OnApplyInsetsListener;

import android.view.View;

import com.yalantis.ucrop.UCropActivity;

public final class CropTransformer implements OnApplyInsetsListener {

  public final int cropMode;

  public CropTransformer(int cropMode) {
    this.cropMode = cropMode;
  }

  @Override
  public final WindowInsetsCompat transform(View view, WindowInsetsCompat insets) {
    return UCropActivity.D(cropMode, view, insets);
  }
}
