/*
 * Drives a push from the broadcast receiver through the chain of IntentServices it starts, ending
 * in a posted notification. A local HTTP server answers paths ending in .xml with the IDML
 * document and every other path with a small HTML page. The push extras give the host, port and
 * path of the document. Each started service is taken in order from the shadow application and run
 * by hand, because Robolectric records started services without running them.
 */
package com.talmelix.hs.client.modules.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.talmelix.hs.client.modules.ims.idml.IDMLBroadcastReceiver;
import com.talmelix.hs.client.modules.ims.idml.IDMLMessageService;
import com.talmelix.hs.client.modules.ims.idml.IDMLUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A push names an IDML presentation: it is fetched from the server, stored, and its notification posted. */
@RunWith(RobolectricTestRunner.class)
public class ImsPushTest {
    /**
     * The id p1 names both the storage directory idml_p1 and the notification tag. The
     * display_primary value inside history becomes the notification title.
     */
    private static final String DOC = "<idml id=\"p1\" type=\"notification\"><source>index.html</source>"
            + "<file>index.html</file><history>{\"display_primary\":\"Your bill is ready\"}</history></idml>";

    /** Runs a started IntentService's work as its worker thread would. */
    private static void run(Intent intent) throws Exception {
        // onHandleIntent is protected, so it is called by reflection on a service that Robolectric
        // builds and creates with the same intent. A failure inside it arrives wrapped in
        // InvocationTargetException and fails the test.
        Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        Method handle = cls.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(cls, intent).create().get(), intent);
    }

    @Test
    public void pushedPresentationIsFetchedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = (ex.getRequestURI().getPath().endsWith(".xml") ? DOC : "<html>bill</html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The local server speaks plain HTTP. fetchhttps is set to false before the push so
            // that the fetch is made to it over HTTP.
            app.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE).edit().putString("fetchhttps", "false").commit();
            Bundle push = new Bundle();
            push.putString("msgType", "imsFetch");
            push.putString("hostname", "127.0.0.1");
            push.putString("port", Integer.toString(server.getAddress().getPort()));
            push.putString("path", "/idml/p1.xml");
            new IDMLBroadcastReceiver().onReceive(app, new Intent("com.talmelix.ecid.gcm.RECEIVED").putExtras(push));

            // The first started service must be the message service that fetches the document.
            // Running it stores the source file under files/idml_p1.
            Intent fetch = shadowOf(app).getNextStartedService();
            assertEquals(IDMLMessageService.class.getName(), fetch.getComponent().getClassName());
            run(fetch);
            assertTrue(new File(app.getFilesDir(), "idml_p1/index.html").exists());

            // The update service is started only after work posted to the main looper has run, so
            // the looper is idled before it is taken.
            ShadowLooper.idleMainLooper();
            Intent update = shadowOf(app).getNextStartedService();
            assertEquals(IDMLUpdateService.class.getName(), update.getComponent().getClassName());
            run(update);
            // The last service is matched by its action, IMSModule.actionReceivedIdml, rather than
            // by its class. Running it posts the notification.
            Intent show = shadowOf(app).getNextStartedService();
            assertEquals(IMSModule.actionReceivedIdml, show.getAction());
            run(show);

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is looked up by the presentation id as tag, and its title must be
            // the display_primary text from the document.
            Notification n = shadowOf(nm).getNotification("p1", 411);
            assertEquals("Your bill is ready", n.extras.getString(Notification.EXTRA_TITLE));
        } finally {
            // The server is stopped even when an assert fails, so the port and threads do not
            // outlive the test.
            server.stop(0);
        }
    }
}
