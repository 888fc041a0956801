package com.talmelix.hs.client.modules.ims.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/** The system DownloadManager as the media saver uses it: downloads into the public Downloads folder. */
public final class DownloadManagerHelper {
    private final DownloadManager manager;

    public DownloadManagerHelper(Context context) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** A visible download of the URL into Downloads/fileName, shown with its title and description. */
    public DownloadManager.Request createRequest(String url, String title, String description, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (title != null) request.setTitle(title);
        if (description != null) request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return request;
    }

    public long enqueue(DownloadManager.Request request) {
        return manager.enqueue(request);
    }

    public DownloadManager.Query createQuery() {
        return new DownloadManager.Query();
    }

    public Cursor query(DownloadManager.Query query) {
        return manager.query(query);
    }

    public int remove(long... ids) {
        return manager.remove(ids);
    }

    /** Lists a file already saved as a finished download. */
    public long addCompletedDownload(String title, String description, boolean scannable, String mimeType, String path,
                                     long length, boolean showNotification) {
        return manager.addCompletedDownload(title, description, scannable, mimeType, path, length, showNotification);
    }
}
