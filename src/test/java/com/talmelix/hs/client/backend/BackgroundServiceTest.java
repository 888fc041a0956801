package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.net.Uri;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.ShellContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class BackgroundServiceTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    static byte[] zip(String... namesAndContents) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                z.putNextEntry(new ZipEntry(namesAndContents[i]));
                z.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return out.toByteArray();
    }

    @Test
    public void packageUpdateInstallsContentTheProviderServes() throws Exception {
        final Context app = HsTest.app();
        final byte[] pkg = zip("package.properties", "on-boot=boot.js\n", "index.html", "<p>demo</p>");
        try (HsTest.Server s = new HsTest.Server(Map.of("/demo.zip", pkg))) {
            HsTest.setting("server-url", s.url("/"));
            ShellService.installPackage(app, "demo", s.url("/demo.zip"), null);
            HsTest.runJobs();
            assertEquals("[GET /demo.zip]", s.requests().toString());
            assertArrayEquals(new String[] {"demo"}, BackendCleanup.getPackages(app));
            assertEquals("boot.js", BackendCleanup.getInstance(app).getPackageConfig("demo").get("on-boot"));
            // A provider created after the install serves the package under its name.
            Robolectric.setupContentProvider(ShellContentProvider.class, "com.talmelix.hs.scp");
            try (InputStream in = app.getContentResolver().openInputStream(Uri.parse("content://com.talmelix.hs.scp/demo/index.html"))) {
                assertEquals("<p>demo</p>", new String(in.readAllBytes(), "UTF-8"));
            }
            // The same package again is current: nothing more is installed.
            assertEquals(0, BackendCleanup.getInstance(app).resolveUpdateState("demo", s.url("/demo.zip")));
        }
    }
}
