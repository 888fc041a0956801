package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.core.ShellApplication;

import java.io.File;

/** Where caller pictures are kept: the "ecidpics" folder of the app's files; the provider serves files under it. */
final class PictureCache {
    private PictureCache() {
    }

    static File getDirectory() {
        File dir = new File(ShellApplication.getContext().getFilesDir(), "ecidpics");
        dir.mkdirs();
        return dir;
    }
}
