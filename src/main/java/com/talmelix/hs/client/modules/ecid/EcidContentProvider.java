/*
 * Answers caller-ID queries and serves caller images for phone and messaging integrations through
 * an Android content provider. query matches the URI to a code, takes the number from the
 * selection string and routes it to a lookup. lookupCallerInfo reads the shared EcidCache, city
 * info and fallback sources. buildCallerInfoRow then packs one row in CALLER_INFO_COLUMNS order,
 * an adaptation step may rewrite it, and the row comes back as a one-row MatrixCursor. Behavior
 * depends on static settings in EcidModule, chiefly mode: 0 makes this class's own lookup methods
 * return null, and 2 enables the full row. openFile allows read access only and tries branding,
 * app resource and cache drawable handlers in turn before falling back to a file under the picture
 * directory.
 */
package com.talmelix.hs.client.modules.ecid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.ShellContentProvider;
import com.talmelix.hs.client.modules.callcontrol.CallControlUtils;
import com.talmelix.hs.client.modules.cityid.CityIdLookup;
import com.talmelix.hs.client.modules.cityid.CityIdModule;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.modules.ecidbase.EcidFreemiumLookup;
import com.talmelix.hs.client.modules.ecidbase.EcidMediaHelper;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.FabricInitializer;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.NumberClassifier;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Content provider serving caller info lookups and caller pictures to OEM integrations.
 */
public final class EcidContentProvider extends ContentProvider {

  /**
   * Chooses whether rejections throw exceptions that carry the offending URI or mode in their
   * message, or bare exceptions with no message.
   */
  private static final boolean DEBUG = BuildConfig2.DEBUG;

  private static final String TAG = "hs/modules/ecid/cp";

  /**
   * Boxed constants used as cursor cell values for counts and 0/1 boolean columns, since
   * MatrixCursor rows hold objects.
   */
  static final Integer ZERO = Integer.valueOf(0);
  static final Integer ONE = Integer.valueOf(1);

  /**
   * Maps paths under the provider authority to the URI_* codes; it is filled once in the static
   * block and shared by query and getType, both of which throw for a URI that matches no code.
   */
  private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  /** Caller info columns. */
  static final String[] CALLER_INFO_COLUMNS = {
    "_ID",
    "_COUNT",
    "cid_pNumber",
    "cid_pCityName",
    "cid_pStateName",
    "cid_pStateAbbr",
    "cid_pCountryName",
    "cid_pCompany",
    "cid_pName",
    "cid_pFirstName",
    "cid_pLastName",
    "cid_pImage",
    "cid_bSameNetwork",
    "cid_bFriends",
    "cid_bPreferCidImage",
    "cid_bNoOutgoingCallRestriction",
    "cid_iRowNumber",
    "cid_pDisplayName",
    "cid_pTempValue",
    "cid_pLogo",
    "cid_pVerificationStatus",
  };

  /**
   * Single-row schema for the version URI; buildVersionCursor fills its values by index in this
   * column order.
   */
  private static final String[] VERSION_COLUMNS = {
    "_ID", "_COUNT", "version",
  };

  /**
   * Schema for the options URI; buildOptionsCursor fills the six values by index, so adding a
   * column here needs a matching slot there.
   */
  private static final String[] OPTIONS_COLUMNS = {
    "_ID",
    "_COUNT",
    "version",
    "cdl_version",
    "add_contacts_override",
    "disable_picture"
  };

  /**
   * Full URIs of the in-call and SMS lookup paths registered in the static block, visible within
   * the package.
   */
  static final Uri INCALL_LOOKUP_URI =
      Uri.parse("content://com.talmelix.ecid/incalllookup");

  static final Uri SMS_LOOKUP_URI =
      Uri.parse("content://com.talmelix.ecid/smslookup");

  /**
   * Match codes returned by URI_MATCHER; query and getType both switch on them, so a new path
   * needs a case in each.
   */
  private static final int URI_LOOKUP_ALL = 1;

  private static final int URI_VERSION = 2;

  private static final int URI_OPTIONS = 3;

  private static final int URI_INCALL_LOOKUP = 4;

  private static final int URI_SMS_LOOKUP = 5;

  private static final int URI_EXT_LOOKUP_ALL = 6;

  private static final int URI_EXT_SMS_LOOKUP = 7;

  private static final int URI_SUBSCRIBED = 8;

  private static final int URI_DEEPLINK = 9;

  private static final int URI_INCALL_AUTHORIZATION_LOOKUP = 99;

  static {
    // Registered once at class load and matched by exact path, so "lookup" and
    // "external/lookup/call" are separate codes that take different lookup routes.
    URI_MATCHER.addURI("com.talmelix.ecid", "lookup", URI_LOOKUP_ALL);
    URI_MATCHER.addURI("com.talmelix.ecid", "version", URI_VERSION);
    URI_MATCHER.addURI("com.talmelix.ecid", "options", URI_OPTIONS);
    URI_MATCHER.addURI("com.talmelix.ecid", "incalllookup", URI_INCALL_LOOKUP);
    URI_MATCHER.addURI("com.talmelix.ecid", "smslookup", URI_SMS_LOOKUP);
    URI_MATCHER.addURI("com.talmelix.ecid", "external/lookup/call", URI_EXT_LOOKUP_ALL);
    URI_MATCHER.addURI("com.talmelix.ecid", "external/lookup/sms", URI_EXT_SMS_LOOKUP);
    URI_MATCHER.addURI("com.talmelix.ecid", "external/info/subscribed", URI_SUBSCRIBED);
    URI_MATCHER.addURI("com.talmelix.ecid", "external/info/deeplink", URI_DEEPLINK);
  }

