package com.talmelix.hs.client.modules.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.backend.ShellService;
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
public class MessagingServiceTest {
    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    @Test
    public void pushDataGoesToTheShellAndANewTokenIsSaved() {
        final Context app = HsTest.app();
        MessagingService service = Robolectric.setupService(MessagingService.class);
        Bundle push = new Bundle();
        push.putString("from", "sender");
        push.putString("gcm.notification.title", "Caller");
        push.putString("number", "5551234");
        service.onMessageReceived(new RemoteMessage(push));

        final List<Intent> work = HsTest.take(ShellService.class);
        assertEquals(1, work.size());
        assertEquals(15, work.get(0).getIntExtra("com.talmelix.ecid.service", 0));
        assertEquals("5551234", work.get(0).getStringExtra("number"));

        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("op.prefs", Context.MODE_PRIVATE).getString("push-token", null));
    }
}
