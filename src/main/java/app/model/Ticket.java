/*
 * Holds an immutable record of nine event properties (retry count, name, size, start and end time,
 * enabled flag, level, host and path) as a concrete EventPayload.Kind.Snapshot, with a nested
 * Builder that checks completeness before constructing one. The builder collects values through
 * chained setters, records which primitive fields were set in a bit mask, and rejects null strings
 * at set time. build() then creates a Ticket only when every property is present, and otherwise
 * throws with a list of the missing ones. equals and hashCode compare and hash all nine
 * properties, and toString renders them with labels produced at runtime from seed values.
 */
package app.model;

import app.loader2.BaseSeed;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.DualKeyDecoder;
import app.loader2.MaskSeed;
import app.loader2.NativeBridge;
import app.loader2.OffsetSeed;
import app.loader2.PairDecoder;
import app.loader2.ReflectiveLoader3;
import app.loader2.SaltSeed;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.ShiftSeed;
import app.loader2.ShortKeyDecoder;
import app.loader2.StringCharReader;
import app.loader2.StringSeed;

/**
 * The constructor stores its arguments with no checks, so direct callers must pass non-null name,
 * host and path because equals and hashCode dereference them; the Builder ensures this for tickets
 * it creates.
 */
public final class Ticket extends EventPayload.Kind.Snapshot {
   public final int retries;
   public final String name;
   public final int size;
   public final long startTime;
   public final long endTime;
   public final boolean enabled;
   public final int level;
   public final String host;
   public final String path;

   public Ticket(int retries, String name, int size, long startTime, long endTime, boolean enabled, int level, String host, String path) {
      this.retries = retries;
      this.name = name;
      this.size = size;
      this.startTime = startTime;
      this.endTime = endTime;
      this.enabled = enabled;
      this.level = level;
      this.host = host;
      this.path = path;
   }

