package com.talmelix.hs.client.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.PackageFiles;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.CityIdDatabase.CityIdRecord;
import com.talmelix.hs.client.utils.IconLoader;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Module for querying city/ID database
 */
public final class CityIdModule extends ModuleBase {
	/**
	 * Class constructor.
	 *
	 * @param host the host
	 */
	public CityIdModule(ModuleHost host) {
		super("cityid", host);
	}

	/**
	 * Look up the record for the given phone number
	 *
	 * @param phone phone number
	 * @param numberType number type
	 * @return record for the number
	 * @throws IOException
	 */
	public static synchronized CityIdRecord lookup(String phone, int numberType) throws IOException {
		// Shares the class lock with setDatabase, so a lookup never runs on a database being
		// closed. If no database could be opened, database is null and this throws
		// NullPointerException.
		return database.find(phone, numberType);
	}

	/**
	 * The city ID database.
	 */
	static CityIdDatabase database;

	/**
	 * Update the city ID database. The existing database will be closed.
	 *
	 * @param database         database connection
	 */
	private static synchronized void setDatabase(CityIdDatabase database) {
		// The old database is closed before the new one replaces it, under the same lock as
		// lookups.
		if (CityIdModule.database != null)
			CityIdModule.database.close();
		CityIdModule.database = database;
	}

	/**
	 * Copy an input stream to a file.
	 *
	 * @param in   input stream
	 * @param file output file
	 * @throws IOException
	 */
	private static void copyToFile(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		FileDescriptor fd = out.getFD();
		byte[] buf = new byte[6 * 1024];
		for (;;) {
			int bytes = in.read(buf);
			if (bytes == -1)
				break;
			out.write(buf, 0, bytes);
		}
		// This method closes the caller's stream.
		IconLoader.closeQuietly(in);
		out.flush();
		// The data is synced to disk before the file is marked read-only. openDatabase treats a
		// read-only copy as complete. If the copy fails partway, the file stays writable and is
		// copied again on the next open.
		fd.sync();
		IconLoader.closeQuietly(out);
		file.setReadOnly();
	}

