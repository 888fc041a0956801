package codec2;

/** Writes one value. Java, so that Kotlin codecs may declare the value nullable or not. */
public interface ValueEncoder {
    void encode(DataWriter writer, Object value);
}
