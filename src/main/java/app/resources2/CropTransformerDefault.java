/*
 * Insets listener with no state that passes the view and insets straight to UCropActivity.C and
 * returns its result.
 */
package app.resources2;

import insets.WindowInsetsCompat;
import insets.OnApplyInsetsListener;

import android.view.View;

import com.yalantis.ucrop.UCropActivity;

public final class CropTransformerDefault implements OnApplyInsetsListener {

  @Override
  public final WindowInsetsCompat transform(View view, WindowInsetsCompat insets) {
    return UCropActivity.C(view, insets);
  }
}