  /** Returns true if the cache should try to adapt a new lookup. */
  static boolean isAdaptionPermitted() {
    // Mode 1 defers to the helper's setting, mode 2 always permits adaptation, and any other mode,
    // including 0, never does.
    return EcidModule.mode == 1 ? EcidBaseHelper.isAdaptionEnabled()
        : EcidModule.mode == 2;
  }

  /**
   * Returns a pending CNAM15 value if a pending caller info record exists, and has a non-empty
   * value for line 1.
   */
  private static String getPendingCnam15(final String telno) {
    // Reads the in-flight lookup record keyed by the number string; an empty cnam15 is turned into
    // null so callers need only a null test.
    final CidLookupCache r = CidLookupCache.pendingLookups.get(telno);
    String cnam15 = null;
    if (r != null) {
      cnam15 = r.cnam15;
      if (TextUtils.isEmpty(cnam15)) {
        cnam15 = null;
      }
    }
    return cnam15;
  }

  /** Queries an instance of SmsLookup and returns result. Returns null if an invalid query. */
  public static Cursor querySmsCache(String telno, String[] selection_args, boolean autoClean) {
    // Mode 0 disables lookups, so the caller gets a null cursor before the args are checked.
    Cursor rv = null;
    if (EcidModule.mode == 0) return rv;

    if (selection_args == null) {
      Logger.error(TAG, "Invalid sms lookup query");
    } else {
      // Flags come from the prefixes of the selection args; see parseFlags for the default and
      // which bits the args change.
      final int flags = parseFlags(selection_args);
      Logger.info(TAG, "OEM integration cached sms lookup.");
      Logger.debug(TAG, "lookup telno: " + telno);
      CityIdLookup.CityIdLookupResult cid = CidLookupCache.lookupCityId(telno, flags);
      CallerInfo ci = EcidCache.getInstance().getSmsCallerInfo(telno);
      // Branding is requested only when no SMS caller info is cached for this number; a cached
      // record is packed as it is.
      final boolean createBranding = ci == null;
      final Cursor mc =
          SmsLookup.packCachedResult(EcidCache.getInstance(), telno, cid, ci, createBranding, autoClean);
      rv = mc;
    }

    return rv;
  }

  private static Cursor buildOptionsCursor() {
    // Stays "0.00" if reading the version throws, because the empty catch leaves this default in
    // place.
    String cdl_version = "0.00";
    try {
      int ver = CityIdModule.getVersion();
      // The high byte becomes the major part and the low byte the minor part; for example 0x0203
      // gives "2.3" and 0x0110 gives "1.16".
      cdl_version = String.format(Locale.US, "%d.%d", ver >>> 8, ver & 0xFF);
    } catch (Exception e) {
    }
    final MatrixCursor ret = new MatrixCursor(OPTIONS_COLUMNS, 1 /* initialCapacity */);
    final Object[] values = new Object[6];
    // _COUNT and _ID are both 1 for the single row.
    values[1] = ONE;
    values[0] = ONE;
    values[2] = "12.1.0 2021-10-22 c3cacda192@c3cacda19";
    values[3] = cdl_version;
    // True only when the override is on and a post-call script is also set; if either is missing
    // the column is false.
    values[4] = EcidModule.a2cOverride && EcidModule.postCallScript != null;
    values[5] = EcidModule.disablePictures;
    ret.addRow(values);
    return ret;
  }

  /**
   * Uses the same literal version string as buildOptionsCursor, so changing one leaves the two
   * cursors reporting different versions.
   */
  private static Cursor buildVersionCursor() {
    final MatrixCursor ret = new MatrixCursor(VERSION_COLUMNS, 1 /* initialCapacity */);
    final Object[] values = new Object[3];
    values[1] = ONE;
    values[0] = ONE;
    values[2] = "12.1.0 2021-10-22 c3cacda192@c3cacda19";
    ret.addRow(values);
    return ret;
  }

  /**
   * Needs at least two args: the caller name first and a decimal flags value second. A non-numeric
   * flag such as "x" logs and returns null instead of running the lookup.
   */
  private Cursor queryInCallLookup(String telno, final String[] selectionArgs) {
    if (selectionArgs != null && selectionArgs.length >= 2) {
      int flags = 0;
      try {
        flags = Integer.parseInt(selectionArgs[1]);
      } catch (NumberFormatException e) {
        Logger.error(TAG, "Invalid flags: " + selectionArgs[1]);
        return null;
      }

      final String cnam15 = selectionArgs[0];
      Logger.info(TAG, "cnam15 from selection args: " + cnam15);

      final InCallLookup lookup = new InCallLookup(flags, telno, cnam15);
      Logger.info(TAG, "OEM integration in-call lookup for: " + lookup);
      // The lookup result is cast to a Cursor, so run must produce one on this path.
      final Cursor ret = (Cursor) lookup.run();
      return ret;
    } else {
      Logger.error(TAG, "Invalid incall lookup query");
      return null;
    }
  }

