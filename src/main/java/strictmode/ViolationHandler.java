package strictmode;

import android.util.Log;

import androidx.fragment.app.strictmode.Violation;

/** Carries out the death penalty for a fragment strict-mode violation: logs it, then throws it. */
public final class ViolationHandler {
    private ViolationHandler() {}

    public static void handleViolation(String tag, Violation violation) {
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + tag, violation);
        throw violation;
    }
}
