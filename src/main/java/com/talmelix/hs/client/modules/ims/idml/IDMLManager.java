package com.talmelix.hs.client.modules.ims.idml;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSIntentService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The IDML presentations on this device. A push message names a document to fetch; its fetch
 * record ("host\nport\npath\nexpires\nwifi-only\ndiscard") waits in the retry queue until
 * {@link #fetch} brings the document (kept as idml_&lt;id&gt;.dat, its files in the idml_&lt;id&gt;
 * folder) and marks it for the next {@link #processUpdate}, which posts its notification. Events
 * on a presentation are appended to its report, idml_&lt;id&gt;.rpt, which {@link IdmlReporter} sends.
 */
public final class IDMLManager {
    private static IDMLManager instance;
    private final Context context;
    private final SharedPreferences state;

    private IDMLManager(Context context) {
        this.context = context;
        state = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized IDMLManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // one per application (a new application, as in a test, gets its own)
        if (instance == null || instance.context != app) instance = new IDMLManager(app);
        return instance;
    }

    private JSONArray list(String key) {
        try {
            return new JSONArray(state.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(String key, JSONArray list) {
        state.edit().putString(key, list.toString()).commit();
    }

    // ---- messages, delayed messages and the fetch retry queue

    /** Queues the fetch of a pushed document. */
    public synchronized void addMessage(String host, String port, String path, String expires, boolean discard) {
        String record = TextUtils.join("\n", new String[]{host, port, path, expires, "false", Boolean.toString(discard)});
        JSONArray queue = list("fetchretryidlist");
        for (int i = 0; i < queue.length(); i++) if (record.equals(queue.optJSONObject(i).optString("rec"))) return;
        try {
            queue.put(new JSONObject().put("rec", record).put("next", 0L).put("tries", 0));
        } catch (JSONException e) {
            return;
        }
        save("fetchretryidlist", queue);
    }

    /** The queued fetch records that are due now. */
    public synchronized String[] getRetryQueue() {
        JSONArray queue = list("fetchretryidlist");
        List<String> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < queue.length(); i++)
            if (queue.optJSONObject(i).optLong("next") <= now) due.add(queue.optJSONObject(i).optString("rec"));
        return due.toArray(new String[0]);
    }

    /** The whole queue, as JSON. */
    public synchronized String getRetries() {
        return list("fetchretryidlist").toString();
    }

    public synchronized int findRetryIndex(String id) {
        JSONArray queue = list("fetchretryidlist");
        for (int i = 0; i < queue.length(); i++)
            if (java.util.Arrays.asList(queue.optJSONObject(i).optString("rec").split("\n")).contains(id)) return i;
        return -1;
    }

    public synchronized void cancelRetry(int index) {
        JSONArray queue = list("fetchretryidlist");
        if (index < 0 || index >= queue.length()) return;
        queue.remove(index);
        save("fetchretryidlist", queue);
    }

    public synchronized void removeRetry(String record) {
        JSONArray queue = list("fetchretryidlist");
        for (int i = queue.length() - 1; i >= 0; i--)
            if (record.equals(queue.optJSONObject(i).optString("rec"))) queue.remove(i);
        save("fetchretryidlist", queue);
    }

    /** Counts a failed fetch; false when the record has used up its tries ("fetchretrynumiterations"). */
    public synchronized boolean scheduleRetry(String record) {
        ImsPreferences prefs = ImsPreferences.getInstance(context);
        JSONArray queue = list("fetchretryidlist");
        for (int i = 0; i < queue.length(); i++) {
            JSONObject r = queue.optJSONObject(i);
            if (!record.equals(r.optString("rec"))) continue;
            int tries = r.optInt("tries") + 1;
            if (tries >= prefs.getInt("fetchretrynumiterations")) return false;
            try {
                r.put("tries", tries).put("next", System.currentTimeMillis() + prefs.getLong("fetchretrytimeperiod"));
            } catch (JSONException e) {
                return false;
            }
            save("fetchretryidlist", queue);
            return true;
        }
        return false;
    }

    /** When the next queued fetch is due, -1 when none waits. */
    public synchronized long getNextRetryTime() {
        JSONArray queue = list("fetchretryidlist");
        long next = -1;
        for (int i = 0; i < queue.length(); i++) {
            long t = queue.optJSONObject(i).optLong("next");
            if (next < 0 || t < next) next = t;
        }
        return next < 0 ? -1 : Math.max(next, System.currentTimeMillis());
    }

    public synchronized void addDelayedMessage(String message, long time) {
        JSONArray delayed = list("delayedmessages");
        try {
            delayed.put(new JSONObject().put("msg", message).put("time", time));
        } catch (JSONException e) {
            return;
        }
        save("delayedmessages", delayed);
    }

    /** Takes the delayed messages whose time has come. */
    public synchronized String[] getReadyDelayedMessages() {
        JSONArray delayed = list("delayedmessages"), rest = new JSONArray();
        List<String> ready = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < delayed.length(); i++) {
            JSONObject m = delayed.optJSONObject(i);
            if (m.optLong("time") <= now) ready.add(m.optString("msg"));
            else rest.put(m);
        }
        save("delayedmessages", rest);
        return ready.toArray(new String[0]);
    }

    /** When the next delayed message is due, 0 when none waits. */
    public synchronized long getNextDelayedFetchTime() {
        JSONArray delayed = list("delayedmessages");
        long next = 0;
        for (int i = 0; i < delayed.length(); i++) {
            long t = delayed.optJSONObject(i).optLong("time");
            if (next == 0 || t < next) next = t;
        }
        return next;
    }

    // ---- fetching

    public String getFetchUrl() {
        ImsPreferences prefs = ImsPreferences.getInstance(context);
        return CoreUtils.buildUrl(prefs.getString("fetchhttps").equals("false") ? "http" : "https",
                prefs.getString("fetchdomain"), "", "");
    }

    /**
     * Fetches the document of a record and the files it names: 0 when stored, -1 when the server
     * could not be reached or failed (try again), -2 for a bad record, -3 when expired, -20 when
     * the server refused it (4xx), -21 when the reply is no presentation.
     */
    public int fetch(String record) {
        String[] rec = record.split("\n", -1);
        if (rec.length < 4) return -2;
        if (CoreUtils.parseLong(rec[3], 10, 0L) < System.currentTimeMillis()) return -3;
        ImsPreferences prefs = ImsPreferences.getInstance(context);
        String domain = prefs.getString("fetchdomain");
        String host = TextUtils.isEmpty(domain) ? rec[0] : TextUtils.isEmpty(rec[0]) ? domain : rec[0] + "." + domain;
        String scheme = prefs.getString("fetchhttps").equals("false") ? "http" : "https";
        String url = CoreUtils.buildUrl(scheme, host, rec[1], rec[2]);
        byte[] doc = get(url);
        if (doc == null) return lastStatus >= 400 && lastStatus < 500 ? -20 : -1;
        IDMLPresentation p = new IDMLPresentation(context);
        if (p.parse(new String(doc, StandardCharsets.UTF_8)) != 0 || TextUtils.isEmpty(p.getId())
                || !p.getId().matches("[0-9A-Za-z._-]+")) return -21;
        String id = p.getId();
        File dir = new File(getPresentationPath(id));
        dir.mkdirs();
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        try {
            for (String name : p.getFiles()) {
                File target = new File(dir, name).getCanonicalFile();
                if (!target.getPath().startsWith(dir.getCanonicalPath() + File.separator)) return -21;
                byte[] data = get(base + name);
                if (data == null) return lastStatus >= 400 && lastStatus < 500 ? -20 : -1;
                target.getParentFile().mkdirs();
                write(target, data);
            }
            write(new File(getPresentationFile(id)), doc);
        } catch (IOException e) {
            return -1;
        }
        if (p.getCampaign() != null)
            context.getSharedPreferences("ims_campaign_prefs", Context.MODE_PRIVATE).edit().putString(id, p.getCampaign()).commit();
        synchronized (this) {
            save("pendingupdates", list("pendingupdates").put(id));
        }
        reportEvent(id, id, 3);
        return 0;
    }

    private int lastStatus;

    private byte[] get(String url) {
        HttpRequest request = new HttpRequest();
        try {
            if (!request.open(context, url)) {
                lastStatus = -1;
                return null;
            }
            request.setRequestProperty("User-Agent", CoreUtils.getUserAgent(context));
            lastStatus = request.execute();
            return lastStatus == 0 ? request.getResponseBody() : null;
        } finally {
            request.close();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    // ---- presentations

    public String getPresentationPath(String id) {
        return context.getFilesDir().getAbsolutePath() + "/idml_" + id;
    }

    public String getPresentationFile(String id) {
        return getPresentationPath(id) + ".dat";
    }

    public String getIdmlVersion() {
        return ImsPreferences.getInstance(context).getString("idmlversion");
    }

    public IDMLPresentation loadPresentation(String id) {
        IDMLPresentation p = new IDMLPresentation(context);
        return p.load(context, getPresentationFile(id)) == 0 ? p : null;
    }

    public IDMLPresentation openPresentation(String id) {
        return loadPresentation(id);
    }

    /** Posts the notifications of the presentations fetched since the last update, dropping expired ones. */
    public void processUpdate(String description) {
        JSONArray pending;
        synchronized (this) {
            pending = list("pendingupdates");
            save("pendingupdates", new JSONArray());
            state.edit().putString("nextupdatedescription", description)
                    .putString("nextupdatetime", CoreUtils.formatTime(System.currentTimeMillis())).commit();
        }
        for (int i = 0; i < pending.length(); i++) loadMessage(pending.optString(i), true, true);
    }

    /** Checks a stored presentation: an expired or unreadable one is removed; a good one posts its notification if asked. */
    public void loadMessage(String id, boolean notify, boolean report) {
        IDMLPresentation p = loadPresentation(id);
        if (p == null || (p.getExpires() > 0 && p.getExpires() < System.currentTimeMillis())) {
            clearFix(id, report, true);
            return;
        }
        if (notify && p.getHistory() != null) {
            context.startService(new Intent(context, IMSIntentService.class).setAction(IMSModule.actionReceivedIdml)
                    .putExtra("presentationid", id).putExtra("sourcefile", p.getSourceFile())
                    .putExtra("history_json", p.getHistory()));
            if (report) reportEvent(id, id, 4);
        }
    }

    /** Removes a presentation's document and files; reports it, and takes down its notification, if asked. */
    public void clearFix(String id, boolean report, boolean cancelNotification) {
        if (report) reportEvent(id, id, 6);
        deleteTree(new File(getPresentationPath(id)));
        new File(getPresentationFile(id)).delete();
        context.getSharedPreferences("ims_campaign_prefs", Context.MODE_PRIVATE).edit().remove(id).commit();
        if (cancelNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id, 411);
            context.getSharedPreferences("ims_active_notifications_prefs", Context.MODE_PRIVATE).edit().remove(id).commit();
        }
    }

    public void deletePresentation(String id, boolean report) {
        clearFix(id, report, true);
    }

    /** Removes every presentation of a campaign. */
    public void removeCampaign(String campaign) {
        SharedPreferences campaigns = context.getSharedPreferences("ims_campaign_prefs", Context.MODE_PRIVATE);
        for (java.util.Map.Entry<String, ?> e : new java.util.HashMap<>(campaigns.getAll()).entrySet())
            if (campaign.equals(e.getValue())) deletePresentation(e.getKey(), true);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    public void showToast(final String message, final int length) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, length).show());
    }

    // ---- reports

    public void reportEvent(String id, String event, int type) {
        reportEventWithData(id, event, type, null);
    }

    /** Appends an event (time, name, type, data) to the presentation's report. */
    public synchronized void reportEventWithData(String id, String event, int type, String data) {
        if (TextUtils.isEmpty(id)) return;
        try (FileOutputStream out = context.openFileOutput("idml_" + id + ".rpt", Context.MODE_APPEND)) {
            JSONObject line = new JSONObject().put("time", System.currentTimeMillis()).put("event", event).put("type", type);
            if (data != null) line.put("data", data);
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            if (IMSModule.tracingEnabled) DebugService.logInfo("idml/IDMLManager", "cannot report " + event + ": " + e);
        }
    }

    /** Reports an action; sends the reports at once if asked. */
    public void reportActionEvent(String id, String actionId, int type, String data, boolean sendNow) {
        reportEventWithData(id, actionId, type, data);
        if (sendNow)
            context.sendBroadcast(new Intent(context, IDMLBroadcastReceiver.class).setAction(IMSModule.actionReport));
    }

    private String[] reportIds() {
        List<String> ids = new ArrayList<>();
        for (String f : context.fileList())
            if (f.startsWith("idml_") && f.endsWith(".rpt")) ids.add(f.substring(5, f.length() - 4));
        return ids.toArray(new String[0]);
    }

    /** Sends every report; the number that could not be sent. */
    public int sendReports(boolean onWifi) {
        return IdmlReporter.getInstance(context).sendReports(reportIds());
    }

    /** Gives up reports older than "reportcanceltime" that could not be sent; the number left over it. */
    public int sendReportsFallback(boolean onWifi) {
        long cancel = ImsPreferences.getInstance(context).getLong("reportcanceltime");
        for (String id : reportIds()) {
            File f = context.getFileStreamPath("idml_" + id + ".rpt");
            if (System.currentTimeMillis() - f.lastModified() > cancel) f.delete();
        }
        return 0;
    }

    /** When the reports left are next sent, -1 when none is left. */
    public long getNextReportTime() {
        return reportIds().length == 0 ? -1
                : System.currentTimeMillis() + ImsPreferences.getInstance(context).getLong("reportretrytimeperiod");
    }
}
