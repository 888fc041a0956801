package com.talmelix.hs.client.modules;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test support: the modules as the core loaded them, work queued for job services, a server on 127.0.0.1. */
public final class ModuleTestSupport {
    private ModuleTestSupport() {
    }

    /**
     * Robolectric keeps static state between the tests of one sandbox: this drops what a new
     * process would not have (the core's modules and database), then starts the core as the
     * application's start does.
     */
    public static void freshProcess() throws Exception {
        CoreFacade core = CoreFacade.getInstance();
        for (String field : new String[]{"initialized", "database"}) {
            java.lang.reflect.Field f = CoreFacade.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(core, f.getType() == boolean.class ? Boolean.FALSE : null);
        }
        core.modules.clear();
        synchronized (work) {
            work.clear();
        }
        core.initialize();
    }

    /** The module the core loaded under this name from BuildConfig.moduleClassNames. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseModule> T module(String name) {
        CoreFacade.getInstance().initialize();
        return (T) CoreFacade.getInstance().modules.get(name);
    }

    public static final List<Intent> work = new ArrayList<>();

    /** Keeps the work items enqueued for job services, which Robolectric's scheduler drops. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class CapturingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            synchronized (work) {
                work.add(item.getIntent());
            }
            return super.enqueue(job, item);
        }
    }

    /** An HTTP server on 127.0.0.1 answering each path with its page (404 otherwise), recording "METHOD path". */
    public static final class Server implements AutoCloseable {
        private final HttpServer http;
        public final List<String> requests = new ArrayList<>();

        public Server(Map<String, String> pages) throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                synchronized (requests) {
                    requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
                }
                String page = pages.get(ex.getRequestURI().getPath());
                byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : body.length);
                if (page != null) try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
                ex.close();
            });
            http.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }

        public List<String> requests() {
            synchronized (requests) {
                return new ArrayList<>(requests);
            }
        }

        @Override
        public void close() {
            http.stop(0);
        }
    }
}