	/**
	 * Open a city ID database of the given path. If null, use the built-in
	 * package.
	 *
	 * @param path database path
	 * @return database connection, or null on error
	 */
	private static CityIdDatabase openDatabase(String path) {
		CityIdDatabase db = null;
		try {
			Context context = ShellApplication.getContext();
			File copy = new File(context.getFilesDir(), "cityid.cdl");
			File file;
			if (path == null) {
				// A writable copy means an earlier copy may not have finished.
				if (!copy.exists() || copy.canWrite()) {
					// Copy the bundled database if missing or not yet
					// made read-only
					InputStream in = context.getAssets().open("cityid.cdl", AssetManager.ACCESS_STREAMING);
					copyToFile(in, copy);
				}
				file = copy;
			} else {
				// Splits at the first colon. "a:b:c" gives package "a" and file "b:c". A path with
				// no colon throws, and the catch below turns that into a null result.
				int idx = path.indexOf(':');
				if (idx == -1)
					throw new RuntimeException("Malformed package path: " + path);
				// Path has the form "package:file"
				file = PackageFiles.getFile(path.substring(0, idx), path.substring(idx + 1));
				// The built-in copy is no longer needed
				copy.delete();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			db = new CityIdDatabase(raf);
		} catch (Exception e) {
			// Ignore
		}
		// Null on any failure. Callers store it anyway, and later lookups fail until a usable path
		// is set.
		return db;
	}

	/**
	 * Return the database version.
	 *
	 * @return database version
	 * @throws IOException
	 */
	public static synchronized int getVersion() throws IOException {
		return database.getVersion();
	}

	@Override
	public void onBackground() {
		setBackgroundAPI(new Api());
	}

	@Override
	public void onForeground() {
		setForegroundAPI(new Api());
	}

	@Override
	public void onLoad() {
		SharedPreferences prefs = ShellApplication.getContext()
				.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
		String path = prefs.getString("cityid-path", null);
		// A missing preference gives null, which selects the bundled asset.
		setDatabase(openDatabase(path));
	}

	@Override
	public void onSettingSet(String name, String value) {
		if (name.equals("cityid-path"))
			setDatabase(openDatabase(value));
	}

	@Override
	public void onSettingCleared(String name) {
		// Clearing the setting falls back to the bundled copy.
		if (name.equals("cityid-path"))
			setDatabase(openDatabase(null));
	}

	@ScriptAPI
	public static class CityIdDetails extends JsObjectResult {
		/**
		 * Instance of CityIdRecord
		 */
		private CityIdRecord record;

		/**
		 * Instantiate unavailable CityIdDetails.
		 */
		CityIdDetails() {
			// This marks a failed lookup. The other constructor leaves availability at its
			// default, even when the record is null.
			available = false;
		}

		/**
		 * Instantiate CityIdDetails having given details.
		 *
		 * @param details details of city / country
		 */
		CityIdDetails(CityIdRecord details) {
			this.record = details;
		}

		/**
		 * Return whether a record with data is available.
		 */
		@JavascriptInterface
		public boolean haveData() {
			return record != null && record.hasData();
		}

		/**
		 * Return number type.
		 * One of: "NONE", "NANP", "CC", "VOIP", "411".
		 */
		@JavascriptInterface
		public String getNumberType() {
			if (record == null)
				return null;

			// The integer codes map to names. Any unknown code gives "NONE".
			switch (record.numberType) {
			case 1:  return "NANP";
			case 2:  return "CC";
			case 3:  return "VOIP";
			case 4:  return "411";
			default: return "NONE";
			}
		}

		/**
		 * Return country code.
		 */
		@JavascriptInterface
		public int getCountryCode() {
			return record == null ? -1 : record.countryCode;
		}

		/**
		 * Return country name.
		 */
		@JavascriptInterface
		public String getCountryName() {
			return record == null ? null : record.countryName;
		}

		/**
		 * Return state name.
		 */
		@JavascriptInterface
		public String getStateName() {
			return record == null ? null : record.stateName;
		}

		/**
		 * Return state abbreviation.
		 */
		@JavascriptInterface
		public String getStateAbbr() {
			return record == null ? null : record.stateAbbr;
		}

		/**
		 * Return NPA, or -1 if there is no record.
		 */
		@JavascriptInterface
		public int getNPA() {
			return record == null ? -1 : record.npa;
		}

		/**
		 * Return NXX, or -1 if there is no record.
		 */
		@JavascriptInterface
		public int getNXX() {
			return record == null ? -1 : record.nxx;
		}

		/**
		 * Return city name.
		 */
		@JavascriptInterface
		public String getCityName() {
			return record == null ? null : record.cityName;
		}
	}

	@ScriptAPI
	public static class Api {
		@JavascriptInterface
		public String cityIdLookup(String phoneNumber, String numberType) {
			int t = parseMode(numberType);
			String location = null;
			try {
				// Locks on CityIdModule.class, the same lock the static synchronized methods use.
				synchronized (CityIdModule.class) {
					location = database.lookupText(phoneNumber, t);
				}
			} catch (Exception e) {
			}
			return location;
		}

		@JavascriptInterface
		public CityIdDetails cityIdLookupDetails(String phoneNumber, String numberType) {
			int t = parseMode(numberType);
			try {
				return new CityIdDetails(lookup(phoneNumber, t));
			} catch (Exception e) {
				// Any failure, including no database, gives an unavailable result instead of an
				// exception in script.
				return new CityIdDetails();
			}
		}

		/**
		 * Returns the CityId database version
		 */
		@JavascriptInterface
		public int cityIdVersion() {
			try {
				return getVersion();
			} catch (Exception e) {
				// -1 means the version could not be read.
				return -1;
			}
		}

		/**
		 * Returns the lookup mode for the given number type name
		 */
		private int parseMode(String numberType) {
			// Only the exact lowercase names match. Codes 1 and 2 match "NANP" and "CC" in
			// getNumberType. Null or any other text gives -1.
			if (numberType != null) {
				if (numberType.equals("nanp"))
					return 1;
				if (numberType.equals("cc"))
					return 2;
			}
			return -1;
		}
	}
}
