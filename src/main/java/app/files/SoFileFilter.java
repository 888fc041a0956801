/*
 * Accepts a directory entry when FileUtils.isSoFile returns true for the directory and name,
 * routed through dispatch.
 */
package app.files;

import java.io.File;
import java.io.FilenameFilter;

import app.loader2.MersenneRandom;

public final class SoFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File file, String str) {
        // The unboxing depends on dispatch reaching case 781, because its default branch returns
        // null.
        return ((Boolean) dispatch(441961, file, str)).booleanValue();
    }

    private Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 781:
                return Boolean.valueOf(FileUtils.isSoFile((File) args[0], (String) args[1]));
            default:
                return null;
        }
    }

    public Object invoke(int i, Object... args) {
        return dispatch(i, args);
    }

}
