/*
 * Value type for width, height and depth whose equals and hashCode both go through dispatch.
 * Equality compares the three ints, and the hash folds them together with multiplier 31, so equal
 * objects hash alike.
 */
package app.imagecrop;

import app.loader2.MersenneRandom;

public class Dimensions {
    public int depth;
    public int height;
    public int width;

    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            // Equal when other is this same object, or another object of exactly this class whose
            // width, height and depth all match, checked in that order. Null or a subclass
            // instance is unequal.
            case 1861: {
                Object other = args[0];
                boolean equal = true;
                if (this != other) {
                    if (other != null && getClass() == other.getClass()) {
                        Dimensions dimensions = (Dimensions) other;
                        if (this.width != dimensions.width) {
                            equal = false;
                        } else if (this.height != dimensions.height) {
                            equal = false;
                        } else if (this.depth != dimensions.depth) {
                            equal = false;
                        }
                    } else {
                        equal = false;
                    }
                }
                return new Boolean(equal);
            }
            case 2824:
                // Example: width 2, height 3 and depth 4 give (2*31+3)*31+4 = 65*31+4 = 2019.
                // Large sizes wrap silently in int arithmetic.
                return new Integer((this.width * 31 + this.height) * 31 + this.depth);
            default:
                return null;
        }
    }

    public Dimensions(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        // The argument is passed as the single vararg, so the equality case reads it as args[0].
        return ((Boolean) this.dispatch(412261, o)).booleanValue();
    }

    @Override // java.lang.Object
    public int hashCode() {
        return ((Integer) this.dispatch(351664, new Object[0])).intValue();
    }

    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