  /**
   * Handles lookup request from OEM and does cache lookup to find caller info.
   *
   * @param telno the phone number to look up
   * @param selectionArgs the arguments parsed for lookup flags
   */
  public static Cursor lookupCallerInfo(
      final String telno, final String[] selectionArgs, boolean autoClean) {
    // Mode 0 turns OEM lookups off, so null comes back before any flag parsing or cache access.
    if (EcidModule.mode == 0) return null;

    // Flags default to 1; a "system" arg clears bit 1, and a "NOT-NANP" arg sets bit 4, which
    // turns off the 7-digit local expansion below.
    final int flags = parseFlags(selectionArgs);
    final EcidCache ps = EcidCache.getInstance();
    Logger.info(TAG, String.format("OEM lookup for: %s flags=$%x", telno, flags));

    // Expand 7 digits for local numbers.
    String new_telno = (flags & 4) == 0 && telno.length() == 7
        ? AppUtils.expandLocalNumber(telno) : telno;

    // Cache and city lookups both use the possibly expanded number. For example, a 7-digit
    // "5551234" with bit 4 clear is expanded first, while the same number sent with a NOT-NANP arg
    // is looked up as given.
    CallerInfo cr = null;
    CityIdLookup.CityIdLookupResult cityIdInfo = null;
    cr = ps.getCallerInfo(new_telno);
    cityIdInfo = CidLookupCache.lookupCityId(new_telno, flags);
    // In mode 1 a cache miss is filled from freemium, branding and extra info; any one of the
    // three being present builds a temporary record, and the absent parts stay null.
    if (EcidModule.mode == 1 && cr == null) {
      // If we got a freemium result then package a temporary cache record.
      final EcidBaseHelper.FreemiumInfo freemiumInfo = ps.getFreemiumInfo(new_telno);
      final EcidBaseHelper.BrandingInfo brandingInfo = ps.getBrandingInfo(new_telno);
      final EcidBaseHelper.ExtraInfo extraInfo = EcidFreemiumLookup.lookupExtraInfo(new_telno);
      if (freemiumInfo != null || brandingInfo != null || extraInfo != null) {
        cr = new CallerInfo();
        cr.telno = new_telno;
        cr.reputation = freemiumInfo;
        cr.branding = brandingInfo;
        cr.verstat = extraInfo;
        cr.isFinal = false; // Indicates that this is not final.
        Logger.info(TAG, "Using a temporary freemium row ");
      }
    }

    // Numbers longer than nine characters that start with a digit get a second try with a '+'
    // prefix, so "15551234567" becomes "+15551234567". On a hit the city info is redone for the
    // plus form, but new_telno stays unprefixed in the packed row.
    if (cr == null && new_telno.length() > 9 && Character.isDigit(new_telno.charAt(0))) {
      // Check again for a cache row with a leading plus.
      String plused_telno = "+" + new_telno;
      CallerInfo cr2 = ps.getCallerInfo(plused_telno);
      if (cr2 != null) {
        Logger.info(TAG, "searched with leading plus and found cache row for new_telno: " + plused_telno);
        Logger.info(TAG, "we are using this cache row info for lookup return");
        cityIdInfo = CidLookupCache.lookupCityId(plused_telno, flags);
        cr = cr2;
      }
    }

    String imageUri = null;
    if (cr != null) {
      // Pictures are taken from the record only if the setting for this caller kind allows it:
      // picturesInProvider for internal lookups and extPicsInProvider for autoClean lookups.
      // Otherwise imageUri stays null.
      if ((!autoClean && EcidModule.picturesInProvider) || (autoClean && EcidModule.extPicsInProvider)) {
        imageUri = cr.getPictureData(EcidModule.disablePictures, ps.isPictureHidden(cr));
      } else {
        Logger.info(TAG, "OEM lookup - pictures-in-provider:" + EcidModule.picturesInProvider
            + ", ext-pics-in-provider: " + EcidModule.extPicsInProvider + " -- returning null image uri");
      }
    } else {
      // Without a cache row, a branding entry with a non-empty name becomes a minimal record. The
      // pending CNAM15 name is tried only when no branding entry exists, so an entry with an empty
      // name yields no record at all.
      final EcidCache.BrandingEntry brandingInfo = EcidCache.findBrandingEntry(new_telno);
      if (brandingInfo != null) {
        final String brandName = brandingInfo.name;
        if (brandName.length() > 0) {
          cr = new CallerInfo();
          cr.telno = new_telno;
          cr.callerName = brandName;
        }
      } else {
        /*
         * We may have a pending cnam15 caller id display name.
         */
        String tempValue = getPendingCnam15
            (new_telno);
        final boolean hasPendingCnam15 = tempValue != null;
        if (hasPendingCnam15) {
          Logger.info(TAG, "Found CNAM15 in pending request.");
          Logger.debug(TAG, "CNAM15: " + tempValue);
          cr = new CallerInfo();
          cr.telno = new_telno;
          cr.callerName = tempValue;
        }
      }

      // A default image URI is attached only to a fallback record that carries a caller name.
      if (cr != null) {
        if (!TextUtils.isEmpty(cr.callerName)) {
          imageUri = cr.getDefaultImageUri();
        }
      } else {
        Logger.warn(TAG, "CNAME not saved anywhere");
      }
    }

    // Bypass name and image when a number is classified.
    if (NumberClassifier.isClassified(new_telno)) {
      // A classified number keeps its city info but is packed with no caller record or image, so
      // the name, company and picture columns come out empty.
      return packCallerInfoForLookup2(ps, new_telno, cityIdInfo, null, null, autoClean);
    }

    return packCallerInfoForLookup2(ps, new_telno, cityIdInfo, cr, imageUri, autoClean);
  }

  /** Queries an instance of SmsLookup and returns result. Returns null if an invalid query. */
  public static Cursor querySmsLookup(String telno, String[] selectionArgs) {
    if (EcidModule.mode == 0) return null;

    Cursor rv = null;
    if (selectionArgs == null) {
      Logger.error(TAG, "Invalid sms lookup query");
    } else {
      final int flags = parseFlags(selectionArgs);
      // No message text is passed, so the SMS lookup is built from the number and flags only.
      String msgText = null;
      final SmsLookup lookup = new SmsLookup(flags, telno, msgText);
      Logger.info(TAG, "OEM integration smslookup for: '" + lookup + "'");
      // As on the in-call path, the lookup result is cast to a Cursor.
      final Cursor ret = (Cursor) SmsLookup.run(lookup);
      return ret;
    }
    // Reached only when selectionArgs is null, so it returns null.
    return rv;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    final ParcelFileDescriptor pfd = openFile(uri, mode);
    // Wraps the descriptor from openFile at offset 0 with unknown length, because the data may
    // come through a pipe whose size is not known in advance.
    final AssetFileDescriptor ret = new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    return ret;
  }

