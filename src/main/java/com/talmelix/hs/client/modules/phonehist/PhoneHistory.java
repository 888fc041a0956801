package com.talmelix.hs.client.modules.phonehist;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import android.content.pm.PackageManager;
import com.talmelix.hs.client.utils.ScriptAPI;

/**
 * Access to call history.
 */
public final class PhoneHistory extends BaseModule {
    /**
     * A single call log entry.
     */
    @ScriptAPI
    public static final class CallLogEntry extends JsObjectResult {
        String cachedLabel, cachedName, cachedNumberType, number, type;
        boolean isNew;
        Context context;
        long whenRaw, duration, rawType;

        @JavascriptInterface
        public String getCachedLabel() {
            return cachedLabel;
        }

        @JavascriptInterface
        public String getCachedName() {
            return cachedName;
        }

        @JavascriptInterface
        public String getCachedNumberType() {
            return cachedNumberType;
        }

        @JavascriptInterface
        public long getDuration() {
            return duration;
        }

        @JavascriptInterface
        public boolean getIsNew() {
            return isNew;
        }

        @JavascriptInterface
        public String getNumber() {
            return number;
        }

        @JavascriptInterface
        public long getRawType() {
            return rawType;
        }

        @JavascriptInterface
        public String getType() {
            return type;
        }

        @JavascriptInterface
        public long getWhenRaw() {
            return whenRaw;
        }
    }

    @ScriptAPI
    public static final class Api {
        private Cursor cursor;
        final Context context;
        private int dateColumn, durationColumn, nameColumn, newColumn, numberColumn,
                numberTypeColumn, numberLabelColumn, typeColumn;
        private String selection;
        private String[] selectionArgs;

        protected Api(final Context ctx) {
            context = ctx;
        }

        @JavascriptInterface
        public synchronized CallLogEntry getCallLog(final int pos) {
            open();

            CallLogEntry entry;
            if (cursor == null)
                entry = newEntry();
            else if (!cursor.moveToPosition(pos))
                entry = newEntry();
            else {
                final int type = cursor.getInt(typeColumn);
                final String number = cursor.getString(numberColumn);
                final long date = cursor.getLong(dateColumn);
                final long duration = cursor.getLong(durationColumn);
                final int isNew = cursor.getInt(newColumn);
                final String name = cursor.getString(nameColumn);
                final String numberType = cursor.getString(numberTypeColumn);
                final String numberLabel = cursor.getString(Api.this.numberLabelColumn);
                final String phoneNumber;

                if (number.equals("-1"))
                    phoneNumber = "unknown";
                else if (number.equals("-2"))
                    phoneNumber = "private";
                else if (number.equals("-3"))
                    phoneNumber = "payphone";
                else
                    phoneNumber = number;

                entry = new CallLogEntry();
                entry.number = phoneNumber;
                entry.whenRaw = date;
                entry.duration = duration;
                entry.context = context;
                entry.isNew = isNew != 0;
                entry.cachedName = name;
                entry.cachedNumberType = numberType;
                entry.cachedLabel = numberLabel;
                entry.rawType = type;
                entry.type = "?";
                if (type == CallLog.Calls.INCOMING_TYPE)
                    entry.type = "in";
                else if (type == CallLog.Calls.OUTGOING_TYPE)
                    entry.type = "out";
                else if (type == CallLog.Calls.MISSED_TYPE)
                    entry.type = "missed";
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (type == CallLog.Calls.VOICEMAIL_TYPE)
                        entry.type = "voicemail";
                    else if (type == CallLog.Calls.REJECTED_TYPE)
                        entry.type = "rejected";
                    else if (type == CallLog.Calls.BLOCKED_TYPE)
                        entry.type = "blocked";
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                            && type == CallLog.Calls.ANSWERED_EXTERNALLY_TYPE)
                        entry.type = "extanswer";
                }
            }

            return entry;
        }

        @JavascriptInterface
        public synchronized int getCallLogCount() {
            open();

            return cursor == null ? 0 : cursor.getCount();
        }

        @JavascriptInterface
        public synchronized void open() {
            if (!(context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                    && !(context.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED))
                return;

            if (cursor != null)
                return;

            final String sortBy = android.provider.CallLog.Calls.DATE + " DESC";

            try {
                cursor = context.getContentResolver().query(
                        android.provider.CallLog.Calls.CONTENT_URI, null, selection, selectionArgs,
                        sortBy);
            } catch (final SecurityException e) {
                Log.e("hs/modules/phonehist", "WRONG - Permission checking did not work: " + e);
            }
            if (cursor != null) {
                numberColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                dateColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
                typeColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
                durationColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);
                newColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.NEW);
                nameColumn = cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                numberTypeColumn = cursor
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE);
                numberLabelColumn = cursor
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL);
            }
        }

        @JavascriptInterface
        public synchronized void refresh() {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        @JavascriptInterface
        public void setFilterByName(final String name) {
            selection = android.provider.CallLog.Calls.CACHED_NAME + " = ?";
            selectionArgs = new String[] { name };
            refresh();
        }

        @JavascriptInterface
        public void setFilterByNumber(final String number) {
            selection = android.provider.CallLog.Calls.NUMBER + " = ?";
            selectionArgs = new String[] { number };
            refresh();
        }

        @JavascriptInterface
        public void setFilterNone() {
            selection = null;
            selectionArgs = null;
            refresh();
        }
    }

    static CallLogEntry newEntry() {
        final CallLogEntry entry = new CallLogEntry();

        entry.valid = false;
        return entry;
    }

    public PhoneHistory(final CoreFacade host) {
        super("phonehist", host);
    }

    private void refreshApi() {
        final Api api = (Api) this.getForegroundAPI();

        if (api != null)
            api.refresh();
    }

    @Override
    public void registerBackground() {
        setBackgroundAPI(new Api(ShellApplication.getContext()));
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new Api(context));
    }

    @Override
    public void destroyBackground() {
        final Api api = (Api) this.getBackgroundAPI();

        if (api != null)
            api.refresh();

        super.destroyBackground();
    }

    @Override
    public void onDestroy() {
        refreshApi();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        refreshApi();
        super.onPause();
    }
}
