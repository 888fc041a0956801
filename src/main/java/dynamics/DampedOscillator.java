/*
 * Simulates a damped spring pulling a value toward a stored rest position and gives the position
 * and velocity after a span of time. Setters change damping, stiffness, rest position and
 * tolerances. recomputePoles lazily derives the terms these need, and stepTo picks the overdamped,
 * critically damped or underdamped closed form from dampingRatio. Every stepTo result is written
 * into one shared state object.
 */
package dynamics;

import app.loader2.CharTransform;
import app.loader2.DualKeyDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;

/**
 * Damped harmonic oscillator that moves a value toward a rest position.
 */
public final class DampedOscillator {

    /**
     * Rest position; Double.MAX_VALUE marks it unset, which makes recomputePoles throw.
     */
    public double position;
    public double tolerance;
    public double velocityTolerance;
    public double dampingRatio;
    public double naturalFrequency;
    public double dampedFrequency;
    /**
     * Both poles are set only when dampingRatio exceeds 1, and dampedFrequency only when it lies
     * in [0, 1).
     */
    public double pole1;
    public double pole2;
    public final Motion.OscillatorState state;
    /**
     * True while the derived values match the current ratio and frequency; the damping and
     * stiffness setters clear it to force a recompute.
     */
    public boolean dirty = false;

    public DampedOscillator() {
        dampingRatio = 0.5;
        // Stiffness 1500 gives a natural frequency of about 38.73.
        naturalFrequency = Math.sqrt(1500);
        position = Double.MAX_VALUE;
        state = new Motion.OscillatorState();
    }

    public DampedOscillator(float initialPosition) {
        this();
        // Replaces the unset sentinel, so stepTo can run without setPosition.
        position = initialPosition;
    }

    private void recomputePoles() {
        if (dirty) {
            return;
        }
        // the rest position has to be set before the poles can be computed
        if (position == Double.MAX_VALUE) {
            short key = (short) (SeedTable.currentSeed() ^ 0x829);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int ch = reader.nextChar();
                CharTransform transform = CharTransform.forChar(ch);
                codes[count] = transform.fromCode((key ^ count) + transform.toCode(ch));
                count++;
            }
            // Throws before anything is derived and leaves dirty false, so the check runs again on
            // the next call.
            throw new IllegalStateException(new String(codes, 0, count));
        }
        if (dampingRatio > 1) {
            // Example: ratio 2 and stiffness 100 give frequency 10, so pole1 = -20 + 17.32 = -2.68
            // and pole2 = -37.32.
            pole1 = -dampingRatio * naturalFrequency + naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
            pole2 = -dampingRatio * naturalFrequency - naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
        } else if (dampingRatio >= 0 && dampingRatio < 1) {
            // For the default ratio 0.5 and frequency sqrt(1500): 38.73 × 0.866 ≈ 33.54; a ratio
            // of exactly 1 derives nothing here.
            dampedFrequency = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
        }
        dirty = true;
    }

    public float getPosition() {
        // Narrowing to float turns the unset sentinel into positive infinity.
        return (float) position;
    }

    public boolean isSettled(float finalPosition, float velocity) {
        // Both tests are strict, so while the tolerances are still zero this never returns true.
        return Math.abs(velocity) < velocityTolerance && Math.abs(finalPosition - getPosition()) < tolerance;
    }

    public DampedOscillator setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) {
            throw new IllegalArgumentException(DualKeyDecoder.decode("",
                    (short) (LongStore.getCachedInt() ^ 0xffff80ab), (short) (LongStore.getCachedInt() ^ 0xffff93b3)));
        }
        this.dampingRatio = dampingRatio;
        // Clearing the flag makes the next stepTo rebuild the poles for the new ratio.
        dirty = false;
        return this;
    }

    public DampedOscillator setStiffness(float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException(StringDecoder.decode("",
                    (short) (LongMixer.getIntValue() ^ 0xffffe0a4)));
        }
        this.naturalFrequency = Math.sqrt(stiffness);
        dirty = false;
        return this;
    }

    public DampedOscillator setPosition(float position) {
        // The poles do not depend on the rest position, so the cached values stay valid.
        this.position = position;
        return this;
    }

    public void setTolerance(double tolerance) {
        this.tolerance = Math.abs(tolerance);
        // Velocity tolerance scales with the value tolerance: 0.01 gives 0.625.
        this.velocityTolerance = this.tolerance * 62.5;
    }

    public Motion.OscillatorState stepTo(double finalPosition, double velocity, long t) {
        recomputePoles();
        // t is in milliseconds; 100 becomes 0.1 seconds.
        double tsec = t / 1000D;
        // k is the first argument's offset from the rest position; the formulas decay it toward
        // zero.
        double k = finalPosition - this.position;
        double displacement;
        double currentVelocity;
        if (dampingRatio > 1) {
            double a1 = k - (pole2 * k - velocity) / (pole2 - pole1);
            double a2 = (k * pole2 - velocity) / (pole2 - pole1);
            displacement = Math.pow(Math.E, pole2 * tsec) * a1 + Math.pow(Math.E, pole1 * tsec) * a2;
            currentVelocity = a1 * pole2 * Math.pow(Math.E, pole2 * tsec)
                    + a2 * pole1 * Math.pow(Math.E, pole1 * tsec);
        } else if (dampingRatio == 1) {
            // Example with k 10, velocity 0, frequency 10 and t 100: ap = 100, b = 20,
            // displacement = 20·e^-1 ≈ 7.36, velocity ≈ 36.79 - 73.58 = -36.79.
            double ap = velocity + naturalFrequency * k;
            double b = k + ap * tsec;

            displacement = Math.pow(Math.E, -naturalFrequency * tsec) * b;
            currentVelocity = ap * Math.pow(Math.E, -naturalFrequency * tsec)
                    + b * Math.pow(Math.E, -naturalFrequency * tsec) * -naturalFrequency;
        } else {
            double c = 1 / dampedFrequency * (dampingRatio * naturalFrequency * k + velocity);
            displacement = Math.pow(Math.E, -dampingRatio * naturalFrequency * tsec)
                    * (k * Math.cos(dampedFrequency * tsec) + c * Math.sin(dampedFrequency * tsec));
            currentVelocity = -naturalFrequency * displacement * dampingRatio
                    + Math.pow(Math.E, -dampingRatio * naturalFrequency * tsec)
                    * (-dampedFrequency * k * Math.sin(dampedFrequency * tsec)
                    + c * dampedFrequency * Math.cos(dampedFrequency * tsec));
        }
        // The same state object is returned on every call, so a caller keeping it sees the next
        // step overwrite it.
        state.position = (float) (displacement + this.position);
        state.velocity = (float) currentVelocity;
        return state;
    }

    public Object dispatchEntry(int e, Object... i) {
        // The case comes from e modulo a constant XORed with MersenneRandom.nextRandomInt();
        // arguments must be boxed as the exact Float, Double or Long each case casts to, or a
        // ClassCastException follows.
        switch (e % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return getPosition();
            case 4:
                return setPosition((Float) i[0]);
            case 6:
                setTolerance((Double) i[0]);
                return null;
            case 3:
                return setDampingRatio((Float) i[0]);
            case 5:
                return setStiffness((Float) i[0]);
            case 7:
                return stepTo((Double) i[0], (Double) i[1], (Long) i[2]);
            case 10:
                recomputePoles();
                return null;
            case 2:
                return isSettled((Float) i[0], (Float) i[1]);
            default:
                return null;
        }
    }
}
