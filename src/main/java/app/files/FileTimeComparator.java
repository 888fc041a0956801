/*
 * Compares two File objects by delegating to FileUtils.compareByTime through dispatch. A non-File
 * element fails at the cast in the chosen branch.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

import app.loader2.MersenneRandom;

public final class FileTimeComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        // The unboxing depends on dispatch reaching case 1336, because default yields null.
        return ((Integer) dispatch(350176, a, b)).intValue();
    }

    private Object dispatch(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1336:
                return Integer.valueOf(FileUtils.compareByTime((File) args[0], (File) args[1]));
            default:
                return null;
        }
    }

    public Object invoke(int i, Object... args) {
        return dispatch(i, args);
    }

}
