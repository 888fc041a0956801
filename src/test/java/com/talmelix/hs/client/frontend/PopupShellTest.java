package com.talmelix.hs.client.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class PopupShellTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void backendScriptOpensAPopupShowingTheServedPage() throws Exception {
        try (HsTest.Server s = new HsTest.Server(Map.of("/app/popup.html", "<p>popup</p>".getBytes()))) {
            HsTest.setting("server-url", s.url("/app/"));
            final String js = "var p = ceq.getPopupController(); p.setUrl('popup.html'); p.setDimensions(0.5, 0.4); p.launchPopup()";
            assertEquals("true", ScriptRunner.runScript(HsTest.app(), js, null, null));

            final Intent launched = shadowOf((Application) HsTest.app()).getNextStartedActivity();
            assertEquals(PopupShell.class.getName(), launched.getComponent().getClassName());
            final ActivityController<PopupShell> popup = Robolectric.buildActivity(PopupShell.class, launched).setup();
            ShadowWebView.LoadDataWithBaseURL loaded = null;
            for (int i = 0; i < 100 && loaded == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                loaded = shadowOf(popup.get().webView).getLastLoadDataWithBaseURL();
            }
            assertNotNull(loaded);
            assertEquals("<p>popup</p>", loaded.data);
            popup.pause().stop().destroy();
        }
    }
}
