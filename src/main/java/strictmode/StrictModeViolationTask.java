/*
 * Runnable that, when run, passes its stored tag and Violation to ViolationHandler.handleViolation
 * through an integer-coded router. The router acts only when the code's remainder is 4001 and
 * otherwise returns null without side effects.
 */
package strictmode;

import androidx.fragment.app.strictmode.Violation;

import app.loader2.MersenneRandom;

public final class StrictModeViolationTask implements Runnable {
    private Object runViolation(final int arg0, final Object... arg1) {
        switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                ViolationHandler.handleViolation(this.tag, this.violation);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public final void run() {
        this.runViolation(168161);
    }

    public Object dispatch(final int arg0, final Object... arg1) {
        return this.runViolation(arg0, arg1);
    }
    
    public final String tag;
    public final Violation violation;
    
    /**
     * Both values are stored as given and read only when run executes.
     */
    public StrictModeViolationTask(final String tag, final Violation violation) {
        this.tag = tag;
        this.violation = violation;
    }
}
