/*
 * Registers an encoder singleton for each of seven value classes on a b6.b_2 config, and defines
 * those encoders. Each encoder writes fixed fields of its value to an a6.d_2 encoder under field
 * descriptors. Each nested class builds its descriptors once in its static initializer, from a
 * decoded name and an integer tag, and every encode call then shares them. Each entry point
 * forwards to dispatch with a fixed message id. Dispatch takes that id modulo a value computed
 * from MersenneRandom.nextRandomInt() on each call and runs the matching case, or returns null
 * when no case matches.
 */
package app.encoding;

import app.loader2.CharCipher;
import app.loader2.CharTransform;
import app.loader2.KeySeed;
import app.loader2.KeyedCipher;
import app.loader2.MaskSeed;
import app.loader2.MersenneRandom;
import app.loader2.OffsetSeed;
import app.loader2.PadSeed;
import app.loader2.ShiftSeed;
import app.loader2.StringCharReader;
import app.loader2.StringCipher;
import app.loader2.StringUnmasker;
import app.loader2.TextCipher;
import app.loader2.TextUnmasker;
import app.loader2.XorSeed;

public final class EncoderRegistry implements b6.a_2 {
   /**
    * The registry keeps no fields, so this one shared instance serves every config.
    */
   public static final b6.a_2 INSTANCE = new EncoderRegistry();

   @Override
   public void a(b6.b_2 config) {
      // Registration happens only if the remainder computed in dispatch equals 649; otherwise the
      // config is left unchanged and no error is raised.
      this.dispatch(457219, config);
   }

