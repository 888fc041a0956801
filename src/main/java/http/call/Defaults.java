/*
 * Exposes a shared Holder singleton and an anonymous Defaults instance as interface constants.
 */
package http.call;

public interface Defaults
{
    Holder HOLDER = Holder.INSTANCE;

    Defaults DEFAULTS = new Defaults() {};

     final class Holder
    {
        public static final Holder INSTANCE = new Holder();
    }
}
