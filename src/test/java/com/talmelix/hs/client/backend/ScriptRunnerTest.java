package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class ScriptRunnerTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void scriptFetchedByTheServiceRunsInRhinoWithThePhoneApi() throws Exception {
        final Context app = HsTest.app();
        final String js = "ceq.setProperty('from-script', ceq.getArg(0) + ':' + ceq.executionMode()); 'done'";
        try (HsTest.Server s = new HsTest.Server(Map.of("/job.js", js.getBytes()))) {
            HsTest.setting("server-url", s.url("/"));
            ShellService.enqueueScript(s.url("/job.js"), new String[] {"arg0"}, -1);
            HsTest.runJobs();
            assertEquals("[GET /job.js]", s.requests().toString());
            assertEquals("arg0:backend", app.getSharedPreferences("pp.prefs", 0).getString("from-script", null));
        }
    }

    @Test
    public void scriptResultsAndErrors() {
        final HashMap<String, String> results = new HashMap<>();
        assertEquals("3", ScriptRunner.runScript(HsTest.app(), "ceq.putResult('k', 'v'); 1 + 2", null, results));
        assertEquals("v", results.get("k"));
        // A script error, or a Java class the shutter hides, gives no result.
        assertNull(ScriptRunner.runScript(HsTest.app(), "undefinedFunction()", null, null));
        assertNull(ScriptRunner.runScript(HsTest.app(), "java.lang.System.exit(1)", null, null));
        assertNull(ScriptRunner.runScript(HsTest.app(), "  ", null, null));
    }
}
