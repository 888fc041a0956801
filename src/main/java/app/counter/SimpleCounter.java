/*
 * Counter that keeps its state in the public value field, starting at 3. Every private helper and
 * getCount re-enter route with a token, and the remainder against a RouteKey-mixed key chooses
 * between stepping, digit testing and reading the value.
 */
package app.counter;

import loader2.RouteKey;

public final class SimpleCounter implements Counter {
    public int value = 0x00000003;

    private boolean checkValue(int current) {
        return (Boolean) route(138512, current);
    }

    private void reset() {
        route(210333);
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 3:
                // Adds 2 to value, passes the new value to checkValue, and adds a further 2 only
                // if that check returns true.
                if (checkValue(value += 0x00000002)) {
                    value += 0x00000002;
                }
                return null;
            case 2:
                // True when the last decimal digit is 1: 21 gives true, 15 gives false, and -9
                // gives -9 % 10 = -9, so false.
                return ((Integer) payload[0]).intValue() % 10 == 1;
            case 414:
                // Captures value before reset() runs, so the caller gets the count as it stood
                // before that call.
                int result = value;
                reset();
                return result;
        }
        return null;
    }

    @Override
    public int getCount() {
        return (Integer) route(441594);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
