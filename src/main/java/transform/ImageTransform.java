package transform;

/** A change applied to a decoded bitmap before it is shown. */
public interface ImageTransform {
}
