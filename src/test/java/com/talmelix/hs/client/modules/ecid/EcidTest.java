package com.talmelix.hs.client.modules.ecid;

import static com.talmelix.hs.client.modules.ModuleTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.ModuleTestSupport;
import com.talmelix.hs.client.modules.callcontrol.CallControlModule;
import com.talmelix.hs.client.modules.callcontrol.CallControlScreeningService;
import com.talmelix.hs.client.modules.callcontrol.CallControlScriptService;
import com.talmelix.hs.client.modules.ecidbase.EcidFreemiumLookup;
import com.talmelix.hs.client.modules.ecidbase.PictureFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Collections;

/** Caller ID: rows pushed by SMS and SIP, the provider's answers, call screening and picture fetching. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = com.talmelix.hs.client.HsTest.CapturingJobScheduler.class)
public class EcidTest {
    private static final Uri LOOKUP = Uri.parse("content://com.talmelix.ecid/lookup");

    @Before
    public void freshProcess() throws Exception {
        ModuleTestSupport.freshProcess();
        CoreFacade.getInstance().onParameterChange("ecid-mode", "licensed");
    }

    @Test
    public void ecidModuleTakesARowPushedBySms() {
        EcidModule ecid = module("ecid");
        CoreFacade.getInstance().handleSms("09<3<2065550100<1<00000001<00000002", "6505550000");
        ecid.registerBackground();
        EcidModule.Api.RowCacheEntry row = ((EcidModule.Api) ecid.getBackgroundAPI()).rowCacheFindByNumber("2065550100");
        assertEquals(3, row.getRowNum());
        assertTrue(row.isInNetwork());
    }

    @Test
    public void providerAnswersForACallerPushedBySip() throws Exception {
        module("ecid");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues push = new ContentValues();
        push.put("sipmessage", "INVITE sip:+12065550000@ims.example.net SIP/2.0\r\n"
                + "P-Asserted-Identity: \"ACME Plumbing\" <tel:+15559876543;verstat=TN-Validation-Passed>\r\n"
                + "X-Cid-Row: 5\r\nX-Cid-Prev-Serial: 00000001\r\nX-Cid-Next-Serial: 00000002\r\nX-Cid-First-Name: Jo\r\n\r\n");
        assertNotNull(cr.insert(LOOKUP, push));
        String name = null;
        for (int i = 0; i < 100 && name == null; i++) {
            Thread.sleep(20);
            try (Cursor c = cr.query(LOOKUP, null, "number='+15559876543'", new String[]{"system"}, null)) {
                if (c != null && c.moveToFirst() && c.getInt(c.getColumnIndex("cid_iRowNumber")) == 5)
                    name = c.getString(c.getColumnIndex("cid_pName")) + "/" + c.getString(c.getColumnIndex("cid_pFirstName"))
                            + "/" + c.getString(c.getColumnIndex("cid_pVerificationStatus"));
            }
        }
        assertEquals("ACME Plumbing/Jo/TN-Validation-Passed", name);
    }

    private static Call.Details incoming(String handle) throws Exception {
        Class<?> builder = Class.forName("android.telecom.ParcelableCall$ParcelableCallBuilder");
        Object b = builder.getConstructor().newInstance();
        builder.getMethod("setId", String.class).invoke(b, "call-1");
        builder.getMethod("setHandle", Uri.class).invoke(b, Uri.parse(handle));
        builder.getMethod("setCallDirection", int.class).invoke(b, Call.Details.DIRECTION_INCOMING);
        for (String lists : new String[]{"setCannedSmsResponses", "setChildCallIds", "setConferenceableCallIds"})
            builder.getMethod(lists, java.util.List.class).invoke(b, Collections.emptyList());
        Object parcelable = builder.getMethod("createParcelableCall").invoke(b);
        Method create = Call.Details.class.getMethod("createFromParcelableCall", parcelable.getClass());
        return (Call.Details) create.invoke(null, parcelable);
    }

    private static CallScreeningService.CallResponse screen(String handle) throws Exception {
        CallControlScreeningService service = Robolectric.buildService(CallControlScreeningService.class).create().get();
        service.onScreenCall(incoming(handle));
        return shadowOf(service).getLastRespondToCallInput().get().getCallResponse();
    }

    @Test
    public void screeningRejectsACallThePolicyBlocksAndLetsOthersRing() throws Exception {
        module("ecid");
        CallControlModule callcontrol = module("callcontrol");
        try (ModuleTestSupport.Server server = new ModuleTestSupport.Server(Collections.singletonMap("/process.js", "1;"))) {
            CoreFacade.getInstance().onParameterChange("callcontrol-process-script", server.url("/process.js"));
        }
        callcontrol.registerBackground();
        ((CallControlModule.CallControlApi) callcontrol.getBackgroundAPI()).updatePolicy("2065550100", "block", "allow");

        CallScreeningService.CallResponse blocked = screen("tel:+12065550100");
        assertTrue(blocked.getDisallowCall());
        assertTrue(blocked.getRejectCall());
        Intent script = com.talmelix.hs.client.HsTest.jobs.get(com.talmelix.hs.client.HsTest.jobs.size() - 1);
        assertEquals(CallControlScriptService.class.getName(), script.getComponent().getClassName());

        CallScreeningService.CallResponse allowed = screen("tel:+12065550199");
        assertFalse(allowed.getDisallowCall());
        assertFalse(allowed.getRejectCall());
    }

    @Test
    public void pictureFetcherStoresTheFetchedPicture() throws Exception {
        module("ecid");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            Intent work = new Intent(RuntimeEnvironment.getApplication(), PictureFetcher.PictureFetchService.class)
                    .putExtra("telno", "2065550100").putExtra("pic_id", "P77")
                    .putExtra("pic_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            PictureFetcher.PictureFetchService service = Robolectric.buildService(PictureFetcher.PictureFetchService.class, work).create().get();
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, work));
        } finally {
            server.stop(0);
        }
        EcidFreemiumLookup.PictureInfo info = EcidFreemiumLookup.getInstance().getPicInfo("P77");
        assertEquals("image/png", info.mimeType);
        assertEquals(png.length, EcidFreemiumLookup.getInstance().getPictureBytes("P77").length);
    }
}
