package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class NotificationServiceTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void tappedNotificationRunsItsScript() throws Exception {
        final Context app = HsTest.app();
        final ScheduledNotification sn = new ScheduledNotification();
        sn.mNotifyUrl = "content://com.talmelix.hs.scp/a/notify.js";
        sn.mNotifyTitle = "Caller";
        sn.mNotifyText = "Tap to see";
        sn.mNotifyHandle = "h1";
        sn.mBackground = true;
        sn.mScriptArgs = new String[] {"x"};
        ShellService.addNotification(app, sn);

        final List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Caller", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        final Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        final List<Intent> work = HsTest.take(ShellService.class);
        assertEquals(1, work.size());
        assertEquals(4, work.get(0).getIntExtra("com.talmelix.ecid.service", 0));
        assertEquals(sn.mNotifyUrl, work.get(0).getStringExtra("com.talmelix.ecid.URL"));
        assertEquals("x", work.get(0).getStringArrayExtra("com.talmelix.ecid.argv[]")[0]);
    }
}
