/*
 * Handles a broadcast by checking its action against a name built at run time, integrating
 * Localytics with a context obtained by reflection, and storing the referral code carried by the
 * intent. The steps run in a fixed order, each in its own try. They read the extras and action,
 * compare the action, load a class, invoke a no-argument method on the receiving context,
 * integrate with the Context it returns, and read the referrer extra. A failure in any step but
 * the last is logged at ERROR level and ends the method. A failure in the last step is only
 * logged. A numeric dispatcher offers another route into onReceive.
 */
package com.localytics.androidx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CipherTable;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

@SDK(3.0
)
public
class ReferralReceiver extends BroadcastReceiver {
    @Override
    public
    void onReceive(final Context context, Intent intent) {
        try {
            String action;
            try {
                // A null intent makes this call throw NullPointerException, which the catch logs
                // before returning.
                final BaseBundle bundle = intent.getExtras();
                // Reading a key unparcels the extras, so a malformed bundle fails inside this try
                //noinspection ConstantConditions
                if (bundle != null) {
                    bundle.containsKey(null);
                }
                action = intent.getAction();
            } catch (Exception ex) {
                Logger.get().log(Logger.LogLevel.ERROR, PortProbe.decodeStringWithKeys("",
                        (short) (SeedGenerator.nextInt() ^ 0x3211), (short) (SeedGenerator.nextInt() ^ 0x2059)), ex);
                return;
            }

            final String expectedAction = ReflectionUtil2.decodeString("",
                    (short) (SeedGenerator.nextInt() ^ 0x6828), (short) (SeedGenerator.nextInt() ^ 0x5426));
            try {
                // A null action makes equals throw NullPointerException, so an intent without an
                // action ends handling like a mismatch, but with a log entry.
                if (!action.equals(expectedAction)) {
                    return;
                }
            } catch (Exception ex) {
                Logger.get().log(Logger.LogLevel.ERROR, PortProbe.decodeStringWithKeys("",
                        (short) (SeedGenerator.nextInt() ^ 0x3211), (short) (SeedGenerator.nextInt() ^ 0x2059)), ex);
                return;
            }

            short offset = (short) (MersenneRandom.nextRandomInt() ^ 0x5d1e);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int current = reader.next();
                CharTransform transform = CharTransform.of(current);
                // Each character is shifted back by offset XOR its index. At index 0 that is
                // offset itself, and at index 1 it is offset with its lowest bit flipped.
                codes[length] = transform.fromValue(transform.toValue(current) - (offset ^ length));
                length++;
            }
            String className = new String(codes, 0, length);
            Class<?> key;
            Class[] parameterTypes;
            Object[] arguments;
            try {
                // A class that cannot be found is logged and ends handling.
                key = Class.forName(className);
                parameterTypes = new Class[0];
                arguments = new Object[0];
            } catch (Exception ex) {
                Logger.get().log(Logger.LogLevel.ERROR, PortProbe.decodeStringWithKeys("",
                        (short) (SeedGenerator.nextInt() ^ 0x3211), (short) (SeedGenerator.nextInt() ^ 0x2059)), ex);
                return;
            }

            final String methodName = CipherTable.decodeXor("", (short) (SeedTable.seedInt() ^ 0x166e));
            try {
                Method method = key.getMethod(methodName, parameterTypes);
                Object ret;
                try {
                    method.setAccessible(true);
                    // The method is looked up on the loaded class, so a context of another type
                    // makes invoke throw IllegalArgumentException, which the catch below logs.
                    ret = method.invoke(context, arguments);
                } catch (InvocationTargetException invocationFailure) {
                    // An Exception cause is logged by the catch below. An Error escapes that catch
                    // and is rethrown by the outermost handler.
                    throw invocationFailure.getCause();
                }
                // A result that is not a Context raises ClassCastException, which is logged and
                // ends handling.
                Context applicationContext = (Context) ret;
                Localytics.integrate(applicationContext);
            } catch (Exception reflectionFailure) {
                Logger.get().log(Logger.LogLevel.ERROR, PortProbe.decodeStringWithKeys("",
                        (short) (SeedGenerator.nextInt() ^ 0x3211), (short) (SeedGenerator.nextInt() ^ 0x2059)), reflectionFailure);
                return;
            }

            final String referrerKey = ReflectionUtils.decodeOffset("", (short) (LongMixer.getIntValue() ^ 0xffffbd4d));
            try {
                final String referralCode = intent.getStringExtra(referrerKey);
                // TextUtils.isEmpty treats null and "" alike, so a missing or empty extra leaves
                // the stored referrer unchanged.
                if (!TextUtils.isEmpty(referralCode)) {
                    LocalyticsManager.getInstance().setReferrerId(referralCode);
                }
            } catch (Exception ex) {
                Logger.get().log(Logger.LogLevel.ERROR, PortProbe.decodeStringWithKeys("",
                        (short) (SeedGenerator.nextInt() ^ 0x3211), (short) (SeedGenerator.nextInt() ^ 0x2059)), ex);
            }
        } catch (Throwable thrown) {
            // Only throwables the inner Exception handlers do not catch, such as Errors, reach
            // this rethrow.
            throw sneakyThrow(thrown);
        }

    }

    // Routes a numeric call code to the matching handler.
    public Object dispatch(int code, Object... arguments) {
        // Selector 2 calls onReceive with a Context and an Intent taken from the arguments. Any
        // other selector does nothing, and both paths return null.
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                onReceive((Context) arguments[0], (Intent) arguments[1]);
                return null;
            default:
                return null;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable passes
        // through without being declared.
        throw (T) thrown;
    }
}
