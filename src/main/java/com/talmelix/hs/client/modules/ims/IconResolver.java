package com.talmelix.hs.client.modules.ims;

import android.content.Context;

import java.util.Locale;

/** Finds the large notification icon of a history type: the drawable named "ims_" + type, if the app has one. */
final class IconResolver {
    private static IconResolver instance;
    private final Context context;

    private IconResolver(Context context) {
        this.context = context;
    }

    static synchronized IconResolver getInstance(Context context) {
        Context app = context.getApplicationContext();
        // one per application (a new application, as in a test, gets its own)
        if (instance == null || instance.context != app) instance = new IconResolver(app);
        return instance;
    }

    /** The drawable's id, or 0 when there is none for this type. */
    int getIconResource(String category) {
        return context.getResources().getIdentifier("ims_" + category.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
