package app.files;

import java.io.File;

/** The comparisons and name tests behind the file comparators and filters of this package. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Orders files by name. */
    public static int compareByOrder(File a, File b) {
        return a.getName().compareTo(b.getName());
    }

    /** Orders files oldest first by modification time. */
    public static int compareByTime(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }

    public static boolean isLibFile(File dir, String name) {
        return name.startsWith("lib") && isSoFile(dir, name);
    }

    public static boolean isSoFile(File dir, String name) {
        return name.endsWith(".so");
    }
}
