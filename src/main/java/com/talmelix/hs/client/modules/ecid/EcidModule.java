/*
 * Connects enhanced caller ID to the host shell. At app creation it reads its settings from
 * SharedPreferences into static volatile fields, and parameter change and delete callbacks keep
 * those fields current. Caller rows reach a numbered row cache from warm socket packets, SIP
 * messages, SMS commands and server property strings. The first three take modeLock around the row
 * update and can fetch a picture over cellular before calling EcidCache.writeRow. The nested Api
 * class gives scripts access to cache rows, lookup tables, the A2C log, block lists and spam data.
 * After a call, PostCallTimer holds the post call script back until a cache sync finishes or an
 * alarm fires.
 */
package com.talmelix.hs.client.modules.ecid;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.backend.BackgroundService;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.AppStorage;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.JsStringArrayResult;
import com.talmelix.hs.client.core.PhoneApi;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.callcontrol.CallControlScreeningService;
import com.talmelix.hs.client.modules.callcontrol.CallControlUtils;
import com.talmelix.hs.client.modules.cityid.CityIdLookup;
import com.talmelix.hs.client.modules.ecidbase.CallerInfoBase;
import com.talmelix.hs.client.modules.ecidbase.EcidBaseHelper;
import com.talmelix.hs.client.modules.ecidbase.EcidFreemiumLookup;
import com.talmelix.hs.client.modules.ecidbase.EcidMediaHelper;
import com.talmelix.hs.client.modules.ecidbase.ImageUris;
import com.talmelix.hs.client.modules.firebase.FirebaseModule;
import com.talmelix.hs.client.modules.localytics.LocalyticsModule;
import com.talmelix.hs.client.network.NetworkHelper;
import com.talmelix.hs.client.utils.Analytics;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DeepLinkParser;
import com.talmelix.hs.client.utils.DeviceIdentifier;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.NumberClassifier;
import com.talmelix.hs.client.utils.PreferenceParser;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.SmsInfo;
import com.talmelix.hs.client.utils.StringUtils;
import com.talmelix.hs.client.wsp.WspPacket;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor stores the one live module in instance. Nearly all other state is static, so the
 * nested tasks, the script Api and PostCallTimer can read it without holding a module reference.
 */
public final class EcidModule extends BaseModule {

    /**
     * Log tag used by every Logger call in this class and its nested classes.
     */
    static final String TAG = "hs/modules/ecid";

    // selects detailed exception messages
    static final boolean debugEnabled = BuildConfig2.DEBUG;

    /**
     * Returns the drawable id of the bundled logo. getPictResource below does the same for the
     * picture drawable.
     */
    protected static int getLogoResource() {
        return R.drawable.ecid_logo;
    }

    protected static int getPictResource() {
        return R.drawable.ecid_pict;
    }

    /**
     * Default analytics tool list. The static block installs it when the class loads, onAppCreate
     * may replace it from the ecid-lytics-options setting, and deleting that parameter restores
     * it.
     */
    public static final String[] defaultLyticsOptions = {
            "localytics",
            "apptentive",
            "firebase"
    };

    static {
        // Runs once when the class loads, so Analytics has a tool list even before onAppCreate
        // reads the stored option.
        Analytics.enabledTools = defaultLyticsOptions;
    }

    // the singleton instance
    static EcidModule instance;

    /**
     * Defaults to "$F $L" in onAppCreate and returns to that value when the parameter is deleted.
     */
    static volatile String personalNameFormat;
    /**
     * Milliseconds, set only through parseMaxA2cAge. The value is -1 for "forever", otherwise a
     * parsed duration, with a 28 day default.
     */
    static volatile long maxA2cAge;
    /**
     * Passed as the first argument to CallControlUtils.isTelnoBlocked when runPostCallScript
     * decides whether the script may run.
     */
    static volatile boolean filterContacts;
    /**
     * Starts at -1. Scripts read it through Api.getLastLookupStartTime.
     */
    static volatile long lastLookupStartTime = -1L;

    /**
     * Taken from ShellApplication in onAppCreate. RowPushTask submits PictureFetchTask to it, so
     * it has to be set before any warm socket row push is handled.
     */
    static ExecutorService executor;

    /*
     * Operational mode: 0 = off, 1 = capable, 2 = licensed.
     * modeFlags holds the thread pool flags and is written only in setMode().
     * modeLock guards updates of cache rows.
     */
    private static int modeFlags;

    /**
     * Set by setMode. onLookup reads it directly, and onSmsReceived reads it through the
     * synchronized getMode.
     */
    public static volatile int mode;
    /**
     * onAppCreate loads each boolean flag below from a string preference, and it is true only for
     * the exact text "true". onParameterChange replaces a flag the same way, and onParameterDelete
     * resets it to a fixed value.
     */
    public static volatile boolean preferCidImage;
    public static volatile boolean disablePictures;
    public static volatile boolean cidOnOutgoing;
    public static volatile boolean pictureOnOutgoing;
    static volatile boolean noOutgoingCallRestriction;
    static volatile boolean picturesInProvider;
    static volatile boolean extPicsInProvider;
    static volatile boolean a2cOverride;
    static volatile boolean nanpRowPushesOnly;

    /**
     * Script name that runPostCallScript fetches after a call unless the number is blocked. When
     * it is null, runPostCallScript only logs a warning.
     */
    static volatile String postCallScript;
    /**
     * Fetched by runPostCallingScript when set. Nothing happens while it is null.
     */
    static volatile String postCallingScript;

    /**
     * The SMS, warm socket and SIP row push paths each hold this lock from getOrCreateRow through
     * writeRow. Their reads and writes of row fields therefore do not interleave.
     */
    static final Object modeLock = new Object();

    /*
     * These are the current security parameters for warm socket data.
     */
    static volatile byte subnets[][];
    /**
     * Sixteen bytes from parseRxToken. PictureFetchTask feeds them into the MD5 digest after the
     * path bytes when building the fetch URL.
     */
    static volatile byte rxToken[];

    /**
     * Default for EcidBaseHelper.brandingImageTypes. onAppCreate uses it when the setting is
     * missing, and deleting the parameter restores it.
     */
    public static final String[] brandingImageTypes = { "unspecified" };

    /**
     * Both block limits default to 200. Only values that parse as int replace them, and deleting
     * the parameter returns them to 200.
     */
    static volatile int maxBlockedPics = 200;
    static volatile int maxBlockedImages = 200;

    /*
     * If a cache sync fails, we will retry at this interval.
     */
    static volatile long failedCsRetryInterval = 600 * 1000L; // 10 minutes

    /*
     * We'll retry a failed cache sync this many times before giving up.
     */
    static volatile int failedCsMaxRetry = 3;

    /* For failed cache sync */
    static int cacheSyncFailures;

    /*
     * How long the post call script waits for a pending cache sync.
     * 0 means don't wait at all.
     */
    static volatile long postCallPendingTimeout = 3 * 1000L;

    /**
     * Every parameter change and delete reaches this helper before the ecid- prefix filter, so it
     * also sees keys the module itself ignores.
     */
    public static EcidMediaHelper paramStore = new EcidMediaHelper(new EcidMediaCallbacks());

    /**
     * Registers itself as the singleton before installing EcidHooks into ShellService.
     * PostCallTimer builds its alarm intent through instance, so a timer can only be scheduled
     * after this constructor has run.
     */
    public EcidModule(CoreFacade coreFacade) {
        super("ecid", coreFacade);
        instance = this;

        ShellService.setHooks(new EcidHooks());
    }

    /**
     * Shares the class lock with setMode. A read waits until any setMode call in progress has
     * finished its pool and LookupHandler changes.
     */
    private static synchronized int getMode() {
        return mode;
    }

    /**
     * Maps a mode number to the name printed in the setMode log line. Any value other than 0, 1 or
     * 2 prints "invalid".
     */
    private static String modeName(int x) {
        String s;

        switch (x) {
        case 0:
            s = "off";
            break;

        case 1:
            s = "capable";
            break;

        case 2:
            s = "licensed";
            break;

        default:
            s = "invalid";
            break;
        }
        return s;
    }

    /**
     * Returns 2 for "licensed", 1 for "capable" and 0 for anything else.
     */
    private static int parseMode(String inputString) {
        int m = 0;

        // A null input, as with a missing preference, yields 0 (off). Matching is case sensitive,
        // so "Licensed" also yields 0.
        if (inputString != null) {
            if (inputString.equals("licensed")) {
                m = 2;
            } else if (inputString.equals("capable")) {
                m = 1;
            }
        }
        return m;
    }

    /**
     * Decodes the value from hex and keeps it only when it is exactly 16 bytes, for example a 32
     * digit hex string. Undecodable text is logged. A wrong length is not logged and falls through
     * to the return below.
     */
    private static byte[] parseRxToken(String value) {
        if (value != null) {
            try {
                byte[] result = StringUtils.fromHex(value);

                if (result.length == 16) {
                    return result;
                }
            } catch (Exception e) {
                Logger.warnWithException(TAG, "Error processing RX token.", e);
            }
        }

        // just return all zeroes -- this will fail later
        return new byte[16];
    }

    /**
     * Parses a comma separated list of "index:address" entries.
     * Invalid entries are logged and skipped.
     */
    private static byte[][] parseSubnets(String x) {
        StringTokenizer st;

        // A missing preference gives an empty array. PictureFetchTask then finds no subnet for any
        // slot index and stops before fetching.
        if (x == null) {
            return new byte[0][];
        }

        st = new StringTokenizer(x, ",");
        byte[][] tempList = new byte[256][];
        int maxIndex = -1;

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            try {
                int colon = token.indexOf(':');
                if (colon == -1) {
                    throw new RuntimeException(debugEnabled? "Missing colon" : token);
                }
                // The index before the colon is trimmed and must lie in 0 to 255. The text after
                // the colon is resolved with InetAddress.getByName, so a host name causes a DNS
                // lookup and an IPv6 literal yields 16 bytes instead of 4.
                int index = Integer.parseInt(token.substring(0, colon).trim());
                if (index < 0 || index >= 256) {
                    throw new RuntimeException(debugEnabled? "Invalid index: " + index : token);
                }
                tempList[index] = InetAddress.getByName(token.substring(colon + 1).trim()).getAddress();
                if (index > maxIndex) {
                    maxIndex = index;
                }
            } catch (Exception e) {
                // A bad entry is skipped without affecting the others. A later valid entry with
                // the same index overwrites an earlier one.
                Logger.warnWithException(TAG, "Ignoring invalid subnet "+token, e);
            }
        }

