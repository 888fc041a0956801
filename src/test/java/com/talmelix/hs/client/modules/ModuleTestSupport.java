package com.talmelix.hs.client.modules;


import com.sun.net.httpserver.HttpServer;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;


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
        synchronized (com.talmelix.hs.client.HsTest.jobs) {
            com.talmelix.hs.client.HsTest.jobs.clear();
        }
        core.initialize();
    }

    /** The module the core loaded under this name from BuildConfig.moduleClassNames. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseModule> T module(String name) {
        CoreFacade.getInstance().initialize();
        return (T) CoreFacade.getInstance().modules.get(name);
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
