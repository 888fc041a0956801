/*
 * Implements j_2 by forwarding each call to a, with its l_2 owner and g_2.a_2 event, to
 * ActivityResultRegistry.handleLifecycleEvent, together with the registry, key, callback and
 * contract captured at construction. Both a and the generic _᫉ࡣ entry go through one private
 * router. That router picks a branch from the remainder of its integer code, so whether the
 * forward happens depends on that remainder.
 */
package activityresult;

import androidx.lifecycle.g_2;
import androidx.lifecycle.j_2;
import androidx.lifecycle.l_2;

import app.compat.ActivityResultRegistryEntry;
import app.loader2.MersenneRandom;

public final class ActivityResultObserver implements j_2 {

  /**
   * The divisor is MersenneRandom.nextRandomInt() XOR 0x98f7091c, so which case runs depends on
   * that generator's output. Only remainder 642 acts, reading the owner and event from the first
   * two varargs. Every other remainder returns null without side effects.
   */
  private Object handleStateChange(final int arg0, final Object... arg1) {
        switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 642:
                final l_2 owner = (l_2) arg1[0];
                final g_2.a_2 event = (g_2.a_2) arg1[1];
                ActivityResultRegistry.handleLifecycleEvent(this.mActivityResultRegistry, this.mKey, this.mCallback, this.mContract, owner, event);
                return null;
            default:
                break;
        }
        return null;
  }
  @Override
  public final void a(final l_2 value, final g_2.a_2 aEvent) {
    // Passes a fixed code rather than calling the registry directly, so the forward only happens
    // when that code's remainder reaches the 642 branch.
    this.handleStateChange(82722, value, aEvent);
  }

  @Override
  public Object _᫉ࡣ(final int arg0, final Object... arg1) {
    return this.handleStateChange(arg0, arg1);
  }
    public final ActivityResultRegistry mActivityResultRegistry;
    public final String mKey;
    public final ResultListener mCallback;
    public final ActivityResultRegistryEntry mContract;
    /**
     * All four references are stored as given and never reassigned, and no null checks are made
     * here.
     */
    public ActivityResultObserver(final ActivityResultRegistry activityResultRegistry, final String mKey, final ResultListener mCallback, final ActivityResultRegistryEntry mContract) {
        this.mActivityResultRegistry = activityResultRegistry;
        this.mKey = mKey;
        this.mCallback = mCallback;
        this.mContract = mContract;
    }
}
