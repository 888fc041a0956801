/*
 * Implements G5.g_2 by passing the given container to FirebaseSessionsRegistrar.a and returning
 * that result.
 */
package app.encoding2;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class SessionsRegistrarTwo implements G5.g_2 {
  @Override
  public final Object a(G5.d_2 container) {
    return FirebaseSessionsRegistrar.a(container);
  }
}
