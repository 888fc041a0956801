/*
 * Singleton counter that forwards getCount either to the static, reassignable delegate or, while
 * that is null, to the shared SimpleCounter held in DEFAULT. getCount and dispatch both pass
 * through route, where the token modulo a RouteKey-mixed key selects the case.
 */
package app.counter;

import loader2.RouteKey;

public final class CounterProvider implements Counter {
    public static final CounterProvider INSTANCE = new CounterProvider();
    public static final Counter DEFAULT = new SimpleCounter();
    public static Counter delegate;

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        switch (token % key) {
            case 414:
                // Reads delegate once into a local so a reassignment from another thread cannot
                // change the target between the null check and the call.
                Counter current = delegate;
                return current != null ? current.getCount() : DEFAULT.getCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        // The cast unboxes route's result, so a null return here throws NullPointerException.
        return (Integer) route(246654);
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
