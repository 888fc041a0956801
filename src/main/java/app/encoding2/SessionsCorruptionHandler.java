/*
 * A stateless Kotlin Function1 that casts its argument to CorruptionException and returns the
 * result of the static call c on it.
 */
package app.encoding2;

import androidx.datastore.core.CorruptionException;

import kotlin.jvm.functions.Function1;

public final class SessionsCorruptionHandler implements Function1 {
  @Override
  public final Object invoke(Object o) {
    CorruptionException it = (CorruptionException) o;
    return com.google.firebase.sessions.b_2.b_3.a_2.c(it);
  }
}
