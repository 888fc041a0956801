package com.talmelix.hs.client.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class WebShellTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    /** Calls a method of the page's "ceq" interface, as the page's script would. */
    static Object ceq(WebView view, String method, Object... args) throws Exception {
        final Object api = shadowOf(view).getJavascriptInterface("ceq");
        for (Method m : api.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(api, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void shellLoadsTheServedPageAndItsScriptReachesThePhoneApi() throws Exception {
        final String page = "<html><script>ceq.setProperty('seen', ceq.absoluteUrl('next.html'))</script></html>";
        try (HsTest.Server s = new HsTest.Server(Map.of("/app/page.html", page.getBytes()))) {
            HsTest.setting("server-url", s.url("/app/"));
            HsTest.setting("home-url", "page.html");
            final ActivityController<WebShell> shell = Robolectric.buildActivity(WebShell.class, new Intent(HsTest.app(), WebShell.class)).setup();
            final WebView view = shell.get().webView;
            ShadowWebView.LoadDataWithBaseURL loaded = null;
            for (int i = 0; i < 100 && loaded == null; i++) { // the page is fetched off the main thread
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                loaded = shadowOf(view).getLastLoadDataWithBaseURL();
            }
            assertNotNull(loaded);
            assertEquals(page, loaded.data);
            assertEquals(s.url("/app/page.html"), loaded.baseUrl);
            assertEquals("[GET /app/page.html]", s.requests().toString());

            // Robolectric's WebView runs no JavaScript: the test makes the page's calls.
            ceq(view, "setProperty", "seen", ceq(view, "absoluteUrl", "next.html"));
            assertEquals(s.url("/app/next.html"), HsTest.app().getSharedPreferences("pp.prefs", 0).getString("seen", null));
            assertEquals("frontend", ceq(view, "executionMode"));
            final JSONObject r = new JSONObject((String) ceq(view, "httpRequest", "{\"id\":\"7\",\"url\":\"" + s.url("/app/page.html") + "\"}"));
            assertEquals("7", r.getString("id"));
            assertEquals(200, r.getInt("status"));
            assertEquals(page, r.getString("responseText"));
            shell.pause().stop().destroy();
        }
    }
}