  /**
   * Opens the file specified by the incoming uri.
   *
   * <p>
   * OEM fetches the incoming call's image with this method via a uri.
   *
   * @see #getType(Uri)
   * @see #openDrawableFile(Uri)
   */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // Any mode other than exactly "r", such as "rw" or "w", is rejected with a SecurityException
    // before any handler runs.
    if (!TextUtils.equals(mode, "r")) {
      if (DEBUG) {
        throw new SecurityException("Can only request ReadOnly access to " + uri.toString());
      } else {
        throw new SecurityException();
      }
    }
    Logger.info(TAG, "openFile: " + uri);
    /*
     * A branding link may come in, check for that first.
     */
    ParcelFileDescriptor ret = openBrandingFile(uri);
    // Branding images return at once, without the served-URI notification that the resource,
    // drawable and picture-file paths send.
    if (ret != null) {
      return ret;
    }

    // Handlers run in a fixed order: branding, then app resource, then cache drawable. Each
    // returns null when the path prefix is not its own, so the next one gets a turn.
    ret = openResourceFile(uri);
    if (ret != null) {
      EcidMediaHelper.notifyUriServed(getContext(), uri);
      return ret;
    }

    ret = openDrawableFile(uri);
    if (ret != null) {
      EcidMediaHelper.notifyUriServed(getContext(), uri);
      return ret;
    }

