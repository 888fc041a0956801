package com.talmelix.callfilter.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.dramefen.SharedPreferencesModule;
import com.evbetia.CalendarManagerModule;
import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.talmelix.callfilter.nativemodules.RoleModule.RequestRoleModule;
import com.talmelix.callfilter.nativemodules.RoleModule.RequestRolePackage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call-filter modules as the host gets them from their packages. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    static final class RecordingPromise implements Promise {
        Object resolved;
        Throwable error;
        boolean rejected;

        @Override public void resolve(Object value) { resolved = value; }
        @Override public void reject(String code, String message) { rejected = true; }
        @Override public void reject(String code, Throwable t) { rejected = true; error = t; }
        @Override public void reject(String code, String message, Throwable t) { rejected = true; error = t; }
        @Override public void reject(Throwable t) { rejected = true; error = t; }
    }

    private static <T> T module(ReactPackage reactPackage, Class<T> type) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (Object module : reactPackage.createNativeModules(context)) {
            if (type.isInstance(module)) return type.cast(module);
        }
        throw new AssertionError(type + " not handed out");
    }

    @Test
    public void requestRoleWithoutActivityIsRejectedAndHoldsRoleStopsAtHiddenServiceName() {
        RequestRoleModule roles = module(new RequestRolePackage(), RequestRoleModule.class);
        RecordingPromise request = new RecordingPromise();
        roles.requestRole("android.app.role.CALL_SCREENING", request);
        assertTrue(request.rejected);
        assertNull(request.resolved);
        assertNull(RequestRoleModule.getRoleGrantPromise(roles));

        // the role service's name is hidden: getSystemService("") gives no RoleManager
        RecordingPromise holds = new RecordingPromise();
        roles.holdsRole("android.app.role.CALL_SCREENING", holds);
        assertTrue(holds.rejected);
        assertTrue(holds.error instanceof NullPointerException);
    }

    @Test
    public void launchRejectsUnsupportedExtrasThenStopsAtHiddenReflectiveName() {
        LaunchIntentModule launcher = module(new LaunchIntentPackage(), LaunchIntentModule.class);
        JavaOnlyArray data = new JavaOnlyArray();
        WritableMap entry = Arguments.createMap();
        entry.putArray("list", new JavaOnlyArray());
        data.pushMap(entry);
        RecordingPromise bad = new RecordingPromise();
        launcher.launch("android.intent.action.VIEW", data, bad);
        assertTrue(bad.error instanceof JSApplicationIllegalArgumentException);

        JavaOnlyArray good = new JavaOnlyArray();
        WritableMap text = Arguments.createMap();
        text.putString("number", "5551234");
        good.pushMap(text);
        RecordingPromise stopped = new RecordingPromise();
        launcher.launch("android.intent.action.VIEW", good, stopped);
        assertTrue(stopped.error instanceof ClassNotFoundException);
        assertNull(stopped.resolved);
        assertEquals(1, good.size());
    }

    @Test
    public void thirdPartyModulesOfPackageListStopAtTheirHiddenReflectiveNames() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        SharedPreferencesModule preferences = null;
        CalendarManagerModule calendar = null;
        for (ReactPackage reactPackage : new PackageList(null).getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module instanceof SharedPreferencesModule) preferences = (SharedPreferencesModule) module;
                if (module instanceof CalendarManagerModule) calendar = (CalendarManagerModule) module;
            }
        }
        RecordingPromise set = new RecordingPromise();
        preferences.setString("blocked", "5551234", set);
        assertTrue(set.error instanceof ClassNotFoundException);
        RecordingPromise reminder = new RecordingPromise();
        calendar.setReminder("Call back", reminder);
        assertTrue(reminder.error instanceof ClassNotFoundException);
        assertNull(reminder.resolved);
    }
}
