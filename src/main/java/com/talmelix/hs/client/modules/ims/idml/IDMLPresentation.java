package com.talmelix.hs.client.modules.ims.idml;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Xml;

import com.talmelix.hs.client.modules.ims.IMSModule;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An IDML presentation: the document a push message fetches (kept as idml_&lt;id&gt;.dat), e.g.
 * <pre>
 * &lt;idml id="p1" type="notification" campaign="c1" expires="1700000000000" scale="100" orientation="portrait"&gt;
 *   &lt;source&gt;index.html&lt;/source&gt;        the page the activity shows
 *   &lt;file&gt;logo.png&lt;/file&gt;               further files fetched beside the document
 *   &lt;history&gt;{"display_primary":"..."}&lt;/history&gt;   the notification (see IMSIntentService)
 *   &lt;action id="a1" type="web" value="https://..." title="..."/&gt;
 * &lt;/idml&gt;
 * </pre>
 * A page runs an action through a "cequintidml:&lt;action id&gt;" link.
 */
public class IDMLPresentation {
    /** Action types by name; the position is the type number (10 sends an SMS, 15 saves media). */
    static final List<String> ACTION_TYPES = Arrays.asList("", "web", "call", "map", "store", "mail", "launch",
            "calendar", "contacts", "audio", "sms", "video", "exit", "delete", "share", "savemedia");

    private String text, id, type, campaign, source, history, orientation;
    private long expires;
    private int scale;
    private final List<String> files = new ArrayList<>();
    private final Map<String, String[]> actions = new LinkedHashMap<>();
    /** The activity showing this presentation. */
    IDMLActivity activity;

    public IDMLPresentation(Context context) {
    }

    /** Reads a presentation file: 0 when read, -1 when missing, -2 when not a presentation. */
    public int load(Context context, String path) {
        byte[] data = com.talmelix.hs.client.modules.ims.core.CoreUtils.readFileBytes(path);
        return data == null ? -1 : parse(new String(data, StandardCharsets.UTF_8));
    }

    /** Reads a presentation document: 0 when it is one, -2 otherwise. */
    int parse(String document) {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(document));
            String element = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    element = p.getName();
                    if (element.equals("idml")) {
                        id = p.getAttributeValue(null, "id");
                        type = p.getAttributeValue(null, "type");
                        campaign = p.getAttributeValue(null, "campaign");
                        orientation = p.getAttributeValue(null, "orientation");
                        expires = parseLong(p.getAttributeValue(null, "expires"));
                        scale = (int) parseLong(p.getAttributeValue(null, "scale"));
                    } else if (element.equals("action")) {
                        actions.put(p.getAttributeValue(null, "id"), new String[]{p.getAttributeValue(null, "type"),
                                p.getAttributeValue(null, "value"), p.getAttributeValue(null, "title")});
                    }
                } else if (ev == XmlPullParser.TEXT && element != null) {
                    String t = p.getText().trim();
                    if (element.equals("source")) source = t;
                    else if (element.equals("history")) history = t;
                    else if (element.equals("file") && !t.isEmpty()) files.add(t);
                } else if (ev == XmlPullParser.END_TAG) {
                    element = null;
                }
            }
        } catch (Exception e) {
            return -2;
        }
        if (type == null) return -2;
        text = document;
        return 0;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAsString() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCampaign() {
        return campaign;
    }

    public long getExpires() {
        return expires;
    }

    public String getSourceFile() {
        return source;
    }

    /** The notification's content (JSON), or null for a presentation that posts none. */
    public String getHistory() {
        return history;
    }

    public List<String> getFiles() {
        return files;
    }

    public int getInitialScale() {
        return scale;
    }

    public boolean isPortrait() {
        return "portrait".equalsIgnoreCase(orientation);
    }

    public boolean isLandscape() {
        return "landscape".equalsIgnoreCase(orientation);
    }

    public void attachActivity(IDMLActivity activity) {
        this.activity = activity;
    }

    /** The type number of an action, -1 for an unknown action. */
    public int getActionType(String actionId) {
        String[] a = actions.get(actionId);
        return a == null ? -1 : ACTION_TYPES.indexOf(a[0]);
    }

    /** Runs an action: 0 when done, -1 when unknown or it failed. */
    public int performAction(IDMLActivity activity, String actionId) {
        String[] a = actions.get(actionId);
        if (a == null) return -1;
        String value = a[1] == null ? "" : a[1];
        Intent intent = null;
        try {
            switch (ACTION_TYPES.indexOf(a[0])) {
                case 1: intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value)); break;
                case 2: intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)); break;
                case 3: intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + value)); break;
                case 4: intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market:" + value)); break;
                case 5: intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)); break;
                case 6: intent = activity.getPackageManager().getLaunchIntentForPackage(value); break;
                case 14: intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, value), a[2]); break;
                case 7: case 8: case 9: case 11:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.resolveSourceUrl(value))); break;
                case 10: {
                    // value: "number,message"
                    int comma = value.indexOf(',');
                    if (comma < 0) return -1;
                    SmsManager.getDefault().sendTextMessage(value.substring(0, comma), null, value.substring(comma + 1), null, null);
                    return 0;
                }
                case 12: activity.finish(); return 0;
                case 13:
                    IDMLManager.getInstance(activity).deletePresentation(id, true);
                    activity.finish();
                    return 0;
                case 15:
                    activity.sendBroadcast(new Intent(activity, IDMLBroadcastReceiver.class).setAction(IMSModule.actionSaveMedia)
                            .putExtra("miSource", value).putExtra("miTitle", a[2]).putExtra("miPresentationId", id)
                            .putExtra("miType", "media"));
                    return 0;
                default: return -1;
            }
            if (intent == null) return -1;
            activity.startActivity(intent);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
