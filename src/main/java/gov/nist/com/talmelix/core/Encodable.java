package gov.nist.com.talmelix.core;

/** An element that writes itself as SIP text. */
public interface Encodable {
    String encode();

    StringBuilder encode(StringBuilder buffer);
}
