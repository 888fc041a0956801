/*
 * Holds three shared anonymous ValueSupplier instances and a factory for ConstantSupplier. Each
 * instance sends get, value and invoke through its own private dispatcher. There, remainder 1
 * yields its fixed value (TRUE, FALSE or the empty string), and remainder 2061 calls value, which
 * re-enters the dispatcher with another id. The static dispatch builds a ConstantSupplier from
 * args[0] on remainder 2.
 */
package app.support;

import app.loader2.MersenneRandom;

/**
 * Suppliers of fixed values: {@code TRUE}, {@code FALSE}, the empty string,
 * or a given object.
 */

public abstract class Constants {

    /**
     * All three suppliers are created once when the class loads and are shared by every caller;
     * none has fields of its own.
     */
    public static final ValueSupplier
        trueSupplier = new ValueSupplier() {
            // Selects the operation by the id's remainder.
            private Object dispatch(final int fn, final Object... args) {
                // The divisor comes from MersenneRandom on each call. Any remainder but 1 or 2061
                // returns null, so get and value may yield null.
                switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                    case 1:
                        return Boolean.TRUE;
                    case 2061:
                        // This case loops back through value, so the result depends on the
                        // remainder that value's own id then produces.
                        return value();
                }
                return null;
            }

            public Boolean value() {
                return (Boolean) dispatch(415531);
            }
        
            @Override
            public Object get() {
                return (Object) dispatch(191871);
            }

            @Override
            public Object invoke(final int fn, final Object... args) {
                return dispatch(fn, args);
            }
        },
        falseSupplier = new ValueSupplier() {
            private Object dispatch(final int fn, final Object... args) {
                switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                    case 1:
                        return Boolean.FALSE;
                    case 2061:
                        return value();
                }
                return null;
            }

            public Boolean value() {
                return (Boolean) dispatch(471961);
            }
        
            @Override
            public Object get() {
                return (Object) dispatch(427851);
            }

            @Override
            public Object invoke(final int fn, final Object... args) {
                return dispatch(fn, args);
            }
        },
        
        emptySupplier = new ValueSupplier() {
            private Object dispatch(final int fn, final Object... args) {
                switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                    case 1:
                        return "";
                    case 2061:
                        return value();
                }
                return null;
            }

            public String value() {
                return (String) dispatch(179551);
            }
        
            @Override
            public Object get() {
                return (Object) dispatch(120051);
            }

            @Override
            public Object invoke(final int fn, final Object... args) {
                return dispatch(fn, args);
            }
        };

    public static ValueSupplier constant(final Object value) {
        // The value is passed in the varargs array and read back as args[0] by dispatch.
        return (ValueSupplier) dispatch(420662, value);
    }

    /**
     * This method is public, so callers can pass any id. On remainder 2, args must have at least
     * one element, or reading args[0] throws ArrayIndexOutOfBoundsException.
     */
    public static Object dispatch(final int fn, final Object... args) {
        switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                Object value = (Object) args[0];
                return new ConstantSupplier(value);
        }
        return null;
    }
}
