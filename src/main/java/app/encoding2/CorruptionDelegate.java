/*
 * A Kotlin Function1 that pairs a stored SettingsStoreSerializer with each CorruptionException it
 * receives and returns the result of the static call d.
 */
package app.encoding2;

import androidx.datastore.core.CorruptionException;

import kotlin.jvm.functions.Function1;

public final class CorruptionDelegate implements Function1 {
  public final SettingsStoreSerializer delegate;

  public CorruptionDelegate(SettingsStoreSerializer delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object invoke(Object o) {
    // Any argument that is not a CorruptionException makes this cast throw ClassCastException,
    // while null passes through it.
    CorruptionException saveError = (CorruptionException) o;
    return com.google.firebase.sessions.b_2.b_3.a_2.d(delegate, saveError);
  }
}
