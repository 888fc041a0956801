package com.talmelix.hs.client;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Test support: a local HTTP server, the pp.prefs settings, and the job work the client queues. */
public final class HsTest {
    /** Work queued for job services (Robolectric's job scheduler keeps only the jobs). */
    public static final List<Intent> jobs = new ArrayList<>();

    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class CapturingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (jobs) {
                jobs.add(work.getIntent());
            }
            return super.enqueue(job, work);
        }
    }

    private HsTest() {}

    /**
     * Robolectric keeps static state between tests of one sandbox: this drops what a new process
     * would not have (the router's connectivity state, queued work).
     */
    public static void freshProcess() throws Exception {
        final java.lang.reflect.Field router = com.talmelix.hs.client.network.NetworkRouter.class.getDeclaredField("instance");
        router.setAccessible(true);
        router.set(null, null);
        synchronized (jobs) {
            jobs.clear();
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setting(String key, String value) {
        app().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Takes the queued work for the given service class. */
    public static List<Intent> take(Class<?> service) {
        final List<Intent> out = new ArrayList<>();
        synchronized (jobs) {
            for (Intent i : new ArrayList<>(jobs)) {
                if (i.getComponent().getClassName().equals(service.getName())) {
                    out.add(i);
                    jobs.remove(i);
                }
            }
        }
        return out;
    }

    /** Runs one piece of work through its job service, as the system would. */
    public static void runJob(Intent work) throws Exception {
        final Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        @SuppressWarnings("unchecked")
        final Class<? extends JobIntentService> cls = (Class<? extends JobIntentService>) Class.forName(work.getComponent().getClassName());
        handle.invoke(Robolectric.buildService(cls, work).create().get(), work);
    }

    /** Runs queued work, including work it queues, until none is left. */
    public static void runJobs() throws Exception {
        while (true) {
            final Intent work;
            synchronized (jobs) {
                if (jobs.isEmpty()) return;
                work = jobs.remove(0);
            }
            runJob(work);
        }
    }

    /** An HTTP server on 127.0.0.1 answering each path with its body; requests are recorded as "METHOD path?query". */
    public static final class Server implements AutoCloseable {
        public final HttpServer http;
        public final List<String> requests = new ArrayList<>();
        public final Map<String, String> bodies = new ConcurrentHashMap<>();
        public final Map<String, String> headers = new ConcurrentHashMap<>();

        public Server(Map<String, byte[]> pages) throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                final String path = ex.getRequestURI().getPath();
                final ByteArrayOutputStream in = new ByteArrayOutputStream();
                try (InputStream is = ex.getRequestBody()) {
                    is.transferTo(in);
                }
                synchronized (requests) {
                    requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                }
                bodies.put(path, in.toString("UTF-8"));
                final String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null) headers.put(path, auth);
                final byte[] page = pages.get(path);
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".js") ? "application/javascript"
                        : path.endsWith(".html") ? "text/html" : "text/plain");
                ex.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
                if (page != null) try (OutputStream os = ex.getResponseBody()) {
                    os.write(page);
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
