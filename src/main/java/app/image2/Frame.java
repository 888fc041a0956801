package app.image2;

/** One frame of an animated image. */
public interface Frame {
}
