/*
 * Holds a blocked flag, a notified flag, an optional EndpointInfo rule and an optional label for
 * one address, with hand-written value equality over all four fields. Its text form places a
 * decoded segment before each field value and one after the last. Because every field is a var,
 * changing one after the object is put in a hash-based collection changes its hash, and the
 * collection may no longer find it.
 */
package app.log3

import app.loader2.CharTransform
import app.loader2.CipherTable
import app.loader2.LongMixer
import app.loader2.LongStore
import app.loader2.ReflectionUtil2
import app.loader2.ReflectionUtils
import app.loader2.SeedTable
import app.loader2.StringCharReader

class Address2 (var blocked: Boolean, var notified: Boolean, var rule: EndpointInfo?, var label: String?){
    /**
     * Two instances are equal only when all four fields match. rule and label are compared with
     * ==, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean{
        if (this === other) return true;
        if (other !is Address2)return false;
        if (blocked != other.blocked)return false;
        if (notified != other.notified)return false;
        if (rule != other.rule)return false;
        if (label != other.label)return false;
        return true;
    }

    /**
     * Folds the fields in declaration order with the multiply-by-31 scheme, and a null adds 0,
     * which keeps it consistent with equals. Example: blocked=true, notified=false and both others
     * null gives 1231*31+1237 = 39398, then 39398*31*31 = 37861478. Larger values wrap silently on
     * Int overflow.
     */
    override fun hashCode(): Int{
        var base = blocked.hashCode();
        val multiplier = 31;
        base *= multiplier;
        base += notified.hashCode();
        base *= multiplier;
        base += rule?.hashCode() ?: 0;
        base *= multiplier;
        base += label?.hashCode() ?: 0;
        return base;
    }

    // Every label segment is decoded at runtime from an obfuscated literal.
    override fun toString(): String {
        val outSb = StringBuilder();
        // Each seed is a runtime int xored with a constant and cut to 16 bits, so only its low
        // half takes part in decoding.
        val seed0 = (LongMixer.getIntValue() xor 0xFFFFBE32.toInt()).toShort();
        val chars0 = IntArray("".length);
        val reader0 = StringCharReader("");
        var idx0 = 0;
        while (reader0.hasNext()) {
            val ch = reader0.next();
            val factory = CharTransform.forCode(ch);
            // The offset is three times the seed plus the position, so the same input character
            // comes out differently at each index.
            val padding = seed0 + seed0 + seed0 + idx0;
            chars0[idx0] = factory.transform(padding + factory.inverse(ch));
            idx0++;
        }
        // Only the first idx0 slots, the ones the loop filled, go into the string.
        outSb.append(String(chars0, 0, idx0));
        outSb.append(blocked);

        val seed1 = (SeedTable.seedHash() xor 0x366E).toShort();
        val seed2 = (SeedTable.seedHash() xor 0x3C9A).toShort();
        outSb.append(ReflectionUtil2.decode("", seed1, seed2));

        outSb.append(notified);

        val seed3 = (LongStore.getCachedInt() xor 0xFFFFB70B.toInt()).toShort();
        val chars1 = IntArray("".length);
        val reader1 = StringCharReader("");
        var idx1 = 0;
        while (reader1.hasNext()) {
            val ch = reader1.next();
            val factory = CharTransform.forCode(ch);
            // This segment subtracts a mask of seed xor position, where the first segment added an
            // offset.
            val mask = seed3.toInt() xor idx1;
            chars1[idx1] = factory.transform(factory.inverse(ch) - mask);
            idx1++;
        }
        outSb.append(String(chars1, 0, idx1));

        outSb.append(rule);

        val seed4 = (LongStore.getCachedInt() xor 0xFFFFADB0.toInt()).toShort();
        outSb.append(CipherTable.decodeXor("", seed4));

        outSb.append(label);

        val seed5 = (SeedTable.seedHash() xor 0x318C).toShort();
        outSb.append(ReflectionUtils.decodeByString("", seed5));
        return outSb.toString();
    }
}
