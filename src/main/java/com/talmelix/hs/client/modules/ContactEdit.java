/*
 * Exposes the device contacts database to JavaScript running in a WebView, through objects marked
 * as script APIs. BaseApi runs a query that fills either a live cursor or a list of raw contact
 * entries, and getCount and getObject then page through whichever one is set. ContactObject loads
 * each kind of data row on demand through ItemData and ColumnMapping, and it collects new rows, a
 * photo and aggregation rules until save() writes them all in one provider batch. ForegroundApi
 * adds system pickers and ContactModifier, which passes edits to an external contacts app; the
 * outcome reaches the page as calls to JavaScript functions. Pause, stop and destroy callbacks
 * reset the APIs so that any open query cursor is closed.
 */
package com.talmelix.hs.client.modules;

import static android.accounts.AccountManager.newChooseAccountIntent;
import static android.content.ContentProviderOperation.newDelete;
import static android.content.ContentProviderOperation.newInsert;
import static android.content.ContentProviderOperation.newUpdate;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talmelix.hs.client.core.ActivityResultHandler;
import com.talmelix.hs.client.core.ContentFileHandler;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.ShellContentProvider;
import com.talmelix.hs.client.utils.FetchUtils;
import com.talmelix.hs.client.utils.IconLoader;
import com.talmelix.hs.client.utils.PermissionChecker;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.vzw.ecid.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Contacts module, registered with the host under the name "contacts". Its background API is a
 * plain BaseApi and its foreground API is a ForegroundApi, which adds account and contact pickers
 * and launches external editors.
 */
public final class ContactEdit extends ModuleBase {

  /**
   * Script-facing contacts API, used on its own in the background and extended for the foreground.
   * A query method selects the current result set, and the script then reads it with getCount and
   * getObject(position). Every query method except getContactsByNumber checks READ_CONTACTS first
   * and returns without touching the current results if the permission is missing.
   */
  @ScriptAPI
  public static class BaseApi {

    /**
     * Static, so the account found by the probe in getDeviceAccountObject is shared by every
     * BaseApi in the process and is worked out at most once after it succeeds.
     */
    private static AccountObject deviceAccount;

    final Context context;
    final ContentResolver resolver;
    /**
     * Cursor mode: set by getAllContacts, getContactsByName and getJoinedContacts and left open
     * until reset(). If entries is non-null it takes precedence over this cursor in getCount and
     * getObject.
     */
    Cursor cursor;
    /**
     * Column positions in the current cursor, captured when it is opened so that getObject doesn't
     * look them up again for each row.
     */
    int idColumn, nameColumn;
    /**
     * List mode: filled by the URI and tag lookups. Null means no list is active.
     */
    ArrayList<RawContactEntry> entries;

    /**
     * Cached on first use by getAccountCount or getAccountObject, so indexes stay stable between
     * those calls until refreshAccounts() clears the cache.
     */
    Account[] accounts;

    /**
     * Per-kind tables that map script field keys to provider columns. Each is built on first use
     * and then shared by every ContactObject and ItemData created from this API.
     */
    ColumnMapping[] nameMappings,
        nicknameMappings,
        phoneMappings,
        emailMappings,
        imMappings,
        postalMappings,
        organizationMappings,
        relationMappings,
        eventMappings,
        noteMappings,
        tagMappings,
        websiteMappings;

    BaseApi(final Context context) {
      this.context = context;
      resolver = context.getContentResolver();
    }

    /**
     * Closes the cursor and drops the entry list so that results from the previous query never mix
     * with the next one. Each query method calls this before it fills new results.
     */
    void reset() {
      if (cursor != null) {
        cursor.close();
        cursor = null;
      }
      entries = null;
    }

    /**
     * Loads every active raw contact behind the contacts whose IDs the URI returns. Ordering by
     * _ID puts repeated IDs next to each other, so comparing each one with the previous skips
     * duplicates; for example, IDs 5, 5, 9 load contact 5 once and then contact 9.
     */
    void loadContactsByUri(final Uri uri) {
      // The permission check comes before reset(), so without permission the previous results stay
      // in place.
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;
      reset();

      final Cursor cur = resolver.query(uri, new String[]{Data._ID}, null, null, Data._ID);
      if (cur != null) {
        long lastId = -1;

        if (cur.moveToFirst()) {
          final int idColumn = cur.getColumnIndex(Data._ID);
          do {
            final long contactId = cur.getLong(idColumn);
            // In a do-while loop, continue jumps to the moveToNext() condition, so a duplicate ID
            // still moves the cursor forward.
            if (contactId == lastId) continue;

            loadContactEntries(lastId = contactId);
          } while (cur.moveToNext());
        }
        cur.close();
      }
    }

