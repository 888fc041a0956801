/*
 * Builds and shows error dialogs, a progress dialog and status-bar notifications for service
 * availability error codes, and registers a package-change receiver. Each public instance method
 * other than dispatchInstance packs its arguments into an Object array and calls the private
 * dispatch with a fixed selector. dispatch reduces that selector to a case index and runs the
 * matching body; indexes with no case go to the superclass's dispatchInstance. Bodies call each
 * other through the public wrappers. For example, showErrorDialog runs
 * createErrorDialogWithCancel, which runs getErrorDialog, and then calls showDialog, and each step
 * is a separate dispatch. postNotification reads the one mutable field, channelId, under the
 * static lock. Any Throwable escapes unchecked.
 */
package app.codec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import api.connection.LifecycleHost;
import api.connection.NetworkListener;
import api.connection.PackageRemovedReceiver;

import app.connect2.DialogFactory;
import app.connect2.Preconditions;
import app.connect2.ResourceStrings;

import app.loader2.ByteDecoder;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeySource;
import app.loader2.KeyedDecoder;
import app.loader2.LabelDecoder;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.MixDecoder;
import app.loader2.NameDecoder;
import app.loader2.PairDecoder;
import app.loader2.RandomSource;
import app.loader2.SaltSource;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.ShortDecoder;
import app.loader2.SimpleDecoder;
import app.loader2.StringCharReader;
import app.loader2.TextDecoder;

import compat.PendingIntentFlags;
import compat.ReceiverRegistrar;

import environment.AppEnvironment;

import resources2.ResourceIds;
import resources2.StringIds;

/**
 * Extends PlayServicesAvailability so that the basic availability queries keep their superclass
 * behaviour. The dialog, notification and receiver logic here sits on top of them, all behind a
 * single selector switch.
 */
public class ErrorDialogManager extends PlayServicesAvailability {
    /**
     * Eagerly created shared instance. dispatchStatic returns it when the reduced selector is 31.
     */
    public static final ErrorDialogManager INSTANCE = new ErrorDialogManager();
    /**
     * Copied from the superclass's clientVersion once, during class initialisation. It does not
     * follow later changes to that field.
     */
    public static final int baseVersion = PlayServicesAvailability.clientVersion;
    /**
     * Guards reads of channelId in postNotification. Any thread that writes channelId must hold
     * the same lock for those reads to see a consistent value.
     */
    public static final Object lock = new Object();
    /**
     * When non-null, postNotification uses this as the notification channel id as is. It then
     * skips building a default id and creating or renaming that channel.
     */
    public String channelId;

    /**
     * Returns INSTANCE only when 287311 reduces to index 31 in dispatchStatic. Any other index
     * gives null, which the cast lets through.
     */
    public static ErrorDialogManager getInstance2() {
        return (ErrorDialogManager) dispatchStatic(287311);
    }

