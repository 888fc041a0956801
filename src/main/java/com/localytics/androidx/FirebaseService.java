/*
 * Receives Firebase Cloud Messaging callbacks and passes them to Localytics once the SDK has been
 * integrated with the application. Both onMessageReceived and onNewToken call InitLocalytics
 * first. InitLocalytics loads a class and a no-argument method by names built at run time, invokes
 * that method on this service, reads a boolean resource from the returned Resources and picks auto
 * or plain integration. Only then does each callback hand over its message data or token. A
 * numeric dispatcher reaches the same three methods.
 */
package com.localytics.androidx;

import android.content.res.Resources;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveLoader3;
import app.loader2.StringCharReader;

@SDK(5.0)
public class FirebaseService extends FirebaseMessagingService {
    /**
     * Fetched from the manager singleton once per service instance and used only by the error path
     * in onMessageReceived.
     */
    public MarketingLogger logger = MarketingLogger.get(LocalyticsManager.getInstance());

    private void InitLocalytics() {
        try {
            // The class and method names are built at run time, each character shifted by a key
            // and by its position.
            Class<?> targetClass = Class.forName(ReflectiveLoader3.decodeString("",
                    (short) (RandomSource3.secureInt() ^ 0xfffff122), (short) (RandomSource3.secureInt() ^ 0xffffd32e)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short offset = (short) (LongMixer.getIntValue() ^ 0xffffc662);
            short shift = (short) (LongMixer.getIntValue() ^ 0xffffa1bf);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int current = reader.next();
                CharTransform transform = CharTransform.of(current);
                // The character's value has offset plus its index subtracted and shift added, so
                // at index 2 the subtraction is offset+2.
                codes[length] = transform.fromValue(transform.toValue(current) - (offset + length) + shift);
                length++;
            }
            // With an empty parameter list only a public no-argument method matches; otherwise
            // NoSuchMethodException reaches the outer catch.
            Method method = targetClass.getMethod(new String(codes, 0, length), parameterTypes);
            Object resources;
            try {
                method.setAccessible(true);
                resources = method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the invoked method's own exception rather than the
                // reflective wrapper.
                throw e.getCause();
            }
            if (((Resources) resources).getBoolean(R.bool.ll_fcm_push_services_auto_integrate)) {
                Localytics.autoIntegrate(getApplication());
            } else {
                Localytics.integrate(getApplication());
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);
            Map<String, String> data = remoteMessage.getData();
            // Integration is repeated on every message so the SDK is set up before the data is
            // handed over.
            InitLocalytics();
            Localytics.handleFirebaseMessage(data);

        } catch (Throwable e) {
            // Any failure, including one from InitLocalytics, is logged at ERROR level and not
            // rethrown.
            Logger logger = this.logger;
            Logger.LogLevel level = Logger.LogLevel.ERROR;
            short offset = (short) (RandomSource.secureInt() ^ 0x20ce);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int current = reader.next();
                CharTransform transform = CharTransform.of(current);
                // Here the value drops by twice the offset plus the index.
                codes[length] = transform.fromValue(transform.toValue(current) - (offset + offset + length));
                length++;
            }
            logger.log(level, new String(codes, 0, length), e);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Unlike onMessageReceived, a failure here is not caught and goes to the caller.
        InitLocalytics();
        Localytics.setPushRegistrationId(token);
    }

    // Routes a numeric call code to the matching handler; unknown codes give null.
    public Object _᫉ࡣ(int code, Object... arguments) {
        // The divisor mixes a runtime value with a constant, and selectors 6, 8 and 12 pick the
        // methods. Arguments are cast from the varargs array, so a wrong type raises
        // ClassCastException. Every path returns null.
        int selector = code % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (selector) {
            case 6:
                onMessageReceived((RemoteMessage) arguments[0]);
                break;
            case 8:
                onNewToken((String) arguments[0]);
                break;
            case 12:
                InitLocalytics();
                break;
            default:
                return null;
        }
        return null;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
