/*
 * Collects a name and two Boolean flags through chainable setters and turns them into a
 * ConfigSnapshot. Every public method routes through configure with a fixed call code, and the
 * remainder against the runtime key selects the branch. The flags start as null so build can tell
 * unset from false. build needs both flags set, while the name may stay null.
 */
package app.codec;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.DualKeyDecoder;
import app.loader2.MersenneRandom;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public final class ConfigBuilder {
    public String name = null;
    /**
     * Null means not yet set; build checks this field first and then cached.
     */
    public Boolean enabled = null;
    public Boolean cached = null;

    public ConfigBuilder(byte[] unused) {}

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object configure(int code, Object... args) {
        // Each setter and build depend on their fixed code reducing to the matching case. Any
        // other remainder returns null, so a setter would return null instead of this.
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 1:
                this.name = (String) args[0];
                return this;
            case 2:
                // Unboxes and reboxes, so a null argument would throw NullPointerException. The
                // public setters pass Boolean.valueOf of a primitive, which is never null.
                this.enabled = Boolean.valueOf(((Boolean) args[0]).booleanValue());
                return this;
            case 3:
                this.cached = Boolean.valueOf(((Boolean) args[0]).booleanValue());
                return this;
            case 4:
                Boolean enabledValue = this.enabled;
                // The enabled flag is checked before cached, so when both are unset this exception
                // is the one thrown.
                if (enabledValue == null) {
                    throw new IllegalStateException(DualKeyDecoder.decode("",
                            (short) (SeedGenerator.nextInt() ^ 0x2539), (short) (SeedGenerator.nextInt() ^ 0x1d1c)));
                } else if (this.cached != null) {
                    // The snapshot receives false for the three extra flags and a null array
                    // alongside the collected values.
                    return new ConfigSnapshot(this.name, enabledValue.booleanValue(), false, false, this.cached.booleanValue(), false, null);
                } else {
                    short key = (short) (SeedGenerator.nextInt() ^ 0x12cd);
                    // Decodes the stored string code point by code point.
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        int mapped = transform.mapCode(codePoint);
                        // By operator precedence the table entry is XORed with (key + key +
                        // index), and then the mapped code point is added. The table index wraps
                        // modulo the table's length.
                        codes[index] = transform.toChar((CipherTable.table[index % CipherTable.table.length] ^ key + key + index) + mapped);
                        index++;
                    }
                    // codes is sized by the string's UTF-16 length, which is at least the number
                    // of code points read, so only the first index slots are used.
                    throw new IllegalStateException(new String(codes, 0, index));
                }
            default:
                return null;
        }
    }

    public final ConfigBuilder setName(String str) {
        return (ConfigBuilder) configure(102601, str);
    }

    public final ConfigBuilder setEnabled(boolean z) {
        return (ConfigBuilder) configure(148772, Boolean.valueOf(z));
    }

    public final ConfigBuilder setCached(boolean z) {
        return (ConfigBuilder) configure(87213, Boolean.valueOf(z));
    }

    public final ConfigSnapshot build() {
        return (ConfigSnapshot) configure(174424, new Object[0]);
    }

    public Object dispatch(int code, Object... args) {
        return configure(code, args);
    }
}
