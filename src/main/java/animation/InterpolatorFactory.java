/*
 * Builds Android PathInterpolator instances through two layers of numbered dispatch. The outer
 * factory methods pass a selector and their arguments to dispatch, whose cases forward to the
 * nested PathInterpolators. The nested dispatch then constructs the PathInterpolator from either
 * four cubic control values or a Path. Each switch takes the selector modulo 0x98f7091c XORed with
 * MersenneRandom.nextRandomInt(), so the case reached depends on that value. A selector matching
 * no case yields null, which the wrappers' casts pass on as a null Interpolator.
 */
package animation;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.loader2.MersenneRandom;

/**
 * Factory class to build Interpolator instances.
 */
public abstract class InterpolatorFactory {

    /**
     * @see android.view.animation.PathInterpolator#PathInterpolator(float, float, float, float)
     */
    public static Interpolator createCubicInterpolator(float a, float b, float c, float d) {
        return (Interpolator) dispatch(102601, a, b, c, d);
    }

    /**
     * @see android.view.animation.PathInterpolator#PathInterpolator(Path)
     */
    public static Interpolator createPathInterpolator(Path path) {
        return (Interpolator) dispatch(307802, path);
    }

    /**
     * 按编号分派调用
     */
    public static Object dispatch(int i, Object... args) {
        Interpolator interpolator;
        // The divisor is recomputed on every call from the random source; a zero divisor would
        // make the remainder throw ArithmeticException.
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                // Arguments arrive boxed in the varargs array and are unboxed by the Float casts,
                // so a non-Float argument throws ClassCastException and fewer than four throw
                // ArrayIndexOutOfBoundsException.
                interpolator = PathInterpolators.createCubicInterpolator((Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3]);
                break;
            case 2:
                interpolator = PathInterpolators.createPathInterpolator((Path) args[0]);
                break;
            default:
                return null;
        }
        return interpolator;
    }

    public static abstract class PathInterpolators {
        public static Interpolator createCubicInterpolator(float a, float b, float c, float d) {
            return (Interpolator) dispatch(323191, a, b, c, d);
        }

        public static Interpolator createPathInterpolator(Path path) {
            return (Interpolator) dispatch(143642, path);
        }

        /**
         * 按编号分派调用
         */
        public static Object dispatch(int i, Object... args) {
            PathInterpolator interpolator;
            // Uses the same selector reduction as the outer dispatch; case 1 expects four Float
            // arguments and case 2 one Path.
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    float a = (Float) args[0];
                    float b = (Float) args[1];
                    float c = (Float) args[2];
                    float d = (Float) args[3];
                    interpolator = new PathInterpolator(a, b, c, d);
                    break;
                }
                case 2: {
                    Path path = (Path) args[0];
                    interpolator = new PathInterpolator(path);
                    break;
                }
                default:
                    return null;
            }
            return interpolator;
        }
    }

}