        // If no entry was valid, maxIndex stays -1 and both this array and the copy are empty.
        byte[][] finalList = new byte[maxIndex + 1][];
        System.arraycopy(tempList, 0, finalList, 0, maxIndex + 1);
        return finalList;
    }

    /*
     * Replaces the FNF list in the cache with the "ecid-fnf.N" properties.
     */
    private void applyFnfProperties(Map<String, String> kvm) {
        // Without ecid-fnf.count the FNF list is left as it is. A count of 0 replaces it with an
        // empty list, and a non-numeric count throws to processPropertyStrings.
        String countStr = kvm.get("ecid-fnf.count");
        if (countStr == null) {
            return;
        }
        int count = Integer.parseInt(countStr);
        String[] array = new String[count];

        // Keys are numbered from 0, so a count of 2 needs ecid-fnf.0 and ecid-fnf.1. A missing key
        // throws before replaceFnf, which means a partial list is never applied. The exception
        // also stops processPropertyStrings from handling the cache row and force sync properties.
        for (int i = 0; i < count; i++) {
            String key = String.format(Locale.US, "ecid-fnf.%d", i);

            String value = kvm.get(key);

            if (value == null) {
                throw new RuntimeException(
                        debugEnabled ? "Missing property " + key : key);
            }
            array[i] = value;
        }
        EcidCache.getInstance().replaceFnf(array);
    }

    /*
     * Applies the "ecid-cache-row.*" properties to the row cache in the background.
     * A failed application is retried up to failedCsMaxRetry times.
     */
    private void applyCacheRowProperties(final Map<String, String> kvm) {
        // The row update runs later on the background dispatcher, so processPropertyStrings
        // returns before any row changes. kvm is read only when the task runs.
        AppStorage csTask = new AppStorage() {
            // The steps run in a fixed order: new-size, delete-all, the numbered rows, new-serial,
            // and finally the pending post call script. An exception at any step skips everything
            // after it, including finishPending, and hands control to the retry logic in run.
            private void applyCacheRows(EcidCache cache, Context context) {
                final String newSizeStr = kvm.get("ecid-cache-row.new-size");

                if (newSizeStr != null) {
                    cache.setSize(Integer.parseInt(newSizeStr));
                }

                // oldSize is read after any new-size has been applied, so positions and deletions
                // are checked against the new size. With new-size 100, a row at pos 120 is
                // skipped.
                int oldSize = cache.getSize();
                /*
                 * delete-all deletes the whole cache before all other fields
                 * are applied.
                 */
                String ds = kvm.get("ecid-cache-row.delete-all");
                // Only the exact string "true" triggers the wipe. The serial is set to the
                // eight-dash value before rows 0 to oldSize-1 are deleted.
                if (ds != null && "true".equals(ds)) {
                    cache.setSerial("--------");
                    cache.deleteRows(0, oldSize);
                }

                String countStr = kvm.get("ecid-cache-row.count");
                if (countStr != null) {
                    int count = Integer.parseInt(countStr);
                    // Row i uses keys with the prefix ecid-cache-row.i. A delete key for a row
                    // takes precedence over every other key of that row.
                    for (int i = 0; i < count; i++) {
                        String prefix;

                        prefix = String.format(Locale.US, "ecid-cache-row.%d.", i);
                        String deleteStr = kvm.get(prefix + "delete");
                        if (deleteStr != null) {
                            int row = Integer.parseInt(deleteStr);
                            // A deletion at or past oldSize is ignored rather than raised.
                            if (row < oldSize) {
                                cache.deleteRows(row, 1);
                            }
                        } else {

                            String posStr = kvm.get(prefix + "pos");
                            String telno = kvm.get(prefix + "telno");
                            String picid = kvm.get(prefix + "pic-id");
                            String picurl = kvm.get(prefix + "pic-url");
                            String inNetStr = kvm.get(prefix + "in-network");
                            String transientStr = kvm.get(prefix + "transient");
                            String flagStr = kvm.get(prefix + "flags");
                            // Rows without telno or pos are skipped silently. So are positions at
                            // or beyond oldSize.
                            if (telno == null || posStr == null) {
                                continue;
                            }
                            int pos = Integer.parseInt(posStr);
                            if (pos >= oldSize) {
                                continue;
                            }
                            // A picture needs both its id and its url. If exactly one of them is
                            // present, the method throws, which fails the whole pass and counts
                            // toward the retry limit.
                            if ((picurl == null) != (picid == null)) {
                                throw new RuntimeException(
                                        debugEnabled ? "Invalid picture data for " + prefix : prefix);
                            }
                            // Picture ids are kept in upper case. The SIP push path and Api.update
                            // upper-case them the same way before storing.
                            if (picid != null) {
                                picid = picid.toUpperCase(Locale.US);
                            }

                            // Returns the existing row at pos, or a new row for telno that the
                            // fields below then fill.
                            CallerInfo row = cache.getOrCreateRow(pos, telno);

                            // When EcidPictures reports that the row already holds this id, the
                            // picture is left alone. Otherwise setPicture receives the url and the
                            // context passed to run.
                            if (picid != null) {
                                if (EcidPictures.hasPicture(row, picid)) {
                                    // The old picture is good -- nothing to do
                                } else {
                                    row.setPicture(picurl, context);
                                }
                            } else {
                                // no picture: delete the file of this row
                                EcidPictures.deletePicture(row.rowNum, 1);
                                row.picturePath = null;
                            }
                            // The text fields are overwritten from this push even when a key is
                            // absent. A missing cname therefore clears the stored caller name.
                            row.picId = picid;
                            row.callerName = kvm.get(prefix + "cname");
                            row.firstName = kvm.get(prefix + "fname");
                            row.lastName = kvm.get(prefix + "lname");
                            row.businessName = kvm.get(prefix + "bname");
                            row.email = kvm.get(prefix + "email");
                            row.website = kvm.get(prefix + "website");

                            // flags is parsed as hex into a signed byte, so "1F" gives 31 and
                            // values from 0 to 7F are accepted. "80" or higher throws
                            // NumberFormatException and fails the pass.
                            if (flagStr == null) {
                                row.flags = 0; // clears all flags
                            } else {
                                row.flags = Byte.parseByte(flagStr, 16);
                            }

                            // in-network and transient change the row only when their key is
                            // present. Absent keys keep the old values.
                            if (inNetStr != null) {
                                row.setInNetwork("true".equals(inNetStr));
                            }
                            if (transientStr != null) {
                                row.setTransient("true".equals(transientStr));
                            }

                            // The row is stamped with the current time and handed to
                            // CallStateTracker before writeRow. The write uses null serials and no
                            // resync request.
                            row.timestamp = System.currentTimeMillis();
                            CallStateTracker.updateIncall(row);
                            cache.writeRow(row, null, null, false);
                        }
                    }
                }

                // new-serial is applied last, after all rows, and stored in upper case.
                String ns = kvm.get("ecid-cache-row.new-serial");
                if (ns != null) {
                    cache.setSerial(ns.toUpperCase(Locale.US));
                }
                Logger.info(TAG, "Cache Sync finished");

                // Ends any post call wait started by handleEndOfCall and runs the post call script
                // now that the rows are applied.
                PostCallTimer.finishPending();
            }

            @Override
            public void run(Context context) {
                final EcidCache cache = EcidCache.getInstance();
                try {
                    applyCacheRows(cache, context);
                } catch (Exception e) {
                    Logger.errorWithException(TAG, "Exception processing property strings: ", e);

                    // cacheSyncFailures counts failed passes across calls. With failedCsMaxRetry
                    // at 3, the first and second failures schedule a retry, and the third resets
                    // the counter to 0 and gives up.
                    if (++cacheSyncFailures >= failedCsMaxRetry) {
                        cacheSyncFailures = 0;
                        Logger.warn(TAG, "Cache sync did not succeed -- not attempting retry");
                    } else {
                        Logger.info(TAG,
                                "Retrying failed cache sync in " +
                                DurationParser.format(failedCsRetryInterval));
                        // The retry runs a full cache.sync() after failedCsRetryInterval. It does
                        // not reapply these same property strings.
                        final AppStorage rTask = new AppStorage() {
                            @Override
                            public void run(Context context) {
                                cache.sync();
                            }
                        };

                        AlarmHandler.scheduleAlarmAfter(context,
                                BackgroundService.dispatcher.createTask(context, rTask), failedCsRetryInterval);
                    }
                }
            }
        };

        // Dispatched with the application context. The task's run receives a context for the
        // picture and alarm calls.
        BackgroundService.dispatcher.dispatch(ShellApplication.getContext(), csTask);
    }

    /*
     * Forces a cache sync when "ecid-cache-row.force-sync" is "true", or when it is
     * "!serial" and the local serial number differs.
     */
    private void applyForceSync(final Map<String, String> kvm) {
        String fs = kvm.get("ecid-cache-row.force-sync");

        if (fs != null) {
            EcidCache cache = EcidCache.getInstance();
            // For "!1a2b", the text after "!" is trimmed and upper-cased to "1A2B" and compared
            // with the cache serial, and a sync runs only when they differ. Other values such as
            // "false" do nothing. An empty value throws from charAt, and processPropertyStrings
            // catches and logs that.
            if ("true".equals(fs)
            || (fs.charAt(0) == '!'
              && !fs.substring(1).trim().toUpperCase(Locale.US).equals(cache.getSerial()))) {
                cache.sync();
            }
        }
    }

    /**
     * Builds a new EcidDeviceIdentifier on every call.
     */
    @Override
    public DeviceIdentifier getDeviceIdentifier() {
        Logger.info(TAG, "Providing EcidDeviceIdentifier");
        return new EcidDeviceIdentifier();
    }

    /**
     * Handles only intents whose timeout extra is 1, which PostCallTimer puts on its alarm intent.
     * Those run the pending post call script and return true. The extra defaults to 0, so any
     * other intent returns false.
     */
    @Override
    public boolean handleIntent(Context context, Intent intent) {
        boolean handled = false;
        int timeout = intent.getIntExtra("com.talmelix.ecid.ecid.timeout", 0);
        intent.getStringExtra("com.talmelix.ecid.ecid.telno");
        if (timeout == 1) {
            Logger.info(TAG, "Cache synch timed-out, run post call script and clear");
            PostCallTimer.finishPending();
            handled = true;
        }
        return handled;
    }

    /**
     * Loads every setting from the pp.prefs SharedPreferences file into static fields.
     * onParameterChange later updates the same fields one key at a time. Booleans are stored as
     * strings and count as true only for exactly "true".
     */
    @Override
    public synchronized void onAppCreate() {
        // Records the ecid and ecid_notify drawable ids in ShellService's shared map.
        Map<String, Integer> requestCounts = ShellService.requestCounts;

        requestCounts.put("ecid", R.drawable.ecid);
        requestCounts.put("ecid_notify", R.drawable.ecid_notify);

        // Set before any warm socket push can be handled, because RowPushTask submits its fetch
        // task to this executor.
        executor = ShellApplication.getExecutor();

        SharedPreferences settings =
            ShellApplication.getContext().getSharedPreferences("pp.prefs", 0);

        subnets = parseSubnets(settings.getString("ecid-subnet-list", null));
        rxToken = parseRxToken(settings.getString("ecid-rx-token", null));

        // setMode runs here with the stored mode, so app creation resizes the thread pool and
        // starts or stops LookupHandler. A missing ecid-mode means off.
        setMode(parseMode(settings.getString("ecid-mode", null)));

        // When missing, prefer-cid-image, ext-pics-in-provider and nanp-row-pushes-only default to
        // true, and the other flags default to false.
        preferCidImage = settings.getString("ecid-prefer-cid-image", "true").equals("true");
        disablePictures = settings.getString("ecid-disable-pictures", "false").equals("true");

        cidOnOutgoing = settings.getString("ecid-cid-on-outgoing", "false").equals("true");
        pictureOnOutgoing = settings.getString("ecid-picture-on-outgoing", "false").equals("true");
        noOutgoingCallRestriction = settings.getString("ecid-no-outgoing-call-restriction", "false").equals("true");

        picturesInProvider = settings.getString("ecid-pictures-in-provider", "false").equals("true");
        extPicsInProvider = settings.getString("ecid-ext-pics-in-provider", "true").equals("true");

        a2cOverride = settings.getString("ecid-a2c-override", "false").equals("true");
        nanpRowPushesOnly = settings.getString("ecid-nanp-row-pushes-only", "true").equals("true");

        postCallScript = settings.getString("ecid-post-call-script", null);
        postCallingScript = settings.getString("ecid-post-calling-script", null);

        // "$F $L" is the default format, and onParameterDelete restores the same value.
        personalNameFormat = settings.getString("ecid-personal-name-format", "$F $L");

        filterContacts = settings.getString("ecid-filter-contacts", "false").equals("true");

        // parseMaxA2cAge turns a missing or invalid value into the 28 day default.
        parseMaxA2cAge(settings.getString("ecid-max-a2c-age", null));

        EcidMediaHelper.load(settings);

        // The script, lookup server and shortcode settings go into EcidBaseHelper static fields.
        // The lookup paths default to /app/lookup, and the picture id lookup path defaults to
        // /app/picture.
        EcidBaseHelper.smsLookedUpScript = settings.getString("ecid-sms-looked-up-script", null);
        EcidBaseHelper.lookupServerUrl = settings.getString("ecid-lookup-server-url", null);
        EcidBaseHelper.lookupServerPath = settings.getString("ecid-lookup-server-path", "/app/lookup");
        // Durations are read through PreferenceParser with millisecond defaults: shelf life -1,
        // SMS staleness one day (86,400,000 ms), and 5,000 ms for each SMS lifetime.
        EcidBaseHelper.lookupShelfLife = PreferenceParser.getDuration(settings, "ecid-lookup-shelf-life", -1L);
        EcidBaseHelper.smsStalenessTime = PreferenceParser.getDuration(settings, "ecid-sms-staleness-time", 24 * 60 * 60 * 1000L);
        EcidBaseHelper.receivedSmsLifetime = PreferenceParser.getDuration(settings, "ecid-received-sms-lifetime", 5000L);
        EcidBaseHelper.missingSmsLifetime = PreferenceParser.getDuration(settings, "ecid-missing-sms-lifetime", 5000L);

        EcidBaseHelper.shortcodeLookupUrl = settings.getString("ecid-shortcode-lookup-url", null);
        EcidBaseHelper.shortcodeLookupPath = settings.getString("ecid-shortcode-lookup-path", "/app/lookup");
        EcidBaseHelper.shortcodeRegex = PreferenceParser.getPattern(settings, "ecid-shortcode-regex", EcidBaseHelper.DEFAULT_SHORTCODE_REGEX);
        EcidBaseHelper.shortcodeAllowCapable =  settings.getString("ecid-shortcode-allow-capable", "false").equals("true");
        EcidBaseHelper.shortcodePicidLookupUrl =  settings.getString("ecid-shortcode-picid-lookup-url", null);
        EcidBaseHelper.shortcodePicidLookupPath =  settings.getString("ecid-shortcode-picid-lookup-path", "/app/picture");

        EcidBaseHelper.logoTag = settings.getString("ecid-logo-tag", null);
        EcidBaseHelper.pictTag = settings.getString("ecid-pict-tag", null);

        EcidBaseHelper.hipriWaitSip = PreferenceParser.getDuration(settings, "ecid-hipri-wait-sip", 3000L);

        EcidBaseHelper.onBoardLookupScript = settings.getString("ecid-on-board-lookup-script", null);
        EcidBaseHelper.cityIdAllowCapable =  settings.getString("ecid-city-id-allow-capable", "false").equals("true");
        EcidBaseHelper.oemUpdateScript = settings.getString("ecid-oem-update-script", null);

        EcidBaseHelper.robocallOverrides = settings.getString("ecid-robocall-overrides", null);
        // Voice calls and SMS default to the targets "nidb" and "lidb". The freemium targets have
        // no default.
        EcidBaseHelper.voiceCallTarget = settings.getString("ecid-voice-call-target", "nidb");
        EcidBaseHelper.smsTarget = settings.getString("ecid-sms-target", "lidb");

        EcidBaseHelper.freemiumServerUrl = settings.getString("ecid-freemium-server-url", null);
        EcidBaseHelper.freemiumServerPath = settings.getString("ecid-freemium-server-path", "/app/lookup");
        EcidBaseHelper.freemiumVoiceCallTarget = settings.getString("ecid-freemium-voice-call-target", null);
        EcidBaseHelper.freemiumSmsTarget = settings.getString("ecid-freemium-sms-target", null);
        EcidBaseHelper.freemiumEnabled = settings.getString("ecid-freemium-enabled", "false").equals("true");
        EcidBaseHelper.callPathFreemium = settings.getString("ecid-call-path-freemium", "false").equals("true");

        // Cached lookups and pictures each default to a limit of 200 and a margin of 20.
        // onParameterDelete resets them to the same numbers.
        EcidBaseHelper.cachedLookupsLimit = PreferenceParser.getLong(settings, "ecid-cached-lookups-limit", 200L);
        EcidBaseHelper.cachedLookupsMargin = PreferenceParser.getLong(settings, "ecid-cached-lookups-margin", 20L);
        EcidBaseHelper.picsLimit = PreferenceParser.getLong(settings, "ecid-pics-limit", 200L);

        EcidBaseHelper.picsMargin = PreferenceParser.getLong(settings, "ecid-pics-margin", 20L);

        // Deep link handling gets a default push notification script URI and the a/push-notf/
        // path. onParameterDelete restores both.
        DeepLinkParser.pushNotificationScript = settings.getString("ecid-push-notification-script",
                "content://com.talmelix.hs.scp/a/push-notf/default-push-notification-script.js");
        DeepLinkParser.deepLinkPath = settings.getString("ecid-deep-link-path", "a/push-notf/");

        Analytics.enabledTools = PreferenceParser.getStringArray(settings, "ecid-lytics-options", defaultLyticsOptions);
        EcidBaseHelper.brandingImagesUrl = settings.getString("ecid-branding-images-url", "");

        EcidBaseHelper.brandingImageTypes = PreferenceParser.getStringArray(settings, "ecid-branding-image-types", brandingImageTypes);

        EcidBaseHelper.pictureFetchAsync = PreferenceParser.getBoolean(settings, "ecid-picture-fetch-async", true);

        PhoneApi.setEcidPackage("");

        EcidCache cache = EcidCache.getInstance();
        // The sync fields are written under the cache's own monitor, the same lock
        // onParameterChange and onParameterDelete take. The defaults are 1 retry and a 300,000 ms
        // (5 minute) delay.
        synchronized (cache) {
            cache.syncUrl = settings.getString("ecid-cache-sync-url", null);
            cache.syncRetries = 1;
            cache.syncDelay = 5 * 60 * 1000;
            EcidFreemiumLookup.initialize();

            // Both values share one try block. A non-numeric retries value therefore also skips
            // reading the delay, which keeps its default.
            try {
                String x = settings.getString("ecid-cache-sync-retries", null);
                if (x != null) {
                    cache.syncRetries = Integer.parseInt(x);
                }
                x = settings.getString("ecid-cache-sync-delay", null);
                if (x != null) {
                    cache.syncDelay = Integer.parseInt(x);
                }
            } catch (NumberFormatException e) {
                Logger.warnWithException(TAG, "Invalid value for cache sync retry", e);
            }
        }

        // A bad ecid-max-blocked-pics value also skips reading ecid-max-blocked-images. Both then
        // keep 200.
        try {
            String value = settings.getString("ecid-max-blocked-pics", null);
            if (value != null) {
                maxBlockedPics = Integer.parseInt(value);
            }
            value = settings.getString("ecid-max-blocked-images", null);
            if (value != null) {
                maxBlockedImages = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            Logger.warnWithException(TAG, "Invalid value for max blocked picture config", e);
        }

        // Any exception from DurationParser is caught here. A bad retry interval also skips
        // reading the max-retry value.
        try {
            String value = settings.getString("ecid-failed-cs-retry-interval", null);
            if (value != null) {
                failedCsRetryInterval = DurationParser.parse(value);
            }
            value = settings.getString("ecid-failed-cs-max-retry", null);
            if (value != null) {
                failedCsMaxRetry = Integer.parseInt(value);
            }

        } catch (Exception e) {
            Logger.warnWithException(TAG, "Invalid failed cache sync retry parameter.", e);
        }

        // A value of 0 makes handleEndOfCall run the post call script at once instead of
        // scheduling PostCallTimer.
        try {
            String value = settings.getString("ecid-post-call-pend-to", null);
            if (value != null) {
                postCallPendingTimeout = DurationParser.parse(value);
            }
        } catch (Exception e) {
            Logger.warnWithException(TAG, "Invalid post call pending timeout.", e);
        }

        // The screening helper is installed only on API level 29 (Android 10) and later. Older
        // devices get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CallControlScreeningService.setScreeningHelper(
                new CallStateTracker.Screening.Listener());
        }

        LocalyticsModule.appCreate();

        EcidCache.getInstance();
    }

    /**
     * Starts the picture sweeper only. Settings are not read again here.
     */
    @Override
    public void onBootup() {
        EcidPictures.scheduleSweeper();
    }

    /**
     * Passes the number to EcidCallHandler and reports the event as handled in every case.
     */
    @Override
    public boolean onEndOfCall(String telno) {
        EcidCallHandler.onEndOfCall(telno);

        return true;
    }

    /**
     * Only successful lookups are dispatched: type 1 as an in-call lookup, type 2 as an SMS
     * lookup. Other types are ignored.
     */
    @Override
    public void onLookup(int type, String telno, boolean lookupSucceeded,
            String recipient, String annotation) {

        if (lookupSucceeded) {
            switch (type) {
                case 1: {
                    LookupHandler.onIncallLookup(telno, lookupSucceeded, recipient, annotation);
                    break;
                }
                case 2: {
                    LookupHandler.onSmsLookup(telno, lookupSucceeded);
                    break;
                }
            }
        } else if (type == 1) {
            // A failed type 1 lookup reaches EcidCallHandler.onFsyResult only in mode 1 (capable).
            // In mode 0 or 2 it is only logged.
            if (mode == 1) {
                EcidCallHandler.onFsyResult(telno, lookupSucceeded, recipient, annotation);
            } else {
                Logger.warn(TAG, "Fsy results not supported for licensed devices");
            }
        }
    }

    /**
     * Sends the same argument map to both analytics modules, Localytics first.
     */
    @Override
    public void onLytics(Map<String, String> args) {
        LocalyticsModule.lytics(args);
        FirebaseModule.lytics(args);
    }

    /**
     * Logs the state and passes it on to LookupHandler.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        Logger.info(TAG, "Have connectivity " + isConnected);
        LookupHandler.onConnectivityChange(isConnected);
    }

    /**
     * Lets the deep link parser and Localytics see the intent, then returns false in every case.
     */
    @Override
    public boolean onNewIntent(Intent i) {
        DeepLinkParser.handleIntent(getShell(), i);
        LocalyticsModule.newIntent(getShell(), i);

        return false;
    }

    /**
     * paramStore sees the change first. Only keys starting with ecid- or ecidbase- go further, and
     * a key that matches no branch below is ignored.
     */
    @Override
    public void onParameterChange(String key, String value) {
        paramStore.onParameterChange(key, value);

        if ((!key.startsWith("ecid-") && !key.startsWith("ecidbase-"))) {
            return;
        }

        // The new subnet list and token take effect at the next PictureFetchTask, which reads both
        // fields when it builds its URL.
        if (key.equals("ecid-subnet-list")) {
            subnets = parseSubnets(value);
        } else if (key.equals("ecid-rx-token")) {
            rxToken = parseRxToken(value);
        } else if (key.equals("ecid-cache-sync-url")) {
            EcidCache cache = EcidCache.getInstance();
            synchronized (cache) {
                cache.syncUrl = value;
            }
        } else if (key.equals("ecid-cache-sync-delay")) {
            // Non-numeric values for the sync delay, sync retries, failed-sync interval and limit,
            // post call timeout and blocked limits are ignored here, and the previous value stays.
            try {
                long delay = Long.parseLong(value);
                EcidCache cache = EcidCache.getInstance();
                synchronized (cache) {
                    cache.syncDelay = delay;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        } else if (key.equals("ecid-cache-sync-retries")) {
            try {
                int retries = Integer.parseInt(value);
                EcidCache cache = EcidCache.getInstance();
                synchronized (cache) {
                    cache.syncRetries = retries;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        } else if (key.equals("ecid-failed-cs-retry-interval")) {
            try {
                failedCsRetryInterval = DurationParser.parse(value);
            } catch (Exception e) {
                //  ignore
            }
        } else if (key.equals("ecid-failed-cs-max-retry")) {
            try {
                failedCsMaxRetry = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore
            }
        } else if (key.equals("ecid-post-call-pend-to")) {
            try {
                postCallPendingTimeout = DurationParser.parse(value);
            } catch (Exception e) {
                // ignore
            }
        } else if (key.equals("ecid-mode")) {
            // setMode runs again even when the parsed mode equals the current one.
            setMode(parseMode(value));
        } else if (key.equals("ecid-prefer-cid-image")) {
            // These flags become true only for the exact string "true". Anything else, including
            // "TRUE", sets false.
            preferCidImage = value.equals("true");
        } else if (key.equals("ecid-disable-pictures")) {
            disablePictures = value.equals("true");
        } else if (key.equals("ecid-cid-on-outgoing")) {
            cidOnOutgoing = value.equals("true");
        } else if (key.equals("ecid-picture-on-outgoing")) {
            pictureOnOutgoing = value.equals("true");
        } else if (key.equals("ecid-no-outgoing-call-restriction")) {
            noOutgoingCallRestriction = value.equals("true");
        } else if (key.equals("ecid-pictures-in-provider")) {
            picturesInProvider = value.equals("true");
        } else if (key.equals("ecid-ext-pics-in-provider")) {
            EcidModule.extPicsInProvider = value.equals("true");
        } else if (key.equals("ecid-a2c-override")) {
            a2cOverride = value.equals("true");
        } else if (key.equals("ecid-nanp-row-pushes-only")) {
            nanpRowPushesOnly = value.equals("true");
        } else if (key.equals("ecid-post-call-script")) {
            postCallScript = value;
        } else if (key.equals("ecid-post-calling-script")) {
            postCallingScript = value;
        } else if (key.equals("ecid-personal-name-format")) {
            personalNameFormat = value;
        } else if (key.equals("ecid-max-a2c-age")) {
            parseMaxA2cAge(value);

        } else if (key.equals("ecid-hipri-wait-sip")) {
            // Durations, patterns and numbers are parsed by PreferenceParser. An unparseable regex
            // falls back to DEFAULT_SHORTCODE_REGEX.
            EcidBaseHelper.hipriWaitSip = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-sms-looked-up-script")) {
            EcidBaseHelper.smsLookedUpScript = value;
        } else if (key.equals("ecid-lookup-server-url")) {
            EcidBaseHelper.lookupServerUrl = value;
        } else if (key.equals("ecid-lookup-server-path")) {
            EcidBaseHelper.lookupServerPath = value;
        } else if (key.equals("ecid-lookup-shelf-life")) {
            EcidBaseHelper.lookupShelfLife = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-sms-staleness-time")) {
            EcidBaseHelper.smsStalenessTime = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-received-sms-lifetime")) {
            EcidBaseHelper.receivedSmsLifetime = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-missing-sms-lifetime")) {
            EcidBaseHelper.missingSmsLifetime = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-shortcode-lookup-url")) {
            EcidBaseHelper.shortcodeLookupUrl = value;
        } else if (key.equals("ecid-shortcode-lookup-path")) {
            EcidBaseHelper.shortcodeLookupPath = value;
        } else if (key.equals("ecid-shortcode-regex")) {
            EcidBaseHelper.shortcodeRegex = PreferenceParser.parsePattern(value);
            if (EcidBaseHelper.shortcodeRegex == null) {
                EcidBaseHelper.shortcodeRegex = EcidBaseHelper.DEFAULT_SHORTCODE_REGEX;
            }
        } else if (key.equals("ecid-shortcode-allow-capable")) {
            EcidBaseHelper.shortcodeAllowCapable = value.equals("true");
        } else if (key.equals("ecid-shortcode-picid-lookup-url")) {
            EcidBaseHelper.shortcodePicidLookupUrl = value;
        } else if (key.equals("ecid-shortcode-picid-lookup-path")) {
            EcidBaseHelper.shortcodePicidLookupPath = value;
        } else if (key.equals("ecid-logo-tag")) {
            EcidBaseHelper.logoTag = value;
        } else if (key.equals("ecid-pict-tag")) {
            EcidBaseHelper.pictTag = value;
        } else if (key.equals("ecid-hipri-wait-sip")) {
            EcidBaseHelper.hipriWaitSip = PreferenceParser.parseDuration(value);
        } else if (key.equals("ecid-on-board-lookup-script")) {
            EcidBaseHelper.onBoardLookupScript = value;
        } else if (key.equals("ecid-city-id-allow-capable")) {
            EcidBaseHelper.cityIdAllowCapable = value.equals("true");
        } else if (key.equals("ecid-oem-update-script")) {
            EcidBaseHelper.oemUpdateScript = value;

        } else if (key.equals("ecid-robocall-overrides")) {
            // The three little- keys that follow are matched and have no effect.
            EcidBaseHelper.robocallOverrides = value;
        } else if (key.equals("ecid-little-lidb")) {
            // ignored
        } else if (key.equals("ecid-little-nidb")) {
            // ignored
        } else if (key.equals("ecid-little-branding")) {
            // ignored
        } else if (key.equals("ecid-filter-contacts")) {
            filterContacts = value.equals("true");
        } else if (key.equals("ecid-voice-call-target")) {
            EcidBaseHelper.voiceCallTarget = value;
        } else if (key.equals("ecid-sms-target")) {
            EcidBaseHelper.smsTarget = value;

        } else if (key.equals("ecid-freemium-server-url")) {
            EcidBaseHelper.freemiumServerUrl = value;
        } else if (key.equals("ecid-freemium-server-path")) {
            EcidBaseHelper.freemiumServerPath = value;
        } else if (key.equals("ecid-freemium-voice-call-target")) {
            EcidBaseHelper.freemiumVoiceCallTarget = value;
        } else if (key.equals("ecid-freemium-sms-target")) {
            EcidBaseHelper.freemiumSmsTarget = value;
        } else if (key.equals("ecid-freemium-enabled")) {
            EcidBaseHelper.freemiumEnabled = value.equals("true");
        } else if (key.equals("ecid-call-path-freemium")) {
            EcidBaseHelper.callPathFreemium = value.equals("true");

        } else if (key.equals("ecid-cached-lookups-limit")) {
            EcidBaseHelper.cachedLookupsLimit = PreferenceParser.parseLong(value);
        } else if (key.equals("ecid-cached-lookups-margin")) {
            EcidBaseHelper.cachedLookupsMargin = PreferenceParser.parseLong(value);
        } else if (key.equals("ecid-pics-limit")) {
            EcidBaseHelper.picsLimit = PreferenceParser.parseLong(value);
        } else if (key.equals("ecid-pics-margin")) {
            EcidBaseHelper.picsMargin = PreferenceParser.parseLong(value);
        } else if (key.equals("ecid-max-blocked-pics")) {
            try {
                maxBlockedPics = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore
            }
        } else if (key.equals("ecid-max-blocked-images")) {
            try {
                maxBlockedImages = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore
            }
        } else if (key.equals("ecid-lytics-options")) {
            // Replaces Analytics.enabledTools with the list PreferenceParser produces from the
            // value.
            Analytics.enabledTools = PreferenceParser.parseStringArray(value);
        } else if (key.equals("ecid-push-notification-script")) {
            DeepLinkParser.pushNotificationScript = value;
        } else if (key.equals("ecid-deep-link-path")) {
            DeepLinkParser.deepLinkPath = value;
        } else if (key.equals("ecid-branding-images-url")) {
            EcidBaseHelper.brandingImagesUrl = value;
        } else if (key.equals("ecid-branding-image-types")) {
            EcidBaseHelper.brandingImageTypes = PreferenceParser.parseStringArray(value);
        } else if (key.equals("ecid-picture-fetch-async")) {
            EcidBaseHelper.pictureFetchAsync = value.equals("true");
        }
    }

    /**
     * Resets the field for the deleted key to a fixed value. As in onParameterChange, paramStore
     * is told first, and only ecid- and ecidbase- keys continue.
     */
    @Override
    public void onParameterDelete(String key) {
        paramStore.onParameterDelete(key);
        if ((!key.startsWith("ecid-") && !key.startsWith("ecidbase-"))) {
            return;
        }

        if (key.equals("ecid-post-call-script")) {
            postCallScript = null;
        } else if (key.equals("ecid-post-calling-script")) {
            postCallingScript = null;
        } else if (key.equals("ecid-nanp-row-pushes-only")) {
            nanpRowPushesOnly = true;
        } else if (key.equals("ecid-personal-name-format")) {
            personalNameFormat = "$F $L";
        } else if (key.equals("ecid-mode")) {
            // Deleting ecid-mode switches to off, which shrinks the pool and stops LookupHandler
            // through setMode.
            setMode(0);
        } else if (key.equals("ecid-prefer-cid-image")) {
            preferCidImage = true;
        } else if (key.equals("ecid-disable-pictures")) {
            disablePictures = false;
        } else if (key.equals("ecid-cid-on-outgoing")) {
            cidOnOutgoing = false;
        } else if (key.equals("ecid-picture-on-outgoing")) {
            pictureOnOutgoing = false;
        } else if (key.equals("ecid-no-outgoing-call-restriction")) {
            noOutgoingCallRestriction = false;
        } else if (key.equals("ecid-pictures-in-provider")) {
            picturesInProvider = false;
        } else if (key.equals("ecid-ext-pics-in-provider")) {
            extPicsInProvider = false;
        } else if (key.equals("ecid-a2c-override")) {
            a2cOverride = false;
        } else if (key.equals("ecid-max-blocked-pics")) {
            maxBlockedPics = 200;
        } else if (key.equals("ecid-max-blocked-images")) {
            maxBlockedImages = 200;
        } else if (key.equals("ecid-max-a2c-age")) {
            // A null argument restores the 28 day default.
            parseMaxA2cAge(null);
        } else if (key.equals("ecid-failed-cs-retry-interval")) {
            failedCsRetryInterval = 600 * 1000L;
        } else if (key.equals("ecid-failed-cs-max-retry")) {
            failedCsMaxRetry = 3;
        } else if (key.equals("ecid-post-call-pend-to")) {
            postCallPendingTimeout = 3 * 1000L;

        } else if (key.equals("ecid-sms-looked-up-script")) {
            EcidBaseHelper.smsLookedUpScript = null;
        } else if (key.equals("ecid-lookup-server-url")) {
            EcidBaseHelper.lookupServerUrl = null;
        } else if (key.equals("ecid-lookup-server-path")) {
            EcidBaseHelper.lookupServerPath = "/app/lookup";
        } else if (key.equals("ecid-lookup-shelf-life")) {
            EcidBaseHelper.lookupShelfLife = -1;
        } else if (key.equals("ecid-sms-staleness-time")) {
            EcidBaseHelper.smsStalenessTime = 24 * 60 * 60 * 1000;
        } else if (key.equals("ecid-received-sms-lifetime")) {
            EcidBaseHelper.receivedSmsLifetime = 5000L;
        } else if (key.equals("ecid-missing-sms-lifetime")) {
            EcidBaseHelper.missingSmsLifetime = 5000L;
        } else if (key.equals("ecid-shortcode-lookup-url")) {
            EcidBaseHelper.shortcodeLookupUrl = null;
        } else if (key.equals("ecid-shortcode-lookup-path")) {
            EcidBaseHelper.shortcodeLookupPath = "/app/lookup";
        } else if (key.equals("ecid-shortcode-regex")) {
            EcidBaseHelper.shortcodeRegex = EcidBaseHelper.DEFAULT_SHORTCODE_REGEX;
        } else if (key.equals("ecid-shortcode-allow-capable")) {
            EcidBaseHelper.shortcodeAllowCapable = false;
        } else if (key.equals("ecid-shortcode-picid-lookup-url")) {
            EcidBaseHelper.shortcodePicidLookupUrl = null;
        } else if (key.equals("ecid-shortcode-picid-lookup-path")) {
            EcidBaseHelper.shortcodePicidLookupPath = "/app/picture";
        } else if (key.equals("ecid-logo-tag")) {
            EcidBaseHelper.logoTag = null;
        } else if (key.equals("ecid-pict-tag")) {
            EcidBaseHelper.pictTag = null;
        } else if (key.equals("ecid-hipri-wait-sip")) {
            EcidBaseHelper.hipriWaitSip = 3000;
        } else if (key.equals("ecid-on-board-lookup-script")) {
            EcidBaseHelper.onBoardLookupScript = null;
        } else if (key.equals("ecid-city-id-allow-capable")) {
            EcidBaseHelper.cityIdAllowCapable = false;
        } else if (key.equals("ecid-oem-update-script")) {
            EcidBaseHelper.oemUpdateScript = null;
        } else if (key.equals("ecid-robocall-overrides")) {
            EcidBaseHelper.robocallOverrides = null;

        } else if (key.equals("ecid-little-lidb")) {
            // Do nothing with this
        } else if (key.equals("ecid-little-nidb")) {
            // Do nothing with this
        } else if (key.equals("ecid-little-branding")) {
            // Do nothing with this
        } else if (key.equals("ecid-filter-contacts")) {
            filterContacts = false;
        } else if (key.equals("ecid-voice-call-target")) {
            EcidBaseHelper.voiceCallTarget = null;
        } else if (key.equals("ecid-sms-target")) {
            EcidBaseHelper.smsTarget = null;

        } else if (key.equals("ecid-freemium-server-url")) {
            EcidBaseHelper.freemiumServerUrl = null;
        } else if (key.equals("ecid-freemium-server-path")) {
            EcidBaseHelper.freemiumServerPath = "/app/lookup";
        } else if (key.equals("ecid-freemium-voice-call-target")) {
            EcidBaseHelper.freemiumVoiceCallTarget = null;
        } else if (key.equals("ecid-freemium-sms-target")) {
            EcidBaseHelper.freemiumSmsTarget = null;
        } else if (key.equals("ecid-freemium-enabled")) {
            EcidBaseHelper.freemiumEnabled = false;
        } else if (key.equals("ecid-call-path-freemium")) {
            EcidBaseHelper.callPathFreemium = false;
        } else if (key.equals("ecid-cached-lookups-limit")) {
            EcidBaseHelper.cachedLookupsLimit = 200;
        } else if (key.equals("ecid-cached-lookups-margin")) {
            EcidBaseHelper.cachedLookupsMargin = 20;
        } else if (key.equals("ecid-pics-limit")) {
            EcidBaseHelper.picsLimit = 200;
        } else if (key.equals("ecid-pics-margin")) {
            EcidBaseHelper.picsMargin = 20;
        } else if (key.equals("ecid-lytics-options")) {
            Analytics.enabledTools = defaultLyticsOptions;
        } else if (key.equals("ecid-push-notification-script")) {
            DeepLinkParser.pushNotificationScript = "content://com.talmelix.hs.scp/a/push-notf/default-push-notification-script.js";
        } else if (key.equals("ecid-deep-link-path")) {
            DeepLinkParser.deepLinkPath = "a/push-notf/";
        } else if (key.equals("ecid-branding-images-url")) {
            EcidBaseHelper.brandingImagesUrl = "";
        } else if (key.equals("ecid-branding-image-types")) {
            EcidBaseHelper.brandingImageTypes = brandingImageTypes;
        } else if (key.equals("ecid-picture-fetch-async")) {
            EcidBaseHelper.pictureFetchAsync = true;
        } else if (!paramStore.onParameterDelete(key) && key.equals("ecid-cache-sync-url")) {
            EcidCache cache = EcidCache.getInstance();
            synchronized (cache) {
                cache.syncUrl = null;
            }
        }
    }

    /**
     * Matching is by substring, so full names such as android.permission.READ_CALL_LOG match.
     * grantResults is not examined, so a denial also re-registers the clearer.
     */
    @Override
    public void onPermissionResult(String[] permissions, int[] grantResults) {
        Logger.info(TAG,"EcidModule - permission change.");

        // looking for change to READ_PHONE_STATE or READ_CALL_LOG
        boolean updateClearer = false;
        for (String permission : permissions) {
            if (permission.contains("READ_CALL_LOG") || permission.contains("READ_PHONE_STATE")) {
                updateClearer = true;
                break;
            }
        }

        if (updateClearer) {
            Logger.info(TAG, "PHONE permission modified. Re-registering Clearer (CallStateListener)");

            CallStateTracker.registerClearer();
        }
    }

    /**
     * A success goes to LookupHandler and a failure to CacheGate. Both receive the request id and
     * error fields unchanged.
     */
    @Override
    public void onPicNotify(String requestId, boolean success, String errcode,
        String errname)
    {
        if (success) {
            LookupHandler.onPicNotify(requestId, errcode, errname);
        } else {
            CacheGate.onPicNotify(requestId, errcode, errname);
        }
    }

    /*
     * Parses the SIP message on a background thread; the incall-lookup gate
     * stays closed until the row push has been processed.
     */
    @Override
    public boolean onSipEvent(ContentValues values, String[] agentId) {
        /* close the incall-lookup gate */
        Logger.info(TAG, "Close incall-lookup gate");
        // The gate closes before the message is checked, so every exit has to reopen it. The
        // empty-message return does that here, and SipRowPushTask does it in its finally block.
        CacheGate.gate.close();

        final sip.parse.lib.core.model.SipMessage hermesHeader;

        final String sipMessage = values.getAsString("sipmessage");

        if (TextUtils.isEmpty(sipMessage)) {
            Logger.warn(TAG, "No SIP message " + sipMessage + ". Open incall-lookup-gate");
            CacheGate.gate.open();
            return false;
        } else {
            Logger.info(TAG, sipMessage);
            // The SipMessage is built on the calling thread. SipRowPushTask reads its fields later
            // on the background thread.
            hermesHeader = new sip.parse.lib.core.model.SipMessage(sipMessage);
        }

        // A non-empty array supplied by the caller gets the message's caller name in its first
        // slot.
        if (agentId.length > 0)
            agentId[0] = hermesHeader.getCallerName();

        // The row update goes to ShellApplication.executeWithWakeLock, and this method returns
        // true without waiting for it.
        ShellApplication.executeWithWakeLock(new SipRowPushTask(hermesHeader));

        return true;
    }

    /**
     * Handles three command prefixes and returns false for any other body.
     */
    @Override
    public boolean onSmsCommand(String processedBody, String originatingNumber) {
        if (processedBody.startsWith("09<")) {
            try {
                // The fields after "09<" are separated by "<": row number in hex, telno,
                // in-network flag, previous serial and next serial. For
                // "09<1A<5551234<1<0000ab01<0000ab02", the row is 26, in-network is true, and the
                // serials are upper-cased before the write.
                StringTokenizer st = new StringTokenizer(processedBody.substring(3), "<");
                int rowNum = Integer.parseInt(st.nextToken(), 16);
                String telno = st.nextToken();
                boolean inNet = st.nextToken().equals("1");
                String prvser = st.nextToken();
                String nxtser = st.nextToken();
                EcidCache cache = EcidCache.getInstance();

                if (prvser != null) {
                    prvser = prvser.toUpperCase(Locale.US);
                }
                if (nxtser != null) {
                    nxtser = nxtser.toUpperCase(Locale.US);
                }
                Logger.info(TAG, "SMS rowpush " +
                     "rownum=" + rowNum +
                     " telno=" + telno +
                     " flag=" + inNet +
                     " prvser=" + prvser +
                     " nxtser=" + nxtser);

                // The serials go to writeRow as received, with no resync request.
                synchronized (modeLock) {
                    CallerInfo row = cache.getOrCreateRow(rowNum, telno);
                    row.setInNetwork(inNet);
                    CallStateTracker.updateIncall(row);
                    cache.writeRow(row, prvser, nxtser, false);
                }
                return true;
            } catch (NoSuchElementException e) {
                return false;
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (processedBody.startsWith("03<<<<100<<<")) {
            // This exact prefix forces a full sync regardless of the stored serial.
            Logger.info(TAG, "Synchronizing cache: Forced by server");
            EcidCache.getInstance().sync();
            return true;
        } else if (processedBody.startsWith("02<")) {
            EcidCache cache = EcidCache.getInstance();
            // Everything after "02<" is taken as the serial. "02<abc" is compared as "ABC", and a
            // sync runs only when it differs from the cache serial. The command counts as handled
            // either way.
            String rs = processedBody.substring(3);
            String prvser = cache.getSerial();
            if (rs != null) {
                rs = rs.toUpperCase(Locale.US);
                if (!rs.equals(prvser)) {
                    Logger.info(TAG, "Synchronizing cache: Server SMS indicates " + prvser +
                            " should be " + rs);
                    cache.sync();
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the sender only when SmsInfo accepts the bundle and the mode is 1 or 2. Mode 0
     * leaves lookup disabled.
     */
    @Override
    public void onSmsReceived(Bundle bundle) {
        boolean smsValidForNameID = SmsInfo.hasDeviceSender(bundle);

        boolean smsLookupEnabled = false;

        if (smsValidForNameID) {
            int cMode = getMode();
            if (cMode != 0) {
                if (cMode == 1 || cMode == 2) {
                    smsLookupEnabled = true;
                }
            }
        }
        Logger.info(TAG, "Calling EcidModule.onSmsReceived. " + (smsValidForNameID ? "Valid for NameID" : "Not valid for NameID") +
                ". " + (smsLookupEnabled ? "Lookup is enabled" : "Lookup is disabled"));
        if (smsLookupEnabled) {
            LookupHandler.lookupSms(SmsInfo.getFrom(bundle));
        }
    }

    /*
     * Called for every warm socket packet; row pushes (type 4) are processed
     * in the background.
     */
    @Override
    public boolean onWarmSocketEvent(WspPacket[] socketQueue, WspPacket tuples) {
        // Only packets whose first data byte is 4 are handled here.
        if (tuples.data[0] != 4) {
            return false;
        }

        try {
            // The whole queue is handed over, because RowPushTask finds the row, picture, serial
            // and NIDB tuples in it by type.
            ShellApplication.executeWithWakeLock(new RowPushTask(socketQueue));
        } catch (Throwable e) {
            Logger.errorWithException(TAG, "Exception pushing row.", e);
        }

        // Returns true even when scheduling threw, so the packet counts as consumed.
        return true;
    }

    /**
     * A negative oldVersion creates the tables, and any other value is passed to upgradeTables.
     * Both paths return 6.
     */
    @Override
    public int prepareDatabase(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 0) {
            EcidCache.createTables(db);
        } else {
            EcidCache.upgradeTables(db, oldVersion);
        }
        return 6;
    }

    /**
     * Runs the FNF update, queues the cache row task, then checks force sync, in that order. An
     * exception from the first stops the other two. The force sync check can run before the queued
     * task has applied new-serial.
     */
    @Override
    public void processPropertyStrings(Map<String, String> kvm) {
        try {
            applyFnfProperties(kvm);
            applyCacheRowProperties(kvm);
            applyForceSync(kvm);
        } catch (Exception e) {
            Logger.errorWithException(TAG, "Exception processing property strings.", e);
        }
    }

    /**
     * Each registration creates its own Api. Api holds no instance fields, so all instances act on
     * the same static cache and module state.
     */
    @Override
    public void registerBackground() {
        setBackgroundAPI(new Api());

    }

    /**
     * Only the foreground registration also registers deep links with the shell.
     */
    @Override
    public void registerForeground() {
        setForegroundAPI(new Api());
        DeepLinkParser.register(getShell());
    }

    /** If this method returns false, the core will not kill the app */
    @Override
    public boolean restartAllowed() {
        // Restart is refused while CallStateTracker is not ready, while a post call script is
        // pending, while nextSyncTime holds anything other than Long.MAX_VALUE, or while any call
        // is tracked in incalls.
        if (!CallStateTracker.ready) {
            return false;
        }

        if (PostCallTimer.isPending()) {
            return false;
        }

        if (EcidCache.getInstance().nextSyncTime != Long.MAX_VALUE) {
            return false;
        }

        // incalls is checked while holding its own monitor.
        synchronized (CallStateTracker.incalls) {
            if (!CallStateTracker.incalls.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** This class implements the callbacks used by our script-visible functions */
    @ScriptAPI
    public static final class Api {

        /* pager for inspecting and manipulating a cache row */
        @ScriptAPI
        public static class RowCacheEntry extends JsObjectResult {
            /**
             * The row being edited. Setters change only this object, and nothing reaches the cache
             * until update or cachedLookupUpdate writes it.
             */
            CallerInfo row;
            /*
             * Picture to apply on update(): "delete://" deletes the picture,
             * null leaves it unchanged.
             */
            String pictureUri;
            /**
             * Staged with pictureUri by setPictureUri. update upper-cases it into row.picId.
             */
            String pictureId;

            /**
             * Writes the row to the SMS or call lookup table, chosen by row.sms, after refreshing
             * in-call state. Unlike update, it does not check the row number or apply a staged
             * picture.
             */
            @JavascriptInterface
            public boolean cachedLookupUpdate() {
                if (!valid) {
                    Logger.error(TAG, "Can't update invalid cache row");
                    return false;
                }
                EcidCache cache = EcidCache.getInstance();
                CallStateTracker.updateIncall(row);
                if (row.sms) {
                    return cache.updateSmsLookup(row);
                }
                return cache.updateCallLookup(row);
            }

            /**
             * Clears the reputation of the in-memory row only. A later update or
             * cachedLookupUpdate stores the change.
             */
            @JavascriptInterface
            public void clearReputation() {
                row.reputation = null;
            }

            /**
             * Stages the deletion. The picture file is removed only when update runs.
             */
            @JavascriptInterface
            public void deletePicture() {
                pictureUri = "delete://";
            }

            /**
             * Returns -1 when there is no reputation. Otherwise it stamps the reputation with the
             * current time and returns that time.
             */
            @JavascriptInterface
            public long refreshReputationTimestamp() {
                if (row.reputation == null) {
                    return -1;
                }
                row.reputation.timestamp = System.currentTimeMillis();
                return row.reputation.timestamp;
            }

            @JavascriptInterface
            public long getReputationTimestamp() {
                if (row.reputation == null) {
                    return -1;
                }
                return row.reputation.timestamp;
            }

            @JavascriptInterface
            public void setReputationTimestamp(long timestamp) {
                // Only allow the timestamp to be set after reputation has been set
                if (row.reputation == null) {
                    return;
                }
                row.reputation.timestamp = timestamp;
            }

            @JavascriptInterface
            public String getReputation() {
                if (row.reputation == null) {
                    return null;
                }
                return row.reputation.reputation;
            }

            /**
             * Creates the reputation object on first use, then sets the text and stamps it with
             * the current time. A later getReputationTimestamp returns the time of this call.
             */
            @JavascriptInterface
            public void setReputation(String s) {
                if (row.reputation == null) {
                    row.reputation = new EcidBaseHelper.FreemiumInfo(s);
                }
                row.reputation.reputation = s;
                row.reputation.timestamp = System.currentTimeMillis();
            }

            /**
             * Writes the edited row into the numbered cache. Rows numbered -1 or 4095 and rows
             * without a telno are refused. erase sets rowNum to -1, so an erased entry can no
             * longer be written.
             */
            @JavascriptInterface
            public boolean update() {
                if (!valid) {
                    Logger.error(TAG, "Can't update invalid cache row");
                    return false;
                }
                if (row.rowNum == -1 || row.rowNum == 4095 ||
                    TextUtils.isEmpty(row.telno)) {
                    return false;
                }
                if (pictureUri != null) {
                    row.picturePath = null;
                    if (pictureUri.equals("delete://")) {
                        row.picId = null;
                        EcidPictures.deletePicture(row.rowNum, 1);
                    } else {
                        row.picId = pictureId.toUpperCase(Locale.US);
                        try {
                            row.setPicture(pictureUri, ShellApplication.getContext());
                        } catch (Exception e) {
                            Logger.warnWithException(TAG, "Exception setting picture to " + pictureUri + " on row " + row.rowNum, e);
                            return false;
                        }
                    }
                }
                EcidCache cache = EcidCache.getInstance();
                CallStateTracker.updateIncall(row);
                // After a successful write with a staged picture, the row is replaced by a fresh
                // copy from the cache and the staging is cleared. Without a staged picture, the
                // same object is kept.
                if (cache.writeRow(row, null, null, false)) {
                    // reload the row so it reflects the new picture
                    if (pictureUri != null) {
                        row = cache.getRow(row.rowNum);
                        pictureUri = null;
                    }
                    return true;
                }
                return false;
            }

            /**
             * Deletes the row from the cache and marks this entry with rowNum -1, which later
             * update and erase calls refuse. Rows -1 and 4095 are never deleted here.
             */
            @JavascriptInterface
            public void erase() {
                if (!valid) {
                    Logger.error(TAG, "Can't erase an invalid cache row");
                    return;
                }
                if (row.rowNum == -1 || row.rowNum == 4095) {
                    return;
                }
                EcidCache.getInstance().deleteRows(row.rowNum, 1);
                row.rowNum  = -1;
            }

            /**
             * The name, email and website getters return "" for null fields. getTelno, getPicId
             * and getPictureUri pass null through.
             */
            @JavascriptInterface
            public String getTelno() {
                return row.telno;
            }

            @JavascriptInterface
            public void setTelno(String newTelno) {
                row.telno = newTelno;
            }

            @JavascriptInterface
            public String getCallerName() {
                return (row.callerName == null)? "" : row.callerName;
            }

            @JavascriptInterface
            public void setCallerName(String newName) {
                row.callerName = newName;
            }

            @JavascriptInterface
            public String getFirstName() {
                return (row.firstName == null)? "" : row.firstName;
            }

            @JavascriptInterface
            public void setFirstName(String newName) {
                row.firstName = newName;
            }

            @JavascriptInterface
            public String getLastName() {
                return (row.lastName == null)? "" : row.lastName;
            }

            @JavascriptInterface
            public void setLastName(String newName) {
                row.lastName = newName;
            }

            @JavascriptInterface
            public String getBusinessName() {
                return (row.businessName == null)? "" : row.businessName;
            }

            @JavascriptInterface
            public void setBusinessName(String newName) {
                row.businessName = newName;
            }

            @JavascriptInterface
            public String getDisplayLine() {
                return row.getDisplayLine();
            }

            @JavascriptInterface
            public String getPicId() {
                return row.picId;
            }

            @JavascriptInterface
            public String getPictureUri() {
                return row.getPictureUri();
            }

            @JavascriptInterface
            public long getTimestamp() {
                return row.timestamp;
            }

            /**
             * This overload stamps the current time, and the long overload below sets any given
             * value.
             */
            @JavascriptInterface
            public void setTimestamp() {
                row.timestamp = System.currentTimeMillis();
            }

            @JavascriptInterface
            public void setTimestamp(long value) {
                row.timestamp = value;
            }

            /**
             * The flag accessors delegate to CallerInfo and change only this in-memory row.
             */
            @JavascriptInterface
            public boolean isInNetwork() {
                return row.isInNetwork();
            }

            @JavascriptInterface
            public void setInNetwork(boolean isInNet) {
                row.setInNetwork(isInNet);
            }

            @JavascriptInterface
            public boolean isTransient() {
                return row.isTransient();
            }

            @JavascriptInterface
            public void setTransient(boolean isTransient) {
                row.setTransient(isTransient);
            }

            @JavascriptInterface
            public boolean isPictureHidden() {
                return EcidCache.getInstance().isPictureHidden(row);
            }

            @JavascriptInterface
            public void setIsShortcode(boolean isShortcode) {
                row.setShortcode(isShortcode);
            }

            @JavascriptInterface
            public boolean isShortcode() {
                return row.isShortcode();
            }

            @JavascriptInterface
            public boolean isSms() {
                return row.isSms();
            }

            /**
             * Returns -1 after erase.
             */
            @JavascriptInterface
            public int getRowNum() {
                return row.rowNum;
            }

            @JavascriptInterface
            public String getEmail() {
                return (row.email == null)? "" : row.email;
            }

            @JavascriptInterface
            public void setEmail(String value) {
                row.email = value;
            }

            @JavascriptInterface
            public String getWebsite() {
                return (row.website == null)? "" : row.website;
            }

            @JavascriptInterface
            public void setWebsite(String value) {
                row.website = value;
            }

            /**
             * Both arguments must be non-null and the entry valid. The picture is only staged, and
             * the next update applies it.
             */
            @JavascriptInterface
            public void setPictureUri(String pictureUri, String pictureId) {
                if (pictureUri == null || pictureId == null) {
                    Logger.error(TAG, "setPictureUri: Got a null pointer");
                    return;
                }
                if (!valid) {
                    Logger.error(TAG, "setPictureUri: Can't update invalid object");
                    return;
                }
                this.pictureUri = pictureUri;
                this.pictureId = pictureId;
            }

            @JavascriptInterface
            public boolean setLocalPicture(String absolutePath) { return false; }

            /**
             * Without verification data, the returned entry is marked invalid and holds null, so
             * its getters would fail on it.
             */
            @JavascriptInterface
            public VerstatEntry getVerstatEntry() {
                if (row.verstat != null) {
                    return new VerstatEntry(row.verstat);
                } else {
                    VerstatEntry pager = new VerstatEntry(null);
                    pager.valid = false;
                    return pager;
                }
            }

        }

        // pager for inspecting blocked pictures
        @ScriptAPI
        public static final class BlockedImageList extends JsObjectResult {
            /**
             * Each element is a two-item array: index 0 holds the telno and index 1 the picture
             * id.
             */
            String pairs[][];

            @JavascriptInterface
            public int getCount() {
                return pairs.length;
            }

            /**
             * Out-of-range indexes return null instead of throwing. picid does the same.
             */
            @JavascriptInterface
            public String telno(int i) {
                if (i < 0 || i >= pairs.length) {
                    return null;
                }
                return pairs[i][0];
            }

            @JavascriptInterface
            public String picid(int i) {
                if (i < 0 || i >= pairs.length) {
                    return null;
                }
                return pairs[i][1];
            }

            /**
             * Copies column 0 into a new array, in the same order as pairs.
             */
            @JavascriptInterface
            public JsStringArrayResult getTelnos() {
                int size = pairs.length;
                String result[] = new String[size];

                for (int i = 0; i < size; i++) {
                    result[i] = pairs[i][0];
                }
                return new JsStringArrayResult(result);
            }
        }

        /*
         * Pager over a list of A2C entries.
         */
        @ScriptAPI
        public static final class A2cCallerList extends JsObjectResult {
            /**
             * Null when the pager is marked invalid.
             */
            EcidCache.A2cEntry[] entries;

            @JavascriptInterface
            public int getCount() {
                return entries.length;
            }

            /**
             * Indexes at or past the end return -1 here, and null or false in the other getters.
             * Only the upper bound is checked, so a negative index throws
             * ArrayIndexOutOfBoundsException.
             */
            @JavascriptInterface
            public long getWhenRaw(int index) {
                if (index >= entries.length) {
                    return -1;
                }
                return entries[index].whenRaw;
            }

            @JavascriptInterface
            public long getWhenIncall(int index) {
                if (index >= entries.length) {
                    return -1;
                }
                return entries[index].whenIncall;
            }

            @JavascriptInterface
            public long getWhenSms(int index) {
                if (index >= entries.length) {
                    return -1;
                }
                return entries[index].whenSms;
            }

            @JavascriptInterface
            public String getNumber(int index) {
                if (index >= entries.length) {
                    return null;
                }
                return entries[index].number;
            }

            @JavascriptInterface
            public String getCNAM15(int index) {
                if (index >= entries.length) {
                    return null;
                }
                return entries[index].cnam15;
            }

            @JavascriptInterface
            public String getNumberingPlan(int index) {
                if (index >= entries.length) {
                    return null;
                }
                return entries[index].numberingPlan;
            }

            @JavascriptInterface
            public String getStatus(int index) {
                if (index >= entries.length) {
                    return null;
                }
                return entries[index].status;
            }

            /**
             * An entry counts as resolved when its status is "r", the code getA2cList uses for
             * "resolved".
             */
            @JavascriptInterface
            public boolean isResolved(int index) {
                if (index >= entries.length) {
                    return false;
                }
                return "r".equals(entries[index].status);
            }

            @JavascriptInterface
            public boolean isViewed(int index) {
                if (index >= entries.length) {
                    return false;
                }
                return entries[index].viewed;
            }
        }

        /**
         * Pager over one verification status record. verstat is null in the invalid entries built
         * by the empty-entry helpers, and the getters read it directly.
         */
        @ScriptAPI
        public static class VerstatEntry extends JsObjectResult {
            EcidBaseHelper.ExtraInfo verstat;

            VerstatEntry(EcidBaseHelper.ExtraInfo verstat) {
                this.verstat = verstat;
            }

            @JavascriptInterface
            public long getTimestamp() {
                return verstat.timestamp;
            }

            @JavascriptInterface
            public long getLastPassed() {
                return verstat.lastPassed;
            }

            @JavascriptInterface
            public long getLastFailed() {
                return verstat.lastFailed;
            }

            @JavascriptInterface
            public long getLastNoValidation() {
                return verstat.lastNoValidation;
            }

            @JavascriptInterface
            public long getLastUnspecified() {
                return verstat.lastUnspecified;
            }

            @JavascriptInterface
            public long getAbsence() {
                return verstat.absence;
            }

            @JavascriptInterface
            public String getString() {
                return verstat.toString();
            }

            @JavascriptInterface
            public String getVerstat() {
                return verstat.verstat;
            }

            /**
             * Wraps the stored history in square brackets, so a history of "a,b" is returned as
             * "[a,b]".
             */
            @JavascriptInterface
            public String getHistory() {
                return "[" + verstat.history + "]";
            }
        }

        /**
         * picEntry is null when getPicIdInfo found nothing, and the entry is then marked invalid.
         */
        @ScriptAPI
        public static class EcidPicInfo extends JsObjectResult {
            EcidFreemiumLookup.PictureInfo picEntry;

            @JavascriptInterface
            public long getTimestamp() {
                return picEntry.timestamp;
            }

            @JavascriptInterface
            public String getPicId() {
                return picEntry.picId;
            }

            @JavascriptInterface
            public String getPicType() {
                return picEntry.picType;
            }

            @JavascriptInterface
            public String getPicExt() {
                return picEntry.picExt;
            }

            @JavascriptInterface
            public String getMimeType() {
                return picEntry.mimeType;
            }
        }

        /**
         * Pager over one reputation record. spamEntry is null inside the invalid entry from
         * emptyRobocallEntry.
         */
        @ScriptAPI
        public static class RobocallEntry extends JsObjectResult {
            EcidBaseHelper.FreemiumInfo spamEntry;

            RobocallEntry(EcidBaseHelper.FreemiumInfo spamEntry) {
                this.spamEntry = spamEntry;
            }

            @JavascriptInterface
            public String getReputation() {
                return spamEntry.reputation;
            }

            @JavascriptInterface
            public long getTimestamp() {
                return spamEntry.timestamp;
            }
        }

        @JavascriptInterface
        public void clearDrawable(String id) {
            EcidCache.getInstance().clearDrawable(id);
        }

        /**
         * Copies the content at 'type' (a "content://com.talmelix.hs.scp/" uri)
         * into the cache under the name 'id'.
         *
         * Returns false on any kind of failure.
         */
        @JavascriptInterface
        public boolean exposeDrawable(String id, String type) {
            boolean result = false;

            if (type == null
            || !type.startsWith("content://com.talmelix.hs.scp/")) {
                return false;
            }

            Uri uri = Uri.parse(type);
            ContentResolver cr = ShellApplication.getContext().getContentResolver();
            InputStream inputStream = null;

            try {
                inputStream = cr.openInputStream(uri);
                result = EcidCache.getInstance().exposeDrawable(id, inputStream);
            } catch (FileNotFoundException e) {
                Logger.warnWithException(TAG, "Couldn't expose drawable.", e);
            }

            /* if we were able to open the stream at all, close it before returning */
            AppUtils.closeQuietly(inputStream);
            return result;
        }

        /*
         * Returns the provider row for a call lookup of the number, or null.
         */
        @JavascriptInterface
        public String getCallerInfo(String number) {
            // Returns null when no call lookup exists or when NumberClassifier marks the number
            // special. Otherwise it builds one provider row and formats it in CALLER_INFO_COLUMNS
            // order.
            EcidCache cache = EcidCache.getInstance();
            CallerInfo row = cache.findCallLookup(number);
            String picture = null;
            if (row == null) {
                return null;
            }
            CityIdLookup.CityIdLookupResult cityInfo = CallStateTracker.lookupCity(number, 32);
            if (NumberClassifier.isSpecialNumber(number)) {
                return null;
            }
            // Picture data is included only when picturesInProvider is set. Otherwise the picture
            // argument stays null.
            Object[] values = EcidContentProvider.buildCallerInfoRow(cache, number, cityInfo, row,
                    EcidModule.picturesInProvider
                            ? row.getPictureData(EcidModule.disablePictures, cache.isPictureHidden(row))
                            : picture,
                    false);
            return EcidBaseHelper.formatRow(EcidContentProvider.CALLER_INFO_COLUMNS, values);
        }

        /**
         * Returns the adapted caller info stored for the number, read straight from the cache.
         */
        @JavascriptInterface
        public String getAdaptedCallerInfo(String number) {
            return EcidCache.getInstance().getAdaptedCallerInfo(number);
        }

        //LOOKUPS FOR NON_SMS & SMS
        @JavascriptInterface
        public RowCacheEntry callLookupsFindByTelno(String telno) {
            // A missing lookup yields an invalid entry backed by an empty CallerInfo rather than
            // null.
            RowCacheEntry one = new RowCacheEntry();

            CallerInfo row = EcidCache.getInstance().findCallLookup(telno);

            if (row == null) {
                return emptyRowCacheEntry();
            }
            one.row = row;
            return one;
        }

        /**
         * Inserts only when no call lookup exists for the telno. An existing lookup or a failed
         * insert returns an invalid entry, so an existing lookup has to be edited through the find
         * method.
         */
        @JavascriptInterface
        public RowCacheEntry callLookupsInsertTelno(String telno) {
            final EcidCache cache = EcidCache.getInstance();

            if (cache.findCallLookup(telno) == null) {
                // nothing currently exists
                CallerInfo row = new CallerInfo();
                row.telno = telno;
                row.sms = false;   //tag a non-SMS lookup
                row.timestamp = System.currentTimeMillis();
                if (cache.insertCallLookup(row)) {
                    RowCacheEntry rd = new RowCacheEntry();
                    rd.row = row;
                    return rd;
                }
            }
            return emptyRowCacheEntry();
        }

        @JavascriptInterface
        public void callLookupsDeleteTelno(String telno) {
            EcidCache.getInstance().deleteCallLookup(telno);
        }

        @JavascriptInterface
        public void callLookupsClearAll() {
            EcidCache.getInstance().clearCallLookups();
        }

        /**
         * Wraps the cache's telno array in a JsStringArrayResult. The other telno listing methods
         * do the same.
         */
        @JavascriptInterface
        public JsStringArrayResult getCallLookupsTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getCallLookupTelnos());
        }

        /**
         * Mirrors the call lookup methods against the SMS lookup table. Rows created here are
         * tagged sms, so cachedLookupUpdate writes them back to the SMS table.
         */
        @JavascriptInterface
        public RowCacheEntry smsLookupsFindByTelno(String telno) {
            RowCacheEntry one = new RowCacheEntry();

            CallerInfo row = EcidCache.getInstance().findSmsLookup(telno);
            if (row == null) {
                return emptyRowCacheEntry();
            }
            one.row = row;
            return one;
        }

        @JavascriptInterface
        public RowCacheEntry smsLookupsInsertTelno(String telno) {
            final EcidCache cache = EcidCache.getInstance();
            if (cache.findSmsLookup(telno) == null) {
                // nothing currently exists
                CallerInfo row = new CallerInfo();
                row.telno = telno;
                row.sms = true;   //tag an SMS Lookup
                row.timestamp = System.currentTimeMillis();
                if (cache.insertSmsLookup(row)) {
                    RowCacheEntry rd = new RowCacheEntry();
                    rd.row = row;
                    return rd;
                }
            }
            return emptyRowCacheEntry();
        }

        @JavascriptInterface
        public void smsLookupsDeleteTelno(String telno) {
            EcidCache.getInstance().deleteSmsLookup(telno);
        }

        @JavascriptInterface
        public void smsLookupsClearAll() {
            EcidCache.getInstance().clearSmsLookups();
        }

        @JavascriptInterface
        public JsStringArrayResult getSmsLookupsTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getSmsLookupTelnos());
        }

        @JavascriptInterface
        public long getLastLookupStartTime() {
            return lastLookupStartTime;
        }

        /**
         * Invalid entry with a blank row. Its plain setters work, but update, cachedLookupUpdate,
         * erase and setPictureUri refuse it.
         */
        private RowCacheEntry emptyRowCacheEntry() {
            RowCacheEntry x = new RowCacheEntry();
            x.valid = false;
            x.row = new CallerInfo();
            return x;
        }

        /**
         * Searches the numbered row cache by telno, not the lookup tables.
         */
        @JavascriptInterface
        public RowCacheEntry rowCacheFindByNumber(String telno) {
            RowCacheEntry one = new RowCacheEntry();
            CallerInfo row = EcidCache.getInstance().findByTelno(telno);

            if (row == null) {
                return emptyRowCacheEntryByNumber();
            }
            one.row = row;
            return one;
        }

        private RowCacheEntry emptyRowCacheEntryByNumber() {
            RowCacheEntry x = new RowCacheEntry();
            x.valid = false;
            x.row = new CallerInfo();
            return x;
        }

        /**
         * Row numbers at or beyond the cache size give an invalid entry. An empty slot below the
         * size gives a valid entry holding a blank row with that number, which update can then
         * write. A negative number is not rejected here and is passed to getRow.
         */
        @JavascriptInterface
        public RowCacheEntry rowCacheFindByRow(int rowNumber) {
            final EcidCache cache = EcidCache.getInstance();
            CallerInfo row;

            if (rowNumber >= cache.getSize()) {
                return emptyRowCacheEntryByNumber();
            }

            RowCacheEntry one = new RowCacheEntry();

            row = cache.getRow(rowNumber);
            if (row == null) {
                row = new CallerInfo();
                row.rowNum = rowNumber;
            }
            one.row = row;
            return one;
        }

        @JavascriptInterface
        public String rowCacheGetSerial() {
            return EcidCache.getInstance().getSerial();
        }

        /**
         * Stores the serial in upper case and then, like the end of a property cache sync, runs
         * any pending post call script.
         */
        @JavascriptInterface
        public void rowCacheSetSerial(String newSerial) {
            EcidCache.getInstance().setSerial(newSerial.toUpperCase(Locale.US));
            Logger.info(TAG, "rowCacheSetSerial");

            PostCallTimer.finishPending();
        }

        @JavascriptInterface
        public int rowCacheGetSize() {
            return EcidCache.getInstance().getSize();
        }

        @JavascriptInterface
        public void rowCacheSetSize(int newSize) {
            EcidCache.getInstance().setSize(newSize);
        }

        @JavascriptInterface
        public RowCacheEntry rowCacheInsertTelno(String telno, String serial) {
            return null;
        }

        /**
         * Resets the serial to the eight-dash value and then deletes every row, the same steps
         * delete-all takes in a property cache sync.
         */
        @JavascriptInterface
        public void rowCacheDeleteAll() {
            EcidCache cache = EcidCache.getInstance();

            cache.setSerial("--------");
            cache.deleteRows(0, cache.getSize());
        }

        /**
         * Starts a full cache sync, the same call the "03<<<<100<<<" SMS command and the
         * force-sync property make.
         */
        @JavascriptInterface
        public void rowCacheSync() {
            EcidCache.getInstance().sync();
        }

        /**
         * Enables the EcidContentProvider component through PackageManager without killing the
         * app. disableIntegration below runs the same loop with the disabled state.
         */
        @JavascriptInterface
        public void enableIntegration() {
            Context context = ShellApplication.getContext();
            PackageManager pm = context.getPackageManager();
            Class<?> pp[] = { EcidContentProvider.class };

            for (Class<?> drv : pp) {
                ComponentName componentName = new ComponentName(context, drv);
                pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            }
        }

        @JavascriptInterface
        public void disableIntegration() {
            Context context = ShellApplication.getContext();
            PackageManager pm = context.getPackageManager();
            Class<?> pp[] = { EcidContentProvider.class };

            for (Class<?> drv : pp) {
                ComponentName componentName = new ComponentName(context, drv);
                pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            }
        }

        /**
         * Accepts only "unresolved" and "resolved", mapped to the status codes "u" and "r". Any
         * other type, or a null list from the cache, gives an invalid pager, and a null type
         * throws.
         */
        @JavascriptInterface
        public A2cCallerList getA2cList(String type) {
            A2cCallerList pr = new A2cCallerList();
            String t;
            if (type.equals("unresolved")) {
                t = "u";
            } else if (type.equals("resolved")) {
                t = "r";
            } else {
                pr.valid = false;
                return pr;
            }

            EcidCache.A2cEntry[] result = EcidCache.getA2cList(t);

            if (result == null) {
                pr.valid = false;
            } else {
                pr.entries = result;
            }
            return pr;
        }

        @JavascriptInterface
        public A2cCallerList getA2cListAll() {
            A2cCallerList pr = new A2cCallerList();
            EcidCache.A2cEntry[] result = EcidCache.getA2cListAll();

            if (result == null) {
                pr.valid = false;
            } else {
                pr.entries = result;
            }
            return pr;
        }

        /**
         * Wraps a single entry in a one-element pager, so scripts read it at index 0.
         */
        @JavascriptInterface
        public A2cCallerList getA2cEntryByTelno(String telno) {
            EcidCache.A2cEntry a2c = EcidCache.getA2cEntry(telno);
            A2cCallerList pr = new A2cCallerList();
            if (a2c == null) {
                pr.valid = false;
            } else {
                pr.entries = new EcidCache.A2cEntry[1];
                pr.entries[0] = a2c;
            }
            return pr;
        }

        /**
         * Adds an entry to the A2C log.
         *
         * @param telno the telephone number
         * @param callerName the caller name; null is stored as ""
         * @param binaryData optional app-specific data
         * @return whether the insertion succeeded
         */
        @JavascriptInterface
        public boolean insertA2cEntry(final String telno,
                                      String callerName,
                                      String binaryData)
        {
            if (callerName == null) {
                callerName = "";
            }
            // The entry is stamped with the time of this call.
            return EcidCache.insertA2cEntry(telno, callerName, binaryData, System.currentTimeMillis());
        }

        /**
         * Adds an SMS entry to the A2C log.
         *
         * @param telno the telephone number
         * @param callerName the caller name; null is stored as ""
         * @param binaryData optional app-specific data
         * @return whether the insertion succeeded
         */
        @JavascriptInterface
        public boolean insertA2cEntrySms(final String telno,
                                         String callerName,
                                         String binaryData)
        {
            if (callerName == null) {
                callerName = "";
            }
            return EcidCache.insertA2cEntrySms(telno, callerName, binaryData, System.currentTimeMillis());
        }

        @JavascriptInterface
        public boolean resolveA2cEntry(final String telno) {
            return EcidCache.resolveA2cEntry(telno);
        }

        @JavascriptInterface
        public boolean viewA2cEntry(final String telno, boolean state) {
            return EcidCache.viewA2cEntry(telno, state);
        }

        @JavascriptInterface
        public void clearA2c() {
            EcidCache.clearA2c();
        }

        @JavascriptInterface
        public void deleteA2cEntry(String telno) {
            EcidCache.deleteA2cEntry(telno);
        }

        @JavascriptInterface
        public void clearAllAdaptedCallerInfo() {
            EcidCache.getInstance().clearAllAdaptedCallerInfo();
        }

        /**
         * Stores the adapted caller info for the number.
         *
         * @param number the telephone number
         * @param newValue the value to store
         * @return whether the value was stored
         */
        @JavascriptInterface
        public boolean replaceAdaptedCallerInfo(String number, String newValue) {
            // The cache is used through its EcidFreemiumLookup type. On failure the value is
            // logged as a warning, the number is logged at debug level, and false is returned.
            final EcidFreemiumLookup edb = EcidCache.getInstance();

            Logger.debug(TAG, "replaceAdaptedCallerInfo(): "+newValue+")");
            if (edb.replaceAdaptedCallerInfo(number, newValue)) {
                return true;
            }
            Logger.warn(TAG, "Attempt failed to put adapted call info ("+newValue+")");
            Logger.debug(TAG, "for telno: "+number);
            return false;
        }

        @JavascriptInterface
        public void setSpamlistProperty(String key, String value) {
            EcidCache.getInstance().setSpamlistProperty(key, value);
        }

        @JavascriptInterface
        public String getSpamlistProperty(String key) {
            return EcidCache.getInstance().getSpamlistProperty(key);
        }

        /**
         * The text block reaches the cache as UTF-8 bytes, and the other two arguments are passed
         * as null.
         */
        @JavascriptInterface
        public boolean spamlistReload(String dataBlock) {
            ByteArrayInputStream inputStream =
                new ByteArrayInputStream(dataBlock.getBytes(StandardCharsets.UTF_8));

            return EcidCache.getInstance().reloadSpamlist(null, inputStream, null);
        }

        @JavascriptInterface
        public JsStringArrayResult spamlistGetTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getSpamlistTelnos());
        }

        @JavascriptInterface
        public void spamlistRemoveAll() {
            EcidCache.getInstance().removeAllSpamlist();
        }

        @JavascriptInterface
        public void deleteSpamlistProperty(String key) {

            EcidCache.getInstance().deleteSpamlistProperty(key);
        }

        @JavascriptInterface
        public void cnamDeleteFilter(String filter) {
            EcidFreemiumLookup.deleteCnamFilter(filter);
        }

        @JavascriptInterface
        public JsStringArrayResult cnamFilters() {
            return new JsStringArrayResult(EcidFreemiumLookup.getCnamFilters());
        }

        /**
         * A filter already present returns false without a second insert.
         */
        @JavascriptInterface
        public boolean cnamInsertFilter(String filter) {
            if (EcidFreemiumLookup.isCnamFiltered(filter)) {
                return false;
            }
            return EcidFreemiumLookup.insertCnamFilter(filter);
        }

        /**
         * Both image URI methods pass the fixed package name com.talmelix.ecid to ImageUris.
         */
        @JavascriptInterface
        public String checkImageFileUri(String number, String size) {
            return ImageUris.checkImageFileUri(
                    EcidCache.getInstance(), "com.talmelix.ecid", number, size);
        }

        @JavascriptInterface
        public String getImageFileUri(String imageId, String size) {
            return ImageUris.getImageFileUri("com.talmelix.ecid", imageId, size);
        }

        @JavascriptInterface
        public String getHint(String originalHint) {
            Logger.error(TAG,"To do:  Implement getHint()");
            return null;
        }

        @JavascriptInterface
        public JsStringArrayResult fnfGet() {
            return new JsStringArrayResult(EcidCache.getInstance().getFnf());
        }

        /**
         * Formatted with "%8X", which pads with spaces, not zeros, to eight upper-case hex digits.
         * A CRC of 0xABC gives "     ABC".
         */
        @JavascriptInterface
        public String fnfCrc() {
            return String.format(Locale.US, "%8X", EcidCache.getInstance().getFnfCrc());
        }

        /**
         * A null list replaces the FNF list with an empty one.
         */
        @JavascriptInterface
        public void fnfReplace(String[] telnoList) {
            if (telnoList == null) {
                telnoList = new String[0];
            }
            EcidCache.getInstance().replaceFnf(telnoList);
        }
        /**
         * Null or empty ids are ignored. picblockReplace treats a null list as empty, and
         * picblockRemove ignores null.
         */
        @JavascriptInterface
        public void picblockAdd(String picId) {
            if (picId != null && picId.length() >= 1) {
                EcidCache.getInstance().addBlockedPic(picId);
            }
        }

        @JavascriptInterface
        public void picblockReplace(String newList[]) {
            if (newList == null) {
                newList = new String[0];
            }
            EcidCache.getInstance().replaceBlockedPics(newList);
        }

        @JavascriptInterface
        public void picblockRemove(String picId) {
            if (picId == null) return;
            EcidCache.getInstance().removeBlockedPic(picId);
        }

        @JavascriptInterface
        public void picblockRemoveAll() {
            EcidCache.getInstance().removeAllBlockedPics();
        }

        @JavascriptInterface
        public JsStringArrayResult picblockGet() {
            return new JsStringArrayResult(EcidCache.getInstance().getBlockedPics());
        }

        /**
         * Does nothing unless the telno is exactly 16 characters and the picture id is non-empty.
         */
        @JavascriptInterface
        public void imageblockAdd(String telno, String picId) {
            if (telno == null || telno.length() != 16) return;
            if (picId == null || picId.length() < 1) return;
            EcidCache.getInstance().addBlockedImage(telno, picId);
        }

        @JavascriptInterface
        public void imageblockRemoveAll() {
            EcidCache.getInstance().removeAllBlockedImages();
        }

        @JavascriptInterface
        public void imageblockRemoveID(String picId) {
            if (picId == null) return;
            EcidCache.getInstance().removeBlockedImageId(picId);
        }

        @JavascriptInterface
        public void imageblockRemoveTelno(String telno) {
            if (telno == null) return;
            EcidCache.getInstance().removeBlockedImageTelno(telno);
        }

        /**
         * Hands the cache's pair array to the pager as returned.
         */
        @JavascriptInterface
        public BlockedImageList imageblockGet() {
            String[][] imageList = EcidCache.getInstance().getBlockedImages();
            BlockedImageList il = new BlockedImageList();
            il.pairs = imageList;
            return il;
        }

        @JavascriptInterface
        public JsStringArrayResult getAdaptedCallerInfoTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getAdaptedCallerInfoTelnos());
        }

        @JavascriptInterface
        public JsStringArrayResult getEcidPicIds() {
            return new JsStringArrayResult(EcidCache.getInstance().getPicIds());
        }

        /**
         * An unknown id yields an entry marked invalid with a null picEntry.
         */
        @JavascriptInterface
        public EcidPicInfo getPicIdInfo(String id) {
            EcidPicInfo ep = new EcidPicInfo();

            ep.picEntry = EcidCache.getInstance().getPicInfo(id);
            if (ep.picEntry == null) {
                ep.valid = false;
            }
            return ep;
        }

        @JavascriptInterface
        public void ecidPicIdClearAll() {
            EcidCache.getInstance().clearPicIds();
        }

        @JavascriptInterface
        public void ecidPicIdCull() {
            EcidCache.getInstance().cullPicIds();
        }

        @JavascriptInterface
        public void ecidPicIdDelete(String picId) {
            EcidCache.getInstance().deletePicId(picId);
        }

        @JavascriptInterface
        public String cellularFetch(String url) {
            return null;
        }

        /**
         * Reads through the core database handle. A missing entry gives an invalid RobocallEntry.
         */
        @JavascriptInterface
        public RobocallEntry getRobocallEntry(String number) {
            EcidBaseHelper.FreemiumInfo fs;
            SQLiteDatabase db = CoreFacade.getInstance().getDatabase();

            fs = EcidCache.getInstance().getRobocallEntry(db, number);
            if (fs != null) {
                return new RobocallEntry(fs);
            }
            return emptyRobocallEntry();
        }

        private RobocallEntry emptyRobocallEntry() {
            RobocallEntry fs = new RobocallEntry(null);
            fs.valid = false;
            return fs;
        }

        /**
         * Uses the same wrapper as getRobocallEntry, but the data comes from the spam list.
         */
        @JavascriptInterface
        public RobocallEntry getSpamlistEntry(String number) {
            EcidBaseHelper.FreemiumInfo fs;
            EcidCache cache = EcidCache.getInstance();
            fs = cache.getSpamlistEntry(number);
            if (fs != null) {
                return new RobocallEntry(fs);
            }
            return emptyRobocallEntry();
        }

        /**
         * Looks the number up through EcidFreemiumLookup and returns an invalid entry when there
         * is none.
         */
        @JavascriptInterface
        public VerstatEntry getVerstatEntry(String number) {
            EcidBaseHelper.ExtraInfo verstat = EcidFreemiumLookup.getVerstatEntry(number);
            if (verstat != null) {
                return new VerstatEntry(verstat);
            }
            return emptyVerstatEntry();
        }

        private VerstatEntry emptyVerstatEntry() {
            VerstatEntry entry = new VerstatEntry(null);
            entry.valid = false;
            return entry;
        }

        @JavascriptInterface
        public JsStringArrayResult getRowCacheTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getRowTelnos());
        }

        @JavascriptInterface
        public void robocallDelete(String telno) {
            EcidCache.getInstance().deleteRobocall(telno);
        }

        @JavascriptInterface
        public void robocallClearAll() {
            EcidCache.getInstance().clearRobocalls();
        }

        @JavascriptInterface
        public JsStringArrayResult robocallGetTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getRobocallTelnos());
        }

        @JavascriptInterface
        public void verstatClearAll() {
            EcidCache.getInstance().clearVerstats();
        }

        @JavascriptInterface
        public void verstatDelete(String telno) {
            EcidCache.getInstance().deleteVerstat(telno);
        }

        @JavascriptInterface
        public JsStringArrayResult verstatGetTelnos() {
            return new JsStringArrayResult(EcidCache.getInstance().getVerstatTelnos());
        }
    }

    /**
     * Builds the warm socket picture URL from the slot and path tuples and fetches it over a
     * cellular connection into file. RowPushTask sets tuples, file and, when it waits, latch
     * before submitting the task, then reads result once the latch opens.
     */
    private static final class PictureFetchTask implements Runnable {
        private static final String[] headerNames = { "X-Talmelix-EmailAddr", "X-Talmelix-WebsiteURL" };

        /**
         * Counted down when the fetch has completed or failed; null if nobody waits.
         */
        CountDownLatch latch;

        /**
         * The warm socket tuples: type 4 holds the slot and type 3 the path.
         */
        WspPacket tuples[];

        /**
         * Output: file to write picture data to.
         */
        File file;

        /**
         * Output: Result of the HTTP response, or null if error.
         */
        HttpClient.HttpResult result;

        /**
         * Each early return below leaves result null and counts the latch down first, so a waiting
         * RowPushTask resumes and treats the fetch as failed.
         */
        @Override
        public void run() {
            String url;
            Context context = ShellApplication.getContext();

            if (AppUtils.isAirplaneModeOn(context)) {
                Logger.info(TAG, "Airplane mode is active, no cellular connection possible");
                if (latch != null) {
                    latch.countDown();
                }
                return;
            }

            try {
                WspPacket slot = WspPacket.find(tuples, 4);
                WspPacket path = WspPacket.find(tuples, 3);
                byte subnets[][];
                byte token[];

                synchronized (this) {
                    subnets = EcidModule.subnets;
                    token = EcidModule.rxToken;
                }
                // The slot needs at least 7 bytes. Byte 0 selects the subnet, bytes 1 to 4 are
                // OR-ed into the address, and bytes 5 and 6 give the port.
                if (slot == null || path == null || slot.data == null || slot.data.length < 7) {
                    throw new RuntimeException(debugEnabled ? "Incomplete slot or path data" : "slot");
                }
                int slotIndex = slot.data[0] & 0xFF;
                // The slot index must name a subnet of at least 4 bytes. With an empty subnet
                // list, every fetch stops here.
                if (subnets == null || slotIndex >= subnets.length
                        || subnets[slotIndex] == null || subnets[slotIndex].length < 4) {
                    throw new RuntimeException(debugEnabled ? "No subnet for slot " + slotIndex : "slot");
                }
                byte subnet[] = subnets[slotIndex];

                // The b parameter is the MD5 of the raw path bytes followed by the 16-byte token.
                // The 16-byte digest becomes 22 URL-safe Base64 characters without padding or line
                // breaks.
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(path.data);
                md.update(token);

                byte digest[] = md.digest();
                final int flags = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;
                String digestString = Base64.encodeToString(digest, flags);

                url = String.format(Locale.US,
                        "http://%d.%d.%d.%d:%d/%s?b=%s",
                        (subnet[0] | slot.data[1]) & 0xFF,
                        (subnet[1] | slot.data[2]) & 0xFF,
                        (subnet[2] | slot.data[3]) & 0xFF,
                        (subnet[3] | slot.data[4]) & 0xFF,
                        WspPacket.readShort(slot.data, 5),
                        WspPacket.toText(path),
                        digestString);
            } catch (Exception e) {
                Logger.errorWithException(TAG, "Exception computing fetch URL: " + AppUtils.describe(e), e);
                if (latch != null) {
                    latch.countDown();
                }
                return;
            }

            // The output stream is opened before the wait. If the connection is not ready within
            // hipriWaitSip milliseconds (3000 by default), no request is made and result is null.
            NetworkHelper.ConnectionMode cm = NetworkHelper.openCellular(context, url);
            OutputStream stream = EcidPictures.openOutput(file);
            if (cm.awaitConnection(EcidBaseHelper.hipriWaitSip)) {
                result = HttpClient.fetch(cm, stream);
            } else {
                result = null;
            }
            // The latch opens before the connection is closed, so the waiting row push can
            // continue while cleanup runs.
            if (latch != null) {
                latch.countDown();
            }
            cm.close(context);
        }
    }

    /**
     * Turns one warm socket row push into a cache row. It reads the row, name, serial and NIDB
     * tuples, starts PictureFetchTask in parallel, and writes the row under modeLock once any
     * needed fetch result is in.
     */
    private class RowPushTask implements Runnable {

        private final WspPacket[] tuples;

        RowPushTask(WspPacket[] tuples) {

            this.tuples = tuples;

        }

        /**
         * Stores the text of the first tuple of the given type under name and reports whether such
         * a tuple existed.
         */
        private boolean putTupleField(JSONObject jo, int type, String name) throws JSONException {

            WspPacket tuple = WspPacket.find(tuples, type);

            if (tuple != null) {

                jo.put(name, WspPacket.toText(tuple));

                return true;

            } else {

                return false;

            }

        }

        /**
         * Collects tuple types 18, 17, 19, 20 and 21 under urep, ucat, lt, crn and csdi. It
         * returns null when none is present, and the row's reputation is then left as it was.
         */
        private String buildNidbJson() {

            JSONObject jo = new JSONObject();

            try {

                boolean hasData;

                hasData = false;

                hasData |= putTupleField(jo, 18, "urep");

                hasData |= putTupleField(jo, 17, "ucat");

                hasData |= putTupleField(jo, 19, "lt");

                hasData |= putTupleField(jo, 20, "crn");

                hasData |= putTupleField(jo, 21, "csdi");

                if (hasData) {

                    return jo.toString();

                } else {

                    return null;

                }

            } catch (JSONException e) {

                Logger.errorWithException(TAG, "Badness while parsing NIDB tuples.", e);

                return null;

            }

        }

        @Override
        public void run() {

            int rownum;
            WspPacket r;
            WspPacket pt;
            WspPacket prvTsn;
            String telno;
            byte flags;
            String cname;
            String fname;
            String lname;
            String bname;
            String picid;
            String prvser;
            String nxtser;
            File file;
            String jsonNidb;

            try {
                // Tuple 12 is the picture id and tuple 7 the row. The output file is created
                // before the row check, and newPictureFile is told whether a picture tuple exists.
                pt = WspPacket.find(tuples, 12);

                r = WspPacket.find(tuples, 7);

                file = EcidPictures.newPictureFile(pt != null);

                // Without a row tuple, the picture is still fetched, with no latch and no output
                // file set, and nothing is written to the cache.
                if (r == null) {
                    Logger.warn(TAG, "No Row data in Tuples");
                    PictureFetchTask task = new PictureFetchTask();
                    task.tuples = tuples;

                    EcidModule.executor.submit(task);
                    return;
                }

                // Row tuple layout as read below: bytes 0 and 1 are the row number, byte 2 the
                // flags, and bytes 3 onward the telno.
                flags = r.data[2];

                // a picture tuple or the picture url flag means the HTTP response matters
                boolean httpResponse =
                        (pt != null) || ((flags & 4) != 0);

                PictureFetchTask task = new PictureFetchTask();
                task.tuples = tuples;
                task.file = file;
                if (httpResponse) {
                    // Only a push that waits gets a latch. Otherwise the fetch runs on its own and
                    // its result is never read.
                    task.latch = new CountDownLatch(1);
                }
                EcidModule.executor.submit(task);

                prvTsn = WspPacket.find(tuples, 6);

                cname = WspPacket.findString(tuples, 8);
                fname = WspPacket.findString(tuples, 9);
                lname = WspPacket.findString(tuples, 10);
                bname = WspPacket.findString(tuples, 11);

                rownum = WspPacket.readShort(r.data, 0);
                telno = StringUtils.decode(r.data, 3,
                        r.data.length - 3, WspPacket.TELNO_ENCODING);

                picid = (pt == null)
                   ? null
                   : StringUtils.decode(pt.data, 0,
                                      pt.data.length, StringUtils.DEFAULT_ENCODING);

                jsonNidb = buildNidbJson();

                // Tuple 6 carries two ints, the previous serial at offset 0 and the next at offset
                // 4, written as unpadded upper-case hex. 0x00001A2B becomes "1A2B", and a negative
                // int gives eight digits. Without the tuple, both serials are the eight-dash
                // value.
                if (prvTsn != null) {
                    prvser = Integer.toHexString(
                            WspPacket.readInt(prvTsn.data, 0));
                    nxtser = Integer.toHexString(
                            WspPacket.readInt(prvTsn.data, 4));
                    prvser = prvser.toUpperCase(Locale.US);
                    nxtser = nxtser.toUpperCase(Locale.US);
                } else {
                    nxtser = prvser = "--------";
                }
                Logger.info(TAG, "WSP row push " +
                        "rownum=" + rownum +
                        " telno=" + telno +
                        " prvser=" + prvser +
                        " nxtser=" + nxtser);

                EcidCache cache = EcidCache.getInstance();
                // The row is filled under modeLock. Every name field is overwritten, so a missing
                // name tuple clears that name.
                synchronized (modeLock) {
                    CallerInfo row = cache.getOrCreateRow(rownum, telno);
                    row.telno = telno;
                    row.callerName = cname;
                    row.firstName = fname;
                    row.lastName = lname;
                    row.businessName = bname;
                    row.flags = flags;

                    if (!TextUtils.isEmpty(jsonNidb)) {

                        row.reputation = new EcidBaseHelper.FreemiumInfo(jsonNidb);

                    }

                    CallStateTracker.updateIncall(row);

                    boolean mustReq = false;

                    if (httpResponse) {
                        Logger.info(TAG, "HTTP response is significant -- waiting");
                        try {
                            // Waits for the fetch with no timeout while still holding modeLock, so
                            // other row pushes wait too. An interrupt ends the wait early, and
                            // result may then still be null.
                            task.latch.await();
                        } catch (InterruptedException e) {
                            // interrupt is ignored
                        }
                        HttpClient.HttpResult result = task.result;

                        row.picId = picid;

                        // If the picture cannot be applied, or the fetch gave no result, the next
                        // serial becomes the eight-dash value and a resync is requested. Row 4095,
                        // the one time row, is the exception.
                        if (!EcidPictures.applyResult(result, file, row)) {
                            Logger.info(TAG, "Error getting picture");
                            // request a resync unless this is a one time row
                            if (rownum != 4095) {
                                nxtser = "--------";

                                mustReq = true;
                            }
                        }
                        if (pt != null) {
                            CallStateTracker.updateIncall(row);
                        }

                        if (result == null) {

                            Logger.info(TAG, "Fetch failed");

                            if (rownum != 4095) {
                                nxtser = "--------";
                                mustReq = true;
                            }
                        } else {
                            Logger.info(TAG, "Fetch completed successfully");

                            // Email and website come from the response headers, with several
                            // values joined without a separator. An absent header clears its
                            // field, while a response with no headers leaves both unchanged.
                            if (result.headers != null) {
                                String [] stra = result.headers.get("X-Talmelix-EmailAddr");
                                if (stra != null) {
                                    row.email = StringUtils.join(stra, "");
                                } else {
                                    row.email = null;
                                }

                                stra = task.result.headers.get("X-Talmelix-WebsiteURL");
                                if (stra != null) {
                                    row.website = StringUtils.join(stra, "");
                                } else {
                                    row.website = null;
                                }
                            }
                        }
                    } else {
                        // When the HTTP response does not matter, the picture and contact extras
                        // are cleared, so such a push also removes any old picture reference.
                        row.picturePath = null;
                        row.picId = null;
                        row.email = null;
                        row.website = null;
                    }
                    // Writes with the tuple serials and the resync flag computed above. An
                    // exception anywhere in the push is logged, and then nothing is written.
                    cache.writeRow(row, prvser, nxtser, mustReq);
                }
            } catch (Exception e) {
                Logger.warnWithException(TAG, "Exception processing row push: " + AppUtils.describe(e), e);
            }
        }
    }

    /**
     * Applies a row carried in SIP headers. It fills a provisional row, opens the in-call lookup
     * gate early, then downloads a picture if needed and writes the row.
     */
    private static class SipRowPushTask implements Runnable {

        private sip.parse.lib.core.model.SipMessage hermesHeader;

        SipRowPushTask(sip.parse.lib.core.model.SipMessage hermesHeader) {

            this.hermesHeader = hermesHeader;

        }

        /*
         * Downloads the picture of the row over cellular.
         * Returns true if the picture was stored, or if the row is a one time row.
         */
        private boolean downloadPicture(CallerInfo row, String picUrl, String picId,
            String nextSerialNumber) {
            HttpClient.HttpResult httpResult = null;
            final Context ctx = ShellApplication.getContext();
            File targetFile = null;

            // In airplane mode no file is created and httpResult stays null, so the success test
            // below fails.
            if (AppUtils.isAirplaneModeOn(ctx)) {
                Logger.info(TAG, "Airplane mode");

            } else {
                targetFile = EcidPictures.newPictureFile(true);
                httpResult = EcidBaseHelper.fetchPicture(ctx, picUrl, EcidPictures.openOutput(targetFile));
                row.picId = picId;
            }

            // Success needs applyResult to succeed, a non-null result and a stored picture path.
            // On failure the method returns true only for row 4095, so writeRow is asked for a
            // resync only for numbered rows.
            if (EcidPictures.applyResult(httpResult, targetFile, row) && httpResult != null
                    && !TextUtils.isEmpty(row.picturePath)) {
                Logger.info(TAG, "Picture Download Complete: cache-row updated: " + row);
                return true;
            }
            Logger.info(TAG,
                "Picture failed to download over cellular");
            return row.rowNum == 4095;
        }

        /**
         * Checks whether both hex serial numbers are zero.
         *
         * @param prvSerialNumber serial number in hex format
         * @param nextSerialNumber serial number in hex format
         * @return true if both are zero, false otherwise or on bad data
         */
        private static boolean areSerialsZero(String prvSerialNumber,
            String nextSerialNumber) {
            if (prvSerialNumber == null || nextSerialNumber == null)
                return false;

            try {
                // Values are parsed as signed hex ints. "0" and "00000000" count as zero, while
                // "80000000" is too big for parseInt, so it is logged as bad data and the method
                // returns false.
                int prvSerial = Integer.parseInt(prvSerialNumber.toUpperCase(), 16);
                int nextSerial = Integer.parseInt(nextSerialNumber.toUpperCase(), 16);

                if (prvSerial == 0 && nextSerial == 0) {
                    Logger.info(TAG, "Serial numbers both zero");
                    return true;
                }
            } catch (NumberFormatException e2) {
                Logger.warn(TAG, "bad data " + prvSerialNumber + nextSerialNumber);
            }
            return false;
        }

        @Override
        public void run() {

            int rownum;
            byte flags;
            String cname;
            String fname;
            String lname;
            String bname;
            String picid;
            String picUrl;
            String telno;
            String nextSerialNumber;
            String prvSerialNumber;
            String reputation;
            String verstat;
            String branding;

            boolean bHeadersPresent;

            // the incall-lookup gate is opened on every way out
            try {
                // All headers are read first, and the serials are upper-cased when present.
                rownum = hermesHeader.getRowNum();

                telno = hermesHeader.getTelno();

                flags = hermesHeader.getFlags();

                cname = hermesHeader.getCallerName();
                fname = hermesHeader.getFirstName();
                lname = hermesHeader.getLastName();
                bname = hermesHeader.getBusinessName();
                picid = hermesHeader.getPictureId();
                nextSerialNumber = hermesHeader.getNextSerial();
                if (nextSerialNumber != null) {
                    nextSerialNumber = nextSerialNumber.toUpperCase(Locale.US);
                }
                prvSerialNumber = hermesHeader.getPreviousSerial();
                if (prvSerialNumber != null) {
                    prvSerialNumber = prvSerialNumber.toUpperCase(Locale.US);
                }
                picUrl = hermesHeader.getPictureUrl();
                reputation = hermesHeader.getExtras();
                verstat = hermesHeader.getVerstat();
                branding = hermesHeader.getBranding();

                // Any one of these headers counts as present. A caller name alone does not.
                bHeadersPresent = hermesHeader.hasFlagsHeader() || picid != null || fname != null
                    || lname != null || bname != null || reputation != null
                    || verstat != null || branding != null;

                // without headers the row is processed only for a freemium call
                boolean freemiumEnabled = bHeadersPresent || CallStateTracker.isFreemiumCall();

                if (bHeadersPresent) {
                    Logger.info(TAG,
                               "SipRowPushProcessor.run() " + CallStateTracker.describe()
                               + " rownum=" + rownum
                               + " telno=" + telno
                               + " flags=" + flags
                               + " prvser=" + prvSerialNumber
                               + " nxtser=" + nextSerialNumber
                               + " cname=" + cname
                               + " fname=" + fname
                               + " lname=" + lname
                               + " bname=" + bname
                               + " picid=" + picid
                               + " picurl=" + picUrl);

                    Logger.info(TAG, "Reputation/Extras " + reputation + "\nVerification Status " + verstat);
                    Logger.info(TAG, "Branding "+branding);

                } else {
                    Logger.warn(TAG, "SipRowPushProcessor.run() " +
                            CallStateTracker.describe() +
                            " No PCOM Headers. rownum=" +
                            rownum +
                            " telno=" + telno +
                            " flags=" + flags +
                            " cname=" + cname);
                }
                Logger.info(TAG, "row-cache-serial: " +
                    EcidCache.getInstance().getSerial());

                // Without a telno nothing is written. The gate is opened here and again by the
                // finally block.
                if (telno == null) {
                    Logger.error(TAG,
                        "Telno missing from proposed row. Row Push aborted. Open incall-lookup gate");
                    CacheGate.gate.open();
                    return;
                }

                // When both serials are zero, the push becomes a number-based update: rownum
                // becomes -1 and is resolved below.
                if (areSerialsZero(prvSerialNumber,
                       nextSerialNumber)) {
                    rownum = -1;
                }

                if (rownum == -1) {
                    // A headerless push outside a freemium call ends here, and CacheGate is told
                    // there is no row.
                    if (!freemiumEnabled) {
                        Logger.info(TAG,
                            "No data in Sip Message and not freemium. Exit and open incall-lookup gate");
                        CacheGate.finish(null);
                        CacheGate.gate.open();
                        return;
                    }

                    // The row is found by telno in the numbered cache, with 4095 as the fallback
                    // when the number has no row.
                    rownum = EcidModule.lookupCacheRow(telno);
                    Logger.info(TAG, rownum == 4095 ? "One time row" : "Resolved to " + rownum);
                }
                synchronized (EcidModule.modeLock) {
                    CallerInfo row = EcidCache.getInstance().getOrCreateRow(rownum, telno);

                    row.callerName = cname;
                    row.firstName = fname;
                    row.lastName = lname;
                    row.businessName = bname;
                    row.flags = flags;
                    row.timestamp = System.currentTimeMillis();

                    // The reputation, verification status and branding objects are replaced on
                    // every push. When their header was absent, they are built from null.
                    row.reputation = new EcidBaseHelper.FreemiumInfo(reputation);
                    row.verstat = EcidBaseHelper.ExtraInfo.create(telno, verstat);

                    row.branding = new EcidBaseHelper.BrandingInfo(branding);

                    if (picid != null) {
                        picid = picid.toUpperCase(Locale.US);
                    }
                    // If the row already holds this picture id, the picture is kept and no
                    // download happens. Otherwise the old id and path are cleared before any
                    // download.
                    boolean pictureDeleted = EcidPictures.hasPicture(row, picid);

                    if (pictureDeleted) {
                        Logger.info(TAG, "Row has correct picture");
                    } else {
                        row.picId = null;
                        row.picturePath = null;
                    }

                    Logger.info(TAG, "cache-row: " + row.toString());

                    // The provisional row is published and the gate opened before the picture
                    // download, so in-call lookups can use the names and flags without waiting for
                    // the picture.
                    CacheGate.setProvisionalRow(row);


                    if (row.branding != null) {
                        CacheGate.notifyBranding(telno);
                    }

                    /* open the incall-lookup gate */
                    CacheGate.gate.open();
                    Logger.debug(TAG, "Provisional request created. with cache: \n  " + row + "\n  Open incall-lookup gate");

                    boolean transferOk = true;

                    // A download runs only for a new picture that has a URL. A failed download on
                    // a numbered row makes writeRow request a resync.
                    if (picUrl != null && !pictureDeleted) {
                        transferOk = downloadPicture(row, picUrl, picid, nextSerialNumber);
                    }

                    EcidCache.getInstance().writeRow(row, prvSerialNumber, nextSerialNumber, !transferOk);

                    // CallStateTracker gets the row after the write, including any downloaded
                    // picture path.
                    CallStateTracker.updateIncall(row);
                }
            } finally {
                // Reopens the gate on every exit, including exceptions thrown by the header
                // getters.
                CacheGate.gate.open();
            }
        }
    }

    /**
     * Sets maxA2cAge: "forever" gives -1, a duration string gives its parsed milliseconds, and
     * null or an invalid value gives the 28 day default of 2,419,200,000 ms.
     */
    private static void parseMaxA2cAge(String value)
    {
        if (value != null) {
            if (value.equals("forever")) {
                maxA2cAge = -1;
                return;
            }
            try {
                maxA2cAge = DurationParser.parse(value);
                return;
            } catch (Throwable e) {
                Logger.warnWithException(TAG, "Invalid value for ecid-max-a2c-age: " + value, e);
            }
        }
        // default is 28 days
        maxA2cAge = 28 * 24 * 60 * 60 * 1000L;
    }

    /*
     * Sets the mode and adjusts the thread pool and lookup handling to it.
     */
    private static synchronized void setMode(int newMode) {
        mode = newMode;
        Logger.info(TAG,
                "EcidModule.setMode(\"" + modeName(mode) + "\")");

        // Mode 0 shrinks the core pool, and modes 1 and 2 request an increase of 2. modeFlags
        // keeps what ShellApplication returned and is passed back on the next call.
        if (newMode == 0) {
            modeFlags = ShellApplication.decreaseCorePoolSize(modeFlags);
        } else {
            modeFlags = ShellApplication.increaseCorePoolSize(modeFlags, 2);
        }

        // Only licensed mode runs LookupHandler. Switching to capable or off stops it.
        if (newMode == 2) {
            LookupHandler.start();
        } else {
            LookupHandler.stop();
        }

        // CallStateTracker is told last, after the pool and LookupHandler changes.
        CallStateTracker.onModeChanged();
    }

    /**
     * Returns the cache row number for telno, or 4095 when the number has no row or its row number
     * is -1.
     */
    static int lookupCacheRow(String telno) {
        CallerInfoBase info = EcidCache.getInstance().findByTelno(telno);

        if (info == null) {
            return 4095;
        }
        if (info.rowNum == -1) {
             Logger.error(TAG,
                        "Cache row number is unexpectedly set to -1: "+info);
             return 4095;
        }
        return info.rowNum;
    }

    /**
     * Cancels any earlier pending wait without running its script. It then schedules a new wait
     * for this telno, or runs the script at once when the timeout is 0. The wait ends through
     * finishPending when a sync completes or when the alarm intent reaches handleIntent.
     */
    static void handleEndOfCall(String telno) {
        PostCallTimer.cancelPending();
        if (postCallPendingTimeout != 0) {
            PostCallTimer.schedule(telno);
        } else {
            runPostCallScript(telno);
        }
    }

    /**
     * Fetches the post-calling script when one is set, with no blocking check.
     */
    static void runPostCallingScript() {
        if (postCallingScript != null) {

            ShellService.fetchScript(postCallingScript, null);
        }
    }

    /**
     * Runs the post call script unless CallControlUtils reports the number as blocked, based on
     * filterContacts and the number's reputation from the row cache. If the number is empty after
     * normalizing, the check is skipped and the script runs.
     */
    static void runPostCallScript(String telno) {
        String pp;
        boolean doNotRunScript = false;

        telno = AppUtils.normalizeTelno(telno);
        pp = postCallScript;
        if (pp != null) {
            Logger.info(TAG, "Checking telno for blocking before running post call script.");
            Logger.debug(TAG, "For telno: " + telno);
            if (!TextUtils.isEmpty(telno)) {
                final CallerInfoBase row =
                    EcidCache.getInstance().findByTelno(telno);

                String rep = null;

                if (row != null) {
                    // A row without reputation passes null as the reputation.
                    EcidBaseHelper.FreemiumInfo freemium = row.reputation;
                    if (freemium != null) {
                        rep = freemium.reputation;
                    }
                }
                doNotRunScript = CallControlUtils.isTelnoBlocked(
                        filterContacts, telno, rep);
            } else {
                Logger.error(TAG, "Invalid telno, could not check for policy.");
            }

            if (!doNotRunScript) {
                ShellService.fetchScript(postCallScript, null);
            } else {
                Logger.warn(TAG, "Not running post called script because it will be/has been blocked.");
                Logger.debug(TAG, "for telno: " + telno);
            }
        } else {
            Logger.warn(TAG, "No post called script configured");
        }
    }


    /**
     * Reads the shared script setting once and fetches that script when it is set.
     */
    static void runSmsLookedUpScript() {
        final String script = EcidBaseHelper.smsLookedUpScript;

        if (script != null) {
            ShellService.fetchScript(script, null);
        }
    }

    /*
     * Delays the post call script until the cache sync finished or the alarm fired.
     */
    static class PostCallTimer {
        /**
         * The single pending wait, or null. isPending and therefore restartAllowed test it.
         */
        private static PostCallTimer instance;

        /**
         * Number passed to runPostCallScript when the wait ends.
         */
        private String telno;

        private PendingIntent alarmIntent;

        /**
         * Schedules a one-shot alarm after postCallPendingTimeout. Its module intent carries
         * timeout 1 and the telno, and handleIntent matches that extra and calls finishPending.
         */
        private PostCallTimer(String telno) {
            this.telno = telno;
            Context context = ShellApplication.getContext();
            Intent intent = EcidModule.instance.
                getModuleIntent(context, ShellService.class);

            intent.putExtra("com.talmelix.ecid.ecid.timeout", 1);
            intent.putExtra("com.talmelix.ecid.ecid.telno", telno);

            // The pending intent is created from this fixed URI together with the module intent.
            final Uri uri = Uri.parse("pinkypie://com.talmelix.ecid/ecid.0");

            alarmIntent = AlarmHandler.createOneShotPendingIntent(
                    context, uri, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            AlarmHandler.scheduleAlarmAfter(context, alarmIntent, postCallPendingTimeout);
        }

        private void cancelAlarm() {
            Context context = ShellApplication.getContext();

            AlarmHandler.cancelAlarm(context, alarmIntent);
        }

        /**
         * Cancels the alarm, runs the post call script for the stored telno and clears the
         * instance. With nothing pending it does nothing, so if the alarm arrives after a sync
         * already finished the wait, it has no effect.
         */
        static void finishPending() {
            PostCallTimer pct = instance;

            if (pct != null) {
                pct.cancelAlarm();
                instance.runPostCall();
                instance = null;
            }
        }

        static boolean isPending() {
            return instance != null;
        }

        private void runPostCall() {
            EcidModule.runPostCallScript(this.telno);
        }

        /**
         * Replaces instance without cancelling an older alarm. handleEndOfCall calls cancelPending
         * first.
         */
        static void schedule(String telno) {
            instance = new PostCallTimer(telno);
        }

        /**
         * Drops the pending wait without running the script.
         */
        static void cancelPending() {
            PostCallTimer pct = instance;

            if (pct != null) {
                pct.cancelAlarm();
            }
            instance = null;
        }
    }
}
