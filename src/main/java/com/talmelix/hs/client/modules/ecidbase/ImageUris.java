package com.talmelix.hs.client.modules.ecidbase;

/** URIs under which the caller-ID provider serves stored pictures ("/drawable/&lt;id&gt;[.&lt;size&gt;]"). */
public final class ImageUris {
    private ImageUris() {
    }

    public static String getImageFileUri(String authority, String imageId, String size) {
        return "content://" + authority + "/drawable/" + imageId + (size == null || size.isEmpty() ? "" : "." + size);
    }

    /** The URI of a number's stored picture, or null when it has none. */
    public static String checkImageFileUri(EcidFreemiumLookup store, String authority, String number, String size) {
        CallerInfoBase row = store.findByTelno(number);
        if (row == null || row.picId == null || store.getPicInfo(row.picId) == null) return null;
        return getImageFileUri(authority, row.picId, size);
    }
}
