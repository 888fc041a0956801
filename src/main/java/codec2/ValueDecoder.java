package codec2;

/** Reads one value. Java, so that Kotlin codecs may declare the value nullable or not. */
public interface ValueDecoder {
    Object decode(DataReader reader);
}