    /*
     * We need to defend against Uri spoofing such as '..' embedded in the path.
     */
    Uri reqUri, maskedUri;
    // The request path is joined to the picture directory and normalized, which collapses "." and
    // ".." segments. For example, directory "/d/pics" with path "/../other" normalizes to
    // "/d/other", which fails the prefix check and raises SecurityException.
    try {
      final String pictDirPath = PictureCache.getDirectory().getPath();
      final String uriPath = uri.getPath();
      final URI tempUri = new URI(pictDirPath + uriPath);
      final URI maskedTempUri = tempUri.normalize();
      maskedUri = Uri.parse(maskedTempUri.getPath());
      reqUri = maskedUri;
      final String normalizedUriPath = reqUri.getPath();
      if (!normalizedUriPath.startsWith(pictDirPath)) {
        if (DEBUG) {
          throw new SecurityException("Invalid Uri: " + uri.toString());
        } else {
          throw new SecurityException();
        }
      }
    } catch (URISyntaxException e) {
      // A path that cannot form a java.net.URI, such as one containing a space, is reported as
      // IllegalArgumentException.
      if (DEBUG) {
        throw new IllegalArgumentException("Illegal Uri:" + uri.toString());
      } else {
        throw new IllegalArgumentException();
      }
    }
    final File pictFile = new File(reqUri.getPath());
    Logger.info(TAG, "Sending picture file to OEM integration: " + pictFile);
    // A missing file is logged and rethrown as FileNotFoundException; any other failure is wrapped
    // in a RuntimeException.
    try {
      // The served notification is sent before the open, so it fires even when the file then turns
      // out to be missing.
      EcidMediaHelper.notifyUriServed(getContext(), uri);
      ret = ParcelFileDescriptor.open(pictFile, ParcelFileDescriptor.MODE_READ_ONLY);
    } catch (FileNotFoundException e) {
      Logger.warn(TAG, "Missing picture file: " + pictFile);
      throw e;
    } catch (Exception e) {
      Logger.warn(TAG, "Exception sending " + pictFile);
      throw new RuntimeException(e);
    }
    return ret;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, final String selection, String[] selectionArgs,
      String sortOrder) {
    // Waits on application startup before any lookup or settings read below.
    ShellApplication.awaitStartup();

    Logger.info(TAG, "OEM query uri: " + uri
        + ", selection: " + selection
        + ", args: " + Arrays.toString(selectionArgs));
    // The number is taken from the selection string. An empty result makes every lookup case
    // return null, while version, options, subscribed and deeplink are still answered.
    final String telno = AppUtils.extractTelno(selection);

    boolean invalidSelection = TextUtils.isEmpty(telno);
    if (invalidSelection) {
      Logger.warn(TAG, "Empty Selection(Telno?); query may not be processed!");
    }

    Cursor rv;
    switch (URI_MATCHER.match(uri)) {
      case URI_LOOKUP_ALL:
        rv = invalidSelection ? null : lookupCallerInfo(telno, selectionArgs, false /* autoClean */);
        break;
      case URI_VERSION:
        rv = buildVersionCursor();
        break;
      case URI_OPTIONS:
        rv = buildOptionsCursor();
        break;
      case URI_INCALL_LOOKUP:
        if (invalidSelection) {
          rv = null;
        } else {
          /*
           * Check for outgoing lookup request.
           */
          int flags = 0;
          // Flags come from selectionArgs[1]; a missing or non-numeric value only logs and leaves
          // flags at 0, which routes the request to the incoming-call branch.
          try {
            if (selectionArgs != null && selectionArgs.length >= 2) {
              flags = Integer.parseInt(selectionArgs[1]);
            } else {
              Logger.error(TAG, "Invalid selection args: " + Arrays.toString(selectionArgs));
            }
          } catch (NumberFormatException e) {
            Logger.error(TAG, "Invalid flags: " + Arrays.toString(selectionArgs));
          }
          // Bit 1 marks an outgoing call. For example, args {"name","1"} go to the stored lookup
          // with autoClean on, while {"name","0"} run InCallLookup with "name" as the CNAM15
          // value.
          if ((flags & 1) != 0) {
            Logger.info(TAG, "Performing out going call lookup.");
            rv = EcidModule.paramStore.lookupCall(getContext(), telno, selectionArgs /* args */, true /* auto_clean */);
          } else {
            Logger.info(TAG, "Performing incoming call lookup.");
            rv = queryInCallLookup(telno, selectionArgs);
          }
        }
        break;
      case URI_SMS_LOOKUP:
        rv = invalidSelection ? null : querySmsLookup(telno, selectionArgs);
        break;
      case URI_EXT_LOOKUP_ALL:
        // External call lookups use the same stored lookup object as outgoing in-call requests,
        // but with autoClean off.
        rv = invalidSelection ? null
            : EcidModule.paramStore.lookupCall(getContext(), telno, selectionArgs /* args */, false /* auto_clean */);
        break;
      case URI_EXT_SMS_LOOKUP:
        rv = invalidSelection ? null
            : EcidModule.paramStore.lookupSms(getContext(), telno, selectionArgs /* args */);
        break;
      // Subscribed and deeplink queries are passed on without the empty-number check used by the
      // lookup cases.
      case URI_SUBSCRIBED:
        rv = EcidModule.paramStore.querySubscribed(getContext(), telno, selectionArgs);
        break;
      case URI_DEEPLINK:
        rv = EcidModule.paramStore.queryDeeplink(getContext(), telno, selectionArgs);
        break;
      case URI_INCALL_AUTHORIZATION_LOOKUP:
        Logger.debug(TAG, "Ignore _real_ oem incalllookup");
        rv = null;
        break;
      // Unmatched URIs throw; only debug builds put the URI in the message.
      default:
        if (DEBUG) {
          throw new IllegalArgumentException("Unsupported URI: " + uri);
        } else {
          throw new IllegalArgumentException();
        }
    }
    return rv;
  }

  /**
   * Returns the MIME type for the matched URI.
   */
  @Override
  public String getType(Uri uri) {
    // All lookup paths share one item MIME type, while version, options, subscribed and deeplink
    // each have their own subtype.
    String ret;
    switch (URI_MATCHER.match(uri)) {
      case URI_LOOKUP_ALL:
      case URI_INCALL_LOOKUP:
      case URI_SMS_LOOKUP:
      case URI_EXT_LOOKUP_ALL:
      case URI_EXT_SMS_LOOKUP:
        ret = "vnd.android.cursor.item/vnd.com.talmelix.ecid";
        break;
      case URI_VERSION:
        ret = "vnd.android.cursor.item/vnd.com.talmelix.ecid.version";
        break;
      case URI_OPTIONS:
        ret = "vnd.android.cursor.item/vnd.com.talmelix.ecid.options";
        break;
      case URI_SUBSCRIBED:
        ret = "vnd.android.cursor.item/vnd.com.talmelix.ecid.subscribed";
        break;
      case URI_DEEPLINK:
        ret = "vnd.android.cursor.item/vnd.com.talmelix.ecid.deeplink";
        break;
      case URI_INCALL_AUTHORIZATION_LOOKUP:
        ret = null;
        break;
      default:
        if (DEBUG) {
          throw new IllegalArgumentException("Unsupported URI: " + uri);
        } else {
          throw new IllegalArgumentException();
        }
    }
    return ret;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // A one-element array is passed to handleInsert as an output slot.
    final String mobileDialingNumber[] = new String[1];
    final boolean post_credit = CoreFacade.getInstance().handleInsert(values, mobileDialingNumber);
    // A true result yields the request URI with an extra "inserted" path segment, so ".../x"
    // becomes ".../x/inserted"; false returns null, the provider convention for no insert.
    final Uri ret =
        post_credit ? Uri.withAppendedPath(uri, "inserted" + "") : null;
    Logger.info(TAG, "Return URI: " + ret);
    return ret;
  }

  @Override
  public boolean onCreate() {
    // The initializer runs before the primary-user check, so it happens even when startup is
    // refused.
    FabricInitializer.initialize(getContext());
    Logger.info(TAG, "Setting up Fabric on EcidContentProvider");

    // Returning false for a non-primary user reports the provider as failed to start.
    if(!AppUtils.isPrimaryUser(getContext())) {
      Logger.error(TAG, "App started by user other than the Primary user.");
      Logger.error(TAG,"Aborting EcidContentProvider startup.");
      return false;
    }
    return true;
  }

  private static int parseFlags(final String[] args) {
    // Starts at 1 and tests each arg by prefix: "system..." clears bit 1 and "NOT-NANP..." sets
    // bit 4. For example, {"system","NOT-NANP"} gives 4 and {} gives 1. Null args also give 1
    // after a log, and null elements are skipped.
    int rv = 1;
    if (args != null) {
      for (int i = 0; i < args.length; i++) {
        String arg = args[i];
        if (arg != null) {
          if (arg.startsWith("system")) {
            rv &= ~1;
          } else if (arg.startsWith("NOT-NANP")) {
            rv |= 4;
          }
        } else {
          Logger.warn(TAG, "Arg # " + (i + 1) + " was null.");
        }
      }
    } else {
      Logger.error(TAG, "Selection args were null!");
    }
    return rv;
  }

  private ParcelFileDescriptor openDrawableFile(Uri uri) {
    final String uriPath = uri.getPath();
    if (uriPath == null) {
      return null;
    }
    if (!uriPath.startsWith("/drawable/")) {
      return null;
    }
    // The cache key is the whole remainder after "/drawable/", extension included, so
    // "/drawable/abc.png" looks up "abc.png", unlike the branding handler, which drops the
    // extension.
    String tag = uriPath.substring("/drawable/".length()).trim();
    final String dot_parts[] = tag.split("\\.");
    if (dot_parts.length < 1) {
      Logger.warn(TAG, "Invalid tag in path: " + uriPath);
      return null;
    }
    byte[] buf = EcidCache.getInstance().getImageData(tag
    );
    if (buf == null) {
      Logger.warn(TAG, "No image data found for tag: " + tag);
      return null;
    }
    ParcelFileDescriptor ret = null;
    try {
      Logger.info(TAG, "Download byte array of length: " + buf.length);
      // The bytes are streamed through a pipe; an IOException logs and returns null, and openFile
      // then falls through to the picture-directory path.
      ret = ShellContentProvider.createPipeFromBytes(buf);
    } catch (IOException e) {
      Logger.errorException(TAG, "PFD failed.", e);
    }
    return ret;
  }

  private ParcelFileDescriptor openBrandingFile(Uri uri) {
    final String uriPath = uri.getPath();
    if (uriPath == null) {
      return null;
    }
    int trimLen;
    // The three prefixes share one branding image store; only the number of characters trimmed
    // differs.
    if (uriPath.startsWith("/sms-badges/")) {
      trimLen = "/sms-badges/".length();
    } else if (uriPath.startsWith("/branding-logo/")) {
      trimLen = "/branding-logo/".length();
    } else if (uriPath.startsWith("/branding-headshot/")) {
      trimLen = "/branding-headshot/".length();
    } else {
      return null;
    }
    final String trimmed = uriPath.substring(trimLen);
    // Only the text before the first dot is the key, so "/branding-logo/abc.png" and
    // "/sms-badges/abc" both look up "abc".
    final String dot_parts[] = trimmed.split("\\.");
    String tag = "";
    if (dot_parts.length >= 1) {
      tag = dot_parts[0];
    } else {
      return null;
    }
    final byte[] buf = EcidCache.getInstance().getBrandingImageData(
        tag);
    // A missing image returns null, so openFile goes on to the resource and drawable handlers.
    if (buf == null) {
      return null;
    }
    ParcelFileDescriptor ret = null;
    try {
      ret = ShellContentProvider.createPipeFromBytes(buf);
    } catch (IOException e) {
      Logger.errorException(TAG, "PFD failed.", e);
    }
    return ret;
  }

  private ParcelFileDescriptor openResourceFile(Uri uri) {
    final String uriPath = uri.getPath();
    if (uriPath == null) {
      return null;
    }
    final String resourcePrefix = "/resource/";
    if (!uriPath.startsWith(resourcePrefix)) {
      return null;
    }
    String tag = uriPath.substring(resourcePrefix.length()).trim();
    int resId = -1;
    // Only the names "logo" and "pict" map to resource ids; any other name keeps -1 and returns
    // null.
    if (tag.equals("logo")) {
      resId = EcidModule.getLogoResource();
    }
    if (tag.equals("pict")) {
      resId = EcidModule.getPictResource();
    }
    if (resId < 0) {
      Logger.warn(TAG, "unknown resource requested");
      return null;
    }
    ParcelFileDescriptor ret;
    try {
      // The drawable is cast to a bitmap, re-encoded as PNG in memory and streamed through a pipe;
      // PNG is lossless, so the quality value has no effect.
      final BitmapDrawable entry = (BitmapDrawable) getContext().getResources().getDrawable(resId);
      if (entry == null) {
        throw new FileNotFoundException();
      }
      final Bitmap bm = entry.getBitmap();
      final ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
      final byte[] buf = bos.toByteArray();
      ret = ShellContentProvider.createPipeFromBytes(buf);
    } catch (IOException e) {
      Logger.warnException(TAG, "Got exception writing buffer to pipe.", e);
      ret = null;
    }
    return ret;
  }

  /**
   * Returns a cursor with caller info. This packs the caller info into a cursor to send to the OEM
   * integration layer.
   */
  public static Cursor packCallerInfo2(EcidCache ps, final String telno,
      CityIdLookup.CityIdLookupResult cityIdInfo, final CallerInfo cr, String imageUri, boolean autoClean) {
    Logger.info(TAG, "packCallerInfo()");
    Logger.debug(TAG, "For telno: " + telno);

    // The base row is built first; any adaptation replaces values in this same column order.
    Object[] responseValues = buildCallerInfoRow(ps, telno, cityIdInfo, cr, imageUri, autoClean);

    if (DEBUG) {
      for (int i = 0; i < responseValues.length; i++) {
        Logger.info(
            TAG,
            "OEM return: " + CALLER_INFO_COLUMNS[i] + " = " + responseValues[i] + "");
      }
    }
    Logger.info(TAG, "cr = " + cr);
    // With a caller record, the row is sent as JSON together with reputation, user override, image
    // hints, branding and verification data; a valid answer replaces the row values.
    if (cr != null) {
      final String caller_info_json = EcidBaseHelper.toCallerInfoJson(CALLER_INFO_COLUMNS,
          responseValues);
      String adapted_caller_info = EcidBaseHelper.adaptCallerInfo(telno, caller_info_json,
          cr.reputation == null ? null : cr.reputation.reputation, EcidBaseHelper.userOverride,
          EcidBaseHelper.buildHints(imageUri),
          cr.branding == null ? null
              : cr.branding.branding,
          cr.verstat == null ? null : cr.verstat.verstat);

      // The cache entry below is written with the adapted value whether or not it passed this
      // validation.
      if (EcidBaseHelper.isValidAdaptedInfo(adapted_caller_info)) {
        responseValues =
            EcidBaseHelper.applyAdaptedInfo(CALLER_INFO_COLUMNS, responseValues, adapted_caller_info);
        if (DEBUG) {
          for (int i = 0; i < responseValues.length; i++) {
            Logger.info(
                TAG,
                "Adapted OEM return: "
                    + CALLER_INFO_COLUMNS[i]
                    + " = "
                    + responseValues[i]
                    + "");
          }
        }
      }
      // Update the cache
      ps.replaceAdaptedCallerInfo(cr.telno, adapted_caller_info);
    }

    // The result is a one-row cursor even when cr is null and only the number and city columns
    // carry data.
    final MatrixCursor mc = new MatrixCursor(CALLER_INFO_COLUMNS, 1 /* initialCapacity */);
    mc.addRow(responseValues);
    final Cursor ret = (Cursor) mc;
    return ret;
  }

  /**
   * Look up caller info and return as a packed cursor. Does not do any actual blocking.
   */
  public static Cursor packCallerInfoForLookup2(EcidCache ps,
      final String telno, CityIdLookup.CityIdLookupResult cityIdInfo, final CallerInfo cr, String imageUri, boolean autoClean) {
    Logger.info(TAG, "packCallerInfoForLookup()");
    Logger.debug(TAG, "For telno: " + telno);

    Object[] responseValues = buildCallerInfoRow(ps, telno, cityIdInfo, cr, imageUri, autoClean);

    if (DEBUG) {
      for (int i = 0; i < responseValues.length; i++) {
        Logger.info(
            TAG,
            "OEM return: " + CALLER_INFO_COLUMNS[i] + " = " + responseValues[i] + "");
      }
    }
    Logger.info(TAG, "cr = " + cr);
    Logger.info(TAG, "Adaption permitted? " + isAdaptionPermitted());
    // When adaptation is allowed and there is no caller record, the stored adaptation for the
    // number is reused, with a '+' retry for long numbers that start with a digit. With a record,
    // updateAdaptedCallerInfo may recompute the adaptation.
    if (isAdaptionPermitted()) {
      String adapted_caller_info = null;
      if (cr == null) {
        adapted_caller_info = ps.getAdaptedCallerInfo(telno
        );
        Logger.info(TAG, "adapted_caller_info: " + adapted_caller_info);
        if (adapted_caller_info == null && telno.length() > 9 && Character.isDigit(telno.charAt(0))) {
          String tempAdapted_caller_info = ps.getAdaptedCallerInfo("+" + telno); // add the leading plus and try again
          if (tempAdapted_caller_info != null) {
            Logger.info(TAG, "searched again with leading plus and found adapted_caller_info: " + tempAdapted_caller_info);
            adapted_caller_info = tempAdapted_caller_info;
          }
        }
      } else {
        adapted_caller_info = updateAdaptedCallerInfo(ps, responseValues, cr, imageUri);
      }

      // Only a valid adaptation, stored or freshly computed, overwrites the base row; otherwise
      // the unadapted values are returned.
      if (EcidBaseHelper.isValidAdaptedInfo(adapted_caller_info)) {
        responseValues =
            EcidBaseHelper.applyAdaptedInfo(CALLER_INFO_COLUMNS, responseValues, adapted_caller_info);
        if (DEBUG) {
          for (int i = 0; i < responseValues.length; i++) {
            Logger.info(
                TAG,
                "Adapted (stored) OEM return: "
                    + CALLER_INFO_COLUMNS[i]
                    + " = "
                    + responseValues[i]
                    + "");
          }
        }
      }
    }

    final MatrixCursor mc = new MatrixCursor(CALLER_INFO_COLUMNS, 1 /* initialCapacity */);
    mc.addRow(responseValues);
    final Cursor ret = (Cursor) mc;
    return ret;
  }

  /**
   * Builds the 21 values in exactly the order of CALLER_INFO_COLUMNS, which the JSON conversion
   * and applyAdaptedInfo also index by, so a column change needs edits in both places.
   */
  public static Object[] buildCallerInfoRow(EcidCache ps, final String telno,
      CityIdLookup.CityIdLookupResult cityIdInfo, final CallerInfo cr, String imageUri, boolean autoClean) {
    /*
     * In basic mode, company and name parts are withheld from the OEM.
     */
    final boolean basicMode = EcidModule.mode != 2;
    /*
     * Substitute URIs to our local application resources for missing inline images.
     */
    final boolean disablePictures = EcidModule.disablePictures;
    String responsePictRes = null;
    String responseLogoRes = null;
    // Images are chosen only when there is a caller record; without one, logo and picture stay
    // null. In basic mode both get imageUri unless pictures are disabled, the URI is absent or it
    // is a freemium basic image. In full mode those same cases use the app resource URIs served by
    // openResourceFile, or null when the name check fails.
    if (cr != null) {
      final boolean useFreemiumBasicImage = imageUri != null && cr.isFreemiumBasicImage(imageUri);
      if (basicMode) {
        /*
         * In basic mode, logo and picture are the image URI itself.
         */
        if (disablePictures || imageUri == null || useFreemiumBasicImage) {
          responseLogoRes = null;
        } else {
          responseLogoRes = imageUri;
        }
        responsePictRes = responseLogoRes;
      } else {
        if (disablePictures || imageUri == null || useFreemiumBasicImage) {
          final boolean name_available = cr.getDisplayName() != "";
          if (name_available) {
            responseLogoRes = "content://com.talmelix.ecid/resource/logo";
            responsePictRes = "content://com.talmelix.ecid/resource/pict";
          } else { // don't set any anonymous logo or pict images in this case. Set them both to null
            Logger.info(TAG, "No Name nor picture available. We are not providing any app logo in this case.");
            responseLogoRes = null;
            responsePictRes = null;
          }
        } else {
          responseLogoRes = imageUri;
          responsePictRes = imageUri;
        }
      }
    }

    final String response_extra = cr == null || cr.verstat == null ? null : cr.verstat.verstat;

    // For autoClean lookups both image URIs pass through cleanUri before they are packed.
    if (autoClean) {
      responsePictRes = EcidMediaHelper.cleanUri(responsePictRes);
      responseLogoRes = EcidMediaHelper.cleanUri(responseLogoRes);
    }

    Logger.info(TAG, "Pic is " + imageUri + ", cr is " + cr + ", mode: "
        + EcidModule.mode + ", "
        + "Call path freemium: " + CidLookupCache.isCallPathFreemium());
    // Basic mode blanks company, first and last name and forces the network and friend flags to 0.
    // A missing record gives row number -1 and null text columns, while _COUNT is always 1 and
    // cid_pTempValue is always 0.
    final Object[] rv = new Object[] {
        telno, // _ID
        ONE, // _COUNT
        telno, // cid_pNumber
        StringUtils.sanitize(cityIdInfo == null ? null : cityIdInfo.cityName),
        StringUtils.sanitize(cityIdInfo == null ? null : cityIdInfo.stateName),
        StringUtils.sanitize(cityIdInfo == null ? null : cityIdInfo.stateAbbr),
        StringUtils.sanitize(cityIdInfo == null ? null : cityIdInfo.countryName),
        StringUtils.sanitize(basicMode || cr == null ? null : cr.businessName), // COMPANY
        StringUtils.sanitize(cr == null ? null : cr.callerName),
        StringUtils.sanitize(basicMode || cr == null ? null : cr.firstName),
        StringUtils.sanitize(basicMode || cr == null ? null : cr.lastName),
        StringUtils.sanitize(responsePictRes),
        basicMode || cr == null ? ZERO : (cr.isInNetwork() ? ONE : ZERO),
        basicMode ? ZERO : (cr != null && cr.isFriend() || ps.isFriend(telno)) ? ONE : ZERO,
        EcidModule.preferCidImage ? ONE : ZERO, // cid_bPreferCidImage
        EcidModule.noOutgoingCallRestriction ? ONE : ZERO, // cid_bNoOutgoingCallRestriction
        cr == null ? -1 : cr.rowNum, // cid_iRowNumber
        StringUtils.sanitize(cr == null ? null : cr.getDisplayName()), // cid_pDisplayName
        ZERO, // cid_pTempValue
        StringUtils.sanitize(responseLogoRes), // cid_pLogo
        response_extra
    };
    return rv;
  }

  /**
   * Starts from the cached adaptation for cr.telno and recomputes it only when CallControlUtils
   * reports the number as blocked. On a block, the fresh value, or null if it fails validation,
   * replaces the cache entry; otherwise the cached value is returned unchanged.
   */
  static String updateAdaptedCallerInfo(EcidCache ps,
      Object[] initialCachedValues, CallerInfo cr, String imageUri) {
    String adapted_caller_info = ps.getAdaptedCallerInfo(cr.telno
    );
    EcidBaseHelper.FreemiumInfo freemiumInfo = cr.reputation;
    // An empty reputation string is passed on as null.
    final String reputation =
        freemiumInfo != null && !TextUtils.isEmpty(freemiumInfo.reputation) ? cr.reputation.reputation : null;
    boolean shouldBlockCall = CallControlUtils.isTelnoBlocked(
        EcidModule.filterContacts,
        cr.telno,
        reputation);
    if (shouldBlockCall) {
      final String caller_info_json = EcidBaseHelper.toCallerInfoJson(CALLER_INFO_COLUMNS,
          initialCachedValues);
      final String aciUserOverride = EcidBaseHelper.userOverride;
      final String aciHints = EcidBaseHelper.buildHints(imageUri);
      final String aciBranding =
          cr.branding == null ? null : cr.branding.branding;
      final String aciExtra = cr.verstat == null ? null : cr.verstat.verstat;
      adapted_caller_info =
          EcidBaseHelper.adaptCallerInfo(cr.telno, caller_info_json, reputation,
              aciUserOverride, aciHints, aciBranding, aciExtra);
      if (EcidBaseHelper.isValidAdaptedInfo(adapted_caller_info)) {
        Logger.info(TAG, "Updated adapted caller info!");
      } else {
        Logger.error(TAG, "Call would have been blocked, but didn't get valid adapted caller info during update: " + adapted_caller_info);
        Logger.debug(TAG, "For telno: " + cr.telno);
        Logger.info(TAG, "For caller_info_json: " + caller_info_json);
        Logger.info(TAG, "For reputation: " + reputation);
        Logger.info(TAG, "For user_override: " + aciUserOverride);
        Logger.info(TAG, "For hints: " + aciHints);
        Logger.info(TAG, "For branding: " + aciBranding);
        adapted_caller_info = null;
      }
      // Update the cache
      ps.replaceAdaptedCallerInfo(cr.telno, adapted_caller_info);
    } else {
      // no need to update the adaption if the call wasn't going to be blocked
      Logger.info(TAG, "No need to update adapted caller info. Call would not have been blocked.");
    }
    return adapted_caller_info;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Delete and update are not supported and always report zero affected rows.
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