   @Override
   public Object dispatch(int msgId, Object... args) {
      // The divisor is recomputed on every call, so the case reached for a given msgId depends on
      // what nextRandomInt() returns at that moment. A divisor of zero would make % throw
      // ArithmeticException. Java gives the remainder the sign of msgId, so positive ids yield
      // remainders of zero or more.
      switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
         // Each registration maps a value class to the singleton that encodes it. The list has no
         // break and falls into default, so the method returns null whether or not it registered
         // anything.
         case 649:
            b6.b_2 config = (b6.b_2)args[0];
            config.a(Event.class, NullEncoder.INSTANCE);
            config.a(c4.a_2.class, LogRequestEncoder.INSTANCE);
            config.a(c4.f_2.class, ProductEncoder.INSTANCE);
            config.a(c4.d_2.class, NetworkInfoEncoder.INSTANCE);
            config.a(c4.c_2.class, LogEventEncoder.INSTANCE);
            config.a(c4.b_2.class, LogSourceEncoder.INSTANCE);
            config.a(c4.e_2.class, ClientInfoEncoder.INSTANCE);
         default:
            return null;
      }
   }

   /**
    * Writes two fields of a c4.e_2 through encoder.f: value.a() under tag 1 and value.b() under
    * tag 2.
    */
   public static final class ClientInfoEncoder implements a6.c_2 {
      public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
      /**
       * Both descriptors are built once when the class initializes and are reused on every encode.
       * An exception while building them would make class initialization fail, and with it every
       * use of this encoder.
       */
      public static final a6.b_2 tag1Descriptor;
      public static final a6.b_2 tag2Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(123804, value, context);
      }

      /**
       * Typed entry point; like a(), it routes through dispatch rather than writing fields itself.
       */
      public void encodeValue(c4.e_2 value, a6.d_2 encoder) {
         this.dispatch(405271, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Writes the fields in tag order; each descriptor pairs a value with its field number.
            case 1:
               c4.e_2 value = (c4.e_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.f(tag1Descriptor, value.a());
               encoder.f(tag2Descriptor, value.b());
               break;
            // Casts the untyped arguments and re-enters through encodeValue; arguments of other
            // types cause a ClassCastException. As the last case it reaches the return without a
            // break.
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.e_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         // The name is decoded with two short keys, each made by XORing MaskSeed.value() with a
         // constant. The d6.a_2 builder then attaches tag 1 before the descriptor is built.
         tag1Descriptor = a6.b_2.a(StringCipher.decode("",
               (short)(MaskSeed.value() ^ 0xffff849d), (short)(MaskSeed.value() ^ 0xffffa5de)))
               .b(d6.a_2.b().c(1).a()).a();
         // Decodes the second field name code point by code point.
         short key = (short)(KeySeed.value() ^ 0xffffe6aa);
         // The array has one slot per char of the input; only the first index slots are filled,
         // and only those are passed to the String constructor, so no trimming is needed.
         int[] codePoints = new int["".length()];
         StringCharReader reader = new StringCharReader("");
         int index = 0;
         while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // Each value is lowered by three times key plus its position. Because key is promoted
            // to int, the sum does not wrap at 16 bits. For key 5 at index 2 the shift is 5+5+5+2
            // = 17.
            codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (key + key + key + index));
            index++;
         }
         tag2Descriptor = a6.b_2.a(new String(codePoints, 0, index)).b(d6.a_2.b().c(2).a()).a();
      }
   }

   /**
    * Writes the single field value.a() of a c4.b_2 under tag 1 through encoder.a.
    */
   public static final class LogSourceEncoder implements a6.c_2 {
      public static final LogSourceEncoder INSTANCE = new LogSourceEncoder();
      public static final a6.b_2 tag1Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(113544, value, context);
      }

      public void encodeValue(c4.b_2 value, a6.d_2 encoder) {
         this.dispatch(225721, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               c4.b_2 value = (c4.b_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.a(tag1Descriptor, value.a());
               break;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.b_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         // The name is decoded by TextCipher with one key derived from PadSeed.value().
         tag1Descriptor = a6.b_2.a(TextCipher.decode("",
               (short)(PadSeed.value() ^ 0x7f4e))).b(d6.a_2.b().c(1).a()).a();
      }
   }

   /**
    * Writes value.a() through encoder.f under tag 1 and value.b() through encoder.a under tag 3;
    * no field uses tag 2.
    */
   public static final class LogEventEncoder implements a6.c_2 {
      public static final LogEventEncoder INSTANCE = new LogEventEncoder();
      public static final a6.b_2 tag1Descriptor;
      public static final a6.b_2 tag3Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(395694, value, context);
      }

      public void encodeValue(c4.c_2 value, a6.d_2 encoder) {
         this.dispatch(138511, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               c4.c_2 value = (c4.c_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.f(tag1Descriptor, value.a());
               encoder.a(tag3Descriptor, value.b());
               break;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.c_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         tag1Descriptor = a6.b_2.a(KeyedCipher.decode("",
               (short)(KeySeed.value() ^ 0xffffc694))).b(d6.a_2.b().c(1).a()).a();
         // The two keys come from two separate nextRandomInt() calls, evaluated left to right.
         // Their order therefore changes which value each key receives.
         tag3Descriptor = a6.b_2.a(CharCipher.decode("",
               (short)(MersenneRandom.nextRandomInt() ^ 0x7060), (short)(MersenneRandom.nextRandomInt() ^ 0x247e)))
               .b(d6.a_2.b().c(3).a()).a();
      }
   }

   /**
    * Writes value.b() under tag 1 and value.a() under tag 2, both through encoder.a; the getter
    * order is the reverse of the tag order.
    */
   public static final class NetworkInfoEncoder implements a6.c_2 {
      public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();
      public static final a6.b_2 tag1Descriptor;
      public static final a6.b_2 tag2Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(236664, value, context);
      }

      public void encodeValue(c4.d_2 value, a6.d_2 encoder) {
         this.dispatch(215461, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               c4.d_2 value = (c4.d_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.a(tag1Descriptor, value.b());
               encoder.a(tag2Descriptor, value.a());
               break;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.d_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         // Decodes the first field name code point by code point.
         short key = (short)(ShiftSeed.value() ^ 0xffff9322);
         // A second key, subtracted from every value in the loop below.
         short offset = (short)(ShiftSeed.value() ^ 0xffff8974);
         int[] codePoints = new int["".length()];
         StringCharReader reader = new StringCharReader("");
         int index = 0;
         while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // The shift grows with position: with key 10, offset 4, index 1 and value 100, the
            // result is 10+1+100-4 = 107.
            codePoints[index] = transform.fromValue(key + index + transform.toValue(codePoint) - offset);
            index++;
         }
         tag1Descriptor = a6.b_2.a(new String(codePoints, 0, index)).b(d6.a_2.b().c(1).a()).a();
         tag2Descriptor = a6.b_2.a(StringUnmasker.decode("", (short)(KeySeed.value() ^ 0xffffb449)))
               .b(d6.a_2.b().c(2).a()).a();
      }
   }

   /**
    * Writes value.b() under tag 1 and value.a() under tag 2, both through encoder.f.
    */
   public static final class ProductEncoder implements a6.c_2 {
      public static final ProductEncoder INSTANCE = new ProductEncoder();
      public static final a6.b_2 tag1Descriptor;
      public static final a6.b_2 tag2Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(411084, value, context);
      }

      public void encodeValue(c4.f_2 value, a6.d_2 encoder) {
         this.dispatch(153901, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               c4.f_2 value = (c4.f_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.f(tag1Descriptor, value.b());
               encoder.f(tag2Descriptor, value.a());
               break;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.f_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         // Decodes the first field name code point by code point.
         short key = (short)(ShiftSeed.value() ^ 0xffffa5a9);
         int[] codePoints = new int["".length()];
         StringCharReader reader = new StringCharReader("");
         int index = 0;
         while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // The parentheses make the XOR happen before the subtraction: with key 6 at index 3,
            // key ^ index is 5, so a value of 100 becomes 95.
            codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (key ^ index));
            index++;
         }
         tag1Descriptor = a6.b_2.a(new String(codePoints, 0, index)).b(d6.a_2.b().c(1).a()).a();
         tag2Descriptor = a6.b_2.a(KeyedCipher.decodeKeyed("", (short)(OffsetSeed.value() ^ 0x1c5a)))
               .b(d6.a_2.b().c(2).a()).a();
      }
   }

   /**
    * Writes four fields through encoder.a: getters d, c, b and a go to tags 1, 2, 3 and 4 in that
    * order.
    */
   public static final class LogRequestEncoder implements a6.c_2 {
      public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
      public static final a6.b_2 tag1Descriptor;
      public static final a6.b_2 tag2Descriptor;
      public static final a6.b_2 tag3Descriptor;
      public static final a6.b_2 tag4Descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(426474, value, context);
      }

      public void encodeValue(c4.a_2 value, a6.d_2 encoder) {
         this.dispatch(271891, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               c4.a_2 value = (c4.a_2)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               encoder.a(tag1Descriptor, value.d());
               encoder.a(tag2Descriptor, value.c());
               encoder.a(tag3Descriptor, value.b());
               encoder.a(tag4Descriptor, value.a());
               break;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               this.encodeValue((c4.a_2)rawValue, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         tag1Descriptor = a6.b_2.a(KeyedCipher.decodeKeyed("",
               (short)(OffsetSeed.value() ^ 0x228e))).b(d6.a_2.b().c(1).a()).a();
         // Decodes the second field name code point by code point.
         short key = (short)(XorSeed.value() ^ 0x7891);
         int[] codePoints = new int["".length()];
         StringCharReader reader = new StringCharReader("");
         int index = 0;
         while (reader.hasNext()) {
            int codePoint = reader.next();
            CharTransform transform = CharTransform.of(codePoint);
            int decoded = transform.toValue(codePoint);
            // Because + binds tighter than ^, this is keys[i] ^ (2*key + index), added to the
            // value; the keys are reused cyclically through index % keys.length. With a keys entry
            // of 9, key 3 and index 1, 9 ^ 7 = 14 is added.
            codePoints[index] = transform.fromValue((KeyedCipher.keys[index % KeyedCipher.keys.length] ^ key + key + index) + decoded);
            index++;
         }
         tag2Descriptor = a6.b_2.a(new String(codePoints, 0, index)).b(d6.a_2.b().c(2).a()).a();
         // Two-key unmasking; both keys are derived from ShiftSeed.value() with different
         // constants.
         tag3Descriptor = a6.b_2.a(StringUnmasker.decode("",
               (short)(ShiftSeed.value() ^ 0xffffb777), (short)(ShiftSeed.value() ^ 0xffff9bd6)))
               .b(d6.a_2.b().c(3).a()).a();
         tag4Descriptor = a6.b_2.a(TextUnmasker.decode("", (short)(MaskSeed.value() ^ 0xffffb3e7)))
               .b(d6.a_2.b().c(4).a()).a();
      }
   }

   /**
    * Registered for Event. Unlike the other encoders, its descriptor comes from a6.b_2.d with no
    * tag builder.
    */
   public static final class NullEncoder implements a6.c_2 {
      public static final NullEncoder INSTANCE = new NullEncoder();
      public static final a6.b_2 descriptor;

      @Override
      public void a(Object value, Object context) {
         this.dispatch(293094, value, context);
      }

      public void encodeValue(Event value, a6.d_2 encoder) {
         this.dispatch(189811, value, encoder);
      }

      @Override
      public Object dispatch(int msgId, Object... args) {
         switch (msgId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
               Event value = (Event)args[0];
               a6.d_2 encoder = (a6.d_2)args[1];
               // throw null raises a NullPointerException, so this branch writes no field for an
               // Event.
               throw null;
            case 684:
               Object rawValue = args[0];
               Object rawEncoder = args[1];
               // The raw value is passed to androidx.appcompat.app.l_2.a; then encodeValue is
               // called with a null Event rather than the raw value.
               androidx.appcompat.app.l_2.a(rawValue);
               this.encodeValue((Event)null, (a6.d_2)rawEncoder);
         }

         return null;
      }

      static {
         descriptor = a6.b_2.d(TextUnmasker.unmask("", (short)(KeySeed.value() ^ 0xffffbea3)));
      }
   }
}
