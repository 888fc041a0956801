/*
 * Lease2 is an immutable Kind.Store.Lease holding a holder, a name, a value and an expiry stored
 * as a long. equals and hashCode cover all four fields, and equality accepts any Lease whose
 * getters return matching values. The nested Builder collects the fields and rejects null
 * references at each setter. Its build throws IllegalStateException unless all four fields were
 * supplied.
 */
package app.model;

import app.model.Kind;
import java.util.Objects;

public final class Lease2 extends Kind.Store.Lease {

  public final Kind.Store.Lease.Holder holder;

  public final String name;

  public final String value;

  public final long expiry;

  public Lease2(
      Kind.Store.Lease.Holder holder,
      String name,
      String value,
      long expiry) {
    this.holder = holder;
    this.name = name;
    this.value = value;
    this.expiry = expiry;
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
  public Kind.Store.Lease.Holder getHolder() {
    return this.holder;
  }

  @Override
  public long getExpiry() {
    return this.expiry;
  }

  @Override
  public String toString() {
    return new StringBuilder()
        .append("")
        .append(this.holder)
        .append("")
        .append(this.name)
        .append("")
        .append(this.value)
        .append("")
        .append(this.expiry)
        .append("")
        .toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof Kind.Store.Lease) {
      Kind.Store.Lease that = (Kind.Store.Lease) obj;
      // Holder equality uses the holder's own equals, so a Credentials holder matches any Holder
      // with the same name and value.
      return (this.holder.equals(that.getHolder()))
          && (this.name.equals(that.getName()))
          && (this.value.equals(that.getValue()))
          && (this.expiry == that.getExpiry());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.holder.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.value.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by xoring its high 32 bits into its low 32 bits, as Long.hashCode
    // does; for an expiry of 0x100000002 this gives 1 ^ 2 = 3.
    h$ ^= (int) ((this.expiry >>> 32) ^ this.expiry);
    return h$;
  }

  public static final class Builder extends Kind.Store.Lease.Builder {

    public Kind.Store.Lease.Holder holder;

    public String name;

    public String value;

    /**
     * A long cannot be null, so set$0 tracks whether the expiry was supplied; setExpiry(0) still
     * counts as set.
     */
    public long expiry;

    // Bit 0 records whether the expiry has been set.
    public byte set$0;

    @Override
    public Kind.Store.Lease.Builder setHolder(Kind.Store.Lease.Holder holder) {
      this.holder = Objects.requireNonNull(holder, "");
      return this;
    }

    @Override
    public Kind.Store.Lease.Builder setName(String name) {
      this.name = Objects.requireNonNull(name, "");
      return this;
    }

    @Override
    public Kind.Store.Lease.Builder setValue(String value) {
      this.value = Objects.requireNonNull(value, "");
      return this;
    }

    @Override
    public Kind.Store.Lease.Builder setExpiry(long expiry) {
      this.expiry = expiry;
      this.set$0 |= 1;
      return this;
    }

    @Override
    public Kind.Store.Lease build() {
      // Only bit 0 of set$0 is ever set, so comparing it with 1 is the same as testing that bit.
      if ((this.set$0 == 1)
          && (this.holder != null)
          && (this.name != null)
          && (this.value != null)) {
        return new Lease2(this.holder, this.name, this.value, this.expiry);
      }
      StringBuilder missing = new StringBuilder();
      if (this.holder == null) {
        missing.append("");
      }
      if (this.name == null) {
        missing.append("");
      }
      if (this.value == null) {
        missing.append("");
      }
      // A missing expiry is detected from the flag, because the field reads 0 whether or not
      // setExpiry was called with 0.
      if ((this.set$0 & 1) == 0) {
        missing.append("");
      }
      throw new IllegalStateException(
          ""
              + missing);
    }
  }
}
