/*
 * Builds the contacts app's insert intent from a ContactData, adding only the fields that are set
 * and attaching the photo as a data row when its file can be read.
 */
package com.talmelix.hs.client.modules.ims.actions;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.core.CoreUtils;

import java.io.File;
import java.util.ArrayList;

/** The contacts app's "insert contact" intent for a contact, its photo read from the presentation folder. */
public final class ContactIntentBuilder {
    private ContactIntentBuilder() {
    }

    public static Intent buildInsertIntent(Context context, String presentationPath, ContactData c) {
        // An empty display name, "" or null, falls back to the alternate name, which may itself be
        // null.
        String name = TextUtils.isEmpty(c.displayName) ? c.alternateName : c.displayName;
        // At least one of a name or a phone is required; TextUtils.isEmpty treats "" like null.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(c.phone)) throw new IllegalArgumentException("contact without name or phone");
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE);
        if (name != null) intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        if (c.phone != null) intent.putExtra(ContactsContract.Intents.Insert.PHONE, c.phone);
        if (c.email != null) intent.putExtra(ContactsContract.Intents.Insert.EMAIL, c.email);
        if (c.company != null) intent.putExtra(ContactsContract.Intents.Insert.COMPANY, c.company);
        if (c.jobTitle != null) intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, c.jobTitle);
        if (c.notes != null) intent.putExtra(ContactsContract.Intents.Insert.NOTES, c.notes);
        if (c.photo != null && presentationPath != null) {
            // Only the file name of the photo path is used, so the photo is always read from the
            // presentation folder: "img/face.jpg" with folder /x/idml_7 reads /x/idml_7/face.jpg.
            byte[] photo = CoreUtils.readFileBytes(new File(presentationPath, new File(c.photo).getName()).getPath());
            // An unreadable photo leaves the intent without one rather than failing.
            if (photo != null) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
                ArrayList<ContentValues> data = new ArrayList<>();
                data.add(row);
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
            }
        }
        return intent;
    }
}
