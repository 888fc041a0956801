package com.talmelix.callfilter.receivers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallStateReceiverTest {
    @Test
    public void registeredReceiverStartsListeningOnlyForItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneStateReceiver.register(app);
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof CallStateBroadCastReceiver
                    && wrapper.intentFilter.hasAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        }
        assertTrue(registered);

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        CallStateBroadCastReceiver receiver = new CallStateBroadCastReceiver();
        // the action it listens on is a hidden name (decoded to ""): a phone-state broadcast doesn't match it
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertNull(shadowOf(telephony).getListener());

        receiver.onReceive(app, new Intent(""));
        PhoneStateListener listener = shadowOf(telephony).getListener();
        assertNotNull(listener);
        receiver.onReceive(app, new Intent(""));
        assertSame(listener, shadowOf(telephony).getListener());
    }
}
