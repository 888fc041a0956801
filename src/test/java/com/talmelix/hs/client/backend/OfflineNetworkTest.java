package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class OfflineNetworkTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    static void network(boolean up) {
        final ConnectivityManager cm = HsTest.app().getSystemService(ConnectivityManager.class);
        final NetworkInfo.State st = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        final NetworkInfo.DetailedState dst = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        final NetworkInfo mobile = ShadowNetworkInfo.newInstance(dst, ConnectivityManager.TYPE_MOBILE, 0, true, st);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(up ? mobile : null);
    }

    @Test
    public void requestQueuedOfflineIsKeptAndSentWhenTheNetworkReturns() throws Exception {
        final Context app = HsTest.app();
        try (HsTest.Server s = new HsTest.Server(Map.of("/api/report", "ok".getBytes()))) {
            network(false);
            OfflineNetwork.enqueueDefaultCredentialsContentRequest(s.url("/api/report"), null, null, "text/plain", "hello".getBytes());
            HsTest.runJobs();
            assertTrue(s.requests().isEmpty());
            // The retry alarm saves the queue.
            HsTest.runJob(new Intent(app, BackgroundService.class).putExtra("com.talmelix.ecid.service", 6));
            assertTrue(new File(app.getFilesDir(), "offline.bin").exists());

            network(true);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            HsTest.runJobs();
            assertEquals("[POST /api/report]", s.requests().toString());
            assertEquals("hello", s.bodies.get("/api/report"));
        }
    }

    @Test
    public void requestThatKeepsFailingRunsItsFailureScript() throws Exception {
        final int closedPort;
        try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) {
            closedPort = ss.getLocalPort();
        }
        network(true);
        OfflineNetwork.enqueueDefaultCredentialsRequest("http://127.0.0.1:" + closedPort + "/x",
                "content://com.talmelix.hs.scp/a/failed.js", new String[] {"tag"});
        HsTest.runJob(HsTest.take(BackgroundService.class).get(0));
        final Intent script = HsTest.take(ShellService.class).get(0);
        assertEquals("content://com.talmelix.hs.scp/a/failed.js", script.getStringExtra("com.talmelix.ecid.URL"));
        assertEquals("[offline-failure, tag]", java.util.Arrays.toString(script.getStringArrayExtra("com.talmelix.ecid.argv[]")));
    }
}
