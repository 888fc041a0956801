/*
 * Keeps a single SharedPreferences-backed store per process and reads a Google sign-in account out
 * of it. The constructor finds a method by reflection from decoded names and invokes it on the
 * given Context with a decoded name and 0, keeping the SharedPreferences it returns. getInstance
 * reaches dispatchStatic, which under staticLock creates the single instance from the Context
 * returned by a no-argument method on the caller's context. getAccount reads one stored string,
 * builds a second key from a decoded prefix joined to that string, reads the value under that key
 * and parses it as an account. All reads of prefs go through getStoredString, which holds the
 * instance lock.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import app.connect2.Preconditions;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeyDecoder;
import app.loader2.KeyRandom;
import app.loader2.MersenneRandom;
import app.loader2.MixRandom;
import app.loader2.RandomSource;
import app.loader2.SeedRandom;
import app.loader2.ShiftRandom;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;
import app.loader2.TextDecoder;

public class AccountStore {
    /**
     * Starts null and is set once, inside dispatchStatic while staticLock is held; later calls
     * return the same object.
     */
    public static AccountStore instance;
    /**
     * Guards both the null check and the creation of instance, so concurrent callers cannot build
     * two stores.
     */
    public static final Lock staticLock = new ReentrantLock();
    /**
     * Held only around the prefs read in dispatchInternal; being reentrant, the same thread may
     * take it again.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Assigned only in the constructor from the reflective result; the cast throws
     * ClassCastException if the invoked method returns another type.
     */
    public final SharedPreferences prefs;

    public AccountStore(Context context) throws Throwable {
        // Decode the name passed as the first argument of the reflective call
        short key = (short) (SeedRandom.nextInt() ^ 0xffffa1d7);
        short step = (short) (SeedRandom.nextInt() ^ 0xfffffcd1);
        // The array is sized to the source length, and i counts the filled slots, so only the
        // first i codes form the string.
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.forCode(code);
            int shifted = transform.shiftCode(code);
            // Java gives + priority over ^, so each table entry is XORed with (key + key + i *
            // step); for example, with i = 2 and step = 3 the table value is XORed with 2 * key +
            // 6.
            codes[i] = transform.unshiftCode((CipherTable.table[i % CipherTable.table.length] ^ key + key + i * step) + shifted);
            i++;
        }
        String name = new String(codes, 0, i);
        // Class.forName throws ClassNotFoundException if the decoded name does not resolve.
        Class<?> contextClass = Class.forName(StringDecoder.decode("",
                (short) (RandomSource.nextInt() ^ 0x5b30)));
        Class[] parameterTypes = new Class[2];
        // Decode the class name of the first parameter type
        short typeKey = (short) (KeyRandom.nextInt() ^ 0x7698);
        int[] typeCodes = new int["".length()];
        StringCharReader typeReader = new StringCharReader("");
        int j = 0;
        while (typeReader.hasNext()) {
            int code = typeReader.next();
            CharTransform transform = CharTransform.forCode(code);
            // The parentheses apply the XOR with the index before the shifted code is added.
            typeCodes[j] = transform.unshiftCode((typeKey ^ j) + transform.shiftCode(code));
            j++;
        }
        parameterTypes[0] = Class.forName(new String(typeCodes, 0, j));
        parameterTypes[1] = int.class;
        // The argument order must match parameterTypes: the decoded name first, then 0 for the int
        // parameter.
        Object[] args = {name, 0};
        Method method = contextClass.getMethod(StringDecoder.decodeTwoKeys("",
                (short) (MixRandom.nextInt() ^ 0xffffcd42), (short) (MixRandom.nextInt() ^ 0xfffff9ed)), parameterTypes);
        Object result;
        // Invoke on the given context and rethrow the underlying failure
        try {
            method.setAccessible(true);
            result = method.invoke(context, args);
        } catch (InvocationTargetException e) {
            // Unwrapping the cause lets callers see the exception the invoked method threw, which
            // is why the constructor declares Throwable.
            throw e.getCause();
        }
        prefs = (SharedPreferences) result;
    }

    public static AccountStore getInstance(Context context) throws Throwable {
        // Passes a fixed code; the branch reached depends on the divisor computed inside
        // dispatchStatic.
        return (AccountStore) dispatchStatic(210335, context);
    }

    public GoogleSignInAccount getAccount() throws Throwable {
        // Returns null when nothing is stored or the stored text cannot be parsed.
        return (GoogleSignInAccount) dispatchInternal(82081);
    }

    public final String getStoredString(String str) throws Throwable {
        return (String) dispatchInternal(174422, str);
    }

    public static final String combine(String str, String str2) throws Throwable {
        return (String) dispatchStatic(133386, str, str2);
    }

    public static Object dispatchStatic(int _i, Object... objArr) throws Throwable {
        // The branch is picked by the remainder of the code divided by a value derived from
        // MersenneRandom.
        switch (_i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 5:
                Context context = (Context) objArr[0];
                Preconditions.checkNotNull(context);
                staticLock.lock();
                try {
                    // Checking and creating inside the same lock means only the first caller
                    // builds the store.
                    if (instance == null) {
                        String className = TextDecoder.decode("", (short) (KeyRandom.nextInt() ^ 0x7538));
                        Class contextClass = Class.forName(className);
                        Class[] parameterTypes = new Class[0];
                        Object[] args = new Object[0];
                        // Decode the name of the no-argument method invoked on the context
                        short first = (short) (MixRandom.nextInt() ^ 0xffffd24e);
                        short second = (short) (MixRandom.nextInt() ^ 0xffffef91);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int i = 0;
                        while (reader.hasNext()) {
                            int code = reader.next();
                            CharTransform transform = CharTransform.forCode(code);
                            codes[i] = transform.unshiftCode(transform.shiftCode(code) - (first + i) - second);
                            i++;
                        }
                        String methodName = new String(codes, 0, i);
                        // getMethod finds only public methods, including inherited ones; it throws
                        // NoSuchMethodException if the decoded name does not match.
                        Method declaredMethod = contextClass.getMethod(methodName, parameterTypes);
                        Object obj;
                        try {
                            declaredMethod.setAccessible(true);
                            obj = declaredMethod.invoke(context, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The store is built from the object the no-argument method returns, not
                        // from the context passed in.
                        instance = new AccountStore((Context) obj);
                    }
                    return instance;
                } finally {
                    // Runs even when the reflective steps throw, so the lock is never left held.
                    staticLock.unlock();
                }
            case 6:
                String str = (String) objArr[0];
                String str2 = (String) objArr[1];
                // String concatenation turns a null argument into the text "null" instead of
                // throwing.
                return str + CipherTable.decode("", (short) (MixRandom.nextInt() ^ 0xffffb0c7)) + str2;
            default:
                return null;
        }
    }

    private Object dispatchInternal(int _i, Object... objArr) throws Throwable {
        switch (_i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                String storedString = getStoredString(KeyDecoder.decode("",
                        (short) (ShiftRandom.nextInt() ^ 0xffffaa4d), (short) (ShiftRandom.nextInt() ^ 0xffffb57c)));
                // TextUtils.isEmpty treats both null and "" as missing, so no account is returned.
                if (TextUtils.isEmpty(storedString)) {
                    return null;
                }
                // Decode the prefix combined with the stored value to form the lookup key
                short key = (short) (SeedRandom.nextInt() ^ 0xffffe35a);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int code = reader.next();
                    CharTransform transform = CharTransform.forCode(code);
                    // As above, + binds first, so each table entry is XORed with key + i; for
                    // example, at i = 4 the table entry is XORed with key + 4 before being
                    // subtracted.
                    codes[i] = transform.unshiftCode(transform.shiftCode(code) - (CipherTable.table[i % CipherTable.table.length] ^ key + i));
                    i++;
                }
                // The second key depends on the first stored value: a stored value "abc" leads to
                // a lookup under combine(prefix, "abc").
                String storedString2 = getStoredString(combine(new String(codes, 0, i), storedString));
                if (storedString2 != null) {
                    try {
                        // A malformed JSON string is turned into a null result rather than an
                        // exception for the caller.
                        return GoogleSignInAccount.zab(storedString2);
                    } catch (JSONException e) {
                        return null;
                    }
                }
                return null;
            case 2:
                String str = (String) objArr[0];
                this.lock.lock();
                try {
                    // Returns null when the key is absent.
                    return this.prefs.getString(str, null);
                } finally {
                    this.lock.unlock();
                }
            default:
                return null;
        }
    }

    public Object dispatch(int i, Object... objArr) throws Throwable {
        // Forwards the code and arguments unchanged to the private switch.
        return dispatchInternal(i, objArr);
    }
}
