/*
 * Same shape as ContextPreferencesSupplier, but invoke passes the captured Context to the static
 * call a instead.
 */
package app.encoding2;

import android.content.Context;

public final class ContextSettingsSupplier implements o8.a_2 {
  public final Context context;

  public ContextSettingsSupplier(Context context) {
    this.context = context;
  }

  @Override
  public final Object invoke() {
    return com.google.firebase.sessions.b_2.b_3.a_2.a(context);
  }
}
