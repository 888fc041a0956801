/*
 * A value key made of a qualifier class and a type class, used for the set lookups in the
 * container. equals, hashCode and toString each pass a fixed id to compute and unbox its result.
 * Unqualified keys use the Qualifier annotation class as their qualifier, so two unqualified keys
 * for the same type are equal.
 */
package app.di2;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.LongStore;
import app.loader2.ContextLocator;

public final class ComponentKey {
    public final Class qualifier;
    public final Class type;

    /**
     * Stands in as the qualifier of every unqualified key; toString tests it by reference.
     */
    public @interface Qualifier {
    }

    public ComponentKey(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return ((Boolean) compute(32641, other)).booleanValue();
    }

    @Override
    public int hashCode() {
        return ((Integer) compute(33604, new Object[0])).intValue();
    }

    @Override
    public String toString() {
        return (String) compute(307570, new Object[0]);
    }

    public static ComponentKey of(Class qualifier, Class type) {
        return new ComponentKey(qualifier, type);
    }

    public static ComponentKey unqualified(Class type) {
        return new ComponentKey(Qualifier.class, type);
    }

    public Object invoke(int _methodId, Object... _params) {
        return compute(_methodId, _params);
    }

    // Dispatches on the method id modulo a runtime key.
    private Object compute(int _methodId, Object... _params) {
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 1861: {
                Object other = _params[0];
                boolean result = this == other;
                // Requires the exact ComponentKey class, then compares type first and qualifier
                // second; a null qualifier or type here throws NullPointerException.
                if (!result && other != null && ComponentKey.class == other.getClass()) {
                    ComponentKey key = (ComponentKey) other;
                    if (this.type.equals(key.type)) {
                        result = this.qualifier.equals(key.qualifier);
                    } else {
                        result = false;
                    }
                }
                return Boolean.valueOf(result);
            }
            case 2824:
                // Combines both fields so that equal keys hash alike; for example, a type hash of
                // 10 and a qualifier hash of 3 give 10*31+3 = 313.
                return Integer.valueOf(((this.type.hashCode() * 31) + this.qualifier.hashCode()));
            case 4900: {
                // Unqualified keys print just the type name; any other key prints a prefix, the
                // qualifier name, a separator and then the type name.
                if (this.qualifier == Qualifier.class) {
                    String result = this.type.getName();
                    return result;
                }
                StringBuilder sb = new StringBuilder();
                short s = (short) (LongStore.next() ^ 0xffffe69a);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int decodedChar = reader.next();
                    CharTransform transform = CharTransform.forCode(decodedChar);
                    chars[i] = transform.charOf(transform.codeOf(decodedChar) - (s + s + s + i));
                    i++;
                }
                sb.append(new String(chars, 0, i));
                sb.append(this.qualifier.getName());
                sb.append(ContextLocator.decodeText("", (short) (LongStore.next() ^ 0xffffdc9d), (short) (LongStore.next() ^ 0xfffff7f1)));
                sb.append(this.type.getName());
                return sb.toString();
            }
            default:
                return null;
        }
    }
}
