package com.talmelix.hs.client.modules.ims.actions;

import org.json.JSONObject;

/** A contact a notification offers to add: names, phone, email, company, job title, notes and a photo file of the presentation. */
public final class ContactData {
    String displayName, alternateName, phone, email, company, jobTitle, notes, photo;

    public static ContactData fromJson(JSONObject json) {
        ContactData c = new ContactData();
        c.displayName = json.optString("display_name", null);
        c.alternateName = json.optString("alternate_name", null);
        c.phone = json.optString("phone", null);
        c.email = json.optString("email", null);
        c.company = json.optString("company", null);
        c.jobTitle = json.optString("job_title", null);
        c.notes = json.optString("notes", null);
        c.photo = json.optString("photo", null);
        return c;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAlternateName() {
        return alternateName;
    }
}
