package com.talmelix.hs.client.modules.ecid;

import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/** The picture files of cache rows and lookups, in {@link PictureCache}'s folder. */
final class EcidPictures {
    private static final String TAG = "hs/modules/ecid/pics";

    private EcidPictures() {
    }

    /** A new, empty picture file (".img"; ".tmp" when it may stay unused). */
    static File newPictureFile(boolean named) {
        try {
            return File.createTempFile("pic", named ? ".img" : ".tmp", PictureCache.getDirectory());
        } catch (IOException e) {
            throw new IllegalStateException("no picture file: " + e, e);
        }
    }

    static OutputStream openOutput(File file) {
        try {
            return file == null ? null : new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Logger.warn(TAG, "Can't write " + file + ": " + e);
            return null;
        }
    }

    /** Takes a fetched picture into the row when the fetch succeeded and wrote something; otherwise drops the file. */
    static boolean applyResult(HttpClient.HttpResult result, File file, CallerInfo row) {
        boolean ok = result != null && result.statusCode / 100 == 2 && file != null && file.length() > 0;
        if (ok) {
            if (row.picturePath != null && !row.picturePath.equals(file.getPath())) new File(row.picturePath).delete();
            row.picturePath = file.getPath();
        } else if (file != null) {
            file.delete();
        }
        return ok;
    }

    /** Whether the row already holds the picture of this id. */
    static boolean hasPicture(CallerInfo row, String picId) {
        return picId != null && picId.equalsIgnoreCase(row.picId) && row.picturePath != null
                && new File(row.picturePath).exists();
    }

    /** Deletes the picture files of count rows from rowNum. */
    static void deletePicture(int rowNum, int count) {
        EcidCache cache = EcidCache.getInstance();
        for (int i = rowNum; i < rowNum + count; i++) {
            CallerInfo row = cache.getRow(i);
            if (row != null && row.picturePath != null) new File(row.picturePath).delete();
        }
    }

    /** Removes, in the background, picture files older than an hour that no row or lookup uses. */
    static void scheduleSweeper() {
        com.talmelix.hs.client.core.ShellApplication.getExecutor().execute(() -> {
            EcidCache cache = EcidCache.getInstance();
            Set<String> used = new HashSet<>();
            for (int i = 0; i < cache.getSize(); i++) {
                CallerInfo row = cache.getRow(i);
                if (row != null && row.picturePath != null) used.add(row.picturePath);
            }
            CallerInfo one = cache.getRow(4095);
            if (one != null && one.picturePath != null) used.add(one.picturePath);
            for (String t : cache.getCallLookupTelnos()) addPath(used, cache.findCallLookup(t));
            for (String t : cache.getSmsLookupTelnos()) addPath(used, cache.findSmsLookup(t));
            File[] files = PictureCache.getDirectory().listFiles();
            if (files == null) return;
            long cutoff = System.currentTimeMillis() - 3600 * 1000L;
            for (File f : files)
                if (!used.contains(f.getPath()) && f.lastModified() < cutoff && f.delete())
                    Logger.info(TAG, "Swept " + f.getName());
        });
    }

    private static void addPath(Set<String> used, CallerInfo row) {
        if (row != null && row.picturePath != null) used.add(row.picturePath);
    }
}
