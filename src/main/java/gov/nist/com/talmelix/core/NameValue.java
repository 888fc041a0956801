/*
 * Holds one immutable parameter and writes it as name or name=value. Equality ignores the case of
 * the name and compares values by their string form, and the hash uses only the lower-cased name
 * so that it agrees with equals.
 */
package gov.nist.com.talmelix.core;

import java.io.Serializable;

/** A "name=value" parameter (a flag when the value is null). */
public class NameValue implements Encodable, Serializable, Cloneable {
    private final String name;
    private final Object value;

    public NameValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String encode() {
        return encode(new StringBuilder()).toString();
    }

    @Override
    public StringBuilder encode(StringBuilder buffer) {
        buffer.append(name);
        // A null value writes only the name, so a flag such as lr encodes with no '='.
        return value == null ? buffer : buffer.append('=').append(value);
    }

    @Override
    public Object clone() {
        // The new entry shares the same value object.
        return new NameValue(name, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NameValue && name.equalsIgnoreCase(((NameValue) o).name)
                && String.valueOf(value).equals(String.valueOf(((NameValue) o).value));
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return encode();
    }
}