    /**
     * Appends all raw contacts of one aggregate contact that aren't marked deleted, reading ID and
     * primary display name from RAW_CONTACT_PROJECTION.
     */
    private void loadContactEntries(final long contactId) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;
      final Cursor cur = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION,
          CLAUSE_ACTIVE + " AND " + RawContacts.CONTACT_ID + " = ?",
          new String[]{Long.toString(contactId)}, null);
      if (cur != null) {
        if (cur.moveToFirst()) {
          final int idColumn = cur.getColumnIndex(BaseColumns._ID);
          final int nameColumn = cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
          // The list is created on the first contact that has rows and is sized to that contact's
          // row count; later contacts append to the same list.
          if (entries == null) entries = new ArrayList<RawContactEntry>(cur.getCount());
          do {
            entries.add(new RawContactEntry(cur, idColumn, nameColumn));
          } while (cur.moveToNext());
        }
        cur.close();
      }
    }

    /**
     * Adds one raw contact to the entry list unless its ID is already there, so a raw contact
     * carrying several tag rows is listed once. The duplicate check is a linear scan of the list.
     */
    private void loadRawContact(final long rawContactId) {
      // Make sure this contact is included
      if (entries != null) {
        final int entryCount = entries.size();
        for (int i = 0; i < entryCount; i++) {
          if (entries.get(i).id == rawContactId) return;
        }
      }
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;
      // The deleted flag is filtered here too, so a tag row that still points at a deleted raw
      // contact adds nothing.
      final Cursor item = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION,
          CLAUSE_ACTIVE + " AND " + BaseColumns._ID + " = ?",
          new String[]{Long.toString(rawContactId)}, null);
      if (item != null) {
        if (item.moveToFirst()) {
          if (entries == null) entries = new ArrayList<RawContactEntry>(item.getCount());
          final String displayName = item.getString(item.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
          entries.add(new RawContactEntry(rawContactId, displayName));
        }
        item.close();
      }
    }

    /**
     * Consumes and closes the cursor it is given, so callers pass a fresh query result and must
     * not close it themselves. A null cursor is ignored.
     */
    private void loadRawContactIds(final Cursor cur) {
      if (cur != null) {
        if (cur.moveToFirst()) {
          final int idColumn = cur.getColumnIndex(Data.RAW_CONTACT_ID);
          do {
            loadRawContact(cur.getLong(idColumn));
          } while (cur.moveToNext());
        }
        cur.close();
      }
    }

    /**
     * The keys in these tables are the field names that script code passes to ItemData.getField
     * and setField; the second argument is the provider column each key maps to.
     */
    ColumnMapping[] getNameMappings() {
      if (nameMappings != null) {
        return nameMappings;
      }

      return nameMappings = new ColumnMapping[]{
          new PlainColumnMapping("display", StructuredName.DISPLAY_NAME),
          new PlainColumnMapping("given", StructuredName.GIVEN_NAME),
          new PlainColumnMapping("family", StructuredName.FAMILY_NAME),
          new PlainColumnMapping("prefix", StructuredName.PREFIX),
          new PlainColumnMapping("middle", StructuredName.MIDDLE_NAME),
          new PlainColumnMapping("suffix", StructuredName.SUFFIX),
          new PlainColumnMapping("given-phon", StructuredName.PHONETIC_GIVEN_NAME),
          new PlainColumnMapping("middle-phon", StructuredName.PHONETIC_MIDDLE_NAME),
          new PlainColumnMapping("family-phon", StructuredName.PHONETIC_FAMILY_NAME),};
    }

    ColumnMapping[] getNicknameMappings() {
      if (nicknameMappings != null) {
        return nicknameMappings;
      }

      // TYPE_VALUES and TYPE_LABELS are parallel arrays: entry i of one names entry i of the
      // other, so both must keep the same length and order.
      final int[] TYPE_VALUES = {Nickname.TYPE_CUSTOM, Nickname.TYPE_DEFAULT, Nickname.TYPE_OTHER_NAME,
          Nickname.TYPE_MAIDEN_NAME, Nickname.TYPE_SHORT_NAME, Nickname.TYPE_INITIALS,};
      final String[] TYPE_LABELS = {"CUSTOM", "DEFAULT", "OTHER_NAME", "MAIDEN_NAME", "SHORT_NAME",
          "INITIALS",};
      // The "type" key is an enum mapping, so script code reads and writes labels such as
      // "MAIDEN_NAME" rather than the provider's integers.
      return nicknameMappings = new ColumnMapping[]{
          new PlainColumnMapping("name", Nickname.NAME),
          new EnumColumnMapping("type", Nickname.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Nickname.LABEL),};
    }

    ColumnMapping[] getPhoneMappings() {
      if (phoneMappings != null) {
        return phoneMappings;
      }

      // Parallel to TYPE_LABELS below; ContactModifier.putTypedExtra also converts phone type
      // labels through this table.
      final int[] TYPE_VALUES = {Phone.TYPE_CUSTOM, Phone.TYPE_HOME, Phone.TYPE_MOBILE,
          Phone.TYPE_WORK, Phone.TYPE_OTHER, Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME,
          Phone.TYPE_OTHER_FAX, Phone.TYPE_PAGER, Phone.TYPE_CALLBACK, Phone.TYPE_CAR,
          Phone.TYPE_COMPANY_MAIN, Phone.TYPE_ISDN, Phone.TYPE_MAIN, Phone.TYPE_RADIO,
          Phone.TYPE_TELEX, Phone.TYPE_TTY_TDD, Phone.TYPE_WORK_MOBILE, Phone.TYPE_WORK_PAGER,
          Phone.TYPE_ASSISTANT, Phone.TYPE_MMS,};
      final String[] TYPE_LABELS = {"CUSTOM", "HOME", "MOBILE", "WORK", "OTHER", "FAX_WORK",
          "FAX_HOME", "OTHER_FAX", "PAGER", "CALLBACK", "CAR", "COMPANY_MAIN", "ISDN", "MAIN",
          "RADIO", "TELEX", "TTY_TDD", "WORK_MOBILE", "WORK_PAGER", "ASSISTANT", "MMS",};
      return phoneMappings = new ColumnMapping[]{new PlainColumnMapping("number", Phone.NUMBER),
          new EnumColumnMapping("type", Phone.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Phone.LABEL),};
    }

    ColumnMapping[] getEmailMappings() {
      if (emailMappings != null) {
        return emailMappings;
      }

      // Also used by ContactModifier.emailType to turn email type labels into integers.
      final int[] TYPE_VALUES = {Email.TYPE_CUSTOM, Email.TYPE_HOME, Email.TYPE_WORK,
          Email.TYPE_MOBILE, Email.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "HOME", "WORK", "MOBILE", "OTHER",};
      return emailMappings = new ColumnMapping[]{new PlainColumnMapping("email", Email.DATA),
          new EnumColumnMapping("type", Email.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Email.LABEL), new PlainColumnMapping("display",
          Email.DISPLAY_NAME),};
    }

    ColumnMapping[] getImMappings() {
      if (imMappings != null) {
        return imMappings;
      }

      final int[] TYPE_VALUES = {Im.TYPE_CUSTOM, Im.TYPE_HOME, Im.TYPE_WORK, Im.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "HOME", "WORK", "OTHER",};
      // Protocol values and labels form a second parallel pair; setInstantMessenger converts
      // protocol labels through them.
      final int[] PROTOCOL_VALUES = {Im.PROTOCOL_CUSTOM, Im.PROTOCOL_AIM, Im.PROTOCOL_MSN,
          Im.PROTOCOL_YAHOO, Im.PROTOCOL_SKYPE, Im.PROTOCOL_QQ, Im.PROTOCOL_GOOGLE_TALK,
          Im.PROTOCOL_ICQ, Im.PROTOCOL_JABBER, Im.PROTOCOL_NETMEETING,};
      final String[] PROTOCOL_LABEL = {"CUSTOM", "AIM", "MSN", "YAHOO", "SKYPE", "QQ", "GOOGLE_TALK",
          "ICQ", "JABBER", "NETMEETING",};
      return imMappings = new ColumnMapping[]{new PlainColumnMapping("handle", Im.DATA),
          new EnumColumnMapping("type", Im.TYPE, TYPE_VALUES, TYPE_LABELS),
          new EnumColumnMapping("protocol", Im.PROTOCOL, PROTOCOL_VALUES, PROTOCOL_LABEL),
          new PlainColumnMapping("label", Im.LABEL), new PlainColumnMapping("custom_proto",
          Im.CUSTOM_PROTOCOL),};
    }

    ColumnMapping[] getPostalMappings() {
      if (postalMappings != null) {
        return postalMappings;
      }

      final int[] TYPE_VALUES = {StructuredPostal.TYPE_CUSTOM, StructuredPostal.TYPE_HOME,
          StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "HOME", "WORK", "OTHER",};
      // The order of this table is also the order in which ItemData writes columns to an insert or
      // update.
      return postalMappings = new ColumnMapping[]{
          new PlainColumnMapping("formatted", StructuredPostal.FORMATTED_ADDRESS),
          new EnumColumnMapping("type", StructuredPostal.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("street", StructuredPostal.STREET),
          new PlainColumnMapping("pobox", StructuredPostal.POBOX),
          new PlainColumnMapping("neighborhood", StructuredPostal.NEIGHBORHOOD),
          new PlainColumnMapping("city", StructuredPostal.CITY),
          new PlainColumnMapping("region", StructuredPostal.REGION),
          new PlainColumnMapping("postcode", StructuredPostal.POSTCODE),
          new PlainColumnMapping("country", StructuredPostal.COUNTRY),
          new PlainColumnMapping("label", StructuredPostal.LABEL),};
    }

    ColumnMapping[] getOrganizationMappings() {
      if (organizationMappings != null) {
        return organizationMappings;
      }

      final int[] TYPE_VALUES = {Organization.TYPE_CUSTOM, Organization.TYPE_WORK,
          Organization.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "WORK", "OTHER",};
      return organizationMappings = new ColumnMapping[]{
          new PlainColumnMapping("name", Organization.COMPANY),
          new EnumColumnMapping("type", Organization.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Organization.LABEL),
          new PlainColumnMapping("title", Organization.TITLE),
          new PlainColumnMapping("dept", Organization.DEPARTMENT),
          new PlainColumnMapping("job-desc", Organization.JOB_DESCRIPTION),
          new PlainColumnMapping("symbol", Organization.SYMBOL),
          new PlainColumnMapping("name-phon", Organization.PHONETIC_NAME),
          new PlainColumnMapping("office", Organization.OFFICE_LOCATION),};
    }

    ColumnMapping[] getRelationMappings() {
      if (relationMappings != null) {
        return relationMappings;
      }

      final int[] TYPE_VALUES = {Relation.TYPE_CUSTOM, Relation.TYPE_ASSISTANT,
          Relation.TYPE_BROTHER, Relation.TYPE_CHILD, Relation.TYPE_DOMESTIC_PARTNER,
          Relation.TYPE_FATHER, Relation.TYPE_FRIEND, Relation.TYPE_MANAGER,
          Relation.TYPE_MOTHER, Relation.TYPE_PARENT, Relation.TYPE_PARTNER,
          Relation.TYPE_REFERRED_BY, Relation.TYPE_RELATIVE, Relation.TYPE_SISTER,
          Relation.TYPE_SPOUSE,};
      final String[] TYPE_LABELS = {"CUSTOM", "ASSISTANT", "BROTHER", "CHILD",
          "DOMESTIC_PARTNER", "FATHER", "FRIEND", "MANAGER", "MOTHER", "PARENT", "PARTNER",
          "REFERRED_BY", "RELATIVE", "SISTER", "SPOUSE",};
      return relationMappings = new ColumnMapping[]{
          new PlainColumnMapping("name", Relation.NAME),
          new EnumColumnMapping("type", Relation.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Relation.LABEL),};
    }

    ColumnMapping[] getNoteMappings() {
      if (noteMappings != null) {
        return noteMappings;
      }

      // A single plain column, so a note item has no type or label.
      return noteMappings = new ColumnMapping[]{new PlainColumnMapping("note", Note.NOTE),};
    }

    ColumnMapping[] getEventMappings() {
      if (eventMappings != null) {
        return eventMappings;
      }

      final int[] TYPE_VALUES = {Event.TYPE_CUSTOM, Event.TYPE_ANNIVERSARY, Event.TYPE_BIRTHDAY,
          Event.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "ANNIVERSARY", "BIRTHDAY", "OTHER",};
      return eventMappings = new ColumnMapping[]{
          new PlainColumnMapping("start-date", Event.START_DATE),
          new PlainColumnMapping("label", Event.LABEL),
          new EnumColumnMapping("type", Event.TYPE, TYPE_VALUES, TYPE_LABELS),};
    }

    ColumnMapping[] getTagMappings() {
      if (tagMappings != null) {
        return tagMappings;
      }

      // Tags use the generic DATA1 column of the module's custom tag mimetype, which is also the
      // value getTaggedContacts(tag) matches against.
      return tagMappings = new ColumnMapping[]{new PlainColumnMapping("tag", Data.DATA1),};
    }

    ColumnMapping[] getWebsiteMappings() {
      if (websiteMappings != null) {
        return websiteMappings;
      }

      final int[] TYPE_VALUES = {Website.TYPE_CUSTOM, Website.TYPE_HOMEPAGE, Website.TYPE_BLOG,
          Website.TYPE_PROFILE, Website.TYPE_HOME, Website.TYPE_WORK, Website.TYPE_FTP,
          Website.TYPE_OTHER,};
      final String[] TYPE_LABELS = {"CUSTOM", "HOMEPAGE", "BLOG", "PROFILE", "HOME", "WORK", "FTP",
          "OTHER",};
      return websiteMappings = new ColumnMapping[]{new PlainColumnMapping("url", Website.URL),
          new EnumColumnMapping("type", Website.TYPE, TYPE_VALUES, TYPE_LABELS),
          new PlainColumnMapping("label", Website.LABEL),};
    }

    /**
     * Returns 0 without GET_ACCOUNTS; otherwise returns the size of the cached account list.
     */
    @JavascriptInterface
    public int getAccountCount() {
      if (!PermissionChecker.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) return 0;

      if (accounts == null) accounts = AccountManager.get(context).getAccounts();
      return accounts.length;
    }

    /**
     * Returns null without permission and an invalid AccountObject when the index is past the end,
     * so a script can walk from 0 to getAccountCount() - 1 and check validity.
     */
    @JavascriptInterface
    public AccountObject getAccountObject(final int index) {
      if (!PermissionChecker.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) return null;

      if (accounts == null) accounts = AccountManager.get(context).getAccounts();
      return (index >= accounts.length) ? new AccountObject() : new AccountObject(accounts[index],
          context);
    }

    /**
     * Cursor mode over every raw contact not marked deleted, in the provider's default order.
     */
    @JavascriptInterface
    public void getAllContacts() {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;
      reset();
      cursor = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION, CLAUSE_ACTIVE, null,
          null);
      if (cursor != null) {
        idColumn = cursor.getColumnIndex(RawContacts._ID);
        nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
      }
    }

    /**
     * Substring match on the primary display name: "ann" becomes the argument "%ann%" and matches
     * names such as "Joanna". The value is passed as a selection argument rather than spliced into
     * the SQL.
     */
    @JavascriptInterface
    public void getContactsByName(final String name) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;
      reset();
      cursor = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION,
          CLAUSE_ACTIVE + " AND " + RawContacts.DISPLAY_NAME_PRIMARY + " LIKE ?",
          new String[]{'%' + name + '%'}, null);
      if (cursor != null) {
        idColumn = cursor.getColumnIndex(RawContacts._ID);
        nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
      }
    }

    @JavascriptInterface
    public void getContactsByNumber(final String number) {
      // The number is encoded into one path segment of the phone lookup filter URI, and the rows
      // that come back are treated as contact IDs by loadContactsByUri. The READ_CONTACTS check
      // happens inside loadContactsByUri.
      loadContactsByUri(Uri.withAppendedPath(PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
          Uri.encode(number)));
    }

    /**
     * List mode wins over cursor mode; with neither set the count is 0.
     */
    @JavascriptInterface
    public int getCount() {
      return (entries != null) ? entries.size() : (cursor == null) ? 0 : cursor.getCount();
    }

    /**
     * Finds out which account the provider assigns to a raw contact created with no account. It
     * inserts such a raw contact, reads back its account type and name, deletes it again and
     * caches the result in the static field. Without WRITE_CONTACTS it returns null and caches
     * nothing.
     */
    @JavascriptInterface
    public AccountObject getDeviceAccountObject() {
      if (deviceAccount != null) return deviceAccount;
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return null;

      ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
      ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(
          RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());

      ContentProviderResult[] rs = null;
      // If the insert fails, an invalid AccountObject is cached, so later calls return it without
      // trying the probe again.
      try {
        rs = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
      } catch (final Exception e) {
        deviceAccount = new AccountObject();
        return deviceAccount;
      } finally {
        ops.clear();
      }

      // If the static field was filled while the batch ran, that object is returned so the cached
      // value isn't replaced.
      if (deviceAccount != null) return deviceAccount;

      Uri uri = null;
      long id = 0;
      // The batch holds one insert, so this loop sees one result; its URI ends in the new raw
      // contact's ID.
      for (final ContentProviderResult r : rs) {
        uri = r.uri;
        id = ContentUris.parseId(uri);
      }

      final Cursor cur = resolver.query(RawContacts.CONTENT_URI, new String[]{
          RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME}, RawContacts._ID + "=?",
          new String[]{String.valueOf(id)}, null);
      String accountType = null;
      String accountName = null;
      if (cur.moveToFirst() && !cur.isAfterLast()) {
        accountType = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
        accountName = cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_NAME));
      }

      // Deletes the probe row through its own URI once its account columns have been read.
      resolver.delete(uri, null, null);
      cur.close();
      deviceAccount = new AccountObject(accountName, accountType);

      return deviceAccount;
    }

    /**
     * Switches to cursor mode over all raw contacts that share an aggregate contact with the given
     * person. It first resolves the person's raw contact ID to the contact ID, then lists every
     * raw contact with that contact ID.
     */
    @JavascriptInterface
    public void getJoinedContacts(final ContactObject person) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;

      final Cursor cur = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
          BaseColumns._ID + " = ?",
          new String[]{Long.toString(person.rawContactId)}, null);
      if (cur == null) return;
      if (!cur.moveToFirst()) {
        cur.close();
        return;
      }

      final long contactId = cur.getLong(cur.getColumnIndex(RawContacts.CONTACT_ID));
      cur.close();
      // reset() runs only after the lookup succeeds, so an unknown raw contact ID leaves the
      // previous results in place.
      reset();

      // This second query has no deleted-flag condition, so it lists every raw contact row stored
      // under the contact ID.
      cursor = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION,
          RawContacts.CONTACT_ID + " = ?",
          new String[]{Long.toString(contactId)}, null);
      if (cursor != null) {
        idColumn = cursor.getColumnIndex(RawContacts._ID);
        nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
      }
    }

    /**
     * In list mode an index outside the list throws from ArrayList.get. In cursor mode a position
     * the cursor can't move to gives an invalid ContactObject, and so does having no results at
     * all. Objects are made through newObject(RawContactEntry), so ForegroundApi returns its own
     * subclass here.
     */
    @JavascriptInterface
    public ContactObject getObject(final int position) {
      return (entries != null) ? newObject(entries.get(position)) : (cursor == null) ? new ContactObject()
          : !cursor.moveToPosition(position) ? new ContactObject() : newObject(new RawContactEntry(
          cursor, idColumn, nameColumn));
    }

    /**
     * Lists raw contacts that carry at least one tag row of the module's tag mimetype, whatever
     * its value.
     */
    @JavascriptInterface
    public void getTaggedContacts() {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;

      reset();
      loadRawContactIds(resolver.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
          Data.MIMETYPE + " = ?", new String[]{"vnd.com.talmelix.contactedit/tag"}, null));
    }

    /**
     * Lists raw contacts carrying a tag whose DATA1 equals the given value exactly.
     */
    @JavascriptInterface
    public void getTaggedContacts(final String tag) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return;

      reset();
      loadRawContactIds(resolver.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
          Data.MIMETYPE + " = ? AND " + Data.DATA1 + " = ?", new String[]{"vnd.com.talmelix.contactedit/tag", tag},
          null));
    }

    /**
     * Writes keep-together rules at once between the two raw contacts and every active raw contact
     * each is already kept together with. The list is turned into one rule per pair: for [1, 2,
     * 3], 1 is removed and paired with 2 and 3, then 2 is paired with 3, giving three rules.
     * Returns false without WRITE_CONTACTS or when the batch throws.
     */
    @JavascriptInterface
    public boolean keepContactsTogether(final ContactObject person1, final ContactObject person2) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return false;

      final long id1 = person1.rawContactId;
      final long id2 = person2.rawContactId;

      final LinkedList<Long> primaries = new LinkedList<Long>();
      primaries.add(id1);
      primaries.add(id2);

      // Both lookups add to the same list, and addAggregatedContacts skips IDs already in it, so a
      // partner shared by both people appears once.
      addAggregatedContacts(resolver, id1, primaries);
      addAggregatedContacts(resolver, id2, primaries);

      final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
      while (primaries.size() > 1) {
        final long pri = primaries.remove();
        for (final ListIterator<Long> i = primaries.listIterator(); i.hasNext();) {
          final Builder update = newUpdate(AggregationExceptions.CONTENT_URI);
          update.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
          update.withValue(AggregationExceptions.RAW_CONTACT_ID1, pri);
          update.withValue(AggregationExceptions.RAW_CONTACT_ID2, i.next());
          ops.add(update.build());
        }
      }

      try {
        // Any exception from the batch is reported only through the false return value.
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        return true;
      } catch (final Exception e) {
        return false;
      }
    }

    /**
     * An unsaved contact with null account type and name; the tag falls back to the timestamp tag
     * that the ContactObject constructor builds for a null tag.
     */
    @JavascriptInterface
    public ContactObject newObject() {
      return newObject(null, null, null);
    }

    /**
     * The account must be non-null, since its fields are read directly. No tag is given, so a
     * timestamp tag is added.
     */
    @JavascriptInterface
    public ContactObject newObject(final AccountObject account) {
      return new ContactObject(this, account.type, account.name, null);
    }

    @JavascriptInterface
    public ContactObject newObject(final AccountObject account, final String tag) {
      return new ContactObject(this, account.type, account.name, tag);
    }

    /**
     * Protected hook through which getObject builds objects, so ForegroundApi can return
     * ForegroundContactObject instead.
     */
    protected ContactObject newObject(final RawContactEntry rawContact) {
      return new ContactObject(this, rawContact);
    }

    @JavascriptInterface
    public ContactObject newObject(final String accountType, final String accountName, final String tag) {
      return new ContactObject(this, accountType, accountName, tag);
    }

    /**
     * Clears the account cache; the next account call queries AccountManager again.
     */
    @JavascriptInterface
    public void refreshAccounts() {
      accounts = null;
    }

    /**
     * Splits a raw contact from every active raw contact it is currently kept together with, by
     * writing one keep-separate rule per partner. For example, if raw contact 4 is kept with 7 and
     * 9, the rules written are (4, 7) and (4, 9). Errors from the batch are swallowed.
     */
    @JavascriptInterface
    public void unjoinContact(final ContactObject person) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return;

      final long id = person.rawContactId;
      final LinkedList<Long> aggregatedContacts = new LinkedList<Long>();
      aggregatedContacts.add(id);
      addAggregatedContacts(resolver, id, aggregatedContacts);
      // Drops the person's own ID added at the start; addAggregatedContacts only appends, so the
      // remaining entries are the partners.
      aggregatedContacts.removeFirst();

      if (aggregatedContacts.isEmpty()) return;
      final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
      while (!aggregatedContacts.isEmpty()) {
        final Builder update = newUpdate(AggregationExceptions.CONTENT_URI);
        update.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_SEPARATE);
        update.withValue(AggregationExceptions.RAW_CONTACT_ID1, id);
        update.withValue(AggregationExceptions.RAW_CONTACT_ID2, aggregatedContacts.removeFirst());
        ops.add(update.build());
      }

      try {
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
      } catch (final Exception e) {
      }
    }
  }


  /**
   * One raw contact as seen by script code. Reads load each kind of data row on first access;
   * newX() calls queue new rows; setField and deleteItem on loaded items mark changes; save()
   * writes everything in one batch. A rawContactId of -1 means the contact hasn't been saved yet.
   */
  @ScriptAPI
  public static class ContactObject extends JsObjectResult {

    /**
     * -1 until the first successful save() of a new contact, which sets it from the batch result;
     * after that it is the provider's raw contact ID.
     */
    long rawContactId;
    /**
     * accountName and accountType are only used for unsaved contacts; once saved, the getters
     * query the provider instead.
     */
    String accountName, accountType, displayName;
    /**
     * Rows created by newX() since the last save. They are written on the next save() and the list
     * is then cleared.
     */
    final LinkedList<ItemData> pendingItems = new LinkedList<ItemData>();
    /**
     * Keep-together rules queued by keepContactsTogether and drained by
     * appendAggregationOperations during save().
     */
    final LinkedList<AggregationException> pendingAggregations = new LinkedList<AggregationException>();
    /**
     * Null means that kind hasn't been loaded; the matching loadX() fills it on first access. For
     * new contacts they start as EMPTY_ITEMS, so the loaders don't query rows for ID -1.
     */
    ItemData[] phones,
        emails,
        ims,
        postals,
        organizations,
        relations,
        events,
        notes,
        websites,
        nicknames,
        names,
        tags;

    String pendingPhotoPath;
    /**
     * Set by deleteContact(); after that, newX() and save() throw.
     */
    boolean deleted;
    /**
     * The API whose resolver and mapping tables this contact uses.
     */
    BaseApi api;

    /**
     * Placeholder returned when no contact can be produced, marked invalid so script code can
     * check it.
     */
    ContactObject() {
      valid = false;
    }

    ContactObject(final BaseApi api, final RawContactEntry rawContact) {
      this.api = api;
      rawContactId = rawContact.id;
      displayName = rawContact.displayName;
      // Starts with every kind unloaded, so data rows are read only when the script first asks for
      // them.
      clearLoadedItems();
    }

    /**
     * Builds an unsaved contact. A null tag becomes "timestamp:" followed by the current
     * milliseconds, so a script can find the contact later with getTaggedContacts; an empty tag
     * string adds no tag row at all.
     */
    ContactObject(final BaseApi api, final String newAccountType, final String newAccountName, final String tagValue) {
      final String newTag = tagValue == null ? "timestamp:" + Long.toString(System.currentTimeMillis())
          : tagValue;
      this.api = api;
      rawContactId = -1;
      // Placeholder display name; it isn't refreshed after save().
      displayName = "<NEW>";
      phones = EMPTY_ITEMS;
      emails = EMPTY_ITEMS;
      ims = EMPTY_ITEMS;
      postals = EMPTY_ITEMS;
      organizations = EMPTY_ITEMS;
      relations = EMPTY_ITEMS;
      events = EMPTY_ITEMS;
      notes = EMPTY_ITEMS;
      websites = EMPTY_ITEMS;
      nicknames = EMPTY_ITEMS;
      names = EMPTY_ITEMS;
      tags = EMPTY_ITEMS;
      accountType = newAccountType;
      accountName = newAccountName;

      // The tag is queued as a pending item, so it is written only when save() runs.
      if (newTag.length() > 0) newTag().setField("tag", newTag);
    }

    /**
     * Adds photo operations to a save batch when setNewPhoto has queued a path. The image is
     * fetched and scaled to the photo size reported by IconLoader into a byte buffer; if the path
     * can't be resolved or the fetch fails, nothing is added and the path stays queued for the
     * next save. Without WRITE_CONTACTS it adds nothing.
     */
    private void appendPhotoOperations(final ArrayList<ContentProviderOperation> ops) {

      final Context context = ShellApplication.getAppContext();
      if (!PermissionChecker.hasPermission(context, Manifest.permission.WRITE_CONTACTS)) return;

      if (pendingPhotoPath == null) return;

      final String fullPath = FetchUtils.getFullPath(context, pendingPhotoPath);
      if (fullPath == null) return;

      final ByteArrayOutputStream bytes = new ByteArrayOutputStream(4096);

      if (FetchUtils.fetchImage(fullPath, IconLoader.getPhotoWidth(context), IconLoader.getPhotoHeight(context), bytes,
          FetchUtils.createOptions(context, (FetchUtils.Callback) null), null) == null) return;

      // For a saved contact every existing photo row is deleted first, so the insert below leaves
      // one photo.
      if (rawContactId != -1) {
        final Builder delete = newDelete(Data.CONTENT_URI);
        delete.withSelection(Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
            new String[]{Long.toString(rawContactId), Photo.CONTENT_ITEM_TYPE});
        ops.add(delete.build());
      }

      final Builder insert = newInsert(Data.CONTENT_URI);
      if (rawContactId == -1) {
        // Back-reference 0 is the RawContacts insert that save() puts first in the batch when the
        // contact is new, so the photo row gets the new raw contact's ID.
        insert.withValueBackReference(Photo.RAW_CONTACT_ID, 0);
      } else {
        insert.withValue(Photo.RAW_CONTACT_ID, rawContactId);
      }
      insert.withValue(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
      insert.withValue(Photo.PHOTO, bytes.toByteArray());
      ops.add(insert.build());
      // Cleared only once the operations are queued, so a failed fetch leaves the photo pending.
      pendingPhotoPath = null;
    }

    /**
     * Drains the queue into keep-together updates. A first ID of -1 stands for this contact before
     * it exists and is resolved through back-reference 0 to the raw contact inserted by the same
     * batch.
     */
    private void appendAggregationOperations(final ArrayList<ContentProviderOperation> ops) {
      while (!pendingAggregations.isEmpty()) {
        final AggregationException aggr = pendingAggregations.removeFirst();
        final Builder update = newUpdate(AggregationExceptions.CONTENT_URI);
        update.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
        if (aggr.rawContactId1 == -1) {
          update.withValueBackReference(AggregationExceptions.RAW_CONTACT_ID1, 0);
        } else {
          update.withValue(AggregationExceptions.RAW_CONTACT_ID1, aggr.rawContactId1);
        }
        update.withValue(AggregationExceptions.RAW_CONTACT_ID2, aggr.rawContactId2);
        ops.add(update.build());
      }
    }

    /**
     * Queues, for a saved contact, the same pairwise keep-together rules that
     * BaseApi.keepContactsTogether writes at once, covering both contacts and their existing
     * active partners. For [7, 3, 8] the queue gets (7, 3), (7, 8) and (3, 8). Always returns
     * true; nothing is written until save().
     */
    private boolean queueAggregation(final long rawContactId2) {

      final long rawContactId1 = rawContactId;
      final LinkedList<Long> primaries = new LinkedList<Long>();
      primaries.add(rawContactId2);
      primaries.add(rawContactId1);

      addAggregatedContacts(api.resolver, rawContactId2, primaries);
      addAggregatedContacts(api.resolver, rawContactId1, primaries);

      while (primaries.size() > 1) {
        final long pri = primaries.remove();
        for (final ListIterator<Long> i = primaries.listIterator(); i.hasNext();) {
          final AggregationException aggr = new AggregationException();
          aggr.type = AggregationExceptions.TYPE_KEEP_TOGETHER;
          aggr.rawContactId1 = pri;
          aggr.rawContactId2 = i.next();
          pendingAggregations.add(aggr);
        }
      }
      primaries.clear();

      return true;
    }

    /**
     * Queues rules for an unsaved contact: the other raw contact and each of its active partners
     * are paired with this contact's ID of -1, which save() resolves by back-reference. For
     * example, if 7 is kept with 8, the queue gets (-1, 7) and (-1, 8).
     */
    private boolean queueJoin(final long id2) {

      final LinkedList<Long> aggregatedContacts = new LinkedList<Long>();
      aggregatedContacts.add(id2);
      addAggregatedContacts(api.resolver, id2, aggregatedContacts);

      while (!aggregatedContacts.isEmpty()) {
        final AggregationException aggr = new AggregationException();
        aggr.type = AggregationExceptions.TYPE_KEEP_TOGETHER;
        aggr.rawContactId1 = rawContactId;
        aggr.rawContactId2 = aggregatedContacts.removeFirst();
        pendingAggregations.add(aggr);
      }

      return true;
    }

    /**
     * Each loader queries the provider at most once per load cycle; clearLoadedItems() starts a
     * new cycle. Rows are matched on this raw contact ID and the kind's mimetype.
     */
    private void loadEmails() {
      if (emails == null) emails = ItemData.queryItems(api.resolver, api.getEmailMappings(), rawContactId,
          Email.CONTENT_ITEM_TYPE, Email._ID);
    }

    private void loadEvents() {
      if (events == null) events = ItemData.queryItems(api.resolver, api.getEventMappings(), rawContactId,
          Event.CONTENT_ITEM_TYPE, Event._ID);
    }

    private void loadIms() {
      if (ims == null) ims = ItemData.queryItems(api.resolver, api.getImMappings(), rawContactId,
          Im.CONTENT_ITEM_TYPE, Im._ID);
    }

    private void loadLoadNicknames() {
      if (nicknames == null) nicknames = ItemData.queryItems(api.resolver, api.getNicknameMappings(),
          rawContactId, Nickname.CONTENT_ITEM_TYPE, Nickname._ID);
    }

    private void loadNames() {
      if (names == null) names = ItemData.queryItems(api.resolver, api.getNameMappings(), rawContactId,
          StructuredName.CONTENT_ITEM_TYPE, StructuredName._ID);
    }

    private void loadNotes() {
      if (notes == null) notes = ItemData.queryItems(api.resolver, api.getNoteMappings(), rawContactId,
          Note.CONTENT_ITEM_TYPE, Note._ID);
    }


    private void loadOrganizations() {
      if (organizations == null) organizations = ItemData.queryItems(api.resolver,
          api.getOrganizationMappings(), rawContactId, Organization.CONTENT_ITEM_TYPE,
          Organization._ID);
    }

    private void loadPhones() {
      if (phones == null) phones = ItemData.queryItems(api.resolver, api.getPhoneMappings(), rawContactId,
          Phone.CONTENT_ITEM_TYPE, Phone._ID);
    }

    private void loadPostals() {
      if (postals == null) postals = ItemData.queryItems(api.resolver, api.getPostalMappings(),
          rawContactId, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal._ID);
    }

    private void loadRelations() {
      if (relations == null) relations = ItemData.queryItems(api.resolver, api.getRelationMappings(),
          rawContactId, Relation.CONTENT_ITEM_TYPE, Relation._ID);
    }

    private void loadTags() {
      // Tags are read with the module's custom mimetype and the generic data _ID column.
      if (tags == null) tags = ItemData.queryItems(api.resolver, api.getTagMappings(), rawContactId,
          "vnd.com.talmelix.contactedit/tag", Data._ID);
    }

    private void loadWebsites() {
      if (websites == null) websites = ItemData.queryItems(api.resolver, api.getWebsiteMappings(),
          rawContactId, Website.CONTENT_ITEM_TYPE, Website._ID);
    }

    /**
     * Drops loaded rows so the next access reads fresh data, for example the IDs of rows just
     * inserted by save(). Pending items, the photo path and queued aggregations stay.
     */
    void clearLoadedItems() {
      // Clear everything except for pending items.
      emails = null;
      events = null;
      ims = null;
      nicknames = null;
      names = null;
      notes = null;
      organizations = null;
      phones = null;
      postals = null;
      relations = null;
      tags = null;
      websites = null;
    }

    /**
     * Deletes the raw contact row and puts this object into a deleted state in which its pending
     * edits, photo and aggregation queue are discarded. Does nothing for an unsaved or already
     * deleted contact, or without WRITE_CONTACTS.
     */
    @JavascriptInterface
    public void deleteContact() {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return;

      if (deleted || rawContactId == -1) return;

      api.resolver.delete(RawContacts.CONTENT_URI, BaseColumns._ID + " = ?",
          new String[]{Long.toString(rawContactId)});

      deleted = true;
      emails = null;
      events = null;
      ims = null;
      nicknames = null;
      names = null;
      notes = null;
      organizations = null;
      phones = null;
      postals = null;
      relations = null;
      tags = null;
      websites = null;
      pendingPhotoPath = null;
      pendingItems.clear();
      pendingAggregations.clear();
    }

    /**
     * For an unsaved contact returns the account given at creation. For a saved one it reads the
     * current value from the provider, and returns null when permission is missing, the row is
     * gone or marked deleted, or the query throws.
     */
    @JavascriptInterface
    public String getAccountName() {
      if (rawContactId == -1) return accountName;

      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return null;

      Cursor cur = null;
      try {
        cur = api.resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_NAME},
            CLAUSE_ACTIVE + " AND " + BaseColumns._ID + " = ?",
            new String[]{Long.toString(rawContactId)}, null);
        if (cur == null) return null;
        if (!cur.moveToFirst()) return null;

        return cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_NAME));
      } catch (final Exception e) {
        return null;
      } finally {
        if (cur != null) cur.close();
      }
    }

    /**
     * Same lookup as getAccountName, reading the account type column.
     */
    @JavascriptInterface
    public String getAccountType() {
      if (rawContactId == -1) return accountType;

      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return null;

      Cursor cur = null;
      try {
        cur = api.resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_TYPE},
            CLAUSE_ACTIVE + " AND " + BaseColumns._ID + " = ?",
            new String[]{Long.toString(rawContactId)}, null);
        if (cur == null) return null;
        if (!cur.moveToFirst()) return null;

        return cur.getString(cur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
      } catch (final Exception e) {
        return null;
      } finally {
        if (cur != null) cur.close();
      }
    }

    @JavascriptInterface
    public String getDisplayName() {
      return displayName;
    }

    /**
     * Indexes only rows loaded from the provider, not pending items from newEmail(); an index
     * outside 0..getEmailCount()-1 throws from the array access. The other getX(index) readers
     * follow the same rule.
     */
    @JavascriptInterface
    public ItemData getEmail(final int index) {
      loadEmails();
      return emails[index];
    }

    @JavascriptInterface
    public int getEmailCount() {
      loadEmails();
      return emails.length;
    }

    @JavascriptInterface
    public ItemData getEvent(final int index) {
      loadEvents();
      return events[index];
    }

    @JavascriptInterface
    public int getEventCount() {
      loadEvents();
      return events.length;
    }


    @JavascriptInterface
    public ItemData getInstantMessenger(final int index) {
      loadIms();
      return ims[index];
    }

    @JavascriptInterface
    public int getInstantMessengerCount() {
      loadIms();
      return ims.length;
    }

    @JavascriptInterface
    public ItemData getName(final int index) {
      loadNames();
      return names[index];
    }

    @JavascriptInterface
    public int getNameCount() {
      loadNames();
      return names.length;
    }

    @JavascriptInterface
    public ItemData getNickname(final int index) {
      loadLoadNicknames();
      return nicknames[index];
    }

    @JavascriptInterface
    public int getNicknameCount() {
      loadLoadNicknames();
      return nicknames.length;
    }

    @JavascriptInterface
    public ItemData getNote(final int index) {
      loadNotes();
      return notes[index];
    }

    @JavascriptInterface
    public int getNoteCount() {
      loadNotes();
      return notes.length;
    }

    @JavascriptInterface
    public ItemData getOrganization(final int index) {
      loadOrganizations();
      return organizations[index];
    }

    @JavascriptInterface
    public int getOrganizationCount() {
      loadOrganizations();
      return organizations.length;
    }

    @JavascriptInterface
    public ItemData getPhone(final int index) {
      loadPhones();
      return phones[index];
    }

    @JavascriptInterface
    public int getPhoneCount() {
      loadPhones();
      return phones.length;
    }

    /**
     * Returns a URI string only when a photo data row exists for this raw contact. The URI is
     * built by appending rawContactId to the aggregate Contacts URI and then the "photo" segment.
     * Returns null without permission, without a photo row, or when the query throws.
     */
    @JavascriptInterface
    public String getPhoto() {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return null;

      Cursor cur = null;
      try {
        cur = api.resolver.query(Data.CONTENT_URI, null,
            Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? ",
            new String[]{Long.toString(rawContactId), Photo.CONTENT_ITEM_TYPE}, null);
        if (cur == null) return null;

        if (!cur.moveToFirst()) return null;
        return Uri.withAppendedPath(
            ContentUris.withAppendedId(Contacts.CONTENT_URI, rawContactId),
            "photo").toString();
      } catch (final Exception e) {
        return null;
      } finally {
        if (cur != null) cur.close();
      }
    }

    @JavascriptInterface
    public ItemData getPostal(final int index) {
      loadPostals();
      return postals[index];
    }

    @JavascriptInterface
    public int getPostalCount() {
      loadPostals();
      return postals.length;
    }

    @JavascriptInterface
    public ItemData getRelation(final int index) {
      loadRelations();
      return relations[index];
    }

    @JavascriptInterface
    public int getRelationCount() {
      loadRelations();
      return relations.length;
    }

    @JavascriptInterface
    public ItemData getTag(final int index) {
      loadTags();
      return tags[index];
    }

    @JavascriptInterface
    public int getTagCount() {
      loadTags();
      return tags.length;
    }

    @JavascriptInterface
    public ItemData getWebsite(final int index) {
      loadWebsites();
      return websites[index];
    }

    @JavascriptInterface
    public int getWebsiteCount() {
      loadWebsites();
      return websites.length;
    }

    /**
     * Nothing is written here: a saved contact queues pairwise rules through queueAggregation, an
     * unsaved one queues back-referenced rules through queueJoin, and save() writes them.
     */
    @JavascriptInterface
    public boolean keepContactsTogether(final ContactObject person) {
      return (rawContactId != -1) ? queueAggregation(person.rawContactId) : queueJoin(person.rawContactId);
    }

    /**
     * The new item has no loaded values, which is what makes appendOperations emit an insert for
     * it. It carries the current raw contact ID, -1 for an unsaved contact, which resolves by
     * back-reference at save. Every newX() below works the same way for its kind.
     */
    @JavascriptInterface
    public ItemData newEmail() {
      if (deleted) throw new RuntimeException("Can't create new email on deleted contact");

      final ItemData email = new ItemData(api.getEmailMappings(), Email.CONTENT_ITEM_TYPE, rawContactId);
      pendingItems.add(email);
      return email;
    }

    @JavascriptInterface
    public ItemData newEvent() {
      if (deleted) throw new RuntimeException("Can't create new event on deleted contact");

      final ItemData event = new ItemData(api.getEventMappings(), Event.CONTENT_ITEM_TYPE, rawContactId);
      pendingItems.add(event);
      return event;
    }

    @JavascriptInterface
    public ItemData newInstantMessenger() {
      if (deleted) throw new RuntimeException("Can't create new IM on deleted contact");

      final ItemData item = new ItemData(api.getImMappings(), Im.CONTENT_ITEM_TYPE, rawContactId);
      pendingItems.add(item);
      return item;
    }

    @JavascriptInterface
    public ItemData newName() {
      if (deleted) throw new RuntimeException("Can't create new name on deleted contact");

      final ItemData name = new ItemData(api.getNameMappings(), StructuredName.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(name);
      return name;
    }

    @JavascriptInterface
    public ItemData newNickname() {
      if (deleted) throw new RuntimeException("Can't create new nickname on deleted contact");

      final ItemData nickname = new ItemData(api.getNicknameMappings(), Nickname.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(nickname);
      return nickname;
    }

    @JavascriptInterface
    public ItemData newNote() {
      if (deleted) throw new RuntimeException("Can't create new note on deleted contact");

      final ItemData note = new ItemData(api.getNoteMappings(), Note.CONTENT_ITEM_TYPE, rawContactId);
      pendingItems.add(note);
      return note;
    }

    @JavascriptInterface
    public ItemData newOrganization() {
      if (deleted) throw new RuntimeException("Can't create new organization on deleted contact");

      final ItemData org = new ItemData(api.getOrganizationMappings(), Organization.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(org);
      return org;
    }

    @JavascriptInterface
    public ItemData newPhone() {
      if (deleted) throw new RuntimeException("Can't create new phone on deleted contact");

      final ItemData phone = new ItemData(api.getPhoneMappings(), Phone.CONTENT_ITEM_TYPE, rawContactId);
      pendingItems.add(phone);
      return phone;
    }

    @JavascriptInterface
    public ItemData newPostal() {
      if (deleted) throw new RuntimeException("Can't create new post address on deleted contact");

      final ItemData address = new ItemData(api.getPostalMappings(), StructuredPostal.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(address);
      return address;
    }

    @JavascriptInterface
    public ItemData newRelation() {
      if (deleted) throw new RuntimeException("Can't create new relation on deleted contact");

      final ItemData relation = new ItemData(api.getRelationMappings(), Relation.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(relation);
      return relation;
    }

    @JavascriptInterface
    public ItemData newTag() {
      if (deleted) throw new RuntimeException("Can't create new tag on deleted contact");

      // Uses the module's custom tag mimetype, the same one the tag queries in BaseApi match.
      final ItemData tag = new ItemData(api.getTagMappings(), "vnd.com.talmelix.contactedit/tag", rawContactId);
      pendingItems.add(tag);
      return tag;
    }

    @JavascriptInterface
    public ItemData newWebsite() {
      if (deleted) throw new RuntimeException("Can't create new website on deleted contact");

      final ItemData website = new ItemData(api.getWebsiteMappings(), Website.CONTENT_ITEM_TYPE,
          rawContactId);
      pendingItems.add(website);
      return website;
    }

    /**
     * Builds one batch in a fixed order. For a new contact the RawContacts insert comes first,
     * because every back-reference to index 0 points at it. After it come the updates and deletes
     * for loaded items, the inserts for pending items, the photo operations and the aggregation
     * rules. Exceptions from the batch are swallowed, so the script sees no error.
     */
    @JavascriptInterface
    public void save() {
      if (deleted) throw new RuntimeException("Can't save a deleted contact");
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return;

      final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
      if (rawContactId == -1) {
        final Builder insert = newInsert(RawContacts.CONTENT_URI);
        insert.withValue(RawContacts.ACCOUNT_TYPE, accountType);
        insert.withValue(RawContacts.ACCOUNT_NAME, accountName);
        ops.add(insert.build());
      }

      // Only loaded kinds are walked, since changes can only exist on items the script has read;
      // null kinds are skipped.
      if (phones != null) for (final ItemData item : phones)
        item.appendOperations(ops);

      if (names != null) for (final ItemData item : names)
        item.appendOperations(ops);

      if (emails != null) for (final ItemData item : emails)
        item.appendOperations(ops);

      if (ims != null) for (final ItemData item : ims)
        item.appendOperations(ops);

      if (websites != null) for (final ItemData item : websites)
        item.appendOperations(ops);

      if (postals != null) for (final ItemData item : postals)
        item.appendOperations(ops);

      if (nicknames != null) for (final ItemData item : nicknames)
        item.appendOperations(ops);

      if (relations != null) for (final ItemData item : relations)
        item.appendOperations(ops);

      if (organizations != null) for (final ItemData item : organizations)
        item.appendOperations(ops);

      if (notes != null) for (final ItemData item : notes)
        item.appendOperations(ops);

      if (events != null) for (final ItemData item : events)
        item.appendOperations(ops);

      if (tags != null) for (final ItemData item : tags)
        item.appendOperations(ops);

      for (final ItemData item : pendingItems)
        item.appendOperations(ops);
      appendPhotoOperations(ops);
      appendAggregationOperations(ops);
      // The pending list is cleared before the batch runs, so those items are not kept for a retry
      // if the batch fails.
      pendingItems.clear();

      try {
        final ContentProviderResult[] results = api.resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        // results[0] belongs to the RawContacts insert added first, so its URI ends in the new raw
        // contact ID.
        if (rawContactId == -1) rawContactId = ContentUris.parseId(results[0].uri);

        // Reloads on the next access so that inserted rows appear with their new IDs and saved
        // changes appear as loaded values.
        clearLoadedItems();
      } catch (final Exception e) {
      }
    }

    /**
     * Runs save() on a background thread through ShellApplication and swallows any exception,
     * including the one for a deleted contact, so the script gets no result or error from it.
     */
    @JavascriptInterface
    public void saveAsync() {
      ShellApplication.runInBackground(new Runnable() {
        @Override
        public void run() {
          try {
            save();
          } catch (final Exception e) {
          }
        }
      });
    }

    @JavascriptInterface
    public void setNewPhoto(final String filePath) {
      // Only stores the path. It is resolved, fetched and written during the next save(), and
      // stays queued if that fetch fails.
      pendingPhotoPath = filePath;
    }
  }

  /**
   * Foreground variant of ContactObject that can open the contact in an external editor. It is an
   * inner class of the module because ContactModifier is one as well and needs the module instance
   * to launch activities.
   */
  @ScriptAPI
  public final class ForegroundContactObject extends ContactObject {

    ForegroundContactObject(final BaseApi api, final RawContactEntry rawContact) {
      super(api, rawContact);
    }

    ForegroundContactObject(final BaseApi api, final String newAccountType, final String newAccountName,
                            final String tagValue) {
      super(api, newAccountType, newAccountName, tagValue);
    }

    /**
     * Resolves this raw contact to its aggregate contact ID. Returns -1 for an unsaved contact,
     * without READ_CONTACTS, or when the raw contact is missing or marked deleted.
     */
    private long queryContactId() {
      if (rawContactId == -1 || !PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) return -1;

      final Cursor cur = api.resolver.query(RawContacts.CONTENT_URI,
          new String[]{RawContacts.CONTACT_ID},
          CLAUSE_ACTIVE + " AND " + BaseColumns._ID + " = ?",
          new String[]{Long.toString(rawContactId)}, null);
      if (cur == null) return -1;

      final long contactId = cur.moveToFirst() ? cur.getLong(cur.getColumnIndex(RawContacts.CONTACT_ID))
          : -1;
      cur.close();
      return contactId;
    }

    @JavascriptInterface
    public ContactModifier getModifier() {
      // An edit intent needs the aggregate contact ID, not the raw one; when none can be found an
      // invalid modifier is returned.
      final long contactId = queryContactId();
      return contactId == -1 ? new ContactModifier() : new ContactModifier(api, contactId);
    }

    @JavascriptInterface
    public ContactModifier getModifierWithInsert() {
      // Same lookup as getModifier, but opens an insert-or-edit intent on the contact; the null
      // argument only selects that constructor overload.
      final long contactId = queryContactId();
      return (contactId == -1) ? new ContactModifier() : new ContactModifier(api, contactId, null);
    }
  }

  /**
   * Wraps an Intent for an external contacts editor. The setters add ContactsContract Insert
   * extras, and trigger() starts the activity and routes its result back to JavaScript. An invalid
   * instance has no intent, so its setters must not be called.
   */
  @ScriptAPI
  public final class ContactModifier extends JsObjectResult {

    BaseApi api;
    Intent intent;
    /**
     * Set by returnResults(); when true, a successful edit loads the returned contact into the
     * foreground API's results.
     */
    boolean resultsRequested;

    ContactModifier() {
      valid = false;
    }

    ContactModifier(final BaseApi api) {
      this.api = api;
      // Blank insert on the contacts URI. The extra asks editors that honor it to close once
      // saving is done and return to the caller.
      intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).setFlags(intentFlags).putExtra(
          "finishActivityOnSaveCompleted", true);
    }

    ContactModifier(final BaseApi api, final long contactId) {
      this.api = api;
      // Edit action on one aggregate contact, identified by appending its ID to the contacts URI.
      intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI,
          contactId)).setFlags(intentFlags).putExtra("finishActivityOnSaveCompleted", true);
    }

    ContactModifier(final BaseApi api, final long contactId, final String ignored) {
      this.api = api;
      // The string argument is unused; it only makes this overload distinct from the edit
      // constructor.
      intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContentUris.withAppendedId(
          Contacts.CONTENT_URI, contactId)).setFlags(intentFlags).putExtra(
          "finishActivityOnSaveCompleted", true);
    }

    ContactModifier(final BaseApi api, final String ignored) {
      this.api = api;
      // Insert-or-edit with the contact item type set, which lets the user pick an existing
      // contact or create one.
      intent = new Intent(Intent.ACTION_INSERT_OR_EDIT,
          Contacts.CONTENT_URI).setFlags(intentFlags).setType(Contacts.CONTENT_ITEM_TYPE).putExtra(
          "finishActivityOnSaveCompleted", true);
    }

    /**
     * A value beginning with "+" is passed through as a custom label without the "+", so "+Second
     * line" becomes "Second line"; any other value is treated as a phone type label, so "MOBILE"
     * becomes Phone.TYPE_MOBILE. An unknown label throws a RuntimeException from
     * EnumColumnMapping.toValue.
     */
    private void putTypedExtra(final String key, final String value) {
      if (value.startsWith("+")) {
        intent.putExtra(key, value.substring(1));
      } else {
        intent.putExtra(key, lookupTypeValue(api.getPhoneMappings(), Phone.TYPE, value));
      }
    }

    /**
     * Same rule as putTypedExtra for email types. Phone.TYPE and Email.TYPE name the same common
     * type column, so the lookup finds the email table's type mapping.
     */
    @JavascriptInterface
    private void emailType(final String key, final String value) {
      if (value.startsWith("+")) {
        intent.putExtra(key, value.substring(1));
      } else {
        intent.putExtra(key, lookupTypeValue(api.getEmailMappings(), Phone.TYPE, value));
      }
    }

    @JavascriptInterface
    public void returnResults() {
      resultsRequested = true;
    }

    /**
     * The Insert setters store their value as an extra; a second call with the same key replaces
     * the first.
     */
    @JavascriptInterface
    public void setCompany(final String company) {
      intent.putExtra(Insert.COMPANY, company);
    }

    /**
     * Indexes 0, 1 and 2 fill the primary, secondary and tertiary email extras; any other index is
     * ignored. The primary flag is only sent for index 0.
     */
    @JavascriptInterface
    public void setEmail(final int index, final String email, final boolean primary, final String type) {
      switch (index) {
        case 0:
          intent.putExtra(Insert.EMAIL, email);
          intent.putExtra(Insert.EMAIL_ISPRIMARY, primary);
          emailType(Insert.EMAIL_TYPE, type);
          break;
        case 1:
          intent.putExtra(Insert.SECONDARY_EMAIL, email);
          emailType(Insert.SECONDARY_EMAIL_TYPE, type);
          break;
        case 2:
          intent.putExtra(Insert.TERTIARY_EMAIL, email);
          emailType(Insert.TERTIARY_EMAIL_TYPE, type);
          break;
      }
    }

    @JavascriptInterface
    public void setFullMode() {
      // The extra is sent with the string "Present" as its value.
      intent.putExtra(Insert.FULL_MODE, "Present");
    }

    /**
     * The protocol must be a label from the IM protocol table, such as "JABBER"; unlike the phone
     * and email types there is no "+" pass-through, and an unknown label throws.
     */
    @JavascriptInterface
    public void setInstantMessenger(final String handle, final String protocol, final boolean primary) {

      final int type = lookupTypeValue(api.getImMappings(), Im.PROTOCOL, protocol);
      intent.putExtra(Insert.IM_HANDLE, handle);
      intent.putExtra(Insert.IM_ISPRIMARY, primary);
      intent.putExtra(Insert.IM_PROTOCOL, type);
    }

    @JavascriptInterface
    public void setJobTitle(final String jobTitle) {
      intent.putExtra(Insert.JOB_TITLE, jobTitle);
    }

    @JavascriptInterface
    public void setName(final String name) {
      intent.putExtra(Insert.NAME, name);
    }

    @JavascriptInterface
    public void setNotes(final String note) {
      intent.putExtra(Insert.NOTES, note);
    }

    /**
     * Same slot layout as setEmail: indexes 0 to 2 map to primary, secondary and tertiary extras,
     * other indexes are ignored, and only index 0 sends the primary flag.
     */
    @JavascriptInterface
    public void setPhone(final int index, final String phone, final boolean primary, final String type) {
      switch (index) {
        case 0:
          intent.putExtra(Insert.PHONE, phone);
          intent.putExtra(Insert.PHONE_ISPRIMARY, primary);
          putTypedExtra(Insert.PHONE_TYPE, type);
          break;
        case 1:
          intent.putExtra(Insert.SECONDARY_PHONE, phone);
          putTypedExtra(Insert.SECONDARY_PHONE_TYPE, type);
          break;
        case 2:
          intent.putExtra(Insert.TERTIARY_PHONE, phone);
          putTypedExtra(Insert.TERTIARY_PHONE_TYPE, type);
          break;
      }
    }

    @JavascriptInterface
    public void setPhoneticName(final String name) {
      intent.putExtra(Insert.PHONETIC_NAME, name);
    }

    @JavascriptInterface
    public void setPostal(final String address, final String type, final boolean primary) {
      // Postal types follow the "+" rule of putTypedExtra but are converted through the postal
      // mapping table.
      if (type.startsWith("+")) {
        intent.putExtra(Insert.POSTAL_TYPE, type.substring(1));
      } else {
        intent.putExtra(Insert.POSTAL_TYPE,
            lookupTypeValue(api.getPostalMappings(), StructuredPostal.TYPE, type));
      }
      intent.putExtra(Insert.POSTAL, address);
      intent.putExtra(Insert.POSTAL_ISPRIMARY, primary);
    }

    /**
     * Starts the editor through the module host, which shows the given title and message strings
     * when no app can handle the intent. The result handler reloads the edited contact only when
     * results were requested and the edit succeeded, then notifies the page in every case.
     */
    @JavascriptInterface
    public void trigger() {
      final ActivityResultHandler handler = new ActivityResultHandler() {
        @Override
        public boolean onActivityResult(final int resultCode, final Intent data) {
          if (resultsRequested && resultCode == Activity.RESULT_OK) {
            ((ForegroundApi) ContactEdit.this.getForegroundApi()).loadContactsByUri(data.getData());
          }
          return onEditContactResult(resultCode, data);
        }
      };

      ModuleHost.getInstance().startActivityForResult(ContactEdit.this, intent, handler, R.string.no_contact_app_title,
          R.string.no_contact_app);
    }
  }

  /**
   * Foreground-only API with system pickers and external editors. It is an inner class so its
   * handlers can call back into the module and reach its WebView and intent flags.
   */
  @ScriptAPI
  public final class ForegroundApi extends BaseApi {

    /**
     * Null until pickAccount() gets a result, then the chosen account or an invalid object after a
     * cancel.
     */
    AccountObject pickedAccount;

    ForegroundApi(final Context context) {
      super(context);
    }

    @JavascriptInterface
    public AccountObject getPickedAccount() {
      return pickedAccount;
    }

    @JavascriptInterface
    public ContactModifier newModifier() {
      // A modifier that inserts a brand-new contact.
      return new ContactModifier(this);
    }

    @JavascriptInterface
    public ContactModifier newModifierWithEdit() {
      // The null argument selects the insert-or-edit constructor.
      return new ContactModifier(this, null);
    }

    /**
     * Overrides make getObject and the script-level newObject overloads return
     * ForegroundContactObject, which adds the editor methods.
     */
    @Override
    @JavascriptInterface
    protected ContactObject newObject(final RawContactEntry rawContact) {
      return new ForegroundContactObject(this, rawContact);
    }

    @Override
    @JavascriptInterface
    public ContactObject newObject(final String accountType, final String accountName, final String tag) {
      return new ForegroundContactObject(this, accountType, accountName, tag);
    }

    @JavascriptInterface
    public void pickAccount() {
      // Lets the user choose among all accounts; the true argument asks the chooser to prompt even
      // when only one account exists.
      final Intent intent = newChooseAccountIntent(null, null, null, true, null, null, null, null);

      final ActivityResultHandler handler = new ActivityResultHandler() {
        @Override
        public boolean onActivityResult(final int resultCode, final Intent data) {
          // pickedAccount is set before the page is notified, so script code reacting to the
          // callback can read it.
          if (resultCode == Activity.RESULT_OK) {
            pickedAccount = new AccountObject(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
          } else {
            pickedAccount = new AccountObject();
          }
          return onPickAccountResult(resultCode, data);
        }
      };

      ModuleHost.getInstance().startActivityForResult(ContactEdit.this, intent, handler, R.string.no_contact_app_title,
          R.string.no_contact_app);
    }

    @JavascriptInterface
    public void pickContact() {
      // The picked contact's URI comes back in the result data, and onPickContactResult loads its
      // raw contacts into this API.
      final Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
      intent.setFlags(intentFlags);

      final ActivityResultHandler handler = new ActivityResultHandler() {
        @Override
        public boolean onActivityResult(final int resultCode, final Intent data) {
          return onPickContactResult(resultCode, data);
        }
      };

      ModuleHost.getInstance().startActivityForResult(ContactEdit.this, intent, handler, R.string.no_contact_app_title,
          R.string.no_contact_app);
    }

    /**
     * Replaces the flags rather than adding to them; an empty array resets them to 0. Each string
     * is turned into a flag by IconLoader.parseIntentFlag. The value is stored on the module and
     * used by every intent the modifier constructors and pickContact build afterwards.
     */
    @JavascriptInterface
    public void setIntentFlags(final String[] cFlags) {
      intentFlags = 0;
      for (final String cFlag : cFlags) {
        intentFlags |= IconLoader.parseIntentFlag(cFlag);
      }
    }
  }

  /**
   * One data row of a contact, or a row yet to be created. values holds what was read from the
   * provider and pendingValues holds edits made by the script; an item with no loaded values is
   * treated as new. Keys are those of its mapping table.
   */
  @ScriptAPI
  public static final class ItemData extends JsObjectResult {

    final HashMap<String, String> values = new HashMap<String, String>();
    final HashMap<String, String> pendingValues = new HashMap<String, String>();
    /**
     * Fixed at creation; -1 for rows of an unsaved contact, which appendOperations resolves by
     * back-reference.
     */
    final long rawContactId;
    final ColumnMapping[] mappings;
    final String mimetype;

    /**
     * Data row ID, meaningful only for rows read by readFrom.
     */
    long id;
    boolean deleted;

    ItemData(final ColumnMapping[] maps, final String newMimetype, final long newRawContactId) {
      rawContactId = newRawContactId;
      mimetype = newMimetype;
      mappings = maps;
    }

    /**
     * The projection lists the mapped columns and then the ID column last; for notes that is
     * [Note.NOTE, Note._ID]. Returns the shared empty array when the query gives no cursor.
     */
    static ItemData[] queryItems(final ContentResolver resolver, final ColumnMapping[] maps,
                                 final long rawContactId, final String mimetype, final String idColumn) {

      final int count = maps.length;
      final String[] projection = new String[count + 1];
      projection[count] = idColumn;
      for (int i = 0; i < count; i++)
        projection[i] = maps[i].column;

      final Cursor cur = resolver.query(Data.CONTENT_URI, projection, Data.RAW_CONTACT_ID + " = ? AND "
          + Data.MIMETYPE + " = ?", new String[]{Long.toString(rawContactId), mimetype}, null);
      if (cur == null) return EMPTY_ITEMS;

      final ItemData[] items = readItems(maps, cur, rawContactId, idColumn, mimetype);
      cur.close();
      return items;
    }

    /**
     * Reads every row from the start of the cursor but leaves closing it to the caller. An empty
     * cursor yields the shared empty array.
     */
    static ItemData[] readItems(final ColumnMapping[] maps, final Cursor cur,
                                final long rawContactId, final String idColumn, final String mimetype) {
      if (!cur.moveToFirst()) return EMPTY_ITEMS;

      final int idIndex = cur.getColumnIndex(idColumn);
      final ItemData[] items = new ItemData[cur.getCount()];
      int index = 0;
      do {
        final ItemData item = new ItemData(maps, mimetype, rawContactId);
        item.readFrom(cur, idIndex);
        items[index++] = item;
      } while (cur.moveToNext());
      return items;
    }

    private void selectThisRow(final Builder op) {
      // The selection also requires the raw contact ID and mimetype to match, so an update or
      // delete only affects the row if it still belongs to this contact and kind.
      op.withSelection(Data._ID + " = ? AND " + Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE
              + " = ?",
          new String[]{Long.toString(id), Long.toString(rawContactId), mimetype});
    }

    @JavascriptInterface
    public void deleteItem() {
      // Only marks the item; the delete happens on the next save() of its contact.
      deleted = true;
    }

    /**
     * Adds at most one operation for this item to a save batch. A new item becomes an insert, a
     * loaded one an update selected by selectThisRow, and a deleted loaded one a delete; a deleted
     * new item adds nothing. Only keys with non-null pending values are written, and if there are
     * none no operation is added. For example, a new phone with only "number" set becomes an
     * insert of raw contact ID, mimetype and number.
     */
    void appendOperations(final ArrayList<ContentProviderOperation> ops) {
      if (!PermissionChecker.hasPermission(ShellApplication.getAppContext(), Manifest.permission.WRITE_CONTACTS)) return;

      // readFrom puts every mapped key into values, even when its value is null, so loaded rows
      // are never empty and only items created by newX() count as new.
      final boolean isNew = values.isEmpty();

      if (deleted) {
        if (isNew) return;
        final Builder delete = newDelete(Data.CONTENT_URI);
        selectThisRow(delete);
        ops.add(delete.build());
        return;
      }

      final Builder op;
      if (isNew) {
        op = newInsert(Data.CONTENT_URI);
        if (rawContactId == -1) {
          op.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        } else {
          op.withValue(Data.RAW_CONTACT_ID, rawContactId);
        }
        op.withValue(Data.MIMETYPE, mimetype);
      } else {
        op = newUpdate(Data.CONTENT_URI);
        selectThisRow(op);
      }

      boolean dirty = false;
      for (final ColumnMapping map : mappings)
        dirty |= map.writeValue(op, pendingValues.get(map.key));
      if (dirty) ops.add(op.build());
    }

    @JavascriptInterface
    public String getField(final String key) {
      // Pending edits win over loaded values, so a script reads back what it just set even before
      // saving.
      final String value = pendingValues.get(key);
      return value == null ? values.get(key) : value;
    }

    void readFrom(final Cursor cur, final int idIndex) {
      id = cur.getLong(idIndex);
      // Every mapped key is stored, with a null value for an empty column, which keeps values
      // non-empty for loaded rows.
      for (final ColumnMapping m : mappings)
        values.put(m.key, m.readValue(cur));
    }

    @JavascriptInterface
    public void setField(final String key, final String value) {
      // A null value is the same as no change, since writeValue skips null. A key with no mapping
      // is stored but never written.
      pendingValues.put(key, value);
    }
  }


  /**
   * Shared zero-length array used for empty or unloaded-as-new results; having no slots, it can't
   * be modified.
   */
  static final ItemData[] EMPTY_ITEMS = new ItemData[0];

  /**
   * A keep-together rule queued until save(). A first ID of -1 refers to the raw contact inserted
   * by the same batch.
   */
  private static final class AggregationException {

    int type;
    long rawContactId1;
    long rawContactId2;
  }

  /**
   * Serves the icon of an account type as PNG bytes for content requests routed to
   * "account-icons". The path must have exactly two segments, the second being the account type.
   * If no authenticator has that type, it throws FileNotFoundException.
   */
  private final static class AccountIconProvider implements ContentFileHandler {

    @Override
    public ParcelFileDescriptor openFile(final List<String> path, final ShellContentProvider provider)
        throws IOException {
      if (path.size() != 2) throw new FileNotFoundException();

      final String accountType = path.get(1);
      BitmapDrawable d = null;
      for (final AuthenticatorDescription description : AccountManager.get(provider.getContext())
          .getAuthenticatorTypes()) {
        if (description.type.equals(accountType)) {
          // Loads the icon from the authenticator's own package by resource ID; the cast requires
          // the drawable to be a BitmapDrawable.
          d = (BitmapDrawable) provider.getContext().getPackageManager().getDrawable(
              description.packageName, description.iconId, null);
          break;
        }
      }
      if (d == null) throw new FileNotFoundException();

      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final Bitmap bitmap = d.getBitmap();
      // PNG is lossless, so the quality argument of 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      return ShellContentProvider.openByteArray(out.toByteArray());
    }

  }


  /**
   * Selection fragment that excludes raw contacts flagged as deleted but not yet removed by the
   * provider.
   */
  static final String CLAUSE_ACTIVE = RawContacts.DELETED + " = 0";

  /**
   * Columns read for each raw contact entry: row ID, deleted flag and primary display name.
   */
  static final String[] RAW_CONTACT_PROJECTION = new String[]{BaseColumns._ID, RawContacts.DELETED,
      RawContacts.DISPLAY_NAME_PRIMARY};

  /**
   * Links one script field key to one provider column. readValue turns the current cursor row into
   * a string; writeValue adds a value to an operation and returns whether it added anything.
   */
  private abstract static class ColumnMapping {

    String key, column;

    abstract String readValue(Cursor cur);

    abstract boolean writeValue(Builder op, String value);

  }

  /**
   * Maps provider integers to fixed labels through parallel value and label arrays, so script code
   * never sees raw type numbers.
   */
  private static final class EnumColumnMapping extends ColumnMapping {

    final int[] values;

    final String[] labels;

    EnumColumnMapping(final String newKey, final String newColumn, final int[] newValues,
                      final String[] newLabels) {
      key = newKey;
      column = newColumn;
      values = newValues;
      labels = newLabels;
    }

    /**
     * Linear search of the labels: with the phone table, "MOBILE" gives Phone.TYPE_MOBILE.
     * Matching is exact and case-sensitive, and an unknown label throws.
     */
    int toValue(final String label) {
      for (int i = 0, labelCount = labels.length; i < labelCount; i++) {
        if (labels[i].equals(label)) return values[i];
      }
      throw new RuntimeException("Unknown value: " + label);
    }

    @Override
    String readValue(final Cursor cur) {
      // A null column reads as "UNKNOWN", and so does a number that isn't in the table; a
      // non-numeric string makes Integer.valueOf throw.
      final String data = cur.getString(cur.getColumnIndex(column));
      if (data == null) return "UNKNOWN";

      final int value = Integer.valueOf(data);
      for (int i = 0, valueCount = values.length; i < valueCount; i++) {
        if (values[i] == value) return labels[i];
      }
      return "UNKNOWN";
    }

    @Override
    boolean writeValue(final Builder op, final String value) {
      // "UNKNOWN" is treated as no change, so a label read back as "UNKNOWN" can be passed to
      // setField without causing a write.
      if (value == null || value.equals("UNKNOWN")) return false;

      op.withValue(column, toValue(value));
      return true;
    }
  }

  /**
   * Passes strings between a key and its column unchanged.
   */
  private static final class PlainColumnMapping extends ColumnMapping {

    PlainColumnMapping(final String newKey, final String newColumn) {
      key = newKey;
      column = newColumn;
    }

    @Override
    String readValue(final Cursor cur) {
      return cur.getString(cur.getColumnIndex(column));
    }

    @Override
    boolean writeValue(final Builder op, final String value) {
      // Null means "not set" and writes nothing; an empty string is still written.
      if (value == null) return false;

      op.withValue(column, value);
      return true;
    }

  }

  /**
   * An account as seen by script code. It reports name and type, looks up the contacts structure
   * metadata of the account's authenticator package, and checks which sync authorities exist for
   * its type. The no-argument form is an invalid placeholder.
   */
  @ScriptAPI
  public static final class AccountObject extends JsObjectResult {

    /**
     * Both tables are static caches filled on first use and shared by every AccountObject in the
     * process; nothing here refreshes them.
     */
    static AuthenticatorDescription[] authenticatorTypes;

    static SyncAdapterType[] syncAdapterTypes;
    Context context;
    String name;
    String type;

    AccountObject() {
      valid = false;
    }

    AccountObject(final Account account, final Context context) {
      name = account.name;
      type = account.type;
      this.context = context;
    }

    AccountObject(final String name, final String type) {
      this.name = name;
      this.type = type;
      context = ShellApplication.getAppContext();
    }

    /**
     * Returns the contacts structure metadata parser from the first service declared by the
     * package. Returns null for a null or unknown package, or when that service has no such
     * metadata.
     */
    XmlResourceParser loadContactsXml(final String packageName) {
      if (packageName == null) return null;

      final PackageManager pm = context.getPackageManager();
      final PackageInfo packageInfo;
      try {
        packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES
            | PackageManager.GET_META_DATA);
      } catch (final NameNotFoundException e) {
        return null;
      }
      if (packageInfo == null) return null;

      final ServiceInfo[] services = packageInfo.services;
      if (0 < services.length) {
        // Only the first service is checked for a contacts structure.
        final XmlResourceParser parser = services[0].loadXmlMetaData(pm, "android.provider.CONTACTS_STRUCTURE");
        if (parser != null) return parser;
      }
      return null;
    }

    /**
     * Reads the sync adapter list once and reuses it afterwards.
     */
    SyncAdapterType[] getSyncAdapterTypes() {
      if (syncAdapterTypes == null) {
        context.getContentResolver();
        syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
      }
      return syncAdapterTypes;
    }

    AuthenticatorDescription[] getAuthenticatorTypes2() {
      if (authenticatorTypes == null) {
        authenticatorTypes = AccountManager.get(context).getAuthenticatorTypes();
      }
      return authenticatorTypes;
    }

    @JavascriptInterface
    public String getName() {
      return name;
    }

    /**
     * Scans authenticators of this account's type and wraps the first one whose package provides
     * contacts structure metadata; otherwise returns an invalid PackageObject.
     */
    @JavascriptInterface
    public PackageObject getPackage() {
      final AuthenticatorDescription[] allTypes = getAuthenticatorTypes2();
      for (final AuthenticatorDescription description : allTypes) {
        if (type.equals(description.type)) {
          final XmlResourceParser parser = loadContactsXml(description.packageName);
          if (parser != null) return new PackageObject(parser);
        }
      }
      return new PackageObject();
    }

    @JavascriptInterface
    public String getType() {
      return type;
    }

    /**
     * True when some sync adapter is registered for this account type with exactly the given
     * authority.
     */
    @JavascriptInterface
    public boolean hasAuthority(final String authority) {
      final SyncAdapterType[] allTypes = getSyncAdapterTypes();
      for (final SyncAdapterType syncType : allTypes) {
        if (type.equals(syncType.accountType) && syncType.authority.equals(authority)) return true;
      }
      return false;
    }

    @JavascriptInterface
    public boolean hasContactsAuthority() {
      // Checks for a sync adapter on the contacts provider's authority for this account type.
      return hasAuthority(ContactsContract.AUTHORITY);
    }
  }

  /**
   * Holds the contacts structure parser found by AccountObject.getPackage; the no-argument form
   * marks that nothing was found.
   */
  @ScriptAPI
  public static final class PackageObject extends JsObjectResult {

    XmlResourceParser parser;

    PackageObject() {
      valid = false;
    }

    PackageObject(final XmlResourceParser parser) {
      this.parser = parser;
    }
  }

  /**
   * Minimal raw contact record used to fill result lists and to build ContactObjects.
   */
  private static final class RawContactEntry {

    final long id;
    final String displayName;

    RawContactEntry(final long newId, final String newDisplayName) {
      id = newId;
      displayName = newDisplayName;
    }

    /**
     * Reads the current cursor row using column positions the caller resolved once for the whole
     * cursor.
     */
    RawContactEntry(final Cursor cur, final int idColumn, final int nameColumn) {
      id = cur.getLong(idColumn);
      displayName = cur.getString(nameColumn);
    }
  }

  /**
   * Intent flags applied to the intents built by ContactModifier and pickContact; zero until
   * setIntentFlags is called.
   */
  int intentFlags;

  public ContactEdit(final ModuleHost host) {
    super("contacts", host);
  }

  // Adds the active raw contacts that are kept together with the given one and not yet listed.
  static void addAggregatedContacts(final ContentResolver resolver, final long id,
                                    final LinkedList<Long> aggregatedContacts) {

    final String param = Long.toString(id);
    // Finds keep-together rules in which the ID appears on either side. Only direct partners are
    // found; partners of partners are not followed.
    final Cursor cur = resolver.query(AggregationExceptions.CONTENT_URI, new String[]{
            AggregationExceptions.RAW_CONTACT_ID1, AggregationExceptions.RAW_CONTACT_ID2},
        "(" + AggregationExceptions.RAW_CONTACT_ID1 + " = ?"
            + " OR " + AggregationExceptions.RAW_CONTACT_ID2 + " = ?)" + " AND " + AggregationExceptions.TYPE
            + " = " + AggregationExceptions.TYPE_KEEP_TOGETHER, new String[]{param, param},
        null);
    if (cur != null) {
      final int column1 = cur.getColumnIndex(AggregationExceptions.RAW_CONTACT_ID1);
      final int column2 = cur.getColumnIndex(AggregationExceptions.RAW_CONTACT_ID2);
      // A new cursor starts before the first row, so moveToNext() reaches row one and the loop
      // also works on an empty cursor.
      while (cur.moveToNext()) {
        final long id1 = cur.getLong(column1);
        final long id2 = cur.getLong(column2);
        // Whichever side is not yet listed is added if still active. For a list [5], rule (5, 9)
        // adds 9 and rule (9, 5) also adds 9; a rule whose sides are both listed adds nothing.
        if (!aggregatedContacts.contains(id1)) {
          if (isActiveRawContact(resolver, id1)) aggregatedContacts.add(id1);
        } else if (!aggregatedContacts.contains(id2)) {
          if (isActiveRawContact(resolver, id2)) aggregatedContacts.add(id2);
        }
      }
      cur.close();
    }
  }

  /**
   * Finds the enum mapping whose column equals key and converts the label through it, for example
   * the Phone.TYPE mapping with "WORK". Throws a RuntimeException when no such mapping exists or
   * the label is unknown.
   */
  static int lookupTypeValue(final ColumnMapping[] mappings, final String key, final String value) {
    for (final ColumnMapping mapping : mappings) {
      if (mapping instanceof EnumColumnMapping && mapping.column.equals(key)) {
        return ((EnumColumnMapping) mapping).toValue(value);
      }
    }
    throw new RuntimeException();
  }

  /**
   * True when a raw contact with this ID exists and isn't flagged deleted; a failed query counts
   * as inactive.
   */
  static boolean isActiveRawContact(final ContentResolver resolver, final long id) {
    final Cursor raw = resolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION, CLAUSE_ACTIVE
        + " AND " + BaseColumns._ID + " = ?", new String[]{Long.toString(id)}, null);
    if (raw != null) {
      final int count = raw.getCount();
      raw.close();
      return count > 0;
    }
    return false;
  }

  // Escapes a value for use inside a double-quoted JavaScript string.
  private static String escapeJs(final String value) {
    // Backslashes are escaped before quotes so the backslashes added for quotes aren't doubled
    // again: a"b becomes a\"b. String.valueOf turns null into the text "null".
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * Takes the API as an Object because the module base returns it that way; reset() closes any
   * open cursor.
   */
  private void clearApi(final Object api) {
    if (api == null) return;
    ((BaseApi) api).reset();
  }

  @Override
  public void registerContentHandlers(final HashMap<String, ContentFileHandler> handlers) {
    // Requests whose path starts with "account-icons" are served by AccountIconProvider, which
    // expects the account type as the second segment.
    handlers.put("account-icons", new AccountIconProvider());
  }

  /**
   * A successful pick loads the contact into the foreground API and calls contactChosen() only
   * when at least one raw contact was found; otherwise the missing break lets it fall through to
   * contactCancel(). Always reports the result as handled.
   */
  boolean onPickContactResult(final int resultCode, final Intent data) {
    final ForegroundApi api = (ForegroundApi) getForegroundApi();
    final WebView view = getWebView();
    switch (resultCode) {
      case Activity.RESULT_OK:
        api.loadContactsByUri(data.getData());
        if (api.getCount() > 0) {
          view.loadUrl("javascript:contactChosen()");
          break;
        }
      default:
        view.loadUrl("javascript:contactCancel()");
    }
    return true;
  }

  boolean onPickAccountResult(final int resultCode, final Intent data) {
    final WebView view = getWebView();
    switch (resultCode) {
      case Activity.RESULT_OK:
        // The account type and name come from the "accountType" and "authAccount" extras, the
        // values of AccountManager's standard result keys, and are escaped before being spliced
        // into the quoted JavaScript arguments.
        view.loadUrl("javascript:accountChosen(\"" + escapeJs(data.getStringExtra("accountType"))
            + "\",\"" + escapeJs(data.getStringExtra("authAccount")) + "\")");
        break;
      default:
        view.loadUrl("javascript:accountChosenCancel()");
    }
    return true;
  }

  /**
   * Only the result code matters here: OK calls contactEdited(), anything else
   * contactEditCancel().
   */
  boolean onEditContactResult(final int resultCode, final Intent data) {
    final WebView view = getWebView();
    switch (resultCode) {
      case Activity.RESULT_OK:
        view.loadUrl("javascript:contactEdited()");
        break;
      default:
        view.loadUrl("javascript:contactEditCancel()");
    }
    return true;
  }

  @Override
  public void createForegroundApi() {
    // The foreground API is a ForegroundApi so pages in front get pickers and editors; the
    // background gets a plain BaseApi.
    setForegroundAPI(new ForegroundApi(getForegroundContext()));
  }

  @Override
  public void createBackgroundApi() {
    setBackgroundAPI(new BaseApi(getBackgroundContext()));
  }

  @Override
  public void onPause() {
    // Closes the foreground cursor so it isn't left open while the page is not in front; script
    // code must run its query again afterwards.
    clearApi(getForegroundApi());
    super.onPause();
  }

  @Override
  public void onStop() {
    clearApi(getForegroundApi());
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Only the background API is reset here; the foreground one was already reset in onPause and
    // onStop.
    clearApi(getBackgroundApi());
    super.onDestroy();
  }
}
