package dynamics;

/** Motion of an animated value. */
public abstract class Motion {
    /** Where an oscillator is and how fast it moves after a step. */
    public static final class OscillatorState {
        public float position;
        public float velocity;
    }
}
