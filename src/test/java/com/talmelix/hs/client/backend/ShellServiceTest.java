package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class ShellServiceTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void bootupContactAppliesServerParametersAndSchedulesNextContact() throws Exception {
        final Context app = HsTest.app();
        try (HsTest.Server s = new HsTest.Server(Map.of("/bootup", "set.greeting=hello\nbootup.retry-in=1h\n".getBytes()))) {
            HsTest.setting("server-url", s.url("/"));
            HsTest.setting("username", "u1");
            HsTest.setting("password", "p1");
            ServiceLauncher.enqueue(app, new Intent(app, ShellService.class)
                    .putExtra("com.talmelix.ecid.service", 3).putExtra("com.talmelix.ecid.reason", "test"));
            HsTest.runJobs();
            assertEquals("[GET /bootup?reason=test]", s.requests().toString());
            assertTrue(s.headers.get("/bootup").startsWith("Basic "));
            assertEquals("hello", app.getSharedPreferences("pp.prefs", 0).getString("greeting", null));
            final AlarmManager am = app.getSystemService(AlarmManager.class);
            assertNotNull(shadowOf(am).getNextScheduledAlarm());
        }
    }
}
