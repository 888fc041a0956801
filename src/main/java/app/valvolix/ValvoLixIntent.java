/*
 * Holds one Intent built when the class loads. Its action is decoded from seeded character data,
 * and its package is set explicitly so it resolves only within that package.
 */
package app.valvolix;

import android.content.Intent;

import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.StringCharReader;

public abstract class ValvoLixIntent {
    /**
     * A single instance created once. Only the reference is final, so all callers share the same
     * Intent object.
     */
    public static final Intent intent;
    static {
        // The intent action is decoded character by character at class load
        short seedDeterminer = (short)(LongStore.getCachedInt() ^ 34090);
        int[] chars = new int["".length()];
        StringCharReader seedReader = new StringCharReader("");
        int index = 0;
        while(seedReader.hasNext()) {
            int code = seedReader.nextChar();
            CharTransform charProcessor = CharTransform.forCode(code);
            chars[index] = charProcessor.transformChar(seedDeterminer + index + charProcessor.offsetOf(code));
            index++;
        }
        String decoded = new String(chars, 0, index);
        // setPackage returns the same Intent, so the chained call assigns the fully configured
        // object.
        intent = new Intent(decoded).setPackage(ContextResolver.xorDecode("", (short)(LongMixer.getIntValue() ^ 0xffffc6de)));
    }
}
