package codec2;

/** Reads and writes one kind of value. */
public interface Codec extends ValueDecoder, ValueEncoder {
}
