package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.HttpRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Sends the presentations' reports (idml_&lt;id&gt;.rpt, one JSON event a line) to the report
 * server, each POSTed with its presentation id, and removes those the server took.
 */
public final class IdmlReporter {
    private static IdmlReporter instance;
    private final Context context;
    private final SharedPreferences state;

    private IdmlReporter(Context context) {
        this.context = context;
        state = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized IdmlReporter getInstance(Context context) {
        Context app = context.getApplicationContext();
        // one per application (a new application, as in a test, gets its own)
        if (instance == null || instance.context != app) instance = new IdmlReporter(app);
        return instance;
    }

    /** "scheme://[reporthost.]reportdomain[:reportport]/ims/report". */
    public String getReportUrl() {
        ImsPreferences prefs = ImsPreferences.getInstance(context);
        String host = prefs.getString("reporthost"), domain = prefs.getString("reportdomain");
        int port = prefs.getInt("reportport");
        return CoreUtils.buildUrl(prefs.getBoolean("reporthttps") ? "https" : "http",
                TextUtils.isEmpty(host) ? domain : host + "." + domain, port < 0 ? "" : Integer.toString(port), "/ims/report");
    }

    public int getRetryCount() {
        return state.getInt("reportretries", 0);
    }

    public void resetRetry() {
        state.edit().remove("reportretries").commit();
    }

    /** Remembers which reports wait to be sent. */
    public void setReportIds(String[] ids) {
        state.edit().putString("reportidlist", TextUtils.join(",", ids)).commit();
    }

    public String getReportAsString(String id) {
        byte[] data = CoreUtils.readFileBytes(context.getFileStreamPath("idml_" + id + ".rpt").getPath());
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public void deleteReports(String[] ids) {
        for (String id : ids) context.deleteFile("idml_" + id + ".rpt");
    }

    /** Sends the reports of these presentations; the number that could not be sent. */
    public synchronized int sendReports(String[] ids) {
        int errors = 0;
        String url = getReportUrl();
        for (String id : ids) {
            File file = context.getFileStreamPath("idml_" + id + ".rpt");
            byte[] report = CoreUtils.readFileBytes(file.getPath());
            if (report == null) continue;
            HttpRequest request = new HttpRequest();
            try {
                if (!request.open(context, url)) {
                    errors++;
                    continue;
                }
                request.setRequestMethod("POST");
                request.setRequestProperty("User-Agent", CoreUtils.getUserAgent(context));
                request.setRequestProperty("X-Talmelix-Mdn", AddressNormalizer.getMdn(context));
                request.setRequestProperty("X-Talmelix-Presentation", id);
                request.setRequestProperty("Content-Type", "application/json");
                request.setBody(report);
                if (request.execute() == 0) file.delete();
                else errors++;
            } catch (Exception e) {
                errors++;
            } finally {
                request.close();
            }
        }
        return errors;
    }
}
