package com.talmelix.hs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.wsp.WarmSocketProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class StartupTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void startBringsServicesUp() {
        final Application app = (Application) HsTest.app();
        ShellApplication.awaitStartup(); // returns at once: onCreate finished startup
        final ShadowApplication shadow = shadowOf(app);
        Intent wsp = shadow.getNextStartedService();
        while (wsp != null && !WarmSocketProtocol.class.getName().equals(wsp.getComponent().getClassName())) {
            wsp = shadow.getNextStartedService(); // modules may start services of their own first
        }
        assertEquals(5, wsp.getIntExtra("com.talmelix.ecid.service", 0));
        boolean routerListens = false;
        for (ShadowApplication.Wrapper w : shadow.getRegisteredReceivers()) {
            routerListens |= w.broadcastReceiver instanceof NetworkRouter.ConnectivityChangeReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(routerListens);
    }
}
