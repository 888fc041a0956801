package com.talmelix.hs.client.modules.ecidbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Answers other apps' queries of the caller-ID provider ("external/..."): call and SMS lookups
 * (when "ecidbase-ext-lookups" is "true"), whether this device is subscribed, and the deep link
 * ("ecidbase-deep-link", with "$N" the number) into the app.
 */
public final class EcidMediaHelper {
    /** What the caller-ID module supplies. */
    public interface Callbacks {
        Cursor lookupCall(String telno, String[] args, boolean autoClean);

        Cursor lookupSms(String telno, String[] args);

        boolean isSubscribed();
    }

    private static volatile boolean externalLookups;
    private static volatile String deepLink;
    private final Callbacks callbacks;

    public EcidMediaHelper(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static void load(SharedPreferences settings) {
        externalLookups = "true".equals(settings.getString("ecidbase-ext-lookups", "false"));
        deepLink = settings.getString("ecidbase-deep-link", null);
    }

    public void onParameterChange(String key, String value) {
        if (key.equals("ecidbase-ext-lookups")) externalLookups = "true".equals(value);
        else if (key.equals("ecidbase-deep-link")) deepLink = value;
    }

    /** Whether the key was one of these settings. */
    public boolean onParameterDelete(String key) {
        if (key.equals("ecidbase-ext-lookups")) externalLookups = false;
        else if (key.equals("ecidbase-deep-link")) deepLink = null;
        else return false;
        return true;
    }

    public Cursor lookupCall(Context context, String telno, String[] args, boolean autoClean) {
        return externalLookups ? callbacks.lookupCall(telno, args, autoClean) : null;
    }

    public Cursor lookupSms(Context context, String telno, String[] args) {
        return externalLookups ? callbacks.lookupSms(telno, args) : null;
    }

    public Cursor querySubscribed(Context context, String telno, String[] args) {
        MatrixCursor c = new MatrixCursor(new String[]{"_ID", "subscribed"}, 1);
        c.addRow(new Object[]{1, callbacks.isSubscribed() ? 1 : 0});
        return c;
    }

    public Cursor queryDeeplink(Context context, String telno, String[] args) {
        MatrixCursor c = new MatrixCursor(new String[]{"_ID", "deeplink"}, 1);
        String link = deepLink;
        c.addRow(new Object[]{1, link == null ? null : link.replace("$N", telno == null ? "" : Uri.encode(telno))});
        return c;
    }

    /** The URI without its query and fragment, for another app. */
    public static String cleanUri(String uri) {
        if (uri == null) return null;
        Uri u = Uri.parse(uri);
        return u.buildUpon().clearQuery().fragment(null).build().toString();
    }

    /** Tells the app (a broadcast inside it) that the phone took a picture or image. */
    public static void notifyUriServed(Context context, Uri uri) {
        context.sendBroadcast(new Intent("com.talmelix.ecid.action.URI_SERVED", uri).setPackage(context.getPackageName()));
    }
}
