package app.util;

import java.util.ArrayList;
import java.util.List;

/** Collection factories. */
public final class CollectionUtils {
    private CollectionUtils() {}

    /** A new, empty list that the caller may fill. */
    public static <T> List<T> empty() {
        return new ArrayList<>();
    }
}
