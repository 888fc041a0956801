/*
 * Serves read-only streams for content URIs. openFile resolves the URI path against the app's
 * files/content directory and rejects paths that leave it or any mode other than "r". It then uses
 * the first path segment to pick a ContentOpener from the handlers map that onCreate fills. Each
 * opener joins the remaining segments with joinPath and returns the read end of a pipe, fed inline
 * from a byte array or on ShellApplication's executor by BytesPipeWriter or StreamPipeWriter,
 * which hold a wake lock while writing. getType derives a MIME type from the URI's extension, and
 * insert, query, update and delete only return null or 0.
 */
package com.talmelix.hs.client.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.TextUtils;

import com.talmelix.hs.client.backend.BackendCleanup;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.FabricInitializer;
import com.talmelix.hs.client.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

public final class ShellContentProvider extends ContentProvider {
    /**
     * Maps the first URI path segment to its opener. It is filled only in onCreate and read in
     * openFile, so it stays empty when onCreate returns early for a non-primary user.
     */
    private final HashMap<String, ContentOpener> handlers = new HashMap<>();
    private static final boolean debugEnabled = BuildConfig2.DEBUG_LOGGING;

    /**
     * Returns the read end of a new pipe whose write end receives array and is then closed, so the
     * reader gets exactly those bytes followed by end of stream; an empty array yields a stream
     * that ends at once.
     */
    public static ParcelFileDescriptor createPipeFromBytes(byte[] array) throws IOException {
        final ParcelFileDescriptor[] tmp = ParcelFileDescriptor.createPipe();
        final ParcelFileDescriptor.AutoCloseOutputStream pipeSide = new ParcelFileDescriptor.AutoCloseOutputStream(tmp[1]);
        final Runnable writeTask = new BytesPipeWriter(pipeSide, array);
        // small payloads are written inline, larger ones on the executor
        if (array.length < 60000) {
            writeTask.run();
        } else {
            ShellApplication.getExecutor().submit(writeTask);
        }
        return tmp[0];
    }

    /**
     * Writes one byte array to a pipe's write end and closes it. The wake lock is taken in the
     * constructor, on the thread that builds the task, so the device stays awake while a submitted
     * task waits in the executor queue.
     */
    private static final class BytesPipeWriter implements Runnable {
        private final FileOutputStream output;
        private final byte[] bytes;
        private final PowerManager.WakeLock wakeLock;

        BytesPipeWriter(FileOutputStream out, byte[] data) {
            output = out;
            bytes = data;
            wakeLock = AppUtils.newWakeLock();
            if (wakeLock != null) {
                // The 55000 ms timeout releases the lock by itself if run never executes; run
                // releases it earlier when it finishes.
                wakeLock.acquire(55000L);
            }
        }

        @Override
        public void run() {
            try {
                try {
                    output.write(bytes, 0, bytes.length);
                } finally {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    AppUtils.closeOutputQuietly(output);
                }
            } catch (IOException ex) {
                Logger.warnIf(debugEnabled, "hs/scp", "Got exception writing buffer to pipe.", ex);
            }
        }
    }

    /**
     * Opens file read-only and returns its descriptor directly, with no pipe or writer thread.
     */
    public static ParcelFileDescriptor openFileDescriptor(File file) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Always hands the copy to the executor, since the stream's length is unknown and copying on
     * the calling thread could block on a full pipe before the caller even receives the read end.
     */
    public static ParcelFileDescriptor createPipeFromStream(final InputStream input) throws IOException {
        final ParcelFileDescriptor[] tmp = ParcelFileDescriptor.createPipe();
        final ParcelFileDescriptor.AutoCloseOutputStream pipeSide = new ParcelFileDescriptor.AutoCloseOutputStream(tmp[1]);
        final Runnable writeTask = new StreamPipeWriter(pipeSide, input);
        ShellApplication.getExecutor().submit(writeTask);
        return tmp[0];
    }

    /**
     * Copies an InputStream into a pipe in 16384-byte chunks and then closes both streams; like
     * BytesPipeWriter it takes a 55000 ms wake lock when constructed.
     */
    private static final class StreamPipeWriter implements Runnable {
        private final FileOutputStream output;
        private final InputStream input;
        private final PowerManager.WakeLock wakeLock;

        StreamPipeWriter(FileOutputStream out, InputStream in) {
            output = out;
            input = in;
            wakeLock = AppUtils.newWakeLock();
            if (wakeLock != null) {
                wakeLock.acquire(55000L);
            }
        }