    /**
     * Static counterpart of dispatch. The index is the selector modulo the XOR of a constant with
     * MersenneRandom.nextRandomInt(), computed on every call. Java's % keeps the dividend's sign,
     * so a positive selector gives a non-negative index whatever the divisor's sign. A zero
     * divisor would throw ArithmeticException.
     */
    public static Object dispatchStatic(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 31:
                return INSTANCE;
            default:
                return null;
        }
    }

    /**
     * Central switch behind every instance wrapper. Each case casts args by position, so the
     * caller must pass exactly the wrapper's types in the wrapper's order. A mismatch raises
     * ClassCastException or ArrayIndexOutOfBoundsException inside the try, and sneakyThrow
     * rethrows it.
     */
    private Object dispatch(int selector, Object... args) {
        try {
            Object result = null;
            // The divisor is recomputed on each call from MersenneRandom. Each wrapper's fixed
            // selector therefore reaches its intended case only if that generator yields a divisor
            // that maps the selector onto the right case number.
            int index = selector % (0x98f7091c ^ MersenneRandom.nextRandomInt());
            switch (index) {
                // Cases 4 to 12 call the superclass methods through super. The overrides below
                // route into this switch, so a plain call here would loop back into dispatch
                // without end.
                case 4:
                    /** method getResolutionIntent */
                    result = super.getResolutionIntent((Context) args[0], (Integer) args[1], (String) args[2]);
                    break;
                case 5:
                    /** method getErrorPendingIntent */
                    result = super.getErrorPendingIntent((Context) args[0], (Integer) args[1], (Integer) args[2]);
                    break;
                case 7:
                    /** method getErrorString */
                    result = super.getErrorString((Integer) args[0]);
                    break;
                case 8:
                    /** method getServicesAvailability */
                    result = super.getServicesAvailability((Context) args[0]);
                    break;
                case 9:
                    /** method getErrorCodeFor */
                    result = super.getErrorCodeFor((Context) args[0], (Integer) args[1]);
                    break;
                case 12:
                    /** method isResolvableError */
                    result = super.isResolvableError((Integer) args[0]);
                    break;
                // Posts a notification that launches a resolution for a connection status. Returns
                // true only when one was posted.
                case 13:
                    {
                        /** method postResolutionNotification */
                        Context context = (Context) args[0];
                        ConnectionStatus status = (ConnectionStatus) args[1];
                        int errorCode = (Integer) args[2];
                        // In a restricted environment nothing is posted and the result stays
                        // false.
                        boolean restricted = AppEnvironment.isRestricted(context);
                        boolean posted = false;
                        if (!restricted) {
                            // Goes through case 16, so a resolution carried by the status takes
                            // priority over a freshly built error PendingIntent.
                            PendingIntent resolution = getResolutionPendingIntent(context, status);
                            // A null resolution also leaves the result false, without posting.
                            if (resolution != null) {
                                // The notification is keyed by status.getStatusCode(), while
                                // errorCode only travels inside the activity intent built by
                                // GoogleApiActivity.a. The PendingIntent uses request code 0, and
                                // 0x8000000 is PendingIntent.FLAG_UPDATE_CURRENT, OR-ed with the
                                // compat default flags.
                                postNotification(context, status.getStatusCode(), null,
                                        PendingIntent.getActivity(context, 0,
                                        GoogleApiActivity.a(context, resolution, errorCode, true),
                                        PendingIntentFlags.DEFAULT | 0x8000000));
                                posted = true;
                            }
                        }
                        result = posted;
                        break;
                    }
                // Same as createErrorDialogWithCancel with a null cancel listener.
                case 14:
                    /** method createErrorDialog */
                    result = createErrorDialogWithCancel((Activity) args[0], (Integer) args[1], (Integer) args[2], null);
                    break;
                // Builds the resolution dialog without showing it. The result is null whenever
                // getErrorDialog returns null, for example for error code 0.
                case 15:
                    {
                        /** method createErrorDialogWithCancel */
                        Activity activity = (Activity) args[0];
                        int errorCode = (Integer) args[1];
                        int requestCode = (Integer) args[2];
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[3];
                        // Both keys are taken from successive LongMixer values. The order of these
                        // two calls matters if that source advances on each call.
                        short key = (short) (LongMixer.getIntValue() ^ 0xffffc0b6);
                        short key2 = (short) (LongMixer.getIntValue() ^ 0xfffff364);
                        // The array is sized by the literal's UTF-16 length. That length is at
                        // least its number of code points, because a supplementary character takes
                        // two chars but yields one code point. idx therefore never runs past the
                        // array.
                        int[] codePoints = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int idx = 0;
                        // Builds a string one code point at a time. CharTransform.forCode picks a
                        // transform for each code point, offset maps the code point to a number,
                        // key plus position and then key2 are subtracted, and decode maps the
                        // result back. idx ends as the count written, so new String uses only the
                        // filled part.
                        while (reader.hasNext()) {
                            int codePoint = reader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            codePoints[idx] = transform.decode(transform.offset(codePoint) - (key + idx) - key2);
                            idx++;
                        }
                        // The built string is the tag argument of getResolutionIntent.
                        // DialogFactory.forActivity pairs that intent with requestCode to act on
                        // the positive button. getErrorDialog gets a null click listener, so the
                        // factory is the only button handler.
                        result = getErrorDialog(activity, errorCode,
                                DialogFactory.forActivity(activity,
                                getResolutionIntent(activity, errorCode, new String(codePoints, 0, idx)), requestCode),
                                cancelListener, null);
                        break;
                    }
                // Uses the status's own resolution when it has one. Otherwise it asks for the
                // error PendingIntent for the status code, with request code 0.
                case 16:
                    {
                        /** method getResolutionPendingIntent */
                        Context context = (Context) args[0];
                        ConnectionStatus status = (ConnectionStatus) args[1];
                        if (status.hasResolution()) {
                            result = status.getResolution();
                            break;
                        }
                        result = getErrorPendingIntent(context, status.getStatusCode(), 0);
                        break;
                    }
                // Creates the dialog, then shows it under a built tag. Returns false without
                // showing anything when no dialog could be made.
                case 17:
                    {
                        /** method showErrorDialog */
                        Activity activity = (Activity) args[0];
                        int errorCode = (Integer) args[1];
                        int requestCode = (Integer) args[2];
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[3];
                        Dialog dialog = createErrorDialogWithCancel(activity, errorCode, requestCode, cancelListener);
                        boolean shown;
                        if (dialog == null) {
                            shown = false;
                        } else {
                            short key = (short) (RandomSource.getSeedInt() ^ 0xfffff301);
                            int[] codePoints = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int idx = 0;
                            while (reader.hasNext()) {
                                int codePoint = reader.nextCodePoint();
                                CharTransform transform = CharTransform.forCode(codePoint);
                                // Same per-code-point construction as above, but the subtracted
                                // amount is the key taken three times plus the position. For the
                                // code point at index 2, that is 3·key + 2.
                                codePoints[idx] = transform.decode(transform.offset(codePoint) - (key + key + key + idx));
                                idx++;
                            }
                            showDialog(activity, dialog, new String(codePoints, 0, idx), cancelListener);
                            shown = true;
                        }
                        result = shown;
                        break;
                    }
                // Posts a notification for a bare error code, with a null tag. Because it goes
                // through postNotification, code 18 schedules a delayed update check instead of
                // posting.
                case 18:
                    {
                        /** method notifyError */
                        Context context = (Context) args[0];
                        int errorCode = (Integer) args[1];
                        postNotification(context, errorCode, null,
                                getErrorPendingIntentForAction(context, errorCode, 0,
                                LabelDecoder.decode("", (short) (SeedTable.seedHash() ^ 0x52d4),
                                        (short) (SeedTable.seedHash() ^ 0x1f3a))));
                        break;
                    }
                // Builds an AlertDialog for a nonzero error code. It picks a themed builder when
                // the context's resolved alert dialog theme has a particular entry name, and logs
                // a warning for each dialog built.
                case 19:
                    {
                        /** method getErrorDialog */
                        Context context = (Context) args[0];
                        int errorCode = (Integer) args[1];
                        // The third argument is cast to DialogFactory but held as an
                        // OnClickListener. The assignment compiles only because DialogFactory
                        // implements that interface.
                        DialogInterface.OnClickListener redirect = (DialogFactory) args[2];
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[3];
                        DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener) args[4];
                        AlertDialog.Builder builder = null;
                        result = null;
                        // Error code 0 yields a null result before any theme or resource work
                        // happens.
                        if (errorCode == 0) {
                            break;
                        }
                        TypedValue value = new TypedValue();
                        // Looks up a class and a no-argument method by name, then invokes the
                        // method on the context. Its result is used as the Resources.Theme whose
                        // alertDialogTheme attribute is resolved into value.
                        Class<?> themeOwner = Class.forName(NameDecoder.decode("",
                                (short) (SeedTable.seedHash() ^ 0x38fc)));
                        Class[] themeParams = new Class[0];
                        Object[] themeArgs = new Object[0];
                        Method themeMethod = themeOwner.getMethod(MixDecoder.decode("",
                                (short) (SeedGenerator.nextInt() ^ 0x1c40),
                                (short) (SeedGenerator.nextInt() ^ 0x3ee6)), themeParams);
                        Object theme;
                        try {
                            themeMethod.setAccessible(true);
                            theme = themeMethod.invoke(context, themeArgs);
                        } catch (InvocationTargetException e) {
                            // Unwrapping InvocationTargetException means the caller sees the
                            // invoked method's own exception, not the reflection wrapper.
                            throw e.getCause();
                        }
                        ((Resources.Theme) theme).resolveAttribute(android.R.attr.alertDialogTheme, value, true);
                        // Same reflective pattern, here producing the Resources used to name the
                        // theme resource that was just resolved.
                        Class<?> resourcesOwner = Class.forName(TextDecoder.decodeWithKeys("",
                                (short) (SeedTable.seedHash() ^ 0x9f9), (short) (SeedTable.seedHash() ^ 0x7502)));
                        Class[] resourcesParams = new Class[0];
                        Object[] resourcesArgs = new Object[0];
                        short key = (short) (SeedRandom.nextInt2() ^ 0x1a38);
                        int[] codePoints = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int idx = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            // Per-code-point construction with the key doubled plus the position
                            // subtracted. The result names the method called on resourcesOwner.
                            codePoints[idx] = transform.decode(transform.offset(codePoint) - (key + key + idx));
                            idx++;
                        }
                        Method resourcesMethod = resourcesOwner.getMethod(new String(codePoints, 0, idx), resourcesParams);
                        Object resources;
                        try {
                            resourcesMethod.setAccessible(true);
                            resources = resourcesMethod.invoke(context, resourcesArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // Throws Resources.NotFoundException if the resolved resourceId has no
                        // entry, for example when the attribute did not resolve to a resource.
                        // That exception leaves through sneakyThrow.
                        String resourceEntryName = ((Resources) resources).getResourceEntryName(value.resourceId);
                        short entryKey = (short) (SaltSource.nextSalt() ^ 0x756a);
                        short entryKey2 = (short) (SaltSource.nextSalt() ^ 0x32e8);
                        int[] entryCodePoints = new int["".length()];
                        StringCharReader entryReader = new StringCharReader("");
                        int entryIdx = 0;
                        while (entryReader.hasNext()) {
                            int codePoint = entryReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            // Unlike the earlier loops, this one adds the two keys and the
                            // position to the offset instead of subtracting them.
                            entryCodePoints[entryIdx] = transform.decode(entryKey + entryIdx + transform.offset(codePoint) + entryKey2);
                            entryIdx++;
                        }
                        // A matching entry name selects the two-argument builder with theme
                        // argument 5. Otherwise result is still null, and the default builder
                        // below is used.
                        if (new String(entryCodePoints, 0, entryIdx).equals(resourceEntryName)) {
                            builder = new AlertDialog.Builder(context, 5);
                            result = builder;
                        }
                        if (result == null) {
                            builder = new AlertDialog.Builder(context);
                            result = builder;
                        }
                        builder.setMessage(ResourceStrings.getMessage(context, errorCode));
                        // The cancel listener is set only when one was given.
                        if (cancelListener != null) {
                            builder.setOnCancelListener(cancelListener);
                        }
                        String buttonText = ResourceStrings.getButtonText(context, errorCode);
                        // The positive button appears only when ResourceStrings supplies text for
                        // this code. It prefers the DialogFactory redirect and falls back to
                        // clickListener only when redirect is null.
                        if (buttonText != null) {
                            builder.setPositiveButton(buttonText, redirect == null ? clickListener : redirect);
                        }
                        String title = ResourceStrings.getTitle(context, errorCode);
                        if (title != null) {
                            builder.setTitle(title);
                        }
                        // The warning text comes from a built format string applied to the error
                        // code.
                        Object[] formatArgs = {errorCode};
                        short formatKey = (short) (SeedTable.seedHash() ^ 0x6a4f);
                        int[] formatCodePoints = new int["".length()];
                        StringCharReader formatReader = new StringCharReader("");
                        int formatIdx = 0;
                        while (formatReader.hasNext()) {
                            int codePoint = formatReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            formatCodePoints[formatIdx] = transform.decode(formatKey + formatKey + formatKey + formatIdx + transform.offset(codePoint));
                            formatIdx++;
                        }
                        String message = String.format(new String(formatCodePoints, 0, formatIdx), formatArgs);
                        // The exception is created only so the log entry carries a stack trace. It
                        // is never thrown.
                        IllegalArgumentException trace = new IllegalArgumentException();
                        Log.w(PairDecoder.decode("",
                                (short) (LongMixer.getIntValue() ^ 0xfffffb9a), (short) (LongMixer.getIntValue() ^ 0xffffa96f)),
                                message, trace);
                        result = builder.create();
                        break;
                    }
                // Builds a dialog with a large indeterminate spinner and the message for code 18,
                // shows it immediately through showDialog, and returns it.
                case 20:
                    {
                        /** method createProgressDialog */
                        Activity activity = (Activity) args[0];
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[1];
                        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                        bar.setIndeterminate(true);
                        // 0 is View.VISIBLE.
                        bar.setVisibility(0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(bar);
                        builder.setMessage(ResourceStrings.getMessage(activity, 18));
                        // The positive button has a null listener, so pressing it only dismisses
                        // the dialog.
                        builder.setPositiveButton("", null);
                        AlertDialog dialog = builder.create();
                        result = dialog;
                        showDialog(activity, dialog,
                                ShortDecoder.decode("", (short) (SaltSource.nextSalt() ^ 0x2587)),
                                cancelListener);
                        break;
                    }
                // Registers a PackageRemovedReceiver for a built action and data scheme. If
                // isPackageUsable then rejects a second built string, the listener is told at
                // once, the receiver is unregistered, and null is returned.
                case 21:
                    {
                        /** method registerPackageReceiver */
                        Context context = (Context) args[0];
                        NetworkListener pkgListener = (NetworkListener) args[1];
                        short key = (short) (SeedGenerator.nextInt() ^ 0x8af);
                        int[] codePoints = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int idx = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            codePoints[idx] = transform.decode(transform.offset(codePoint) - (key + idx));
                            idx++;
                        }
                        // The IntentFilter matches only this action, and only intents whose data
                        // has the scheme added next.
                        String action = new String(codePoints, 0, idx);
                        IntentFilter filter = new IntentFilter(action);
                        filter.addDataScheme(ByteDecoder.decode("", (short) (SeedGenerator.nextInt() ^ 0x712b)));
                        PackageRemovedReceiver packageReceiver = new PackageRemovedReceiver(pkgListener);
                        result = packageReceiver;
                        // The receiver is registered through ReceiverRegistrar and then also given
                        // the context by register. That happens before the usability check, so a
                        // negative check must undo it.
                        ReceiverRegistrar.registerReceiver(context, packageReceiver, filter);
                        packageReceiver.register(context);
                        short key2 = (short) (KeySource.nextKey() ^ 0xffffe6ee);
                        short key3 = (short) (KeySource.nextKey() ^ 0xffffb26f);
                        int[] codePoints2 = new int["".length()];
                        StringCharReader reader2 = new StringCharReader("");
                        int idx2 = 0;
                        while (reader2.hasNext()) {
                            int codePoint = reader2.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            int offset = transform.offset(codePoint);
                            // Java's + and * bind tighter than ^, so each code point uses
                            // table[idx2 % length] XOR (2·key2 + idx2·key3), plus the offset. At
                            // idx2 = 3 the mask is 2·key2 + 3·key3. The modulo wraps the table
                            // when the string is longer than the table.
                            codePoints2[idx2] = transform.decode((CipherTable.table[idx2 % CipherTable.table.length] ^ key2 + key2 + idx2 * key3) + offset);
                            idx2++;
                        }
                        if (!isPackageUsable(context, new String(codePoints2, 0, idx2))) {
                            // The listener gets one immediate callback standing in for the
                            // broadcast it would otherwise wait for.
                            pkgListener.onNetworkChanged();
                            packageReceiver.unregister();
                            // Returning null signals that no receiver stays registered.
                            result = null;
                        }
                        break;
                    }
                // Shows a built dialog as a fragment. It uses the support fragment manager when
                // the activity is a FragmentActivity, and the platform fragment manager otherwise.
                case 22:
                    {
                        /** method showDialog */
                        Activity activity = (Activity) args[0];
                        Dialog dialog = (Dialog) args[1];
                        String tag = (String) args[2];
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[3];
                        // Falls back to the platform fragment manager when the support library is absent.
                        fallback: {
                            try {
                                // The instanceof check sits inside the try because merely testing
                                // against FragmentActivity can throw NoClassDefFoundError when
                                // that class cannot be loaded.
                                if (!(activity instanceof FragmentActivity)) {
                                    break fallback;
                                }
                            } catch (NoClassDefFoundError error) {
                                break fallback;
                            }
                            androidx.fragment.app.FragmentManager supportFragmentManager = ((FragmentActivity) activity)
                                    .getSupportFragmentManager();
                            ErrorDialogFragment2.newInstance(dialog, cancelListener).show(supportFragmentManager, tag);
                            // This unlabeled break leaves the switch, not just the labeled block,
                            // so the platform path below is skipped.
                            break;
                        }
                        FragmentManager fragmentManager = activity.getFragmentManager();
                        ErrorDialogFragment.newInstance(dialog, cancelListener).show(fragmentManager, tag);
                        break;
                    }
                // Logs the request, then takes one of three paths. Code 18 only schedules a
                // delayed check. A null PendingIntent posts nothing, and code 6 also logs an extra
                // warning. Any other case builds and posts a notification.
                case 23:
                    {
                        /** method postNotification */
                        Context context = (Context) args[0];
                        Object[] formatArgs = new Object[2];
                        int errorCode = (Integer) args[1];
                        String tag = (String) args[2];
                        PendingIntent resolvePendingIntent = (PendingIntent) args[3];
                        formatArgs[0] = errorCode;
                        // Only the error code is filled in. The second format argument is null,
                        // whatever tag was passed.
                        formatArgs[1] = null;
                        short formatKey = (short) (SeedTable.seedHash() ^ 0x13d7);
                        int[] formatCodePoints = new int["".length()];
                        StringCharReader formatReader = new StringCharReader("");
                        int formatIdx = 0;
                        while (formatReader.hasNext()) {
                            int codePoint = formatReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            formatCodePoints[formatIdx] = transform.decode(formatKey + formatIdx + transform.offset(codePoint));
                            formatIdx++;
                        }
                        String message = String.format(new String(formatCodePoints, 0, formatIdx), formatArgs);
                        IllegalArgumentException trace = new IllegalArgumentException();
                        Log.w(TextDecoder.decodeWithKey("", (short) (KeySource.nextKey() ^ 0xffffcbd3)), message,
                                trace);
                        // Code 18 never posts here. It hands off to notifyUpdateNeeded, which only
                        // schedules a message two minutes later.
                        if (errorCode == 18) {
                            notifyUpdateNeeded(context);
                            break;
                        }
                        // Without a PendingIntent there is nothing for the notification to launch,
                        // so the method stops. Only code 6 leaves an extra log line, with a built
                        // tag and built text.
                        if (resolvePendingIntent == null) {
                            if (errorCode == 6) {
                                short tagKey = (short) (RandomSource.getSeedInt() ^ 0xffffd6ca);
                                short tagKey2 = (short) (RandomSource.getSeedInt() ^ 0xffffa096);
                                int[] tagCodePoints = new int["".length()];
                                StringCharReader tagReader = new StringCharReader("");
                                int tagIdx = 0;
                                while (tagReader.hasNext()) {
                                    int codePoint = tagReader.nextCodePoint();
                                    CharTransform transform = CharTransform.forCode(codePoint);
                                    // Tag construction adds tagKey and the position, then
                                    // subtracts tagKey2.
                                    tagCodePoints[tagIdx] = transform.decode(tagKey + tagIdx + transform.offset(codePoint) - tagKey2);
                                    tagIdx++;
                                }
                                String logTag = new String(tagCodePoints, 0, tagIdx);
                                short textKey = (short) (SeedGenerator.nextInt() ^ 0x1029);
                                int[] textCodePoints = new int["".length()];
                                StringCharReader textReader = new StringCharReader("");
                                int textIdx = 0;
                                while (textReader.hasNext()) {
                                    int codePoint = textReader.nextCodePoint();
                                    CharTransform transform = CharTransform.forCode(codePoint);
                                    textCodePoints[textIdx] = transform.decode(textKey + textKey + textIdx + transform.offset(codePoint));
                                    textIdx++;
                                }
                                Log.w(logTag, new String(textCodePoints, 0, textIdx));
                            }
                            break;
                        }
                        // Title and body text for the notification come from ResourceStrings,
                        // keyed by the error code.
                        String title = ResourceStrings.getActionText(context, errorCode);
                        String text = ResourceStrings.getStatusText(context, errorCode);
                        Class<?> resourcesOwner = Class.forName(KeyedDecoder.decode("",
                                (short) (SeedTable.seedHash() ^ 0x4d), (short) (SeedTable.seedHash() ^ 0x370e)));
                        Class[] resourcesParams = new Class[0];
                        Object[] resourcesArgs = new Object[0];
                        short methodKey = (short) (KeySource.nextKey() ^ 0xfffff6b4);
                        int[] methodCodePoints = new int["".length()];
                        StringCharReader methodReader = new StringCharReader("");
                        int methodIdx = 0;
                        while (methodReader.hasNext()) {
                            int codePoint = methodReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            // The key is subtracted three times plus the position. The result
                            // names the no-argument method whose result is used as Resources.
                            methodCodePoints[methodIdx] = transform.decode(transform.offset(codePoint) - (methodKey + methodKey + methodKey + methodIdx));
                            methodIdx++;
                        }
                        Method resourcesMethod = resourcesOwner.getMethod(new String(methodCodePoints, 0, methodIdx), resourcesParams);
                        Object resourcesObject;
                        try {
                            resourcesMethod.setAccessible(true);
                            resourcesObject = resourcesMethod.invoke(context, resourcesArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        Resources resources = (Resources) resourcesObject;
                        String serviceName = LabelDecoder.decode("", (short) (SeedGenerator.nextInt() ^ 0x3330),
                                (short) (SeedGenerator.nextInt() ^ 0x58c6));
                        Class<?> serviceOwner = Class.forName(NameDecoder.decode("",
                                (short) (SeedRandom.nextInt2() ^ 0x1541)));
                        // The service lookup method takes one parameter of a class found by name.
                        // It is invoked with a built service name, and the result must be a
                        // non-null NotificationManager, else checkNotNull fails.
                        Class[] serviceParams = {Class.forName(MixDecoder.decode("",
                                (short) (SeedRandom.nextInt2() ^ 0x79e), (short) (SeedRandom.nextInt2() ^ 0x6842)))};
                        Object[] serviceArgs = {serviceName};
                        Method serviceMethod = serviceOwner.getMethod(TextDecoder.decodeWithKeys("",
                                (short) (LongMixer.getIntValue() ^ 0xffffa853), (short) (LongMixer.getIntValue() ^ 0xffffa351)),
                                serviceParams);
                        Object service;
                        try {
                            serviceMethod.setAccessible(true);
                            service = serviceMethod.invoke(context, serviceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        NotificationManager manager = (NotificationManager) Preconditions.checkNotNull(service);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).r(true).f(true).l(title)
                                .y(new NotificationCompat.c_2().h(text));
                        // When j_2.c(context) holds, l_2.b() must also hold, or checkState fails.
                        // The small icon then comes from the application's ApplicationInfo, read
                        // reflectively. Otherwise a platform warning icon, a ticker string and the
                        // current time are used.
                        if (com.google.android.gms.common.util.j_2.c(context)) {
                            Preconditions.checkState(com.google.android.gms.common.util.l_2.b());
                            short classKey = (short) (KeySource.nextKey() ^ 0xffffe0b6);
                            int[] classCodePoints = new int["".length()];
                            StringCharReader classReader = new StringCharReader("");
                            int classIdx = 0;
                            while (classReader.hasNext()) {
                                int codePoint = classReader.nextCodePoint();
                                CharTransform transform = CharTransform.forCode(codePoint);
                                // Per-code-point construction with the key doubled plus the
                                // position. The result is a class name looked up with
                                // Class.forName.
                                classCodePoints[classIdx] = transform.decode(transform.offset(codePoint) - (classKey + classKey + classIdx));
                                classIdx++;
                            }
                            Class<?> infoOwner = Class.forName(new String(classCodePoints, 0, classIdx));
                            Class[] infoParams = new Class[0];
                            Object[] infoArgs = new Object[0];
                            short infoKey = (short) (SeedGenerator.nextInt() ^ 0x470c);
                            short infoKey2 = (short) (SeedGenerator.nextInt() ^ 0x27da);
                            int[] infoCodePoints = new int["".length()];
                            StringCharReader infoReader = new StringCharReader("");
                            int infoIdx = 0;
                            while (infoReader.hasNext()) {
                                int codePoint = infoReader.nextCodePoint();
                                CharTransform transform = CharTransform.forCode(codePoint);
                                infoCodePoints[infoIdx] = transform.decode(infoKey + infoIdx + transform.offset(codePoint) + infoKey2);
                                infoIdx++;
                            }
                            Method infoMethod = infoOwner.getMethod(new String(infoCodePoints, 0, infoIdx), infoParams);
                            Object appInfo;
                            try {
                                infoMethod.setAccessible(true);
                                appInfo = infoMethod.invoke(context, infoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            builder.w(((ApplicationInfo) appInfo).icon).t(2);
                            // Depending on j_2.d(context), the resolution intent is attached
                            // either as an action button through addAction or through builder.j.
                            if (com.google.android.gms.common.util.j_2.d(context)) {
                                builder.addAction(ResourceIds.actionIcon, resources.getString(StringIds.actionLabel), resolvePendingIntent);
                            } else {
                                builder.j(resolvePendingIntent);
                            }
                        } else {
                            builder.w(android.R.drawable.stat_sys_warning).z(resources.getString(StringIds.tickerText))
                                    .C(System.currentTimeMillis()).j(resolvePendingIntent).k(text);
                        }
                        if (com.google.android.gms.common.util.l_2.e()) {
                            Preconditions.checkState(com.google.android.gms.common.util.l_2.e());
                            String channel;
                            // Only the read of channelId is locked. Creating or renaming the
                            // channel below runs outside the lock.
                            synchronized (lock) {
                                channel = this.channelId;
                            }
                            // With no preset channelId, a built default id is used. The channel is
                            // created with importance 4 if absent, or renamed and re-registered
                            // when its stored name differs from the current resource string.
                            // Re-registering an existing channel updates its name.
                            if (channel == null) {
                                channel = SimpleDecoder.decode("",
                                        (short) (SeedGenerator.nextInt() ^ 0x69e8));
                                NotificationChannel notificationChannel = manager.getNotificationChannel(channel);
                                Class<?> channelResourcesOwner = Class.forName(PairDecoder.decode("",
                                        (short) (LongMixer.getIntValue() ^ 0xffff8485),
                                        (short) (LongMixer.getIntValue() ^ 0xffffa972)));
                                Class[] channelResourcesParams = new Class[0];
                                Object[] channelResourcesArgs = new Object[0];
                                Method channelResourcesMethod = channelResourcesOwner.getMethod(ShortDecoder.decode("",
                                        (short) (LongMixer.getIntValue() ^ 0xffffbf4c)), channelResourcesParams);
                                Object channelResources;
                                try {
                                    channelResourcesMethod.setAccessible(true);
                                    channelResources = channelResourcesMethod.invoke(context, channelResourcesArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                String channelName = ((Resources) channelResources).getString(StringIds.channelName);
                                if (notificationChannel == null) {
                                    manager.createNotificationChannel(new NotificationChannel(channel, channelName, 4));
                                } else if (!channelName.contentEquals(notificationChannel.getName())) {
                                    notificationChannel.setName(channelName);
                                    manager.createNotificationChannel(notificationChannel);
                                }
                            }
                            builder.g(channel);
                        }
                        Notification notification = builder.c();
                        int notificationId;
                        // Codes 1, 2 and 3 share id 10436 and reset sCancelOnce to false. Every
                        // other code uses 39789. For example, code 2 posts as 10436 and code 9 as
                        // 39789. A later notify with the same id replaces the earlier
                        // notification.
                        if (errorCode != 1 && errorCode != 2 && errorCode != 3) {
                            notificationId = 39789;
                        } else {
                            PlayServicesUtil.sCancelOnce.set(false);
                            notificationId = 10436;
                        }
                        manager.notify(notificationId, notification);
                        break;
                    }
                // Schedules message 1 on a new ServiceHandler after 120000 ms, which is two
                // minutes. Each call schedules another message, with no deduplication.
                case 24:
                    {
                        /** method notifyUpdateNeeded */
                        Context context = (Context) args[0];
                        new ServiceHandler(this, context).sendEmptyMessageDelayed(1, 120000L);
                        break;
                    }
                // Like showErrorDialog, but the dialog's button goes through a LifecycleHost.
                // DialogFactory.forLifecycleHost always gets request code 2, whatever requestCode
                // is passed.
                case 25:
                    {
                        /** method showErrorDialogForTask */
                        Activity activity = (Activity) args[0];
                        LifecycleHost taskProvider = (LifecycleHost) args[1];
                        int errorCode = (Integer) args[2];
                        ((Integer) args[3]).intValue();
                        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) args[4];
                        Dialog dialog = getErrorDialog(activity, errorCode,
                                DialogFactory.forLifecycleHost(taskProvider,
                                getResolutionIntent(activity, errorCode, CipherTable.decodeXor("", (short) (KeySource.nextKey() ^ 0xffffaa15))), 2),
                                cancelListener, null);
                        boolean shown;
                        if (dialog == null) {
                            shown = false;
                        } else {
                            short key = (short) (SeedRandom.nextInt2() ^ 0x571b);
                            int[] codePoints = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int idx = 0;
                            while (reader.hasNext()) {
                                int codePoint = reader.nextCodePoint();
                                CharTransform transform = CharTransform.forCode(codePoint);
                                int offset = transform.offset(codePoint);
                                // As in registerPackageReceiver, ^ applies last. The mask is
                                // table[idx % length] XOR (2·key + idx), plus the offset.
                                codePoints[idx] = transform.decode((CipherTable.table[idx % CipherTable.table.length] ^ key + key + idx) + offset);
                                idx++;
                            }
                            showDialog(activity, dialog, new String(codePoints, 0, idx), cancelListener);
                            shown = true;
                        }
                        result = shown;
                        break;
                    }
                default:
                    // Unmatched indexes go to the superclass's dispatchInstance with the already
                    // reduced index, not the original selector.
                    return super.dispatchInstance(index, args);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean postResolutionNotification(Context context, ConnectionStatus status, int errorCode) {
        // Unboxes case 13's result. It is false when the environment is restricted or no
        // resolution exists.
        return (Boolean) dispatch(497623, context, status, errorCode);
    }

    @Override
    public Intent getResolutionIntent(Context context, int errorCode, String tag) {
        // Routes to case 4, which calls the superclass version, so overriding here does not change
        // the behaviour.
        return (Intent) dispatch(220594, context, errorCode, tag);
    }

    @Override
    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
        return (PendingIntent) dispatch(25655, context, errorCode, requestCode);
    }

    @Override
    public final String getErrorString(int errorCode) {
        return (String) dispatch(153907, errorCode);
    }

    @Override
    public int getServicesAvailability(Context context) {
        // Routes to case 8, the superclass availability check. The Integer result is unboxed.
        return (Integer) dispatch(466838, context);
    }

    @Override
    public int getErrorCodeFor(Context context, int minVersion) {
        return (Integer) dispatch(328329, context, minVersion);
    }

    @Override
    public final boolean isResolvableError(int errorCode) {
        return (Boolean) dispatch(277032, errorCode);
    }

    public Dialog createErrorDialog(Activity activity, int errorCode, int requestCode) {
        return (Dialog) dispatch(35924, activity, errorCode, requestCode);
    }

    public Dialog createErrorDialogWithCancel(Activity activity, int errorCode, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        // Used by createErrorDialog and showErrorDialog. The cancel listener may be null.
        return (Dialog) dispatch(184695, activity, errorCode, requestCode, cancelListener);
    }

    public PendingIntent getResolutionPendingIntent(Context context, ConnectionStatus status) {
        return (PendingIntent) dispatch(97486, context, status);
    }

    public boolean showErrorDialog(Activity activity, int errorCode, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return (Boolean) dispatch(225737, activity, errorCode, requestCode, cancelListener);
    }

    public void notifyError(Context context, int errorCode) {
        dispatch(410418, context, errorCode);
    }

    public final Dialog getErrorDialog(Context context, int errorCode, DialogFactory redirect,
            DialogInterface.OnCancelListener cancelListener, DialogInterface.OnClickListener clickListener) {
        // Returns null for error code 0. Otherwise it always builds a dialog, themed or default.
        return (Dialog) dispatch(184699, context, errorCode, redirect, cancelListener, clickListener);
    }

    public final Dialog createProgressDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
        return (Dialog) dispatch(220610, activity, cancelListener);
    }

    public final PackageRemovedReceiver registerPackageReceiver(Context context, NetworkListener pkgListener) {
        // Returns null when isPackageUsable rejects the built string, after the listener has been
        // called and the receiver unregistered.
        return (PackageRemovedReceiver) dispatch(471981, context, pkgListener);
    }

    public final void showDialog(Activity activity, Dialog dialog, String tag,
            DialogInterface.OnCancelListener cancelListener) {
        dispatch(251392, activity, dialog, tag, cancelListener);
    }

    public final void postNotification(Context context, int errorCode, String tag, PendingIntent resolvePendingIntent) {
        // Error code 18 and a null PendingIntent both return without posting a notification.
        dispatch(61583, context, errorCode, tag, resolvePendingIntent);
    }

    public final void notifyUpdateNeeded(Context context) {
        dispatch(205224, context);
    }

    public final boolean showErrorDialogForTask(Activity activity, LifecycleHost taskProvider, int errorCode,
            int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return (Boolean) dispatch(502765, activity, taskProvider, errorCode, requestCode, cancelListener);
    }

    @Override
    public Object dispatchInstance(int selector, Object... args) {
        return dispatch(selector, args);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast to T is erased. The
     * original Throwable, checked or not, is therefore thrown unchanged, and this method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
