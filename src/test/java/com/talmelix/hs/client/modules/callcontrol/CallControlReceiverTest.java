/*
 * Checks that the outgoing-call receiver cancels a call whose stored policy blocks outgoing calls,
 * and that it fetches the configured process script. The test turns outgoing processing on, points
 * the script parameter at a local server and stores the policy through the module's background
 * API. It then sends the receiver an ordered NEW_OUTGOING_CALL broadcast whose final receiver
 * records the result data left behind.
 */
package com.talmelix.hs.client.modules.callcontrol;

import static com.talmelix.hs.client.modules.ModuleTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.ModuleTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** An outgoing call to a number its policy blocks is cancelled, and the process script is fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class CallControlReceiverTest {
    /**
     * Resets the core and its modules before each test, so policies and parameters from other
     * tests are not seen here.
     */
    @org.junit.Before
    public void freshProcess() throws Exception {
        ModuleTestSupport.freshProcess();
    }

    @Test
    public void outgoingCallToABlockedNumberIsCancelled() throws Exception {
        try (ModuleTestSupport.Server server = new ModuleTestSupport.Server(Collections.singletonMap("/process.js", "1;"))) {
            CallControlModule callcontrol = module("callcontrol");
            CoreFacade core = CoreFacade.getInstance();
            core.onParameterChange("callcontrol-process-outgoing", "true");
            core.onParameterChange("callcontrol-process-script", server.url("/process.js"));
            // The background API exists only after registerBackground. The policy below allows
            // incoming calls and blocks outgoing ones.
            callcontrol.registerBackground();
            ((CallControlModule.CallControlApi) callcontrol.getBackgroundAPI()).updatePolicy("2065550100", "allow", "block");

            Application app = RuntimeEnvironment.getApplication();
            // The one-element array lets the anonymous final receiver pass out its value. "unset"
            // tells a receiver that never ran apart from one that saw null.
            final String[] result = {"unset"};
            Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).setClass(app, CallControlOutgoingCallReceiver.class)
                    .putExtra(Intent.EXTRA_PHONE_NUMBER, "2065550100");
            // The ordered broadcast starts with the dialed number as result data, and the final
            // receiver runs after CallControlOutgoingCallReceiver. A null result therefore means
            // the receiver cleared the number, which cancels the call.
            app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    result[0] = getResultData();
                }
            }, null, Activity.RESULT_OK, "2065550100", null);
            // Delivery of the ordered broadcast happens only when the main looper runs.
            ShadowLooper.idleMainLooper();
            assertNull(result[0]);
            assertTrue(server.requests().contains("GET /process.js"));
            // The blocking policy is still stored after the call and is found under the same
            // number.
            assertEquals("2065550100", CallControlUtils.findTelnoPolicy("2065550100").getTelno());
        }
    }
}