        @Override
        public void run() {
            try {
                try {
                    final byte[] buffer = new byte[16384];
                    int bytesRead = input.read(buffer);
                    // The loop stops on -1 at end of stream and also on a read that returns zero
                    // bytes.
                    while (bytesRead > 0) {
                        output.write(buffer, 0, bytesRead);
                        bytesRead = input.read(buffer);
                    }
                } finally {
                    if (wakeLock != null) {
                        wakeLock.release();
                    }
                    // Both streams are closed in finally, so the source is released even when a
                    // write to the pipe fails.
                    AppUtils.closeOutputQuietly(output);
                    AppUtils.closeInputQuietly(input);
                }
            } catch (IOException ex) {
                Logger.warnIf(debugEnabled, "hs/scp", "Got exception writing buffer to pipe.", ex);
            }
        }
    }

    /**
     * Joins every segment except the first, which is the handler prefix, with '/'. For ["a",
     * "css", "main.css"] the capacity is (3+1)+(8+1)+4 = 17, and the builder holds
     * "css/main.css/", whose trailing slash is cut to give "css/main.css". A list with zero or one
     * element returns "".
     */
    public static String joinPath(List<String> chunks) {
        final int items = chunks.size();
        int length = 0;
        for (int i = 1; i < items; ++i) {
            length += chunks.get(i).length() + 1;
        }
        final StringBuilder sb = new StringBuilder(length + 4);
        for (int i = 1; i < items; ++i) {
            sb.append(chunks.get(i));
            sb.append('/');
        }
        final String output = sb.toString();
        // The guard is needed because with no segments after the prefix the builder is empty, and
        // substring(0, -1) would throw.
        return output.length() > 0 ? output.substring(0, output.length() - 1) : output;
    }

    @Override
    public String getType(Uri uri) {
        if (uri == null) {
            Logger.error("hs/scp", "null uri argument.");
            return null;
        }
        String url = uri.toString().toLowerCase();
        if (!TextUtils.isEmpty(url)) {
            final int pos = url.lastIndexOf("#");
            if (pos != -1) {
                url = url.substring(0, pos);
            }
            if (!TextUtils.isEmpty(url)) {
                if (url.endsWith(".html")) {
                    return "text/html";
                } else if (url.endsWith(".css")) {
                    return "text/css";
                } else if (url.endsWith(".js")) {
                    return "application/javascript";
                } else if (url.endsWith(".jpg")) {
                    return "image/jpeg";
                } else if (url.endsWith(".png")) {
                    return "image/png";
                } else if (url.endsWith(".svg")) {
                    return "image/svg+xml";
                } else if (url.endsWith(".gif")) {
                    return "image/gif";
                } else if (url.endsWith(".webp")) {
                    return "image/webp";
                } else if (url.endsWith(".otf")) {
                    return "font/opentype";
                }
            }
        }
        Logger.debugIf(debugEnabled, "hs/scp", "Unknown MIME type for uri: " + url);
        return null;
    }

