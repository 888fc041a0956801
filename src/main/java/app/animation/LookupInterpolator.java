/*
 * Maps an animation fraction to a value by linear interpolation over evenly spaced stops, with
 * stops[0] at input 0 and the last stop at input 1. getInterpolation goes through dispatch, which
 * returns null unless the id remainder matches its case.
 */
package app.animation;

import android.view.animation.Interpolator;

import app.loader2.MersenneRandom;

public abstract class LookupInterpolator implements Interpolator {
    public final float[] stops;
    public final float step;
    public LookupInterpolator(float[] stops) {
        this.stops = stops;
        step = 1.f / (stops.length - 1);
    }
    @Override
    public float getInterpolation(float value) {
        return (Float) dispatch(228075, value);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        switch (id % (0x98f7091c ^ mask)) {
            case 2355:
                float value = (Float) args[0];
                // Inputs at or past either end return 0 or 1 themselves, not the first or last
                // stop.
                if (value >= 1.f) return 1.f;
                if (value <= 0.f) return 0.f;
                // Linear interpolation between the two neighbouring stops.
                int index = Math.min((int) ((stops.length - 1) * value), stops.length - 2);
                value -= (index * step);
                value /= step;
                value *= (stops[index + 1] - stops[index]);
                value += stops[index];
                return value;
        }
        return null;
    }
    public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
