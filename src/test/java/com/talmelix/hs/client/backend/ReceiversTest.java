package com.talmelix.hs.client.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.talmelix.hs.client.HsTest;
import com.talmelix.hs.client.core.ShellApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = HsTest.CapturingJobScheduler.class)
public class ReceiversTest {
    private final Context app = HsTest.app();

    @Before
    public void freshProcess() throws Exception {
        HsTest.freshProcess();
    }

    private void deliver(Intent intent, boolean ordered) {
        if (ordered) app.sendOrderedBroadcast(intent, null);
        else app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootCompletedContactsTheServerAndRunsBootContent() {
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED), false);
        final Intent shell = HsTest.take(ShellService.class).get(0);
        assertEquals(2, shell.getIntExtra("com.talmelix.ecid.service", 0));
        assertEquals("phoneboot-finished", shell.getStringExtra("com.talmelix.ecid.reason"));
        assertEquals(3, HsTest.take(BackgroundService.class).get(0).getIntExtra("com.talmelix.ecid.service", 0));
    }

    /** An SMS-DELIVER PDU from a 5-digit short code with a UCS-2 body. */
    static byte[] pdu(String body) throws Exception {
        final java.io.ByteArrayOutputStream p = new java.io.ByteArrayOutputStream();
        p.write(new byte[] {0x00, 0x04, 0x05, (byte) 0x81, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08, 0x52, 0x10, 0x21, 0x71, 0x00, 0x00, 0x00});
        final byte[] ud = body.getBytes("UTF-16BE");
        p.write(ud.length);
        p.write(ud);
        return p.toByteArray();
    }

    @Test
    public void applicationDirectedSmsBecomesACommand() throws Exception {
        final Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("//BREW:01095caa:wakeup?x=1")}).putExtra("format", "3gpp");
        deliver(sms, true);
        final Intent cmd = HsTest.take(ShellService.class).get(0);
        assertEquals(6, cmd.getIntExtra("com.talmelix.ecid.service", 0));
        assertEquals("wakeup", cmd.getStringExtra("com.talmelix.ecid.sms-msg"));
        assertEquals("x=1", cmd.getStringExtra("com.talmelix.ecid.sms-prms"));
    }

    @Test
    public void simStateChangeReachesTheService() throws Exception {
        deliver(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"), false);
        List<Intent> work = HsTest.take(ShellService.class);
        for (int i = 0; i < 50 && work.isEmpty(); i++) { // the catcher hands over on its own thread
            Thread.sleep(20);
            work = HsTest.take(ShellService.class);
        }
        assertEquals(15, work.get(0).getIntExtra("com.talmelix.ecid.service", 0));
        assertEquals("LOADED", work.get(0).getStringExtra("ss"));
    }

    @Test
    public void startedSmsCatcherForwardsMessages() {
        SmsCatcher.startCatcher();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SmsCatcher.class)));
        deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp"), false);
        final Intent fwd = HsTest.take(ShellService.class).get(0);
        assertEquals(14, fwd.getIntExtra("com.talmelix.ecid.service", 0));
        final Bundle orig = fwd.getBundleExtra("com.talmelix.ecid.orig");
        assertEquals("3gpp", orig.getString("format"));
    }

    @Test
    public void alarmHandlerDispatchesThePayloadWhenTheAlarmFires() {
        final Intent payload = new Intent(app, BackgroundService.class).putExtra("com.talmelix.ecid.service", 3);
        com.talmelix.hs.client.core.AlarmHandler.scheduleDelayedAlarm(app, payload, 1000);
        final AlarmManager am = app.getSystemService(AlarmManager.class);
        final Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        deliver(fired, false);
        assertEquals(3, HsTest.take(BackgroundService.class).get(0).getIntExtra("com.talmelix.ecid.service", 0));
    }
}
