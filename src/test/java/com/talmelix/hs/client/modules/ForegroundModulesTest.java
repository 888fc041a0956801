package com.talmelix.hs.client.modules;

import static com.talmelix.hs.client.modules.ModuleTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.modules.contactedit.ContactEdit;
import com.talmelix.hs.client.modules.location.LocationModule;
import com.talmelix.hs.client.modules.nativeui.NativeUI;
import com.talmelix.hs.client.modules.picupload.PictureUpload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The modules that serve the web shell's pages, and the location and native-UI modules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class)
public class ForegroundModulesTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        ModuleTestSupport.freshProcess();
    }

    private ActivityController<WebShell> shell;

    @After
    public void closeShell() {
        if (shell != null) shell.pause().stop().destroy();
    }

    /** The web shell in the foreground, with an app that takes this intent. */
    private WebShell shellWithAppFor(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.picker";
        app.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
        shell = Robolectric.buildActivity(WebShell.class).setup();
        return shell.get();
    }

    @Test
    public void contactEditLetsThePagePickAContact() {
        ContactEdit contacts = module("contacts");
        WebShell shell = shellWithAppFor(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI));
        contacts.registerForeground();
        ((ContactEdit.ForegroundApi) contacts.getForegroundAPI()).pickContact();
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData());
    }

    @Test
    public void pictureUploadLetsThePagePickAPicture() {
        PictureUpload pictures = module("picupload");
        WebShell shell = shellWithAppFor(new Intent(Intent.ACTION_PICK).setType("image/*"));
        pictures.registerForeground();
        PictureUpload.ForegroundApi api = (PictureUpload.ForegroundApi) pictures.getForegroundAPI();
        api.setCrop(false);
        api.choosePicture(160, 160);
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals("image/*", started.getType());
    }

    @Test
    public void locationModuleGivesTheLastFix() {
        LocationModule location = module("location");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.6);
        fix.setLongitude(-122.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        location.registerBackground();
        LocationModule.Api api = (LocationModule.Api) location.getBackgroundAPI();
        assertEquals(47.6, api.getLocation(LocationManager.GPS_PROVIDER).getLatitude(), 1e-9);
    }

    @Test
    public void nativeUiShowsAToastForAScript() {
        NativeUI ui = module("native-ui");
        ui.registerBackground();
        ((NativeUI.ApiBase) ui.getBackgroundAPI()).newToast("Saved", "short").show();
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
