/*
 * Tests whether a file name starts with a prefix, ignoring the directory, and returns a boxed
 * Boolean.
 */
package app.files;

import java.io.File;

/** The name test of PrefixFileFilter. */
public final class FilePrefixMatcher {
    private FilePrefixMatcher() {
    }

    public static Boolean matches(String prefix, File dir, String name) {
        return name.startsWith(prefix);
    }
}
