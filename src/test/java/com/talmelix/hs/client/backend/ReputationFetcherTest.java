package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class ReputationFetcherTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
        ShellService.setHooks(new ReputationChecker());
    }

    @Test
    public void lookupWaitsForTheNetworkThenSendsItsResultToTheService() throws Exception {
        final Context app = HsTest.app();
        try (HsTest.Server s = new HsTest.Server(Map.of("/lookup", "{\"name\":\"Acme\"}".getBytes()))) {
            HsTest.setting("server-url", s.url("/"));
            final ReputationFetcher f = ReputationFetcher.runWhenConnected("+1 555 123 4567", s.url("/lookup"), "q=1", false);
            final JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(2);
            assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
            assertEquals("5551234567", job.getExtras().getString("telno"));

            f.run(app); // what the job does once the network is there
            assertEquals("[GET /lookup?q=1]", s.requests().toString());
            final List<Intent> work = HsTest.take(ShellService.class);
            assertEquals(11, work.get(0).getIntExtra("com.talmelix.ecid.service", 0));
            assertEquals("{\"name\":\"Acme\"}", work.get(0).getStringExtra("com.talmelix.ecid.cntnt"));
        }
    }

    @Test
    public void withoutNetworkTheLookupReportsFailure() {
        final Context app = HsTest.app();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new ReputationFetcher("5551234567", "http://127.0.0.1:9/lookup", "q=1", true).run(app);
        final Intent work = HsTest.take(ShellService.class).get(0);
        assertEquals("No internet available", work.getStringExtra("com.talmelix.ecid.nameid.failure-text"));
        assertTrue(work.getBooleanExtra("com.talmelix.ecid.is-sms", false));
    }
}
