package com.talmelix.hs.client.modules.cityid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.BackendCleanup;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class CityIdModule extends BaseModule {
    private static final boolean debug = BuildConfig2.DEBUG;
    static CityIdLookup cityDb;

    public CityIdModule(CoreFacade facade) {
        super("cityid", facade);
    }

    private static synchronized void setDatabase(CityIdLookup newDb) {
        if (cityDb != null) {
            cityDb.close();
        }
        cityDb = newDb;
    }

    private static CityIdLookup openDatabase(String assetPath) {
        try {
            Context ctx = ShellApplication.getContext();
            File target = new File(ctx.getFilesDir(), "cityid.cdl");
            if (assetPath == null) {
                if (!target.exists() || target.canWrite()) {
                    if (debug)
                        Log.i("hs/modules/cityid", "Extracting bundled CDL file from assets");
                    InputStream in = ctx.getAssets().open("cityid.cdl", AssetManager.ACCESS_BUFFER);
                    copyToFile(in, target);
                }
            } else {
                // Convert a package path "package:filename" to a file path
                int ix = assetPath.indexOf(':');
                if (ix == -1) {
                    throw new RuntimeException("Malformed package path: " + assetPath);
                }
                String pkg = assetPath.substring(0, ix);
                String file = assetPath.substring(ix + 1);
                File resolved = BackendCleanup.resolveFile(pkg, file);
                target.delete(); // remove the extracted bundled copy
                target = resolved;
            }
            RandomAccessFile file = new RandomAccessFile(target, "r");
            CityIdLookup db = new CityIdLookup(file);
            return db;
        }
        catch (Exception ex) {
            if (debug)
                Log.e("hs/modules/cityid", "Can't open CityId file " + assetPath + ": " + ex);
            return null;
        }
    }

    private static void copyToFile(InputStream in, File target) throws IOException {
        try (FileOutputStream out = new FileOutputStream(target)) {
            FileDescriptor fd = out.getFD();
            byte[] buffer = new byte[6*1024];
            int nread;

            while ((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }

            AppUtils.closeQuietly(in);

            out.flush();
            fd.sync();
        }
        target.setReadOnly();
    }

    // Public interface for calling in to the CityId code

    public static synchronized int getVersion() throws IOException {
        return cityDb.getVersion();
    }

    public static synchronized CityIdLookup.CityIdLookupResult lookupDetails(String phone, int type) throws IOException {
        return cityDb.lookupInfo(phone, type);
    }

    @Override
    public void onAppCreate() {
        SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        String assetPath = prefs.getString("cityid-path", null);
        setDatabase(openDatabase(assetPath));
    }

    @Override
    public void onParameterChange(String key, String value) {
        if (key.equals("cityid-path")) {
            setDatabase(openDatabase(value));
        }
    }

    @Override
    public void onParameterDelete(String key) {
        if (key.equals("cityid-path")) {
            setDatabase(openDatabase(null));
        }
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new Api());
    }
    @Override
    public void registerBackground() {
        setBackgroundAPI(new Api());
    }

    @ScriptAPI
    @SuppressWarnings("unused")
    public static class Api {
        @JavascriptInterface
        public String cityIdLookup(String number, String numberTypeCode) {
            int numType;
            if (numberTypeCode != null) {
                if (numberTypeCode.equals("nanp")) {
                    numType = 1;
                } else if (numberTypeCode.equals("cc")) {
                    numType = 2;
                } else {
                    numType = -1;
                }
            } else {
                numType = -1;
            }
            try {
                synchronized (CityIdModule.class) {
                    return cityDb.lookup(number, numType);
                }
            }
            catch (Exception ex) {
                if (debug)
                    Log.w("hs/modules/cityid", "Exception doing API CityId lookup for " + number + ": " + ex);
                return null;
            }
        }

        @JavascriptInterface
        public CityIdDetails cityIdLookupDetails(String number, String numberTypeCode) {
            int numType;
            if (numberTypeCode != null) {
                if (numberTypeCode.equals("nanp")) {
                    numType = 1;
                } else if (numberTypeCode.equals("cc")) {
                    numType = 2;
                } else {
                    numType = -1;
                }
            } else {
                numType = -1;
            }
            try {
                return new CityIdDetails(lookupDetails(number, numType));
            }
            catch (Exception ex) {
                if (debug)
                    Log.w("hs/modules/cityid","Exception doing API CityId details lookup for " + number + ": " + ex);
                return new CityIdDetails();
            }
        }

        @JavascriptInterface
        public int cityIdVersion() {
            try {
                return getVersion();
            }
            catch (Exception e) {
                if (debug)
                    Log.w("hs/modules/cityid","Exception getting CityId version");
                return -1;
            }
        }
    }

    @ScriptAPI @SuppressWarnings("unused")
    public static class CityIdDetails extends JsObjectResult {
        private CityIdLookup.CityIdLookupResult result = null;

        CityIdDetails() {
            this.valid = false;
        }

        CityIdDetails(CityIdLookup.CityIdLookupResult result) {
            this.result = result;
        }

        @JavascriptInterface
        public String getCityName() {
            return (result == null) ? null : result.cityName;
        }

        @JavascriptInterface
        public int getCountryCode() {
            return (result == null) ? -1 : result.countryCode;
        }

        @JavascriptInterface
        public String getCountryName() {
            return (result == null) ? null : result.countryName;
        }

        @JavascriptInterface
        public int getNPA() {
            return (result == null) ? -1 : result.npa;
        }

        @JavascriptInterface
        public int getNXX() {
            return (result == null) ? -1 : result.nxx;
        }

        @JavascriptInterface
        public String getNumberType() {
            if (result == null)
                return null;
            switch (result.numberType) {
            case 1: return "NANP";
            case 2: return "CC";
            case 3: return "VOIP";
            case 4: return "411";
            default: return "NONE";
            }
        }

        @JavascriptInterface
        public String getStateAbbr() {
            return (result == null) ? null : result.stateAbbr;
        }

        @JavascriptInterface
        public String getStateName() {
            return (result == null) ? null : result.stateName;
        }

        @JavascriptInterface
        public boolean haveData() {
            return (result == null) ? false : result.haveData();
        }
    }

}
