package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Local triggers of presentations. A template (imstemplates/&lt;name&gt;.json) is
 * {"name", "trigger", "origin", "pattern", "idml"}: its trigger is sms_receive, sms_send,
 * incoming_call, outgoing_call, wifi or rfid, its pattern a regular expression the message text,
 * number, SSID or tag data must contain, its origin the sender (or "*") of an SMS or the prefix of
 * a tag. When it fires, its IDML document, with each ${name} replaced by that extra of the
 * trigger ("presentation_id" being the new presentation's id), becomes a presentation that posts
 * its notification. Templates are replaced by the list the template server gives.
 */
public final class TemplateManager {
    private static TemplateManager instance;
    private final Context context;
    private final File dir;

    private TemplateManager(Context context) {
        this.context = context;
        dir = new File(context.getFilesDir(), "imstemplates");
    }

    public static synchronized TemplateManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // one per application (a new application, as in a test, gets its own)
        if (instance == null || instance.context != app) instance = new TemplateManager(app);
        return instance;
    }

    private List<JSONObject> templates() {
        List<JSONObject> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) return list;
        Arrays.sort(files);
        for (File f : files) {
            byte[] data = CoreUtils.readFileBytes(f.getPath());
            try {
                if (data != null) list.add(new JSONObject(new String(data, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // not a template
            }
        }
        return list;
    }

    private String find(String trigger, String origin, String text) {
        if (text == null) return null;
        for (JSONObject t : templates()) {
            if (!trigger.equals(t.optString("trigger"))) continue;
            String o = t.optString("origin", "*");
            if (origin != null && !o.equals("*") && !o.equalsIgnoreCase(origin)
                    && !o.equals(AddressNormalizer.normalize(origin))) continue;
            try {
                if (Pattern.compile(t.optString("pattern", "")).matcher(text).find()) return t.optString("name");
            } catch (RuntimeException e) {
                // a bad pattern matches nothing
            }
        }
        return null;
    }

    /** The template a received SMS (or pushed text) from origin fires, or null. */
    public String matchTemplate(Context context, String origin, String text) {
        return find("sms_receive", origin, text);
    }

    public String matchSmsSendTemplate(Context context, String address, long timestamp) {
        return find("sms_send", null, address);
    }

    public String findIncomingCallTemplate(Context context, String number) {
        return find("incoming_call", null, number);
    }

    public String findOutgoingCallTemplate(Context context, String number) {
        return find("outgoing_call", null, number);
    }

    public String findRfidTemplate(Context context, String prefix, String data) {
        return find("rfid", prefix, data);
    }

    public String getWifiTriggerTemplate(Context context, String ssid) {
        return find("wifi", null, ssid);
    }

    private JSONObject get(String name) {
        for (JSONObject t : templates()) if (t.optString("name").equals(name)) return t;
        return null;
    }

    public ArrayList<String> getTemplateNames() {
        ArrayList<String> names = new ArrayList<>();
        for (JSONObject t : templates()) names.add(t.optString("name"));
        return names;
    }

    /** The template without its IDML document. */
    public String getTemplateMetadata(String name) {
        JSONObject t = get(name);
        if (t == null) return null;
        try {
            JSONObject meta = new JSONObject(t.toString());
            meta.remove("idml");
            return meta.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String getTemplateIdml(Context context, String name) {
        JSONObject t = get(name);
        return t == null ? null : t.optString("idml", null);
    }

    private static String fileName(String name) {
        return name.replaceAll("[^0-9A-Za-z._-]", "_") + ".json";
    }

    public void deleteTemplate(String name) {
        if (name != null) new File(dir, fileName(name)).delete();
    }

    /** "scheme://[templateupdatehost.]templateupdatedomain[:port]/ims/templates". */
    public String getUpdateUrl() {
        ImsPreferences prefs = ImsPreferences.getInstance(context);
        String host = prefs.getString("templateupdatehost"), domain = prefs.getString("templateupdatedomain");
        int port = prefs.getInt("templateupdateport");
        return CoreUtils.buildUrl(prefs.getString("templateupdatehttps").equals("false") ? "http" : "https",
                TextUtils.isEmpty(host) ? domain : host + "." + domain, port < 0 ? "" : Integer.toString(port), "/ims/templates");
    }

    /** Handles the template service's intents: a fired trigger, or a time to update the templates. */
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        String templateId = intent.getStringExtra("template_id");
        if (templateId != null) {
            fire(templateId, intent.getExtras());
        } else if (action.equals(IMSModule.actionSuspend)) {
            context.startService(new Intent(context, SMSMonitorService.class).setAction(IMSModule.actionStopSmsObserver));
        } else if (!IMSModule.isSuspended(context)) {
            update();
        }
    }

    private void fire(String name, Bundle extras) {
        JSONObject t = get(name);
        if (t == null || !t.has("idml")) return;
        String id = fileName(name).replace(".json", "") + "_" + System.currentTimeMillis();
        String idml = t.optString("idml").replace("${presentation_id}", id);
        if (extras != null)
            for (String key : extras.keySet())
                idml = idml.replace("${" + key + "}", String.valueOf(extras.get(key)));
        IDMLManager manager = IDMLManager.getInstance(context);
        try (FileOutputStream out = new FileOutputStream(manager.getPresentationFile(id))) {
            out.write(idml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return;
        }
        new File(manager.getPresentationPath(id)).mkdirs();
        manager.reportEvent(id, name, 3);
        manager.loadMessage(id, true, true);
    }

    /** Replaces the templates with the server's list, then arms or disarms the sent-SMS monitor. */
    private void update() {
        if (!TextUtils.isEmpty(ImsPreferences.getInstance(context).getString("templateupdatedomain"))
                || !TextUtils.isEmpty(ImsPreferences.getInstance(context).getString("templateupdatehost"))) {
            HttpRequest request = new HttpRequest();
            try {
                if (request.open(context, getUpdateUrl())) {
                    request.setRequestProperty("User-Agent", CoreUtils.getUserAgent(context));
                    request.setRequestProperty("X-Talmelix-Mdn", AddressNormalizer.getMdn(context));
                    if (request.execute() == 0) store(new JSONArray(new String(request.getResponseBody(), StandardCharsets.UTF_8)));
                }
            } catch (Exception e) {
                if (IMSModule.tracingEnabled) DebugService.logInfo("idml/TemplateManager", "template update failed: " + e);
            } finally {
                request.close();
            }
        }
        boolean smsSend = false;
        for (JSONObject t : templates()) smsSend |= "sms_send".equals(t.optString("trigger"));
        Intent monitor = new Intent(context, SMSMonitorService.class);
        if (smsSend) context.startService(monitor);
        else if (IMSModule.smsObserver != null) context.startService(monitor.setAction(IMSModule.actionStopSmsObserver));
    }

    private void store(JSONArray list) throws Exception {
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        dir.mkdirs();
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            try (FileOutputStream out = new FileOutputStream(new File(dir, fileName(t.getString("name"))))) {
                out.write(t.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
