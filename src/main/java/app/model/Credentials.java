/*
 * Credentials holds an immutable name and value pair as a Kind.Store.Lease.Holder, compared and
 * hashed by those two strings alone. Its Builder takes the fields one setter at a time and rejects
 * null as soon as it is passed. build then either returns a new Credentials or throws
 * IllegalStateException when either field was never set.
 */
package app.model;

import app.model.Kind;
import java.util.Objects;

public final class Credentials extends Kind.Store.Lease.Holder {

  public final String name;

  public final String value;

  public Credentials(String name, String value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getValue() {
    return this.value;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append("")
        .append(this.name)
        .append("")
        .append(this.value)
        .append("")
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof Kind.Store.Lease.Holder) {
      Kind.Store.Lease.Holder that = (Kind.Store.Lease.Holder) obj;
      return (this.name.equals(that.getName()))
          && (this.value.equals(that.getValue()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes the two string hashes with the multiplier 1000003 and lets int overflow wrap; with a
    // name hash of 0 and a value hash of 5, the result is 1000003 squared, wrapped to an int, then
    // xored with 5.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.value.hashCode();
    return h$;
  }

  public static final class Builder extends Kind.Store.Lease.Holder.Builder {

    public String name;

    public String value;

    @Override
    public Kind.Store.Lease.Holder.Builder setName(String name) {
      this.name = Objects.requireNonNull(name, "");
      return this;
    }

    @Override
    public Kind.Store.Lease.Holder.Builder setValue(String value) {
      this.value = Objects.requireNonNull(value, "");
      return this;
    }

    @Override
    public Kind.Store.Lease.Holder build() {
      // The fields stay null until their setters run, so null here means the field was never set.
      if ((this.name != null) && (this.value != null)) {
        return new Credentials(this.name, this.value);
      }
      StringBuilder missing = new StringBuilder();
      if (this.name == null) {
        missing.append("");
      }
      if (this.value == null) {
        missing.append("");
      }
      throw new IllegalStateException(
          ""
              + missing);
    }
  }
}
