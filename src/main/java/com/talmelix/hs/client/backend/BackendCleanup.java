/*
 * Installs, lists and removes content packages kept as directories under files/content, and caches
 * each package's configuration in a map shared by all instances, since getInstance builds a new
 * object on each call. resolveUpdateState downloads an archive and compares its SHA-1 with the
 * recorded one; on a change it unpacks into a temporary directory, writes .metadata there and then
 * swaps that directory in for the old one. clearPackage and clearCache drop cached configuration,
 * and onBootup removes temporaries that an interrupted install left.
 */
package com.talmelix.hs.client.backend;

import android.content.Context;

import com.talmelix.hs.client.core.ContentOpener;
import com.talmelix.hs.client.core.ShellContentProvider;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The content packages: zip archives fetched from a source URL and unpacked under
 * files/content/&lt;name&gt;, served by {@link ShellContentProvider} under the package name. A
 * package's "package.properties" is its configuration ("on-boot", "sched.count", "sched.N" ...);
 * ".metadata" records its source and digest.
 */
public final class BackendCleanup {
    /**
     * Static, so cached configuration outlives each short-lived instance; keyed by package name.
     */
    private static final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    private final Context context;

    private BackendCleanup(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BackendCleanup getInstance(Context context) {
        return new BackendCleanup(context);
    }

    static File root(Context context) {
        return new File(context.getFilesDir(), "content");
    }

    public static String[] getPackages(Context context) {
        final List<String> out = new ArrayList<>();
        final File[] dirs = root(context).listFiles();
        // A directory counts as a package only once it holds .metadata; listFiles returns null
        // when the content root is absent, which gives an empty array.
        if (dirs != null) for (File d : dirs) if (new File(d, ".metadata").exists()) out.add(d.getName());
        return out.toArray(new String[0]);
    }

    public static String[] getProviderIds(Context context) {
        return getPackages(context);
    }

    public static String[] getInstalledPackages(Context context) {
        return getPackages(context);
    }

    /**
     * A missing or unreadable file yields an empty map rather than an error.
     */
    private Map<String, String> load(String pkg, String name) {
        final Map<String, String> out = new HashMap<>();
        final Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(new File(root(context), pkg), name))) {
            p.load(in);
        } catch (IOException e) {
            return out;
        }
        for (String k : p.stringPropertyNames()) out.put(k, p.getProperty(k));
        return out;
    }

    public Map<String, String> getPackageConfig(String pkg) {
        Map<String, String> c = configs.get(pkg);
        // The first lookup loads and caches package.properties; even an empty result stays cached
        // until clearPackage or clearCache.
        if (c == null) configs.put(pkg, c = load(pkg, "package.properties"));
        return c;
    }

    public Map<String, String> getProperties(String provider) {
        return getPackageConfig(provider);
    }

    /**
     * Read from disk on each call, unlike the configuration.
     */
    public Map<String, String> getMetadata(String pkg) {
        return load(pkg, ".metadata");
    }

    public void clearPackage(String pkg) {
        configs.remove(pkg);
        delete(new File(root(context), pkg));
    }

    /**
     * Depth first: children go before their directory, because File.delete removes only empty
     * directories; for a plain file listFiles is null and the file is deleted directly.
     */
    private static void delete(File f) {
        final File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }

    /** Fetches the package: 1 when a new version was installed, 0 when it is current, -1 on failure. */
    public int resolveUpdateState(String pkg, String src) {
        final HttpClient.HttpResponse r;
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            final String url = HttpClient.resolveUrl(context, src);
            r = HttpClient.open("GET", url, AppUtils.getUsername(context), AppUtils.getPassword(context), null, null,
                    HttpClient.defaultCallback(context, null), null);
            if (!r.isSuccessful() || r.getStream() == null) return -1;
            try (InputStream in = r.getStream()) {
                HttpClient.copy(in, buf);
            }
            final String digest = StringUtils.toHex(MessageDigest.getInstance("SHA-1").digest(buf.toByteArray()));
            // An unchanged download returns 0 without touching the installed files.
            if (digest.equals(getMetadata(pkg).get("sha1"))) return 0;
            // The leading dot and the .tmp suffix let onBootup find and delete this directory if
            // the install stops midway.
            final File tmp = new File(root(context), "." + pkg + ".tmp");
            delete(tmp);
            unzip(buf.toByteArray(), tmp);
            final Properties meta = new Properties();
            meta.setProperty("src", src);
            meta.setProperty("sha1", digest);
            meta.setProperty("installed", String.valueOf(System.currentTimeMillis()));
            // The sha1 stored here is what the next update compares the download with; the
            // installed time is in milliseconds since the epoch.
            try (OutputStream out = new FileOutputStream(new File(tmp, ".metadata"))) {
                meta.store(out, null);
            }
            // The old directory and its cached configuration are removed before the rename, so if
            // renameTo fails the package is gone and -1 is returned.
            clearPackage(pkg);
            if (!tmp.renameTo(new File(root(context), pkg))) return -1;
            Logger.info("hs/pkg", "Installed package " + pkg + " from " + src);
            return 1;
        } catch (Exception e) {
            Logger.error("hs/pkg", "Can't update package " + pkg + " from " + src, e);
            return -1;
        }
    }

    private static void unzip(byte[] zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Any entry whose name contains "..", such as "../x" or "a..b.txt", is skipped and
                // not written.
                if (e.getName().contains("..")) continue;
                final File f = new File(dir, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Archives may list files without entries for their directories, so the parent is
                // created first.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    HttpClient.copy(in, out);
                }
            }
        }
    }

    /** Only local (content:) sources need no network. */
    public static boolean isSourceAllowed(Context context, String src) {
        // The context is not used; only the source URL decides.
        return HttpClient.isLocalUrl(src);
    }

    public static File resolveFile(String pkg, String file) {
        return new File(new File(root(com.talmelix.hs.client.core.ShellApplication.getContext()), pkg), file);
    }

    /** Serves each installed package under its name. */
    public static void addContentHandlers(HashMap<String, ContentOpener> handlers) {
        for (final String pkg : getPackages(com.talmelix.hs.client.core.ShellApplication.getContext())) {
            // The handler joins the requested path segments and opens that file under the package
            // directory, piping its bytes out; packages installed after this call get no handler.
            handlers.put(pkg, (path, provider) ->
                    ShellContentProvider.createPipeFromStream(new FileInputStream(resolveFile(pkg, ShellContentProvider.joinPath(path)))));
        }
    }

    public static void clearCache() {
        configs.clear();
    }

    /** Removes what interrupted installs left behind. */
    public static void onBootup(Context context) {
        // Matches the "." + pkg + ".tmp" directories that resolveUpdateState creates.
        final File[] dirs = root(context).listFiles();
        if (dirs != null) for (File d : dirs) if (d.getName().endsWith(".tmp")) delete(d);
    }
}
