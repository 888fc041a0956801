/*
 * Extends Address2 around a handler, routing getValue and setValue through handle with fixed keys.
 * In handle, remainder 3 reads the superclass value and remainder 6 stores args[0] through the
 * superclass setter. Any other remainder, negative ones included, goes to super.dispatch together
 * with the arguments.
 */
package app.diag;

import app.loader2.MersenneRandom;

public class FailureTask extends Address2 {
    public FailureTask(Object handler) {
        super(handler);
    }

    // Runs the operation picked by the remainder of variant; other keys go to the superclass.
    private Object handle(int variant, Object... args) {
        Object result = null;
        // The remainder is kept in key so that the default branch forwards this remainder, not the
        // original variant.
        int key = variant % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (key) {
            case 3:
                result = (Object) super.getValue();
                break;
            case 6:
                // args[0] must exist; setValue supplies its single value there.
                super.setValue((Object)args[0]);
                break;
            default:
                return super.dispatch(key, args);
        }
        return result;
    }

    @Override
    public Object getValue() {
        return (Object) handle(251373);
    }

    @Override
    public void setValue(Object value) {
        handle(302676, value);
    }

    @Override
    public Object dispatch(int variant, Object... args) {
        return handle(variant, args);
    }
}