    /**
     * Inserts are not supported; like query, update and delete below, this only returns an empty
     * result.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Initializes Fabric first, then returns false for anyone but the primary user before any
     * handler is registered. Otherwise it registers four built-in prefixes and lets BackendCleanup
     * and CoreFacade add to the same map, where HashMap.put makes a repeated key replace the
     * earlier handler.
     */
    @Override
    public boolean onCreate() {
        final Context ctx1 = getContext();
        // give Fabric a chance to initialize
        FabricInitializer.initialize(ctx1);
        Logger.info("hs/scp", "Setting up Fabric on ShellContentProvider");

        if (!AppUtils.isPrimaryUser(ctx1)) {
            Logger.error("hs/scp", "App started by user other than the Primary user.");
            Logger.error("hs/scp", "Aborting ShellContentProvider startup.");
            return false;
        }

        handlers.put("a", new AssetContentHandler());
        handlers.put("null", new EmptyContentHandler());
        handlers.put("scrapbook", new ScrapbookContentHandler());
        handlers.put("provided", new ProvidedContentHandler());
        BackendCleanup.addContentHandlers(handlers);
        CoreFacade.getInstance().registerContentHandlers(handlers);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Wraps openFile's descriptor with offset 0 and length -1, AssetFileDescriptor.UNKNOWN_LENGTH,
     * because pipe content has no known size.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final ParcelFileDescriptor fd = openFile(uri, mode);
        return new AssetFileDescriptor(fd, 0L, -1L);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logger.infoIf(debugEnabled, "hs/scp", "Got request for " + uri);
        try {
            final Context ctx = ShellApplication.getContext();
            final String contentPath = new File(ctx.getFilesDir(), "content").getPath();
            // Example: with contentPath ".../files/content", a uri path "/a/../../x" becomes
            // ".../files/content/a/../../x" and normalizes to ".../files/x", which fails the check
            // below. "/a/css/main.css" stays inside and comes back as "/a/css/main.css" once
            // contentPath is stripped.
            final Uri refinedUri = Uri.parse(new URI(contentPath + uri.getPath()).normalize().getPath());
            if (!refinedUri.getPath().startsWith(contentPath)) {
                // The URI goes into the exception message only when debugEnabled is set.
                if (debugEnabled) {
                    throw new SecurityException("Invalid Uri: " + uri.toString());
                } else {
                    throw new SecurityException();
                }
            }
            uri = Uri.parse(refinedUri.getPath().replace(contentPath, ""));
        } catch (URISyntaxException ex) {
            if (debugEnabled) {
                throw new IllegalArgumentException("Illegal Uri:" + uri.toString());
            } else {
                throw new IllegalArgumentException();
            }
        }

        // Any mode other than exactly "r", including "rw" or null, is refused, and only after the
        // path check has passed.
        if (!TextUtils.equals(mode, "r")) {
            throw new SecurityException(uri + " is read-only");
        }

        final List<String> splitPath = uri.getPathSegments();
        if (splitPath.size() < 1) {
            Logger.error("hs/scp", "Missing path segment on URI: " + uri);
            throw new FileNotFoundException(uri.toString());
        }

        final String prefix = splitPath.get(0);
        final ContentOpener handler = handlers.get(prefix);
        if (handler == null) {
            Logger.error("hs/scp", "Prefix " + prefix + " not registered for " + uri);
            throw new FileNotFoundException(uri.toString());
        }

        // FileNotFoundException is rethrown unchanged so callers see a missing resource; any other
        // IOException from the opener is wrapped in a RuntimeException.
        try {
            return handler.openContent(splitPath, this);
        } catch (FileNotFoundException ex) {
            Logger.warn("hs/scp", "File not found from openContent: " + ex);
            throw ex;
        } catch (IOException ex) {
            Logger.error("hs/scp", "Exception accessing " + uri + ": " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Serves bytes that CoreFacade.readContent returns for the joined path with
     * ".provided-content"; a null result becomes FileNotFoundException.
     */
    private static final class ProvidedContentHandler implements ContentOpener {
        @Override
        public ParcelFileDescriptor openContent(List<String> path, ShellContentProvider self) throws IOException {
            final String asset = joinPath(path);
            final byte[] contentsAsBytes = CoreFacade.readContent(asset, ".provided-content");
            if (contentsAsBytes == null) {
                throw new FileNotFoundException(asset);
            }
            return createPipeFromBytes(contentsAsBytes);
        }
    }

    /**
     * Looks up the joined path in PhoneApi.scrapbook and streams the string encoded with
     * ShellApplication.UTF8; a missing entry becomes FileNotFoundException.
     */
    private static final class ScrapbookContentHandler implements ContentOpener {
        @Override
        public ParcelFileDescriptor openContent(List<String> path, ShellContentProvider self) throws IOException {
            final String asset = joinPath(path);
            final String contentsAsString = PhoneApi.scrapbook.get(asset);
            if (contentsAsString == null) {
                throw new FileNotFoundException(asset);
            }
            return createPipeFromBytes(contentsAsString.getBytes(ShellApplication.UTF8));
        }
    }

    /**
     * Opens the joined path from the app's assets and streams it through the executor; a missing
     * asset surfaces as the IOException thrown by AssetManager.open.
     */
    private static final class AssetContentHandler implements ContentOpener {
        @Override
        public ParcelFileDescriptor openContent(final List<String> path, ShellContentProvider self) throws IOException {
            final String asset = joinPath(path);
            return createPipeFromStream(self.getContext().getAssets().open(asset));
        }
    }

    /**
     * Ignores the path and returns a pipe that ends immediately, so every URI under the "null"
     * prefix reads as empty content.
     */
    private static final class EmptyContentHandler implements ContentOpener {
        @Override
        public ParcelFileDescriptor openContent(final List<String> path, ShellContentProvider self) throws IOException {
            return createPipeFromBytes(new byte[0]);
        }
    }
}
