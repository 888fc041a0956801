package com.talmelix.hs.client.modules.ecid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ecidbase.CallerInfoBase;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.utils.HttpClient;

import org.json.JSONObject;

import java.io.File;

/**
 * A caller-ID record: a row of the row cache, a cached call or SMS lookup, or a record made for
 * one query. Stored as JSON by {@link EcidCache}.
 */
public final class CallerInfo extends CallerInfoBase {
    public String callerName, firstName, lastName, businessName, email, website, picturePath;
    public byte flags;
    /** An SMS lookup rather than a call lookup. */
    public boolean sms;
    /** False for a record made up for one query (from freemium data), not a complete row. */
    public boolean isFinal = true;
    private boolean inNetwork, transientRow, shortcode;

    public CallerInfo() {
    }

    CallerInfo(int rowNum, String telno) {
        this.rowNum = rowNum;
        this.telno = telno;
    }

    public boolean isInNetwork() {
        return inNetwork;
    }

    public void setInNetwork(boolean inNetwork) {
        this.inNetwork = inNetwork;
    }

    public boolean isTransient() {
        return transientRow;
    }

    public void setTransient(boolean value) {
        transientRow = value;
    }

    public boolean isShortcode() {
        return shortcode;
    }

    public void setShortcode(boolean value) {
        shortcode = value;
    }

    public boolean isSms() {
        return sms;
    }

    public boolean isFriend() {
        return EcidCache.getInstance().isFriend(telno);
    }

    /**
     * The personal name in the "ecid-personal-name-format" ($F first, $L last name), else the
     * business name, else the caller name; the literal "" when there is none.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(firstName) || !TextUtils.isEmpty(lastName)) {
            String format = EcidModule.personalNameFormat == null ? "$F $L" : EcidModule.personalNameFormat;
            return format.replace("$F", firstName == null ? "" : firstName).replace("$L", lastName == null ? "" : lastName).trim();
        }
        if (!TextUtils.isEmpty(businessName)) return businessName;
        if (!TextUtils.isEmpty(callerName)) return callerName;
        return "";
    }

    /** The one line shown for the caller: the display name, else the caller's number. */
    public String getDisplayLine() {
        String name = getDisplayName();
        return name.isEmpty() ? (telno == null ? "" : telno) : name;
    }

    /** The stored picture as a file URI, or null. */
    public String getPictureUri() {
        return picturePath == null ? null : Uri.fromFile(new File(picturePath)).toString();
    }

    /** The picture as the provider serves it (content://com.talmelix.ecid/&lt;file&gt;), or null when pictures are off or it is hidden. */
    public String getPictureData(boolean disabled, boolean hidden) {
        if (disabled || hidden || picturePath == null || !new File(picturePath).exists()) return null;
        return "content://com.talmelix.ecid/" + new File(picturePath).getName();
    }

    public String getDefaultImageUri() {
        return "content://com.talmelix.ecid/resource/pict";
    }

    /** The app's own placeholder picture counts as no picture. */
    public boolean isFreemiumBasicImage(String uri) {
        return getDefaultImageUri().equals(uri) || "content://com.talmelix.ecid/resource/logo".equals(uri);
    }

    /** Fetches the picture at the URL into a new picture file of this row; throws when that fails. */
    public void setPicture(String url, Context context) {
        File file = EcidPictures.newPictureFile(true);
        HttpClient.HttpResult result = EcidBaseHelper.fetchPicture(context, url, EcidPictures.openOutput(file));
        if (!EcidPictures.applyResult(result, file, this))
            throw new IllegalStateException("picture not fetched: " + url);
    }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("telno", telno).put("row", rowNum).put("cname", callerName).put("fname", firstName).put("lname", lastName)
                    .put("bname", businessName).put("email", email).put("website", website).put("flags", flags)
                    .put("picid", picId).put("picpath", picturePath).put("time", timestamp).put("sms", sms)
                    .put("innet", inNetwork).put("transient", transientRow).put("shortcode", shortcode);
            if (reputation != null) o.put("rep", reputation.reputation).put("rep_time", reputation.timestamp);
            if (verstat != null) o.put("verstat", verstat.toString());
            if (branding != null) o.put("branding", branding.branding);
        } catch (Exception e) {
            // every value fits
        }
        return o;
    }

    static CallerInfo fromJson(String text) {
        try {
            JSONObject o = new JSONObject(text);
            CallerInfo c = new CallerInfo(o.optInt("row", -1), o.optString("telno", null));
            c.callerName = o.optString("cname", null);
            c.firstName = o.optString("fname", null);
            c.lastName = o.optString("lname", null);
            c.businessName = o.optString("bname", null);
            c.email = o.optString("email", null);
            c.website = o.optString("website", null);
            c.flags = (byte) o.optInt("flags");
            c.picId = o.optString("picid", null);
            c.picturePath = o.optString("picpath", null);
            c.timestamp = o.optLong("time");
            c.sms = o.optBoolean("sms");
            c.inNetwork = o.optBoolean("innet");
            c.transientRow = o.optBoolean("transient");
            c.shortcode = o.optBoolean("shortcode");
            if (o.has("rep")) {
                c.reputation = new EcidBaseHelper.FreemiumInfo(o.optString("rep", null));
                c.reputation.timestamp = o.optLong("rep_time");
            }
            if (o.has("verstat")) c.verstat = EcidBaseHelper.ExtraInfo.fromJson(o.optString("verstat"));
            if (o.has("branding")) c.branding = new EcidBaseHelper.BrandingInfo(o.optString("branding", null));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "CallerInfo" + toJson();
    }
}
