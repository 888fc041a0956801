/*
 * Connects the Android contacts provider to script running in a WebView. BaseApi and its
 * foreground subclass run raw-contact queries and keep the results either in an open cursor or in
 * a list of RawContactRow; getCount and getObject read whichever one is set. Each ContactObject
 * loads its data rows lazily, one kind at a time, as ItemData, and collects edits, new rows, a
 * photo URL and join requests. save turns all of these into one ContentProviderOperation batch,
 * and for a new contact the first operation is the raw contact insert. ForegroundApi and
 * ContactModifier launch the system account chooser, contact picker and contact editor, and the
 * module's result handlers report back to the page by loading javascript: URLs. DataField lists
 * map script-facing keys to provider columns and type names to provider codes.
 */
package com.talmelix.hs.client.modules.contactedit;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.core.ActivityResultCallback;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.ContentOpener;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.DebugConfig;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.ShellContentProvider;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpUtils;
import com.talmelix.hs.client.utils.Permissions;
import com.talmelix.hs.client.utils.ScriptAPI;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class ContactEdit extends BaseModule {

	/**
	 * Read once when the class loads; every Log call in this module is wrapped in a check of this
	 * flag.
	 */
	private static final boolean debugLog = DebugConfig.debugEnabled;

	/**
	 * Shared zero-length array meaning "loaded, nothing found". The lazy loaders treat null as
	 * "not loaded yet", so they can tell the two apart, and new contacts start with this array so
	 * they never query the provider for an id of -1.
	 */
	static final ItemData[] EMPTY_ITEMS = new ItemData[] {};

	/**
	 * Projection shared by the raw contact queries; RawContactRow later reads _ID and
	 * DISPLAY_NAME_PRIMARY through column indices looked up on the resulting cursor.
	 */
	static final String[] RAW_CONTACT_PROJECTION = {
		BaseColumns._ID,
		RawContacts.DELETED,
		RawContacts.DISPLAY_NAME_PRIMARY
	};

	/**
	 * Bitmask of Intent flags built by ForegroundApi.setIntentFlags and copied into intents when
	 * pickContact runs or a ContactModifier is constructed. A modifier keeps the value it saw at
	 * construction, so later changes do not reach it. Defaults to 0.
	 */
	int intentFlags;

	public ContactEdit(CoreFacade shell) {
		// "contacts" is the name this module is registered under in the shell.
		super("contacts", shell);
	}

	/**
	 * Appends to out the raw contacts directly tied to rawContactId by keep-together aggregation
	 * exceptions, skipping ids already in out and raw contacts that are deleted or missing. It
	 * looks only one level deep: partners of partners are not followed. When the query returns a
	 * null cursor, out is left unchanged.
	 */
	static void appendAggregatedIds(ContentResolver resolver, long rawContactId, LinkedList<Long> out) {

		String id = Long.toString(rawContactId);

		Cursor cursor = resolver.query(
				AggregationExceptions.CONTENT_URI,
				new String[] {
						AggregationExceptions.RAW_CONTACT_ID1,
						AggregationExceptions.RAW_CONTACT_ID2
					},
				String.format("(%s = ? OR %s = ?) AND %s = " + AggregationExceptions.TYPE_KEEP_TOGETHER,
						AggregationExceptions.RAW_CONTACT_ID1,
						AggregationExceptions.RAW_CONTACT_ID2,
						AggregationExceptions.TYPE),
				new String[] { id, id }, null);
		if (cursor == null) {
			if (debugLog) {
				Log.e("hs/modules/contacts", "Append aggregation exception query returned null cursor");
			}
			return;
		}

		int firstColumn = cursor.getColumnIndex(AggregationExceptions.RAW_CONTACT_ID1);
		int secondColumn = cursor.getColumnIndex(AggregationExceptions.RAW_CONTACT_ID2);

		while (cursor.moveToNext()) {

			long first = cursor.getLong(firstColumn);
			long second = cursor.getLong(secondColumn);

			// With out = [5], a row (5, 9) skips 5 because it is already present and adds 9 if
			// rawContactExists(9) is true. A row (3, 5) adds 3 if it exists, and the second id of
			// that row is not examined.
			if (!out.contains(first)) {
				if (rawContactExists(resolver, first)) {
					out.add(first);
				}
			} else if (!out.contains(second)) {
				if (rawContactExists(resolver, second)) {
					out.add(second);
				}
			}
		}

		if (!cursor.isClosed()) {
		    cursor.close();
		}
	}

	/**
	 * Accepts null, for the case where no API was registered. Anything registered here must be a
	 * BaseApi, because of the cast; registerBackground and registerForeground only set BaseApi or
	 * ForegroundApi instances.
	 */
	private void releaseApi(Object apiObject) {
		if (apiObject != null) {
			BaseApi api = (BaseApi)apiObject;
			api.clearCursor();
		}
	}

	/**
	 * Maps a script-facing type name to the provider's integer code. It uses the first EnumField
	 * whose column equals column and throws RuntimeException when there is none. EnumField.codeFor
	 * also throws for a name it does not know. Example: findEnumIndex(phoneFieldList(),
	 * Phone.DATA2, "MOBILE") returns Phone.TYPE_MOBILE, because Phone.TYPE names the same data2
	 * column.
	 */
	static int findEnumIndex(DataField[] dataFields, String column, String value) {
		for (DataField field: dataFields) {
			if (field instanceof EnumField && field.column.equals(column)) {
				return ((EnumField)field).codeFor(value);
			}
		}
		throw new RuntimeException();
	}

	/**
	 * True only when exactly the non-deleted raw contact with this id is found; a null cursor
	 * counts as not found.
	 */
	static boolean rawContactExists(ContentResolver resolver, long id) {

		Cursor cursor = resolver.query(
				RawContacts.CONTENT_URI,
				RAW_CONTACT_PROJECTION,
				String.format("%s = 0 AND %s = ?", RawContacts.DELETED, BaseColumns._ID),
				new String[] { Long.toString(id) }, null);

		if (cursor == null) {
			if (debugLog) {
				Log.e("hs/modules/contacts", "Raw contact exists query returned null cursor");
			}
			return false;
		}

		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Always returns true, which reports the activity result as handled. Cancelling and any other
	 * non-OK result code both go to accountChosenCancel.
	 */
	boolean onAccountChosen(int resultCode, Intent resultData) {

		WebView browser = getBrowser();

		if (resultCode != Activity.RESULT_OK) {
			browser.loadUrl("javascript:accountChosenCancel()");
		} else {
			// Values are quoted and escaped as JavaScript string literals
			browser.loadUrl(String.format("javascript:accountChosen(%s,%s)",
					JSONObject.quote(resultData.getStringExtra("accountType")),
					JSONObject.quote(resultData.getStringExtra("authAccount"))));
		}

		return true;
	}

	@Override
	public void destroyBackground() {
		// The background cursor is closed before the base class tears the module down.
		releaseApi(getBackgroundAPI());
		super.destroyBackground();
	}

	/**
	 * Runs after the system contact picker returns. loadContactsForUri replaces the foreground
	 * API's current results with the raw contacts behind the picked contact URI. contactChosen()
	 * is sent only when getCount is positive after that load; every other outcome sends
	 * contactCancel(). Always returns true.
	 */
	boolean onContactChosen(int resultCode, Intent resultData) {

		ForegroundApi api = (ForegroundApi)getForegroundAPI();
		WebView browser = getBrowser();

		if (resultCode == Activity.RESULT_OK) {
			api.loadContactsForUri(resultData.getData());
			if (api.getCount() > 0) {
				browser.loadUrl("javascript:contactChosen()");
				return true;
			}
		}

		browser.loadUrl("javascript:contactCancel()");
		return true;
	}

	/**
	 * Always returns true. The page receives contactEdited() only for RESULT_OK and
	 * contactEditCancel() for every other result code.
	 */
	boolean onContactEdited(int resultCode, Intent resultData) {

		WebView browser = getBrowser();

		if (resultCode != Activity.RESULT_OK) {
			browser.loadUrl("javascript:contactEditCancel()");
		} else {
			browser.loadUrl("javascript:contactEdited()");
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Closes the foreground cursor and drops loaded raw contact rows before the base teardown,
		// so no provider cursor stays open after the module is destroyed.
		releaseApi(getForegroundAPI());
		super.onDestroy();
	}

	@Override
	public void onPageChange() {
		// Clearing results on page change means a newly loaded page starts with getCount() == 0
		// rather than seeing the previous page's query.
		releaseApi(getForegroundAPI());
		super.onPageChange();
	}

	@Override
	public void registerBackground() {
		// The background API gets the application context and only the static BaseApi features;
		// the activity-launching methods exist only on ForegroundApi.
		setBackgroundAPI(new BaseApi(ShellApplication.getContext()));
	}

	@Override
	public void registerContent(HashMap<String, ContentOpener> contentOpeners) {
		// Requests whose path is routed to "account-icons" are answered by AccountIconProvider.
		contentOpeners.put("account-icons", new AccountIconProvider());
	}

	@Override
	public void registerForeground() {
		setForegroundAPI(new ForegroundApi(getShell()));
	}

	/**
	 * Serves the icon of an account authenticator as PNG bytes through a pipe. It expects exactly
	 * two path segments, the second being an account type, and throws FileNotFoundException for
	 * any other segment count or when no installed authenticator has that type. Only the first
	 * authenticator whose type matches is used.
	 */
	private static final class AccountIconProvider implements ContentOpener {

		@Override
		public ParcelFileDescriptor openContent(List<String> segments, ShellContentProvider owner) throws IOException {

			if (segments.size() != 2) {
				throw new FileNotFoundException();
			}

			String type = segments.get(1);
			AuthenticatorDescription[] authenticators = AccountManager.get(owner.getContext())
					.getAuthenticatorTypes();

			BitmapDrawable icon = null;

			for (AuthenticatorDescription authenticator: authenticators) {
				if (authenticator.type.equals(type)) {
					Drawable drawable = owner.getContext().getPackageManager()
							.getDrawable(authenticator.packageName, authenticator.iconId, null);
					icon = (BitmapDrawable)drawable;
					break;
				}
			}

			if (icon == null) {
				throw new FileNotFoundException();
			}

			ByteArrayOutputStream data = new ByteArrayOutputStream();

			icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, data);

			return ShellContentProvider.createPipeFromBytes(data.toByteArray());
		}

	}

	/**
	 * Script-facing query API. It holds one result set at a time, either a live cursor or a list
	 * of RawContactRow, plus per-instance caches of accounts and of the DataField lists for each
	 * data kind.
	 */
	@ScriptAPI
	public static class BaseApi {

		final Context context;
		final ContentResolver resolver;

		/**
		 * Open cursor set by getAllContacts, getContactsByName and getJoinedContacts. Each of
		 * these calls clearCursor first, so at most one of cursor and rawContacts is non-null at a
		 * time.
		 */
		Cursor cursor;
		/**
		 * Result list built by the id-based loaders (loadContactsForUri, getTaggedContacts). When
		 * it is non-null, getCount and getObject use it in place of cursor.
		 */
		ArrayList<RawContactRow> rawContacts;
		int idColumn;
		int nameColumn;
		/**
		 * Cached result of AccountManager.getAccounts; it is fetched again only after
		 * refreshAccounts sets it back to null.
		 */
		private Account[] accounts;
		private DataField[] emailFields;
		private DataField[] instantMessengerFields;
		private DataField[] nameFields;
		private DataField[] phoneFields;
		private DataField[] postalAddressFields;
		private DataField[] webSiteFields;
		private DataField[] organizationFields;
		private DataField[] eventFields;
		private DataField[] noteFields;
		private DataField[] relationFields;
		private DataField[] nicknameFields;
		private DataField[] tagFields;

		/**
		 * Static, so one probe result is shared by every BaseApi instance for the life of the
		 * process. Once it is set, including to an invalid object after a failed probe,
		 * getDeviceAccountObject returns it without probing again.
		 */
		private static AccountObject deviceAccount;

		BaseApi(Context context) {
			this.context = context;
			resolver = context.getContentResolver();
		}

		/**
		 * Adds one non-deleted raw contact to rawContacts unless its id is already there. The
		 * duplicate check is a linear scan, so loading n ids costs up to n·(n−1)/2 comparisons.
		 * Missing permission, a null cursor or no matching row leave the list unchanged. The list
		 * itself is created only on the first successful hit.
		 */
		private void loadRawContact(long rawContactId) {

			// Check if raw contact has been already
			// loaded and return if so
			if (rawContacts != null) {
				int count = rawContacts.size();

				for (int i = 0; i < count; i++) {
					if (rawContacts.get(i).rawContactId == rawContactId) {
						return;
					}
				}
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			Cursor rawContactsCursor = resolver.query(
					RawContacts.CONTENT_URI,
					RAW_CONTACT_PROJECTION,

					String.format("%s = 0 AND %s = ?", RawContacts.DELETED, BaseColumns._ID),
					new String[] { Long.toString(rawContactId) },
					null);

			if (rawContactsCursor == null) {
				return;
			}

			if (rawContactsCursor.moveToFirst()) {

				// Initialize raw contacts array if necessary
				if (rawContacts == null) {
					rawContacts = new ArrayList<RawContactRow>(rawContactsCursor.getCount());
				}

				String displayName = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
				rawContacts.add(new RawContactRow(rawContactId, displayName));
			}

			rawContactsCursor.close();
		}

		/**
		 * Takes ownership of contactIdCursor and closes it. Every raw_contact_id row goes through
		 * loadRawContact, so several tag rows on the same raw contact still produce a single
		 * entry.
		 */
		private void loadRawContactIds(Cursor contactIdCursor) {

			if (contactIdCursor == null) {
				return;
			}

			if (contactIdCursor.moveToFirst()) {

				int rawContactIdColumn = contactIdCursor.getColumnIndex("raw_contact_id");

				do {
					loadRawContact(
							contactIdCursor.getLong(rawContactIdColumn));
				} while (contactIdCursor.moveToNext());
			}

			contactIdCursor.close();
		}

		/**
		 * Appends every non-deleted raw contact belonging to aggregate contact contactId. Unlike
		 * loadRawContact there is no duplicate check, so callers must not pass the same contact id
		 * twice in one result set.
		 */
		private void loadContactRows(long contactId) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			Cursor rawContactsCursor = resolver.query(
					RawContacts.CONTENT_URI,
					RAW_CONTACT_PROJECTION,

					String.format("%s = 0 AND %s = ?", RawContacts.DELETED, RawContacts.CONTACT_ID),
					new String[] { Long.toString(contactId) },
					null);

			if (rawContactsCursor == null) {
				return;
			}

			if (rawContactsCursor.moveToFirst()) {

				int idColumn = rawContactsCursor.getColumnIndex(BaseColumns._ID);
				int nameColumn = rawContactsCursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);

				if (rawContacts == null) {
					rawContacts = new ArrayList<RawContactRow>(rawContactsCursor.getCount());
				}

				do {
					rawContacts.add(new RawContactRow(rawContactsCursor, idColumn, nameColumn));
				} while (rawContactsCursor.moveToNext());
			}

			rawContactsCursor.close();
		}

		/**
		 * Closes the live cursor and drops the row list, leaving getCount() at 0 until the next
		 * query.
		 */
		void clearCursor() {

			if (cursor != null) {
			    cursor.close();
			    cursor = null;
			}

            rawContacts = null;
		}

		/**
		 * Resolves any URI whose rows carry a contact _ID, such as a picked contact or a phone
		 * lookup, into that contact's raw contacts. Sorting by _ID groups duplicate ids, so rows
		 * with ids 7, 7, 9 call loadContactRows(7) and loadContactRows(9) once each. The
		 * permission check runs before clearCursor, so without READ_CONTACTS the previous results
		 * stay in place.
		 */
		void loadContactsForUri(Uri uri) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			clearCursor();

			Cursor contactCursor = resolver.query(
					uri,
					new String[] { BaseColumns._ID },
					null,
					null,
					BaseColumns._ID);

			if (contactCursor == null) {
				return;
			}

			// -1 serves as "no previous id" for the first comparison.
			long lastContactId = -1;

			if (contactCursor.moveToFirst()) {

				int idColumn = contactCursor.getColumnIndex(BaseColumns._ID);

				// Rows are sorted by id, so duplicates are adjacent
				do {
					long contactId = contactCursor.getLong(idColumn);
					if (contactId != lastContactId) {
						loadContactRows(contactId);
						lastContactId = contactId;
					}
				} while (contactCursor.moveToNext());
			}

			contactCursor.close();
		}

		DataField[] emailFieldList() {

			if (emailFields != null) {
				return emailFields;
			}

			// types and typeStrings are parallel arrays: the code at index i reads and writes as
			// the name at index i, so any entry added to one must be added at the same position in
			// the other. The other field lists follow the same rule.
			int[] types = new int[] {
				Email.TYPE_CUSTOM,
				Email.TYPE_HOME,
				Email.TYPE_WORK,
				Email.TYPE_MOBILE,
				Email.TYPE_OTHER
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"HOME",
				"WORK",
				"MOBILE",
				"OTHER"
			};

			// Keys are the names scripts pass to getField and setField; the second argument is the
			// provider column that the value is read from and written to.
			emailFields = new DataField[] {
				new TextField("email", Email.DATA),
				new EnumField("type", Email.TYPE, types, typeStrings),
				new TextField("label", Email.LABEL),
				new TextField("display", Email.DISPLAY_NAME),
			};
			return emailFields;
		}

		DataField[] eventFieldList() {

			if (eventFields != null) {
				return eventFields;
			}

			int[] types = new int[] {
					ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM,
					ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY,
					ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
					ContactsContract.CommonDataKinds.Event.TYPE_OTHER,
			};

			String[] typeStrings = new String[] {
					"CUSTOM",
					"ANNIVERSARY",
					"BIRTHDAY",
					"OTHER"
			};

			eventFields = new DataField[] {
					new TextField("start-date", ContactsContract.CommonDataKinds.Event.START_DATE),
					new TextField("label", ContactsContract.CommonDataKinds.Event.LABEL),
					new EnumField("type", ContactsContract.CommonDataKinds.Event.TYPE, types, typeStrings),
			};
			return eventFields;
		}

		/**
		 * Unlike getAccountObject, this does not stop when GET_ACCOUNTS is missing. It only logs,
		 * then returns the size of whatever AccountManager.getAccounts reports, and it shares the
		 * cached array with getAccountObject.
		 */
		@JavascriptInterface
		public int getAccountCount() {

			if (!Permissions.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access accounts. Dont' have GET_ACCOUNTS permission. "
							+ "Account count will only include accounts managed by AbstractAccountAuthenticators "
							+ "whose signature matches ours.");
				}
			}
			if (accounts == null) {
				AccountManager manager = AccountManager.get(context);
				accounts = manager.getAccounts();
			}
			return accounts.length;
		}

		/**
		 * Returns null when GET_ACCOUNTS is missing. An index past the end of the cached account
		 * array gives an AccountObject with valid = false instead of an exception.
		 */
		@JavascriptInterface
		public AccountObject getAccountObject(int index) {

			if (!Permissions.hasPermission(context, Manifest.permission.GET_ACCOUNTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access accounts. Dont' have GET_ACCOUNTS permission. "
							+ "Account count will only include accounts managed by AbstractAccountAuthenticators "
							+ "whose signature matches ours. " + "Real accounts will not be matched.");
				}
				return null;
			}

			if (accounts == null) {
				AccountManager manager = AccountManager.get(context);
				accounts = manager.getAccounts();
			}
			if (index >= accounts.length) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "No such account object: " + index);
				}
				return new AccountObject();
			}
			return new AccountObject(accounts[index], context);
		}

		/**
		 * Replaces the results with an open cursor over every non-deleted raw contact. Rows are
		 * not copied; getObject moves the cursor to each requested position, and the cursor stays
		 * open until clearCursor runs.
		 */
		@JavascriptInterface
		public void getAllContacts() {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			clearCursor();

			cursor = resolver.query(
					RawContacts.CONTENT_URI,
					RAW_CONTACT_PROJECTION,

					String.format("%s = 0", RawContacts.DELETED),
					null,
					null);

			if (cursor == null) {
				return;
			}

			idColumn = cursor.getColumnIndex(BaseColumns._ID);
			nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
		}

		/**
		 * Substring match: "ann" becomes the bound argument "%ann%". Because the name is bound
		 * rather than concatenated, quotes cannot alter the SQL, but any % or _ inside displayName
		 * still act as LIKE wildcards.
		 */
		@JavascriptInterface
		public void getContactsByName(String displayName) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			clearCursor();

			cursor = resolver.query(
					RawContacts.CONTENT_URI,
					RAW_CONTACT_PROJECTION,

					String.format("%s = 0 AND %s LIKE ?", RawContacts.DELETED, RawContacts.DISPLAY_NAME_PRIMARY),
					new String[] { "%" + displayName + "%" },
					null);

			if (cursor == null) {
				return;
			}

			idColumn = cursor.getColumnIndex(BaseColumns._ID);
			nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
		}

		/**
		 * Uri.encode makes the number a single safe path segment. The rows of a PhoneLookup filter
		 * URI carry the contact id in _ID, which is the column loadContactsForUri reads.
		 */
		@JavascriptInterface
		public void getContactsByNumber(String number) {

			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
					Uri.encode(number));

			loadContactsForUri(lookupUri);
		}

		/**
		 * Returns the size of rawContacts when it is set, otherwise the cursor's row count, and 0
		 * when neither is set.
		 */
		@JavascriptInterface
		public int getCount() {
			if (rawContacts != null) {
				return rawContacts.size();
			}
			return cursor == null ? 0 : cursor.getCount();
		}

		/**
		 * Finds the account the provider assigns to a raw contact created without one. It inserts
		 * a throwaway raw contact, reads back its ACCOUNT_TYPE and ACCOUNT_NAME, then deletes it.
		 * Returns null without WRITE_CONTACTS, without caching that outcome.
		 */
		@JavascriptInterface
		public AccountObject getDeviceAccountObject() {

			if (deviceAccount != null) {
				return deviceAccount;
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return null;
			}

			// Insert a temporary raw contact without an account to see which account the provider assigns
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.build());

			ContentProviderResult[] result = null;

			try {
				result = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception saving contact: " + e);
				}
				deviceAccount = new AccountObject();
			} finally {
				ops.clear();
			}

			// deviceAccount was null on entry, so reaching this point with it set means the catch
			// branch ran and the invalid object it stored is the answer.
			if (deviceAccount != null) {
				return deviceAccount;
			}

			long rawContactId = 0;
			Uri phoneContactUri = null;

			// The batch holds a single insert, so this loop sees one result, whose URI carries the
			// new raw contact id.
			for (ContentProviderResult contentProviderResult : result) {
				phoneContactUri = contentProviderResult.uri;
				rawContactId = ContentUris.parseId(phoneContactUri);
			}

			Cursor rawContact = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] {
							ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME
					}, ContactsContract.RawContacts._ID + "=?",
					new String[] {
						String.valueOf(rawContactId)
					}, null);

			String deviceAccountType = null;
			String deviceAccountName = null;

			// When the row is not found, both strings stay null and the cached AccountObject
			// carries null name and type.
			if (rawContact.moveToFirst() && !rawContact.isAfterLast()) {
				deviceAccountType = rawContact.getString(
						rawContact.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
				deviceAccountName = rawContact.getString(
						rawContact.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
			}

			// The temporary raw contact is removed through the same URI the insert returned.
			resolver.delete(phoneContactUri, null, null);
			rawContact.close();

			deviceAccount = new AccountObject(deviceAccountName, deviceAccountType);
			return deviceAccount;
		}

		/**
		 * Two steps: first the aggregate contact id of the given raw contact is looked up, then
		 * every raw contact under that contact id is opened as the live cursor. clearCursor runs
		 * only after the first step succeeds, so a missing permission, a null cursor or an unknown
		 * raw contact leave the previous results untouched.
		 */
		@JavascriptInterface
		public void getJoinedContacts(ContactObject contact) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			//Query for contact ID
			Cursor contactIdCursor = resolver.query(
					RawContacts.CONTENT_URI,
					new String[] {
							RawContacts.CONTACT_ID
						},
					String.format("%s = ?", BaseColumns._ID),
					new String[] { Long.toString(contact.rawContactId) },
					null);

			if (contactIdCursor == null) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Joined contacts query returned null cursor");
				}
				return;
			}

			if (!contactIdCursor.moveToFirst()) {
				contactIdCursor.close();
				return;
			}

			//Retrieve contact ID
			long contactId = contactIdCursor.getLong(
					contactIdCursor.getColumnIndex(RawContacts.CONTACT_ID));

			contactIdCursor.close();
			clearCursor();

			//Query for raw contacts
			cursor = resolver.query(
					RawContacts.CONTENT_URI,
					RAW_CONTACT_PROJECTION,

					String.format("%s = ?", RawContacts.CONTACT_ID),
					new String[] {
							Long.toString(contactId)
						},
					null);

			if (cursor == null) {

				return;
			}

			idColumn = cursor.getColumnIndex(BaseColumns._ID);
			nameColumn = cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
		}

		/**
		 * With a row list, the index goes straight to ArrayList.get. With a cursor, a position the
		 * cursor cannot reach gives an invalid ContactObject, and so does having no results. The
		 * result is built through newObject(RawContactRow), which ForegroundApi overrides.
		 */
		@JavascriptInterface
		public ContactObject getObject(int index) {

			if (rawContacts != null) {
				return newObject(rawContacts.get(index));
			}
			if (cursor == null) {
				return new ContactObject();
			}
			if (!cursor.moveToPosition(index)) {
				return new ContactObject();
			}
			return newObject(new RawContactRow(cursor, idColumn, nameColumn));
		}

		/**
		 * Finds raw contacts carrying a tag data row whose DATA1 equals tag, and loads them into
		 * rawContacts. The StructuredName constants serve only as generic Data column names here:
		 * RAW_CONTACT_ID, MIMETYPE and DATA1 are shared by every data kind.
		 */
		@JavascriptInterface
		public void getTaggedContacts(String tag) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			clearCursor();

			Cursor rawContactIdCursor = resolver.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
						CommonDataKinds.StructuredName.RAW_CONTACT_ID,
					},
					CommonDataKinds.StructuredName.MIMETYPE + " = ? AND " + CommonDataKinds.StructuredName.DATA1 + " = ?",
					new String[] {"vnd.com.talmelix.contactedit/tag", tag},
					null);

			loadRawContactIds(rawContactIdCursor);
		}

		/**
		 * Same as the one-argument form, except that any row with the tag mimetype matches,
		 * whatever its value.
		 */
		@JavascriptInterface
		public void getTaggedContacts() {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return;
			}

			clearCursor();

			Cursor rawContactIdCursor = resolver.query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
						CommonDataKinds.StructuredName.RAW_CONTACT_ID,
					},
					CommonDataKinds.StructuredName.MIMETYPE + " = ?",
					new String[] {"vnd.com.talmelix.contactedit/tag"}, null);

			loadRawContactIds(rawContactIdCursor);
		}

		/**
		 * Instant messenger rows carry two enumerations: the address type and the protocol. Each
		 * has its own parallel pair of code and name arrays.
		 */
		DataField[] instantMessengerFieldList() {

			if (instantMessengerFields != null) {
				return instantMessengerFields;
			}

			int[] types = new int[] {
				CommonDataKinds.Im.TYPE_CUSTOM,
				CommonDataKinds.Im.TYPE_HOME,
				CommonDataKinds.Im.TYPE_OTHER,
				CommonDataKinds.Im.TYPE_WORK,
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"HOME",
				"OTHER",
				"WORK",
			};

			int[] protocols = new int[] {
				CommonDataKinds.Im.PROTOCOL_CUSTOM,
				CommonDataKinds.Im.PROTOCOL_AIM,
				CommonDataKinds.Im.PROTOCOL_MSN,
				CommonDataKinds.Im.PROTOCOL_YAHOO,
				CommonDataKinds.Im.PROTOCOL_SKYPE,
				CommonDataKinds.Im.PROTOCOL_QQ,
				CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK,
				CommonDataKinds.Im.PROTOCOL_ICQ,
				CommonDataKinds.Im.PROTOCOL_JABBER,
				CommonDataKinds.Im.PROTOCOL_NETMEETING,
			};

			String[] protocolStrings = new String[] {
				"CUSTOM",
				"AIM",
				"MSN",
				"YAHOO",
				"SKYPE",
				"QQ",
				"GOOGLE_TALK",
				"ICQ",
				"JABBER",
				"NETMEETING",
			};

			instantMessengerFields = new DataField[] {
				new TextField("handle", CommonDataKinds.Im.DATA),
				new EnumField("type", CommonDataKinds.Im.TYPE, types, typeStrings),
				new EnumField("protocol", CommonDataKinds.Im.PROTOCOL, protocols, protocolStrings),
				new TextField("label", CommonDataKinds.Im.LABEL),
				new TextField("custom_proto", CommonDataKinds.Im.CUSTOM_PROTOCOL),
			};
			return instantMessengerFields;
		}

		/**
		 * Joins two raw contacts, together with any raw contacts already kept together with either
		 * of them, by writing a KEEP_TOGETHER exception for every pair in the collected list.
		 * Returns false on missing WRITE_CONTACTS or when the batch throws. Unlike
		 * ContactObject.keepContactsTogether, this writes immediately rather than waiting for
		 * save.
		 */
		@JavascriptInterface
		public boolean keepContactsTogether(ContactObject first, ContactObject second) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return false;
			}

			long firstId = first.rawContactId;
			long secondId = second.rawContactId;

			LinkedList<Long> aggregations = new LinkedList<Long>();
			aggregations.add(firstId);
			aggregations.add(secondId);
			appendAggregatedIds(resolver, firstId, aggregations);
			appendAggregatedIds(resolver, secondId, aggregations);

			ArrayList <ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Each pass removes the head and pairs it with every remaining id. [A, B, C] yields
			// (A,B), (A,C), then (B,C), so n ids produce n·(n−1)/2 operations.
			while (aggregations.size() > 1) {

				long firstRawContact = aggregations.remove().longValue();
				ListIterator<Long> i = aggregations.listIterator();

				while (i.hasNext()) {

					// Aggregation exceptions are set through update operations on their URI; the
					// TYPE value decides whether the pair is kept together or kept separate.
					ContentProviderOperation.Builder builder =
							ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI);

					builder.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);
					builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, firstRawContact);
					builder.withValue(AggregationExceptions.RAW_CONTACT_ID2, i.next().longValue());
					ops.add(builder.build());
				}
			}

			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception saving contact: " + e);
				}
				return false;
			}
			return true;
		}

		DataField[] nameFieldList() {

			if (nameFields != null) {
				return nameFields;
			}

			// Name rows are pure text, so no type enumeration is needed.
			nameFields = new DataField[] {
				new TextField("display", CommonDataKinds.StructuredName.DISPLAY_NAME),
				new TextField("given", CommonDataKinds.StructuredName.GIVEN_NAME),
				new TextField("family", CommonDataKinds.StructuredName.FAMILY_NAME),
				new TextField("prefix", CommonDataKinds.StructuredName.PREFIX),
				new TextField("middle", CommonDataKinds.StructuredName.MIDDLE_NAME),
				new TextField("suffix", CommonDataKinds.StructuredName.SUFFIX),
				new TextField("given-phon", CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME),
				new TextField("middle-phon", CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME),
				new TextField("family-phon", CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME),
			};
			return nameFields;
		}

		DataField[] nicknameFieldList() {

			if (nicknameFields != null) {
				return nicknameFields;
			}

			int[] types = new int[] {
					CommonDataKinds.Nickname.TYPE_CUSTOM,
					CommonDataKinds.Nickname.TYPE_DEFAULT,
					CommonDataKinds.Nickname.TYPE_OTHER_NAME,
					CommonDataKinds.Nickname.TYPE_MAIDEN_NAME,
					CommonDataKinds.Nickname.TYPE_SHORT_NAME,
					CommonDataKinds.Nickname.TYPE_INITIALS,
			};

			String[] typeStrings = new String[] {
					"CUSTOM",
					"DEFAULT",
					"OTHER_NAME",
					"MAIDEN_NAME",
					"SHORT_NAME",
					"INITIALS",
			};

			nicknameFields = new DataField[] {
					new TextField("name", CommonDataKinds.Nickname.NAME),
					new EnumField("type", CommonDataKinds.Nickname.TYPE, types, typeStrings),
					new TextField("label", CommonDataKinds.Nickname.LABEL),
			};
			return nicknameFields;
		}

		DataField[] noteFieldList() {

			if (noteFields != null) {
				return noteFields;
			}

			noteFields = new DataField[] {
				new TextField("note", CommonDataKinds.Note.NOTE),
			};
			return noteFields;
		}

		DataField[] organizationFieldList() {

			if (organizationFields != null) {
				return organizationFields;
			}

			int[] types = new int[] {
				CommonDataKinds.Organization.TYPE_CUSTOM,
				CommonDataKinds.Organization.TYPE_WORK,
				CommonDataKinds.Organization.TYPE_OTHER,
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"WORK",
				"OTHER",
			};

			organizationFields = new DataField[] {
				new TextField("name", CommonDataKinds.Organization.COMPANY),
				new EnumField("type", CommonDataKinds.Organization.TYPE, types, typeStrings),
				new TextField("label", CommonDataKinds.Organization.LABEL),
				new TextField("title", CommonDataKinds.Organization.TITLE),
				new TextField("dept", CommonDataKinds.Organization.DEPARTMENT),
				new TextField("job-desc", CommonDataKinds.Organization.JOB_DESCRIPTION),
				new TextField("symbol", CommonDataKinds.Organization.SYMBOL),
				new TextField("name-phon", CommonDataKinds.Organization.PHONETIC_NAME),
				new TextField("office", CommonDataKinds.Organization.OFFICE_LOCATION),
			};
			return organizationFields;
		}

		DataField[] phoneFieldList() {

			if (phoneFields != null) {
				return phoneFields;
			}

			int[] types = new int[] {
				Phone.TYPE_CUSTOM,
				Phone.TYPE_HOME,
				Phone.TYPE_MOBILE,
				Phone.TYPE_WORK,
				Phone.TYPE_OTHER,
				Phone.TYPE_FAX_WORK,
				Phone.TYPE_FAX_HOME,
				Phone.TYPE_OTHER_FAX,
				Phone.TYPE_PAGER,
				Phone.TYPE_CALLBACK,
				Phone.TYPE_CAR,
				Phone.TYPE_COMPANY_MAIN,
				Phone.TYPE_ISDN,
				Phone.TYPE_MAIN,
				Phone.TYPE_RADIO,
				Phone.TYPE_TELEX,
				Phone.TYPE_TTY_TDD,
				Phone.TYPE_WORK_MOBILE,
				Phone.TYPE_WORK_PAGER,
				Phone.TYPE_ASSISTANT,
				Phone.TYPE_MMS,
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"HOME",
				"MOBILE",
				"WORK",
				"OTHER",
				"FAX_WORK",
				"FAX_HOME",
				"OTHER_FAX",
				"PAGER",
				"CALLBACK",
				"CAR",
				"COMPANY_MAIN",
				"ISDN",
				"MAIN",
				"RADIO",
				"TELEX",
				"TTY_TDD",
				"WORK_MOBILE",
				"WORK_PAGER",
				"ASSISTANT",
				"MMS",
			};

			phoneFields = new DataField[] {
				new TextField("number", Phone.NUMBER),
				new EnumField("type", Phone.TYPE, types, typeStrings),
				new TextField("label", Phone.LABEL)
			};
			return phoneFields;
		}

		DataField[] postalAddressFieldList() {

			if (postalAddressFields != null) {
				return postalAddressFields;
			}

			int[] types = new int[] {
				StructuredPostal.TYPE_CUSTOM,
				StructuredPostal.TYPE_HOME,
				StructuredPostal.TYPE_WORK,
				StructuredPostal.TYPE_OTHER,
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"HOME",
				"WORK",
				"OTHER",
			};

			postalAddressFields = new DataField[] {
				new TextField("formatted", StructuredPostal.FORMATTED_ADDRESS),
				new EnumField("type", StructuredPostal.TYPE, types, typeStrings),
				new TextField("street", StructuredPostal.STREET),
				new TextField("pobox", StructuredPostal.POBOX),
				new TextField("neighborhood", StructuredPostal.NEIGHBORHOOD),
				new TextField("city", StructuredPostal.CITY),
				new TextField("region", StructuredPostal.REGION),
				new TextField("postcode", StructuredPostal.POSTCODE),
				new TextField("country", StructuredPostal.COUNTRY),
				new TextField("label", StructuredPostal.LABEL),
			};
			return postalAddressFields;
		}

		@JavascriptInterface
		public ContactObject newObject() {
			// Null type, name and tag: the contact gets no account values and a generated
			// timestamp tag. This call goes through the three-string overload, so on ForegroundApi
			// it produces a ForegroundContactObject.
			return newObject(null, null, null);
		}

		@JavascriptInterface
		public ContactObject newObject(AccountObject account) {
			// Builds a plain ContactObject directly, so on ForegroundApi this overload does not
			// pass through the overriding three-string newObject.
			return new ContactObject(this, account.type, account.name, null);
		}

		@JavascriptInterface
		public ContactObject newObject(AccountObject account, String tag) {
			return new ContactObject(this, account.type, account.name, tag);
		}

		@JavascriptInterface
		public ContactObject newObject(String type, String name, String tag) {
			return new ContactObject(this, type, name, tag);
		}

		/**
		 * Factory used by getObject; ForegroundApi overrides it so query results come back as
		 * ForegroundContactObject.
		 */
		protected ContactObject newObject(RawContactRow row) {
			return new ContactObject(this, row);
		}

		DataField[] relationFieldList() {

			if (relationFields != null) {
				return relationFields;
			}

			int[] types = new int[] {
				CommonDataKinds.Relation.TYPE_CUSTOM,
				CommonDataKinds.Relation.TYPE_ASSISTANT,
				CommonDataKinds.Relation.TYPE_BROTHER,
				CommonDataKinds.Relation.TYPE_CHILD,
				CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER,
				CommonDataKinds.Relation.TYPE_FATHER,
				CommonDataKinds.Relation.TYPE_FRIEND,
				CommonDataKinds.Relation.TYPE_MANAGER,
				CommonDataKinds.Relation.TYPE_MOTHER,
				CommonDataKinds.Relation.TYPE_PARENT,
				CommonDataKinds.Relation.TYPE_PARTNER,
				CommonDataKinds.Relation.TYPE_REFERRED_BY,
				CommonDataKinds.Relation.TYPE_RELATIVE,
				CommonDataKinds.Relation.TYPE_SISTER,
				CommonDataKinds.Relation.TYPE_SPOUSE
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"ASSISTANT",
				"BROTHER",
				"CHILD",
				"DOMESTIC_PARTNER",
				"FATHER",
				"FRIEND",
				"MANAGER",
				"MOTHER",
				"PARENT",
				"PARTNER",
				"REFERRED_BY",
				"RELATIVE",
				"SISTER",
				"SPOUSE",
			};

			relationFields = new DataField[] {
				new TextField("name", CommonDataKinds.Relation.NAME),
				new EnumField("type", CommonDataKinds.Relation.TYPE, types, typeStrings),
				new TextField("label", CommonDataKinds.Relation.LABEL),
			};
			return relationFields;
		}

		@JavascriptInterface
		public void refreshAccounts() {
			// Forces the next getAccountCount or getAccountObject to query AccountManager again.
			// The static authenticator and sync adapter caches in AccountObject are not reset
			// here.
			accounts = null;
		}

		DataField[] websiteFieldList() {

			if (webSiteFields != null) {
				return webSiteFields;
			}

			int[] types = new int[] {
				CommonDataKinds.Website.TYPE_CUSTOM,
				CommonDataKinds.Website.TYPE_HOMEPAGE,
				CommonDataKinds.Website.TYPE_BLOG,
				CommonDataKinds.Website.TYPE_PROFILE,
				CommonDataKinds.Website.TYPE_HOME,
				CommonDataKinds.Website.TYPE_WORK,
				CommonDataKinds.Website.TYPE_FTP,
				CommonDataKinds.Website.TYPE_OTHER,
			};

			String[] typeStrings = new String[] {
				"CUSTOM",
				"HOMEPAGE",
				"BLOG",
				"PROFILE",
				"HOME",
				"WORK",
				"FTP",
				"OTHER",
			};

			webSiteFields = new DataField[] {
				new TextField("url", CommonDataKinds.Website.URL),
				new EnumField("type", CommonDataKinds.Website.TYPE, types, typeStrings),
				new TextField("label", CommonDataKinds.Website.LABEL),
			};
			return webSiteFields;
		}

		DataField[] tagFieldListCached() {

			if (tagFields != null) {
				return tagFields;
			}

			// A tag is stored as the DATA1 value of a data row with the module's custom tag
			// mimetype.
			tagFields = new DataField[] {
					new TextField("tag", CommonDataKinds.StructuredName.DATA1)
			};

			return tagFields;
		}

		/**
		 * Detaches a raw contact from every partner it is directly kept together with, by writing
		 * a KEEP_SEPARATE exception for each pair. Failures of the batch are only logged, and
		 * nothing is reported back to the script.
		 */
		@JavascriptInterface
		public void unjoinContact(ContactObject contact) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return;
			}

			long firstRawContact = contact.rawContactId;
			LinkedList<Long> aggregations = new LinkedList<Long>();
			aggregations.add(firstRawContact);
			appendAggregatedIds(resolver, firstRawContact, aggregations);
			// Drops the contact's own id from the head, leaving only its partners. [A] grows to
			// [A, B, C] and becomes [B, C], giving the operations (A,B) and (A,C). With no
			// partners, nothing is written.
			aggregations.removeFirst();

			if (aggregations.isEmpty()) {
				return;
			}

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			while (!aggregations.isEmpty()) {

				ContentProviderOperation.Builder builder =
						ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI);

				builder.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_SEPARATE);
				builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, firstRawContact);
				builder.withValue(AggregationExceptions.RAW_CONTACT_ID2,
						aggregations.removeFirst().longValue());
				ops.add(builder.build());
			}

			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception saving contact: " + e);
				}
			}
		}

	}

	/**
	 * Script-facing account value: name and type, plus lookups against installed authenticators
	 * and sync adapters. The authenticator and sync adapter arrays are static caches filled on
	 * first use and shared by all instances.
	 */
	@ScriptAPI
	public static final class AccountObject extends JsObjectResult {

		String type;
		String name;

		static SyncAdapterType[] syncAdapterTypes;
		static AuthenticatorDescription[] authenticatorTypes;

		AccountObject() {
			// Invalid marker returned where no account applies, such as a cancelled account choice
			// or an index out of range.
			valid = false;
		}

		/**
		 * Loads the authenticator list once per process; later calls return the cached array.
		 */
		AuthenticatorDescription[] loadAuthenticators() {

			Context ctx = ShellApplication.getContext();

			if (authenticatorTypes == null) {
				AccountManager manager = AccountManager.get(ctx);
				authenticatorTypes = manager.getAuthenticatorTypes();
			}
			return authenticatorTypes;
		}

		/**
		 * Reads the contacts structure XML metadata declared by the authenticator's package. Only
		 * the first service listed in the package info is examined. Returns null for a null or
		 * unknown package name, or when that service declares no such metadata.
		 */
		XmlResourceParser loadContactsXml(String packageName) {

			if (packageName == null) {
				return null;
			}

			PackageManager pm = ShellApplication.getContext().getPackageManager();
			PackageInfo info;
			try {
				info = pm.getPackageInfo(packageName,
						PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				if (debugLog) {
					Log.w("hs/modules/contacts", e.toString());
				}
				return null;
			}
			if (info == null) {
				return null;
			}
			XmlResourceParser parser = null;
			ServiceInfo[] services = info.services;

			if (services.length > 0) {

				ServiceInfo service = services[0];
				parser = service.loadXmlMetaData(pm,
						"android.provider.CONTACTS_STRUCTURE");
				if (parser == null) {
					if (debugLog) {
						Log.i("hs/modules/contacts", "No parser for " + service + " with METADATA_CONTACT");
					}
				}
			}
			if (parser == null) {
				if (debugLog) {
					Log.i("hs/modules/contacts", "No parser");
				}
				return null;
			}
			return parser;
		}

		/**
		 * Loads the sync adapter types once per process and caches them statically.
		 */
		SyncAdapterType[] loadSyncAdapters() {

			Context ctx = ShellApplication.getContext();

			if (syncAdapterTypes == null) {
				ContentResolver resolver = ctx.getContentResolver();
				syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
			}
			return syncAdapterTypes;
		}

		@JavascriptInterface
		public String getName() {
			return name;
		}

		/**
		 * Wraps the contacts XML of the first authenticator that has this account's type and whose
		 * package supplies the metadata. An authenticator whose package yields no parser is
		 * skipped, and when none matches an invalid PackageObject is returned.
		 */
		@JavascriptInterface
		public PackageObject getPackage() {

			AuthenticatorDescription[] authenticators = loadAuthenticators();

			for (AuthenticatorDescription authenticator: authenticators) {
				if (type.equals(authenticator.type)) {
					XmlResourceParser parser = loadContactsXml(authenticator.packageName);
					if (parser != null) {
						return new PackageObject(parser);
					}
				}
			}
			return new PackageObject();
		}

		@JavascriptInterface
		public String getType() {
			return type;
		}

		/**
		 * True when some sync adapter is registered for both this account type and the given
		 * authority.
		 */
		@JavascriptInterface
		public boolean hasAuthority(String authority) {

			SyncAdapterType[] adapters = loadSyncAdapters();

			for (SyncAdapterType syncAdapter: adapters) {
				if (type.equals(syncAdapter.accountType) && syncAdapter.authority.equals(authority)) {
					return true;
				}
			}
			return false;
		}

		@JavascriptInterface
		public boolean hasContactsAuthority() {
			// "com.android.contacts" is the contacts provider authority, the same value as
			// ContactsContract.AUTHORITY.
			return hasAuthority("com.android.contacts");
		}

		/**
		 * Only the account's name and type are copied.
		 */
		AccountObject(Account account, Context context) {
			this.name = account.name;
			this.type = account.type;
		}

		AccountObject(String name, String type) {
			this.name = name;
			this.type = type;
		}

	}

	/**
	 * Carries the contacts XML parser found by AccountObject.getPackage; the no-argument form
	 * marks the result invalid.
	 */
	@ScriptAPI
	public static final class PackageObject extends JsObjectResult {

		XmlResourceParser parser;

		PackageObject(XmlResourceParser parser) {
			this.parser = parser;
		}

		PackageObject() {
			valid = false;
		}

	}

	/**
	 * One queued keep-together pair awaiting save. A firstRawContactId of -1 stands for the raw
	 * contact that the same save batch creates.
	 */
	private static final class AggregationChange {
		int type;
		long firstRawContactId;
		long secondRawContactId;
	}

	/**
	 * One raw contact seen from script. Each data-kind array is null until it is loaded and then
	 * holds the rows read from the provider. Rows created by the new* methods wait in
	 * pendingItems, and joins and a photo URL are queued too. rawContactId is -1 until the first
	 * successful save. save then turns all of this into one batch.
	 */
	@ScriptAPI
	public static class ContactObject extends JsObjectResult {

		/**
		 * Items created by the new* methods and not yet written; save empties this list.
		 */
		final LinkedList<ItemData> pendingItems = new LinkedList<ItemData>();
		final LinkedList<AggregationChange> pendingAggregations = new LinkedList<AggregationChange>();

		BaseApi api;
		long rawContactId;
		String displayName;
		private ItemData[] tags;
		private ItemData[] phones;
		private ItemData[] emails;
		private ItemData[] instantMessengers;
		private ItemData[] names;
		private ItemData[] postals;
		private ItemData[] websites;
		private ItemData[] nicknames;
		private ItemData[] relations;
		private ItemData[] organizations;
		private ItemData[] notes;
		private ItemData[] events;
		String accountType;
		String accountName;

		/**
		 * Set by deleteContact; once set, save and every new* method throw.
		 */
		boolean deleted;
		/**
		 * URL of a photo to download and store at the next save; null means the photo is left
		 * unchanged.
		 */
		private String pendingPhotoUri;

		ContactObject() {
			valid = false;
		}

		ContactObject(BaseApi api, RawContactRow row) {
			this.api = api;
			this.rawContactId = row.rawContactId;
			this.displayName = row.displayName;
			// Leaving the arrays null makes every data kind load from the provider on first
			// access.
			clearLoaded();
		}

		/**
		 * Creates an unsaved contact. Every data kind starts as EMPTY_ITEMS, so no provider query
		 * is made for the placeholder id -1. A null tag becomes "timestamp:" followed by the
		 * current time in milliseconds, while an empty string means the contact gets no tag.
		 */
		ContactObject(BaseApi api, String type, String name, String tag) {

			if (tag == null) {
				tag = "timestamp:" + Long.toString(System.currentTimeMillis());
			}

			this.api = api;
			rawContactId = -1;
			displayName = "<NEW>";
			tags = EMPTY_ITEMS;
			phones = EMPTY_ITEMS;
			emails = EMPTY_ITEMS;
			instantMessengers = EMPTY_ITEMS;
			names = EMPTY_ITEMS;
			postals = EMPTY_ITEMS;
			websites = EMPTY_ITEMS;
			nicknames = EMPTY_ITEMS;
			relations = EMPTY_ITEMS;
			organizations = EMPTY_ITEMS;
			notes = EMPTY_ITEMS;
			events = EMPTY_ITEMS;

			accountType = type;
			accountName = name;

			if (tag.length() > 0) {
				// Goes through newTag, so the tag is queued in pendingItems and inserted along
				// with the raw contact on the first save.
				newTag().setField("tag", tag);
			}
		}

		/**
		 * Drains pendingAggregations into update operations, always with KEEP_TOGETHER.
		 */
		private void appendAggregationOps(ArrayList<ContentProviderOperation> operations) {

			while (!pendingAggregations.isEmpty()) {

				AggregationChange change = pendingAggregations.removeFirst();
				Builder builder = ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI);

				builder.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER);

				long id = change.firstRawContactId;

				if (id == -1) {
					// A back-reference to result 0 takes the id produced by the raw contact
					// insert, which save always places first in the batch for a new contact.
					builder.withValueBackReference(AggregationExceptions.RAW_CONTACT_ID1, 0);
				} else {
					builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, id);
				}

				builder.withValue(AggregationExceptions.RAW_CONTACT_ID2, change.secondRawContactId);
				operations.add(builder.build());
			}
		}

		/**
		 * Downloads the pending photo and queues operations that store its bytes. When the
		 * permission is missing, no URL is pending, there is no cached path, or HttpUtils.download
		 * returns null, this returns without queuing anything and leaves pendingPhotoUri set.
		 */
		private void appendPhotoOps(ArrayList<ContentProviderOperation> operations) {

			Context context = ShellApplication.getContext();

			if (!Permissions.hasPermission(context, Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return;
			}

			String url = pendingPhotoUri;

			if (url == null) {
				return;
			}

			String path = HttpUtils.getCachedPath(context, url);

			if (path == null) {
				return;
			}

			ByteArrayOutputStream photoBuffer = new ByteArrayOutputStream(4096);

			// The width and height limits come from AppUtils and are passed to the download so the
			// stored photo is sized to them.
			if (HttpUtils.download(path,
					AppUtils.getMaxWidth(context), AppUtils.getMaxHeight(context),
					photoBuffer, HttpUtils.createClient(context, null), null) == null) {
				return;
			}

			// For an existing contact, its current photo rows are deleted before the insert.
			// Operations in a batch run in list order, so the contact ends up with only the new
			// photo.
			if (rawContactId != -1) {

				Builder builder = ContentProviderOperation.newDelete(
						ContactsContract.Data.CONTENT_URI);

				builder.withSelection("raw_contact_id = ? AND mimetype = ?", new String[] {
						Long.toString(rawContactId), CommonDataKinds.Photo.CONTENT_ITEM_TYPE
					});

				operations.add(builder.build());
			}

			Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

			if (rawContactId == -1) {
				builder.withValueBackReference(Photo.RAW_CONTACT_ID, 0);
			} else {
				builder.withValue(Photo.RAW_CONTACT_ID, rawContactId);
			}

			builder.withValue("mimetype", CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			builder.withValue(Photo.PHOTO, photoBuffer.toByteArray());
			operations.add(builder.build());

			// Cleared once the operations are queued, so a later save does not add the same photo
			// again.
			pendingPhotoUri = null;
		}

		/**
		 * Sets every data-kind array to null so the next getter reads fresh rows from the
		 * provider. save calls it after a successful batch.
		 */
		void clearLoaded() {

			phones = null;
			names = null;
			emails = null;
			instantMessengers = null;
			postals = null;
			websites = null;
			nicknames = null;
			relations = null;
			organizations = null;
			notes = null;
			events = null;
			tags = null;
		}

		/**
		 * Deletes the raw contact row by id and discards all loaded and pending data. It does
		 * nothing for an unsaved contact (id -1) or one already deleted.
		 */
		@JavascriptInterface
		public void deleteContact() {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return;
			}

			if (!deleted && rawContactId != -1) {

				api.resolver.delete(RawContacts.CONTENT_URI, "_id = ?",
						new String[] { Long.toString(rawContactId) });
				deleted = true;
				tags = null;
				phones = null;
				emails = null;
				instantMessengers = null;
				names = null;
				postals = null;
				websites = null;
				nicknames = null;
				relations = null;
				organizations = null;
				notes = null;
				events = null;
				pendingPhotoUri = null;
				pendingItems.clear();
				pendingAggregations.clear();
			}
		}

		/**
		 * For an unsaved contact, returns the name given at construction. Otherwise it queries the
		 * provider on every call, returning null without READ_CONTACTS, when the row is missing or
		 * deleted, or when the query throws.
		 */
		@JavascriptInterface
		public String getAccountName() {

			if (rawContactId == -1) {
				return accountName;
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return null;
			}

			Cursor cursor = null;
			try {
				cursor = api.resolver.query(
						RawContacts.CONTENT_URI,
						new String[] {
								RawContacts.ACCOUNT_NAME
						},

						String.format("%s = 0 AND %s = ?", RawContacts.DELETED, BaseColumns._ID),
						new String[] { Long.toString(rawContactId) },
						null);

				if (cursor != null && cursor.moveToFirst()) {

					int column = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
					String accountName = cursor.getString(column);

					return accountName;
				}

				return null;

			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception getting account name: " + e);
				}
			} finally {
	            if (cursor != null) cursor.close();
			}
			return null;
		}

		/**
		 * Same lookup as getAccountName, reading ACCOUNT_TYPE instead.
		 */
		@JavascriptInterface
		public String getAccountType() {

			if (rawContactId == -1) {
				return accountType;
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return null;
			}

			Cursor cursor = null;
			try {
				cursor = api.resolver.query(
						RawContacts.CONTENT_URI,
						new String[] {
								RawContacts.ACCOUNT_TYPE
						},

						String.format("%s = 0 AND %s = ?", RawContacts.DELETED, BaseColumns._ID),
						new String[] { Long.toString(rawContactId) },
						null);

				if (cursor != null && cursor.moveToFirst()) {

					int column = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
					String accountType = cursor.getString(column);

					return accountType;
				}

				return null;

			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception getting account type: " + e);
				}
			} finally {
	            if (cursor != null) cursor.close();
			}
			return null;
		}

		@JavascriptInterface
		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Each kind is queried at most once between clearLoaded calls. The getters below index the
		 * loaded array directly, so items still in pendingItems are not counted until a save and
		 * reload, and an out-of-range index throws.
		 */
		private void loadEmails() {
			if (emails == null) {
				emails = ItemData.queryItems(api.resolver,
						api.emailFieldList(), rawContactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getEmail(int index) {
			loadEmails();
			return emails[index];
		}

		@JavascriptInterface
		public int getEmailCount() {
			loadEmails();
			return emails.length;
		}

		private void loadEvents() {
			if (events == null) {
				events = ItemData.queryItems(api.resolver,
						api.eventFieldList(), rawContactId, CommonDataKinds.Event.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getEvent(int index) {
			loadEvents();
			return events[index];
		}

		@JavascriptInterface
		public int getEventCount() {
			loadEvents();
			return events.length;
		}

		private void loadIms() {
			if (instantMessengers == null) {
				instantMessengers = ItemData.queryItems(api.resolver,
						api.instantMessengerFieldList(), rawContactId, CommonDataKinds.Im.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getInstantMessenger(int index) {
			loadIms();
			return instantMessengers[index];
		}

		@JavascriptInterface
		public int getInstantMessengerCount() {
			loadIms();
			return instantMessengers.length;
		}

		private void loadNames() {
			if (names == null) {
				names = ItemData.queryItems(api.resolver,
						api.nameFieldList(), rawContactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getName(int index) {
			loadNames();
			return names[index];
		}

		@JavascriptInterface
		public int getNameCount() {
			loadNames();
			return names.length;
		}

		private void loadNicknames() {
			if (nicknames == null) {
				nicknames = ItemData.queryItems(api.resolver,
						api.nicknameFieldList(), rawContactId, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getNickname(int index) {
			loadNicknames();
			return nicknames[index];
		}

		@JavascriptInterface
		public int getNicknameCount() {
			loadNicknames();
			return nicknames.length;
		}

		private void loadNotes() {
			if (notes == null) {
				notes = ItemData.queryItems(api.resolver,
						api.noteFieldList(), rawContactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getNote(int index) {
			loadNotes();
			return notes[index];
		}

		@JavascriptInterface
		public int getNoteCount() {
			loadNotes();
			return notes.length;
		}

		private void loadOrganizations() {
			if (organizations == null) {
				organizations = ItemData.queryItems(api.resolver,
						api.organizationFieldList(), rawContactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getOrganization(int index) {
			loadOrganizations();
			return organizations[index];
		}

		@JavascriptInterface
		public int getOrganizationCount() {
			loadOrganizations();
			return organizations.length;
		}

		private void loadPhones() {
			if (phones == null) {
				phones = ItemData.queryItems(api.resolver,
						api.phoneFieldList(), rawContactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getPhone(int index) {
			loadPhones();
			return phones[index];
		}

		@JavascriptInterface
		public int getPhoneCount() {
			loadPhones();
			return phones.length;
		}

		/**
		 * Returns null unless a photo data row exists for this raw contact. When one exists, the
		 * returned string is built by appending rawContactId to Contacts.CONTENT_URI and then
		 * adding the photo directory segment.
		 */
		@JavascriptInterface
		public String getPhoto() {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return null;
			}
			Cursor cursor = null;
			try {
				cursor = api.resolver.query(
						Data.CONTENT_URI,
						null,

						String.format("%s = ? AND %s = ? ", Data.RAW_CONTACT_ID, Data.MIMETYPE),
						new String[] { Long.toString(rawContactId), Photo.CONTENT_ITEM_TYPE },
						null);

				if (cursor != null && cursor.moveToFirst()) {

					String imageUri= Uri.withAppendedPath(
							ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, rawContactId),
							ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
							).toString();
					return imageUri;
				}

				return null;

			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception getting photo: " + e);
				}
			} finally {
	            if (cursor != null) cursor.close();
			}
			return null;
		}

		private void loadPostals() {
			if (postals == null) {
				postals = ItemData.queryItems(api.resolver,
						api.postalAddressFieldList(), rawContactId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getPostal(int index) {
			loadPostals();
			return postals[index];
		}

		@JavascriptInterface
		public int getPostalCount() {
			loadPostals();
			return postals.length;
		}

		private void loadRelations() {
			if (relations == null) {
				relations = ItemData.queryItems(api.resolver,
						api.relationFieldList(), rawContactId, CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getRelation(int index) {
			loadRelations();
			return relations[index];
		}

		@JavascriptInterface
		public int getRelationCount() {
			loadRelations();
			return relations.length;
		}

		private void loadTags() {
			if (tags == null) {
				// Tags use the module's custom mimetype, so they are loaded with the same generic
				// query as the built-in kinds.
				tags = ItemData.queryItems(api.resolver,
						api.tagFieldListCached(), rawContactId, "vnd.com.talmelix.contactedit/tag",
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getTag(int index) {
			loadTags();
			return tags[index];
		}

		@JavascriptInterface
		public int getTagCount() {
			loadTags();
			return tags.length;
		}

		private void loadWebsites() {
			if (websites == null) {
				websites = ItemData.queryItems(api.resolver,
						api.websiteFieldList(), rawContactId, CommonDataKinds.Website.CONTENT_ITEM_TYPE,
						BaseColumns._ID);
			}
		}

		@JavascriptInterface
		public ItemData getWebsite(int index) {
			loadWebsites();
			return websites[index];
		}

		@JavascriptInterface
		public int getWebsiteCount() {
			loadWebsites();
			return websites.length;
		}

		/**
		 * Only queues the join; nothing is written until save. An unsaved contact pairs itself, as
		 * -1, with the other contact and that contact's partners; a saved one expands the full set
		 * pairwise. Always returns true.
		 */
		@JavascriptInterface
		public boolean keepContactsTogether(ContactObject with) {

			if (rawContactId == -1) {
				return queueJoinWith(with.rawContactId);
			}
			return keepTogether(with.rawContactId);
		}

		/**
		 * Same pairwise expansion as BaseApi.keepContactsTogether, except that the pairs go into
		 * pendingAggregations for the next save. [B, A, P] yields (B,A), (B,P) and (A,P).
		 */
		private boolean keepTogether(long joinId) {

			long baseRawContactId = rawContactId;
			LinkedList<Long> aggregations = new LinkedList<Long>();
			aggregations.add(joinId);
			aggregations.add(baseRawContactId);
			appendAggregatedIds(api.resolver, joinId, aggregations);
			appendAggregatedIds(api.resolver, baseRawContactId, aggregations);

			while (aggregations.size() > 1) {

				long firstRawContact = aggregations.remove().longValue();
				ListIterator<Long> i = aggregations.listIterator();

				while (i.hasNext()) {

					AggregationChange change = new AggregationChange();
					change.type = AggregationExceptions.TYPE_KEEP_TOGETHER;
					change.firstRawContactId = firstRawContact;
					change.secondRawContactId = i.next().longValue();
					pendingAggregations.add(change);
				}
			}
			aggregations.clear();
			return true;
		}

		/**
		 * Each new* method refuses to act on a deleted contact. The new item records the contact's
		 * current rawContactId, which is -1 for an unsaved contact and is resolved by
		 * back-reference at save. The script fills the item with setField before save, and an item
		 * with no values set produces no operation.
		 */
		@JavascriptInterface
		public ItemData newEmail() {

			if (deleted) {
				throw new RuntimeException("Can't create new email on deleted contact");
			}

			ItemData item = new ItemData(
					api.emailFieldList(), CommonDataKinds.Email.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newEvent() {

			if (deleted) {
				throw new RuntimeException("Can't create new event on deleted contact");
			}

			ItemData item = new ItemData(
					api.eventFieldList(), CommonDataKinds.Event.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newInstantMessenger() {

			if (deleted) {
				throw new RuntimeException("Can't create new IM on deleted contact");
			}

			ItemData item = new ItemData(
					api.instantMessengerFieldList(), CommonDataKinds.Im.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newName() {

			if (deleted) {
				throw new RuntimeException("Can't create new name on deleted contact");
			}

			ItemData item = new ItemData(
					api.nameFieldList(), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newNickname() {

			if (deleted) {
				throw new RuntimeException("Can't create new nickname on deleted contact");
			}

			ItemData item = new ItemData(
					api.nicknameFieldList(), CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newNote() {

			if (deleted) {
				throw new RuntimeException("Can't create new note on deleted contact");
			}

			ItemData item = new ItemData(
					api.noteFieldList(), CommonDataKinds.Note.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newOrganization() {

			if (deleted) {
				throw new RuntimeException("Can't create new organization on deleted contact");
			}

			ItemData item = new ItemData(
					api.organizationFieldList(), CommonDataKinds.Organization.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newPhone() {

			if (deleted) {
				throw new RuntimeException("Can't create new phone on deleted contact");
			}

			ItemData item = new ItemData(
					api.phoneFieldList(), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newPostal() {

			if (deleted) {
				throw new RuntimeException("Can't create new post address on deleted contact");
			}

			ItemData item = new ItemData(
					api.postalAddressFieldList(), CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newRelation() {

			if (deleted) {
				throw new RuntimeException("Can't create new relation on deleted contact");
			}

			ItemData item = new ItemData(
					api.relationFieldList(), CommonDataKinds.Relation.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newTag() {

			if (deleted) {
				throw new RuntimeException("Can't create new tag on deleted contact");
			}

			ItemData item = new ItemData(
					api.tagFieldListCached(), "vnd.com.talmelix.contactedit/tag", rawContactId);
			pendingItems.add(item);
			return item;
		}

		@JavascriptInterface
		public ItemData newWebsite() {

			if (deleted) {
				throw new RuntimeException("Can't create new website on deleted contact");
			}

			ItemData item = new ItemData(
					api.websiteFieldList(), CommonDataKinds.Website.CONTENT_ITEM_TYPE, rawContactId);
			pendingItems.add(item);
			return item;
		}

		/**
		 * The parameter shadows the field: rawContactId is the partner, while this.rawContactId is
		 * the unsaved contact's -1, which appendAggregationOps later turns into a back-reference.
		 * Each id in the partner's group is paired with the new contact.
		 */
		private boolean queueJoinWith(long rawContactId) {

			LinkedList<Long> aggregations = new LinkedList<Long>();
			aggregations.add(rawContactId);
			appendAggregatedIds(api.resolver, rawContactId, aggregations);

			while (!aggregations.isEmpty()) {
				AggregationChange change = new AggregationChange();
				change.type = AggregationExceptions.TYPE_KEEP_TOGETHER;
				change.firstRawContactId = this.rawContactId;
				change.secondRawContactId = aggregations.removeFirst().longValue();
				pendingAggregations.add(change);
			}
			return true;
		}

		/**
		 * Builds and applies one batch. For a new contact the raw contact insert comes first, then
		 * operations for loaded rows, pending items, the photo and joins. Later back-references to
		 * result 0 depend on that order.
		 */
		@JavascriptInterface
		public void save() {

			if (deleted) {
				throw new RuntimeException("Can't save a deleted contact");
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return;
			}

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			if (rawContactId == -1) {

				Builder builder = ContentProviderOperation
						.newInsert(ContactsContract.RawContacts.CONTENT_URI);
				builder.withValue(RawContacts.ACCOUNT_TYPE, accountType);
				builder.withValue(RawContacts.ACCOUNT_NAME, accountName);
				ops.add(builder.build());
			}

			// Only kinds that were loaded contribute. An untouched loaded row has no newValues,
			// writes no field and so adds no operation.
			ItemData[] datas = phones;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = names;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = emails;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = instantMessengers;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = websites;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = postals;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = nicknames;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = relations;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = organizations;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = notes;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = events;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			datas = tags;

			if (datas != null) {
				for (ItemData data : datas) {
					data.appendOps(ops);
				}
			}

			for (ItemData data : pendingItems) {
				data.appendOps(ops);
			}

			appendPhotoOps(ops);
			appendAggregationOps(ops);
			// pendingItems and the queued joins are emptied before the batch runs, so a failing
			// batch does not carry them into the next save.
			pendingItems.clear();

			try {
				ContentProviderResult[] result = api.resolver.applyBatch(ContactsContract.AUTHORITY, ops);
				if (rawContactId == -1) {
					// On success the new raw contact id comes from the insert's result URI, and
					// later saves become updates.
					rawContactId = ContentUris.parseId(result[0].uri);
				}
				clearLoaded();
			} catch (Exception e) {
				if (debugLog) {
					Log.e("hs/modules/contacts", "Exception saving contact: " + e);
				}
			}
		}

		@JavascriptInterface
		public void saveAsync() {

			// Runs save through ShellApplication.executeWithWakeLock. Any exception from save,
			// including the one for a deleted contact, is only logged and never reaches the
			// script.
			ShellApplication.executeWithWakeLock(new Runnable() {

				@Override
				public void run() {

					try {
						save();
					} catch (Exception e) {
						if (debugLog) {
							Log.e("hs/modules/contacts",
									"Exception saving "
											+ (displayName == null ? Long.toString(rawContactId) : displayName)
											+ " in background: " + e);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void setNewPhoto(String url) {
			// Only stored here; the download and write happen at the next save.
			pendingPhotoUri = url;
		}

	}

	/**
	 * Builds an Intent for the system contact editor from values set by script, then launches it
	 * with trigger. As an inner class it reads the module's intentFlags at construction and
	 * launches on behalf of the enclosing ContactEdit.
	 */
	@ScriptAPI
	public final class ContactModifier extends JsObjectResult {

		BaseApi api;
		Intent intent;
		boolean returnRequested;

		/**
		 * A type beginning with "+" is treated as a custom label: "+Office" puts the string
		 * "Office". Any other value must be an email type name such as "WORK", which puts the
		 * integer Email.TYPE_WORK. Email.DATA2 is the same column as Email.TYPE. An unknown name
		 * throws.
		 */
		@JavascriptInterface
		private void emailType(String key, String type) {

			if (type.startsWith("+")) {
				intent.putExtra(key, type.substring(1));
			} else {
				intent.putExtra(
						key,
						findEnumIndex(api.emailFieldList(), ContactsContract.CommonDataKinds.Email.DATA2, type));
			}
		}

		/**
		 * Same "+" label rule as emailType, looked up against the phone type list.
		 */
		private void putTypedExtra(String key, String type) {

			if (type.startsWith("+")) {
				intent.putExtra(key, type.substring(1));
			} else {
				intent.putExtra(key, findEnumIndex(api.phoneFieldList(), Phone.DATA2, type));
			}
		}

		ContactModifier() {
			// Invalid marker returned when the contact has no aggregate contact id to edit.
			valid = false;
		}

		ContactModifier(BaseApi api) {
			this.api = api;
			// Opens the editor for a new contact. "finishActivityOnSaveCompleted" asks the editor
			// to return once the contact is saved.
			intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.setFlags(intentFlags);
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		ContactModifier(BaseApi api, long lookupKey) {
			this.api = api;
			// The long argument is appended as an id to Contacts.CONTENT_URI; getModifier passes
			// the aggregate contact id found by lookupContactId.
			intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, lookupKey));
			intent.setFlags(intentFlags);
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		ContactModifier(BaseApi api, long lookupKey, String fileUri) {
			this.api = api;
			intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContentUris.withAppendedId(Contacts.CONTENT_URI, lookupKey));
			intent.setFlags(intentFlags);
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		ContactModifier(BaseApi api, String fileUri) {
			this.api = api;
			// No contact id is given here, so the insert-or-edit intent targets the contacts
			// directory with the single-contact item type.
			intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
			intent.setFlags(intentFlags);
			intent.setType(Contacts.CONTENT_ITEM_TYPE);
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		@JavascriptInterface
		public void returnResults() {
			// Makes trigger's result handler load the edited contact into the foreground results
			// before the page is told about it.
			returnRequested = true;
		}

		@JavascriptInterface
		public void setCompany(String company) {
			intent.putExtra("company", company);
		}

		/**
		 * Indexes 0 to 2 fill the primary, secondary and tertiary email slots, and any other index
		 * is ignored. Only slot 0 carries the is-primary flag.
		 */
		@JavascriptInterface
		public void setEmail(int index, String email, boolean primary, String type) {

			switch (index) {
				case 0:
					intent.putExtra("email", email);
					intent.putExtra("email_isprimary", primary);
					emailType("email_type", type);
					break;
				case 1:
					intent.putExtra("secondary_email", email);
					emailType("secondary_email_type", type);
					break;
				case 2:
					intent.putExtra("tertiary_email", email);
					emailType("tertiary_email_type", type);
					break;
			}
		}

		@JavascriptInterface
		public void setFullMode() {
			intent.putExtra("full_mode", "Present");
		}

		@JavascriptInterface
		public void setInstantMessenger(String account, String protocol, boolean primary) {

			// Converts the protocol name to its code. Im.DATA5 is the same column as Im.PROTOCOL,
			// so a name such as "JABBER" becomes PROTOCOL_JABBER, and an unknown name throws.
			int index =
					findEnumIndex(api.instantMessengerFieldList(), CommonDataKinds.Im.DATA5,
					protocol);

			intent.putExtra("im_handle", account);
			intent.putExtra("im_isprimary", primary);
			intent.putExtra("im_protocol", index);
		}

		@JavascriptInterface
		public void setJobTitle(String title) {
			intent.putExtra("job_title", title);
		}

		@JavascriptInterface
		public void setName(String name) {
			intent.putExtra("name", name);
		}

		@JavascriptInterface
		public void setNotes(String notes) {
			intent.putExtra("notes", notes);
		}

		/**
		 * Same three-slot layout as setEmail, with types resolved against the phone list.
		 */
		@JavascriptInterface
		public void setPhone(int index, String phone, boolean primary, String type) {

			switch (index) {
				case 0:
					intent.putExtra("phone", phone);
					intent.putExtra("phone_isprimary", primary);
					putTypedExtra("phone_type", type);
					break;
				case 1:
					intent.putExtra("secondary_phone", phone);
					putTypedExtra("secondary_phone_type", type);
					break;
				case 2:
					intent.putExtra("tertiary_phone", phone);
					putTypedExtra("tertiary_phone_type", type);
					break;
			}
		}

		@JavascriptInterface
		public void setPhoneticName(String phoneticName) {
			intent.putExtra("phonetic_name", phoneticName);
		}

		@JavascriptInterface
		public void setPostal(String address, String type, boolean primary) {

			// Uses the same "+" custom-label rule as phones and emails, looked up against the
			// postal type list.
			if (type.startsWith("+")) {
				intent.putExtra("postal_type", type.substring(1));
			} else {
				intent.putExtra("postal_type", findEnumIndex(api.postalAddressFieldList(),
						StructuredPostal.DATA2, type));
			}
			intent.putExtra("postal", address);
			intent.putExtra("postal_isprimary", primary);
		}

		@JavascriptInterface
		public void trigger() {

			// When results were requested and the edit succeeded, the returned contact URI is
			// loaded first, so the page can read the contact as soon as contactEdited() fires.
			ActivityResultCallback callback = new ActivityResultCallback() {

				@Override
				public boolean onActivityResult(int resultCode, Intent resultData) {

					if (returnRequested && resultCode == Activity.RESULT_OK) {
						ForegroundApi api = (ForegroundApi)getOwner().getForegroundAPI();
						api.loadContactsForUri(resultData.getData());
					}
					return onContactEdited(resultCode, resultData);
			    }
			};

			CoreFacade.getInstance().launchForResult(ContactEdit.this, intent, callback,
					R.string.no_contact_app_title, R.string.no_contact_app);
		}

		final ContactEdit getOwner() {
			return ContactEdit.this;
		}

	}

	/**
	 * Adds the activity-based features: account choice, contact picking, editor intents and intent
	 * flags. It also overrides both object factories so the contacts it returns can create
	 * modifiers.
	 */
	@ScriptAPI
	public final class ForegroundApi extends BaseApi {

		/**
		 * Null until pickAccount completes; set to an invalid AccountObject when the chooser is
		 * cancelled.
		 */
		AccountObject pickedAccount;

		ForegroundApi(Context context) {
			super(context);
		}

		@JavascriptInterface
		public AccountObject getPickedAccount() {
			return pickedAccount;
		}

		@Override
		@JavascriptInterface
		public ContactObject newObject(String type, String name, String tag) {
			return new ForegroundContactObject(this, type, name, tag);
		}

		@JavascriptInterface
		public ContactModifier newModifier() {
			return new ContactModifier(this);
		}

		@JavascriptInterface
		public ContactModifier newModifierWithEdit() {
			return new ContactModifier(this, null);
		}

		@Override
		@JavascriptInterface
		protected ContactObject newObject(RawContactRow row) {
			return new ForegroundContactObject(this, row);
		}

		@JavascriptInterface
		public void pickAccount() {

			// With every filter null and alwaysPromptForAccount true, the chooser lists all
			// accounts and always shows itself. intentFlags are not applied to this intent.
			Intent intent = AccountManager.newChooseAccountIntent(null, null, null, true, null, null, null, null);

			ActivityResultCallback callback = new ActivityResultCallback() {

				@Override
				public boolean onActivityResult(int resultCode, Intent resultData) {

					if (resultCode == Activity.RESULT_OK) {
						// pickedAccount is assigned before onAccountChosen notifies the page, so
						// the page's handler can already read it through getPickedAccount.
						pickedAccount = new AccountObject(resultData.getStringExtra("authAccount"),
								resultData.getStringExtra("accountType"));
					} else {
						pickedAccount = new AccountObject();
					}
					return onAccountChosen(resultCode, resultData);
				}
			};

			CoreFacade.getInstance().launchForResult(ContactEdit.this, intent, callback,
					R.string.no_contact_app_title, R.string.no_contact_app);
		}

		@JavascriptInterface
		public void pickContact() {

			// The picked contact's URI is handed to onContactChosen, which loads it as the current
			// results.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			intent.setFlags(intentFlags);

			ActivityResultCallback callback = new ActivityResultCallback() {

				@Override
				public boolean onActivityResult(int resultCode, Intent resultData) {

					return onContactChosen(resultCode, resultData);
				}
			};

			CoreFacade.getInstance().launchForResult(ContactEdit.this, intent, callback,
					R.string.no_contact_app_title, R.string.no_contact_app);
		}

		/**
		 * Replaces the flags rather than adding to them: an empty array resets them to 0. Only
		 * intents built after this call use the new value.
		 */
		@JavascriptInterface
		public void setIntentFlags(String[] flags) {

			intentFlags = 0;

			for (String flag: flags) {
				intentFlags |= AppUtils.parseFlag(flag);
			}
		}

	}

	/**
	 * Contact returned by ForegroundApi; it can open the system editor on its aggregate contact.
	 */
	@ScriptAPI
	public final class ForegroundContactObject extends ContactObject {

		ForegroundContactObject(BaseApi api, RawContactRow row) {
			super(api, row);
		}

		ForegroundContactObject(BaseApi api, String type, String name, String tag) {
			super(api, type, name, tag);
		}

		/**
		 * Returns the aggregate contact id of this raw contact, or -1 when the contact is unsaved,
		 * READ_CONTACTS is missing, the cursor is null or no non-deleted row matches.
		 */
		private long lookupContactId() {

			if (rawContactId == -1) {
				return -1;
			}

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.READ_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts", "Can't access contacts provider. Don't have READ_CONTACTS permission.");
				}
				return -1;
			}

			long contactId = -1;

			//Query for contact ID
			Cursor contactIdCursor = api.resolver.query(
					RawContacts.CONTENT_URI,
					new String[] {
							RawContacts.CONTACT_ID
						},

					String.format("%s = 0 AND %s = ?", RawContacts.DELETED, BaseColumns._ID),
					new String[] {
							Long.toString(rawContactId)
						},
					null);

			if (contactIdCursor != null) {
				if (contactIdCursor.moveToFirst()) {

					//Retrieve contact ID
					contactId = contactIdCursor.getLong(
							contactIdCursor.getColumnIndex(RawContacts.CONTACT_ID));
				}

				contactIdCursor.close();
			}
			return contactId;
		}

		/**
		 * Returns an invalid modifier when no contact id is found; otherwise the editor opens the
		 * existing contact.
		 */
		@JavascriptInterface
		public ContactModifier getModifier() {

			long contactId = lookupContactId();

			if (contactId == -1) {
				return new ContactModifier();
			}
			return new ContactModifier(api, contactId);
		}

		/**
		 * Like getModifier, but the intent uses ACTION_INSERT_OR_EDIT on the same contact URI.
		 */
		@JavascriptInterface
		public ContactModifier getModifierWithInsert() {

			long contactId = lookupContactId();

			if (contactId == -1) {
				return new ContactModifier();
			}
			return new ContactModifier(api, contactId, null);
		}

	}

	/**
	 * One data row of a contact. values holds what was read from the provider and stays empty for
	 * items created in script. newValues holds script edits, which are written only at save.
	 */
	@ScriptAPI
	public static final class ItemData extends JsObjectResult {

		final long rawContactId;
		final String mimeType;
		final DataField[] fields;

		/**
		 * Provider _ID of the row; it stays 0 for new items, which are inserted rather than
		 * selected by id.
		 */
		long id;
		boolean deleted;
		final HashMap<String, String> values = new HashMap<String, String>();
		final HashMap<String, String> newValues = new HashMap<String, String>();

		/**
		 * Matching on id, raw contact and mimetype together limits an update or delete to the
		 * exact row that was loaded.
		 */
		private void applySelector(Builder builder) {
			builder.withSelection(
					String.format("%s = ? AND %s = ? AND %s = ?",
							BaseColumns._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE),
					new String[] {
						Long.toString(id),
						Long.toString(rawContactId),
						mimeType
					});
		}

		/**
		 * The projection is every field column followed by the id column at the last index. For
		 * phones that is [number, type, label, _id]. A null cursor gives EMPTY_ITEMS.
		 */
		static ItemData[] queryItems(ContentResolver resolver, DataField[] fields,
				long rawContactId, String mimeType, String idColumn) {

			int count = fields.length;
			String[] projection = new String[count + 1];
			projection[count] = idColumn;

			for (int i = 0; i < count; i++) {
				projection[i] = fields[i].column;
			}

			Cursor cursor = resolver.query(
					Data.CONTENT_URI,
					projection,

					String.format("%s = ? AND %s = ?", Data.RAW_CONTACT_ID, Data.MIMETYPE),
					new String[] { Long.toString(rawContactId), mimeType },
					null);

			if (cursor == null) {
				return EMPTY_ITEMS;
			}

			ItemData[] items = readItems(fields, cursor, rawContactId, idColumn, mimeType);
			cursor.close();
			return items;
		}

		/**
		 * The array is sized from getCount, and each row becomes one ItemData with the shared
		 * field list. A cursor with no rows returns the shared EMPTY_ITEMS.
		 */
		static ItemData[] readItems(DataField[] fields, Cursor cursor, long rawContactId, String id, String type) {

			if (!cursor.moveToFirst()) {
				return EMPTY_ITEMS;
			}

			int idColumn = cursor.getColumnIndex(id);
			ItemData[] tags = new ItemData[cursor.getCount()];
			int increment = 0;

			do {
				ItemData tag = new ItemData(fields, type, rawContactId);
				tag.readRow(cursor, idColumn);
				tags[increment++] = tag;
			} while (cursor.moveToNext());
			return tags;
		}

		ItemData(DataField[] fields, String mimeType, long rawContactId) {
			this.rawContactId = rawContactId;
			this.mimeType = mimeType;
			this.fields = fields;
		}

		/**
		 * Stores one entry per field, even when the column is null, so any row read from the
		 * provider leaves values non-empty.
		 */
		void readRow(Cursor cursor, int idColumn) {
			id = cursor.getLong(idColumn);

			for (DataField field: fields) {
				values.put(field.key, field.readValue(cursor));
			}
		}

		/**
		 * Only flags the item; save turns the flag into a delete for a loaded row and silently
		 * drops an item that was never written.
		 */
		@JavascriptInterface
		public void deleteItem() {
			deleted = true;
		}

		/**
		 * Chooses the operation from two facts: whether the row was loaded (values non-empty) and
		 * whether it is flagged deleted. Loaded and deleted gives a delete; loaded gives an update
		 * of the changed fields; new gives an insert. The operation is added only when at least
		 * one field wrote a value, so untouched rows and empty new items produce nothing.
		 */
		void appendOps(ArrayList<ContentProviderOperation> operations) {

			if (!Permissions.hasPermission(ShellApplication.getContext(), Manifest.permission.WRITE_CONTACTS)) {
				if (debugLog) {
					Log.w("hs/modules/contacts",
							"Can't access contacts provider. Don't have WRITE_CONTACTS permission.");
				}
				return;
			}

			Builder builder;
			boolean update = !values.isEmpty();

			if (deleted) {

				if (!update) {
					return;
				}
				builder = ContentProviderOperation.newDelete(Data.CONTENT_URI);
				applySelector(builder);
				operations.add(builder.build());
				return;
			}

			if (update) {
				builder = ContentProviderOperation.newUpdate(Data.CONTENT_URI);
				applySelector(builder);
			} else {
				builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

				if (rawContactId == -1) {
					// rawContactId is -1 when the item was created on an unsaved contact; the
					// back-reference then takes the id from the raw contact insert at index 0 of
					// the batch.
					builder.withValueBackReference(Photo.RAW_CONTACT_ID, 0);
				} else {
					builder.withValue(Photo.RAW_CONTACT_ID, rawContactId);
				}

				builder.withValue("mimetype", mimeType);
			}

			boolean changes = false;

			for (DataField field: fields) {
				changes |= field.writeValue(builder, newValues.get(field.key));
			}
			if (changes) {
				operations.add(builder.build());
			}
		}

		/**
		 * Returns the edited value when there is one, otherwise the loaded value. An unknown key
		 * is only logged, and only when debugging, before null is returned.
		 */
		@JavascriptInterface
		public String getField(String field) {

			if (debugLog) {
				boolean valid = false;

				for (DataField key: fields) {
					if (key.key.equals(field)) {
						valid = true;
						break;
					}
				}
				if (!valid) {
					Log.w("hs/modules/contacts", "Can't get unknown field: " + field);
				}
			}
			String value = newValues.get(field);

			if (value == null) {
				value = values.get(field);
			}
			return value;
		}

		/**
		 * Stores the value for the next save. A null value writes nothing, because both field
		 * types skip null when building operations.
		 */
		@JavascriptInterface
		public void setField(String field, String value) {

			if (debugLog) {
				boolean valid = false;

				for (DataField key: fields) {
					if (key.key.equals(field)) {
						valid = true;
						break;
					}
				}
				if (!valid) {
					Log.w("hs/modules/contacts", "Can't set unknown field: " + field);
				}
			}
			newValues.put(field, value);
		}

	}

	/**
	 * Maps an integer type column to names through parallel code and name arrays.
	 */
	private static final class EnumField extends DataField {

		final int[] codes;
		final String[] names;

		EnumField(String key, String column, int[] codes, String[] names) {
			this.key = key;
			this.column = column;
			this.codes = codes;
			this.names = names;
		}

		/**
		 * Linear search of names. In the email list, "HOME" sits at index 1 and returns codes[1],
		 * Email.TYPE_HOME; an unknown name throws RuntimeException.
		 */
		int codeFor(String text) {

			int codes = names.length;

			for (int i = 0; i < codes; i++) {
				if (names[i].equals(text)) {
					return this.codes[i];
				}
			}
			throw new RuntimeException("Unknown value: " + text);
		}

		@Override
		String readValue(Cursor cursor) {

			// The stored string is parsed as an integer and mapped back to its name. A null
			// column, or a code not in the list, reads as "UNKNOWN".
			String data = cursor.getString(cursor.getColumnIndex(column));

			if (data != null) {

				int code = Integer.valueOf(data);
				int codes = this.codes.length;

				for (int i = 0; i < codes; i++) {
					if (this.codes[i] == code) {
						return names[i];
					}
				}
				if (debugLog) {
					Log.w("hs/modules/contacts", "Unknown enumeration: " + data);
				}
			} else if (debugLog) {
				Log.w("hs/modules/contacts", "Null found (instead of integer) in column: " + column);
			}
			return "UNKNOWN";
		}

		@Override
		boolean writeValue(Builder builder, String value) {

			// Skipping "UNKNOWN" means a row whose stored code is not in the list keeps that code
			// when the row is saved unchanged. Any other unknown name throws from codeFor, before
			// save reaches the batch.
			if (value == null || value.equals("UNKNOWN")) {
				return false;
			}
			builder.withValue(column, codeFor(value));
			return true;
		}

	}

	/**
	 * key is the name scripts use and column is the provider column. writeValue returns true only
	 * when it added a value to the builder, which is how appendOps decides whether an operation is
	 * worth adding.
	 */
	private static abstract class DataField {

		String key;
		String column;

		abstract String readValue(Cursor cursor);

		abstract boolean writeValue(Builder builder, String value);

	}

	/**
	 * Snapshot of a raw contact's id and display name; the cursor constructor reads the cursor's
	 * current row.
	 */
	private static final class RawContactRow {

		final long rawContactId;
		final String displayName;

		RawContactRow(Cursor cursor, int idColumn, int nameColumn) {
			rawContactId = cursor.getLong(idColumn);
			displayName = cursor.getString(nameColumn);
		}

		RawContactRow(long rawContactId, String displayName) {
			this.rawContactId = rawContactId;
			this.displayName = displayName;
		}

	}

	/**
	 * Plain string column. A null read stays null. On write only non-null values are added, so an
	 * empty string is written as it is.
	 */
	private static final class TextField extends DataField {

		TextField(String key, String column) {
			this.key = key;
			this.column = column;
		}

		@Override
		String readValue(Cursor cursor) {
			String value = cursor.getString(cursor.getColumnIndex(column));
			return value;
		}

		@Override
		boolean writeValue(Builder builder, String value) {
			if (value != null) {
				builder.withValue(column, value);
				return true;
			}
			return false;
		}

	}

}
