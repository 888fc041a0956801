package app.di2;

/** The factories of components that are given as ready-made values. */
public final class Component {
    private Component() {
    }

    /** A component given as a value: every lookup hands out that value. */
    public static Object provide(Object value, ComponentContainer2 container) {
        return value;
    }

    /** A value given into a set of components: every lookup hands out that value. */
    public static Object provideScoped(Object value, ComponentContainer2 container) {
        return value;
    }
}