   @Override
   public int getRetries() {
      return this.retries;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   @Override
   public long getStartTime() {
      return this.startTime;
   }

   @Override
   public long getEndTime() {
      return this.endTime;
   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public int getLevel() {
      return this.level;
   }

   @Override
   public String getHost() {
      return this.host;
   }

   @Override
   public String getPath() {
      return this.path;
   }

   /**
    * Accepts any Snapshot, not only a Ticket, and compares through the getters, so a Ticket equals
    * another Snapshot implementation holding the same nine values. Primitives are compared with ==
    * and strings with equals, and the identity check returns early for the same instance.
    */
   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof EventPayload.Kind.Snapshot)) {
         return false;
      }
      EventPayload.Kind.Snapshot other = (EventPayload.Kind.Snapshot) o;
      return this.retries == other.getRetries()
            && this.name.equals(other.getName())
            && this.size == other.getSize()
            && this.startTime == other.getStartTime()
            && this.endTime == other.getEndTime()
            && this.enabled == other.isEnabled()
            && this.level == other.getLevel()
            && this.host.equals(other.getHost())
            && this.path.equals(other.getPath());
   }

   /**
    * Folds the fields in the same order equals compares them, multiplying the running value by
    * 1000003 between XORs, so swapping two field values generally changes the result. Every field
    * equals compares feeds the hash, which keeps equal tickets hashing alike.
    */
   @Override
   public int hashCode() {
      int h = (((this.retries ^ 1000003) * 1000003 ^ this.name.hashCode()) * 1000003 ^ this.size) * 1000003;
      // Longs are reduced to int by XORing their high and low halves; for startTime 0x100000001
      // both halves are 1, so it contributes 0. The boolean contributes 1231 or 1237, the same
      // values as Boolean.hashCode.
      h = (((((h ^ (int)(this.startTime ^ this.startTime >>> 32)) * 1000003 ^ (int)(this.endTime ^ this.endTime >>> 32)) * 1000003
            ^ (this.enabled ? 1231 : 1237)) * 1000003 ^ this.level) * 1000003 ^ this.host.hashCode()) * 1000003;
      return this.path.hashCode() ^ h;
   }

   /**
    * Appends, for each field in declaration order, a label and then the value, and finishes with a
    * suffix. The labels for the first six fields are produced by inline loops, and the last three
    * labels and the suffix come from helper decoders given a source string and one or two keys.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // each label is decoded at runtime from an obfuscated literal
      short key = (short)(SeedRandom.nextInt2() ^ 0x6c79);
      int[] chars = new int["".length()];
      StringCharReader reader = new StringCharReader("");

      int count;
      // For each character code, the CharTransform chosen for that code turns it into a number,
      // the key and position count shift it, and the same transform turns it back. count ends as
      // the number of characters written and bounds the String built below.
      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode((key ^ count) + transform.decode(code));
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.retries);
      key = (short)(StringSeed.value() ^ 0xec6);
      // This label uses a second short, offset, which is subtracted after adding the key and the
      // position.
      short offset = (short)(StringSeed.value() ^ 0x55c7);
      chars = new int["".length()];
      reader = new StringCharReader("");

      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode(key + count + transform.decode(code) - offset);
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.name);
      key = (short)(BaseSeed.value() ^ 0x1dba);
      chars = new int["".length()];
      reader = new StringCharReader("");

      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode(key + key + count + transform.decode(code));
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.size);
      key = (short)(SeedRandom.nextInt2() ^ 0x833);
      offset = (short)(SeedRandom.nextInt2() ^ 0x3d22);
      chars = new int["".length()];
      reader = new StringCharReader("");

      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode(transform.decode(code) - (key + count) - offset);
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.startTime);
      key = (short)(OffsetSeed.value() ^ 0xb);
      chars = new int["".length()];
      reader = new StringCharReader("");

      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode(transform.decode(code) - (key + key + key + count));
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.endTime);
      // The constants are negative ints, so only their low 16 bits survive the cast to short. In
      // the loop below * binds tighter than ^, so the shift is (count * offset) XOR key.
      key = (short)(MaskSeed.value() ^ 0xffffe683);
      offset = (short)(MaskSeed.value() ^ 0xffffe8b6);
      chars = new int["".length()];
      reader = new StringCharReader("");

      for(count = 0; reader.hasNext(); ++count) {
         int code = reader.next();
         CharTransform transform = CharTransform.forCode(code);
         chars[count] = transform.encode((count * offset ^ key) + transform.decode(code));
      }

      builder.append(new String(chars, 0, count));
      builder.append(this.enabled);
      // The remaining labels come from helper classes, each given a source string and keys derived
      // by the same seed-XOR-constant pattern.
      builder.append(NativeBridge.decode("", (short)(StringSeed.value() ^ 0x318c)));
      builder.append(this.level);
      builder.append(ReflectiveLoader3.load("", (short)(SeedTable.seedHash() ^ 0x383d), (short)(SeedTable.seedHash() ^ 0x76fc)));
      builder.append(this.host);
      builder.append(ContextResolver.resolve("", (short)(SeedRandom.nextInt2() ^ 0x7afb), (short)(SeedRandom.nextInt2() ^ 0x2954)));
      builder.append(this.path);
      builder.append(CipherTable.decode("\t", (short)(SaltSeed.value() ^ 0xffff8202)));
      return builder.toString();
   }

   /**
    * Chainable builder: each setter returns this, so calls can come in any order, and calling a
    * setter again overwrites the earlier value. Primitives cannot signal absence through null, so
    * each primitive setter ORs its own bit into set$0: retries 1, size 2, startTime 4, endTime 8,
    * enabled 16, level 32. String properties count as present when non-null.
    */
   public static final class Builder extends EventPayload.Kind.Snapshot.SnapshotBuilder {
      public int retries;
      public String name;
      public int size;
      public long startTime;
      public long endTime;
      public boolean enabled;
      public int level;
      public String host;
      public String path;
      // bit mask of the primitive fields that have been set
      public byte set$0;

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setRetries(int retries) {
         this.retries = retries;
         this.set$0 = (byte)(this.set$0 | 1);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setName(String name) {
         // Rejecting null here keeps the rule that a null name means it was never set, which
         // build() relies on.
         if (name == null) {
            throw new NullPointerException(DualKeyDecoder.decode("", (short)(SaltSeed.value() ^ 0xffffbeb3), (short)(SaltSeed.value() ^ 0xffff9ac4)));
         } else {
            this.name = name;
            return this;
         }
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setSize(int size) {
         this.size = size;
         this.set$0 = (byte)(this.set$0 | 2);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setStartTime(long startTime) {
         this.startTime = startTime;
         this.set$0 = (byte)(this.set$0 | 4);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setEndTime(long endTime) {
         this.endTime = endTime;
         this.set$0 = (byte)(this.set$0 | 8);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setEnabled(boolean enabled) {
         this.enabled = enabled;
         this.set$0 = (byte)(this.set$0 | 16);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setLevel(int level) {
         this.level = level;
         this.set$0 = (byte)(this.set$0 | 32);
         return this;
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setHost(String host) {
         // The check is the reverse of the other string setters: a non-null host is stored and
         // returned early, and only null falls through to build the exception message.
         if (host != null) {
            this.host = host;
            return this;
         }
         short key = (short)(StringSeed.value() ^ 0xfdb);
         int[] chars = new int["".length()];
         StringCharReader reader = new StringCharReader("");

         int count;
         for(count = 0; reader.hasNext(); ++count) {
            int code = reader.next();
            CharTransform transform = CharTransform.forCode(code);
            int decoded = transform.decode(code);
            // The position shift cycles through CipherTable.table by count modulo its length.
            // Because + binds tighter than ^, the table entry is XORed with key + key + count
            // before the decoded value is added.
            chars[count] = transform.encode((CipherTable.table[count % CipherTable.table.length] ^ key + key + count) + decoded);
         }

         throw new NullPointerException(new String(chars, 0, count));
      }

      @Override
      public EventPayload.Kind.Snapshot.SnapshotBuilder setPath(String path) {
         if (path == null) {
            throw new NullPointerException(ShortKeyDecoder.decode("", (short)(StringSeed.value() ^ 0x6104)));
         } else {
            this.path = path;
            return this;
         }
      }

      @Override
      public EventPayload.Kind.Snapshot build() {
         if (this.set$0 == 63 && this.name != null && this.host != null && this.path != null) {
            return new Ticket(this.retries, this.name, this.size, this.startTime, this.endTime, this.enabled, this.level, this.host, this.path);
         }

         // collect the names of all missing properties
         StringBuilder missing = new StringBuilder();
         if ((this.set$0 & 1) == 0) {
            missing.append(PairDecoder.decode("", (short)(SaltSeed.value() ^ 0xffffa2eb), (short)(SaltSeed.value() ^ 0xffff8f37)));
         }

         if (this.name == null) {
            missing.append(NativeBridge.decode("", (short)(SeedRandom.nextInt2() ^ 0x4020)));
         }

         if ((this.set$0 & 2) == 0) {
            missing.append(ReflectiveLoader3.load("", (short)(BaseSeed.value() ^ 0x4928), (short)(BaseSeed.value() ^ 0x5b4)));
         }

         if ((this.set$0 & 4) == 0) {
            missing.append(ContextResolver.resolve("", (short)(SaltSeed.value() ^ 0xffffcb14), (short)(SaltSeed.value() ^ 0xffff865b)));
         }

         if ((this.set$0 & 8) == 0) {
            missing.append(CipherTable.decode("", (short)(SaltSeed.value() ^ 0xffffbee5)));
         }

         if ((this.set$0 & 16) == 0) {
            short key = (short)(OffsetSeed.value() ^ 0x16fc);
            short offset = (short)(OffsetSeed.value() ^ 0x11e8);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");

            int count;
            for(count = 0; reader.hasNext(); ++count) {
               int code = reader.next();
               CharTransform transform = CharTransform.forCode(code);
               // Both key and offset are added here, together with the position count.
               chars[count] = transform.encode(key + count + transform.decode(code) + offset);
            }

            missing.append(new String(chars, 0, count));
         }

         if ((this.set$0 & 32) == 0) {
            short key = (short)(ShiftSeed.value() ^ 0xfffff60a);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");

            int count;
            for(count = 0; reader.hasNext(); ++count) {
               int code = reader.next();
               CharTransform transform = CharTransform.forCode(code);
               // The key is added three times, plus the position count.
               chars[count] = transform.encode(key + key + key + count + transform.decode(code));
            }

            missing.append(new String(chars, 0, count));
         }

         if (this.host == null) {
            short key = (short)(SeedRandom.nextInt2() ^ 0x3fe0);
            short factor = (short)(SeedRandom.nextInt2() ^ 0x7980);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");

            int count;
            for(count = 0; reader.hasNext(); ++count) {
               int code = reader.next();
               CharTransform transform = CharTransform.forCode(code);
               // * binds tighter than ^, so each character's shift is (count * factor) XOR key,
               // subtracted from the decoded value.
               chars[count] = transform.encode(transform.decode(code) - (count * factor ^ key));
            }

            missing.append(new String(chars, 0, count));
         }

         if (this.path == null) {
            short key = (short)(BaseSeed.value() ^ 0x5a00);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");

            int count;
            for(count = 0; reader.hasNext(); ++count) {
               int code = reader.next();
               CharTransform transform = CharTransform.forCode(code);
               // The shift is key XOR position, subtracted from the decoded value.
               chars[count] = transform.encode(transform.decode(code) - (key ^ count));
            }

            missing.append(new String(chars, 0, count));
         }

         // Reaching this line means at least one property was missing, so build always throws
         // here, with a message made of a decoded prefix followed by the collected entries.
         throw new IllegalStateException(CipherTable.decodeShifted("", (short)(BaseSeed.value() ^ 0xf65)) + missing);
      }
   }
}
