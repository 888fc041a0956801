/*
 * Accepts a directory entry according to FilePrefixMatcher.matches, called with the prefix stored
 * at construction, the directory and the entry name.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

import app.loader2.MersenneRandom;

public final class PrefixFileFilter implements FilenameFilter {

    /**
     * Fixed for the filter's lifetime and passed first to matches on every accept call.
     */
    public final String prefix;

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String mangledName) {
        return ((Boolean) dispatch(72601, file, mangledName)).booleanValue();
    }

    private Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 781:
                // The result of matches is returned as is, and accept casts it to Boolean.
                return FilePrefixMatcher.matches(this.prefix, (File) args[0], (String) args[1]);
            default:
                return null;
        }
    }

    public Object invoke(int i, Object... args) {
        return dispatch(i, args);
    }

}
