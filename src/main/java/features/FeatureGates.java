/*
 * Holds a static, reassignable FeatureGate that starts as DefaultFeatureGate.INSTANCE; getGate
 * returns whatever gate currently holds, going through dispatch by op code.
 */
package features;

import app.loader2.MersenneRandom;

/**
 * Holds the feature gate that clients access through {@link #getGate()}.
 */
public final class FeatureGates {

  public static final FeatureGates INSTANCE = new FeatureGates();

  /**
   * Public and non-final, so any code can replace it; getGate reads it again on every call.
   */
  public static FeatureGate gate = DefaultFeatureGate.INSTANCE;

  public static Object dispatch(int messageType, Object... changes) {
    switch (messageType % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {

      case 3:
        return gate;

      default:
        break;
    }
    return null;
  }

  public static final FeatureGate getGate() {
    return (FeatureGate) dispatch(400143);
  }
}
