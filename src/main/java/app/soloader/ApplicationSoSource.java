/*
 * Handles an UnsatisfiedLinkError raised while loading native libraries by checking whether the
 * application's package file is still on disk. The path is read reflectively from the context's
 * ApplicationInfo, and every class, method, field and message text used along the way is built at
 * run time from encoded strings. If the file exists, the path is handed to p_2.g and the handler
 * returns false; otherwise a message including the shared LibraryHistory dump is built and
 * NoBaseApkException is thrown. Both public entry points call one private dispatch method, whose
 * switch selects the work.
 */
package app.soloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.soloader.D_2;
import com.facebook.soloader.NoBaseApkException;
import com.facebook.soloader.p_2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectiveHelper;
import app.loader2.StringCharReader;

/**
 * The context and history given to the constructor are final, so every call works against the same
 * pair.
 */
public class ApplicationSoSource implements LinkErrorHandler {

    public final Context context;
    /**
     * Shared record of library paths; its dump text is appended to the failure message before the
     * exception is thrown.
     */
    public final LibraryHistory history;

    public ApplicationSoSource(Context ctx, LibraryHistory hist) {
        context = ctx;
        history = hist;
    }

    @Override
    public boolean fix(UnsatisfiedLinkError error, D_2[] sources) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException { return (boolean) dispatch(395768, error, sources); }
    @Override
    public Object dispatchAny(int op, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        return dispatch(op, args);
    }

    /**
     * The switch key is op reduced modulo a value mixing a constant with
     * MersenneRandom.nextRandomInt(), so which case runs depends on that generator's output, not
     * on op alone. A key with no case falls through to return null, and every throwable, checked
     * or not, leaves through sneakyThrow.
     */
    private Object dispatch(int op, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            switch (op % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
                case 758 -> {
                    UnsatisfiedLinkError error = (UnsatisfiedLinkError) args[0];
                    D_2[] sources = (D_2[]) args[1];
                    Context ctx = context;
                    // Each decode loop below walks its source text one code point at a time. It
                    // maps each code point to a number through the CharTransform chosen for it,
                    // shifts that number by an offset built from two key shorts, the position and
                    // sometimes CipherTable.TABLE, and maps it back. The result array is sized by
                    // the source's char count, which bounds the number of code points read.
                    short classBase = (short) (RandomSource.getSeedInt() ^ 0xFFFF82EE);
                    short classStep = (short) (RandomSource.getSeedInt() ^ 0xFFFF8FB7);
                    int[] classCodes = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classCount = 0;
                    while (classReader.hasNext()) {
                        int cp = classReader.next();
                        CharTransform transform = CharTransform.forCodePoint(cp);
                        classCodes[classCount] = transform.fromValue(transform.toValue(cp) - (CipherTable.TABLE[classCount % CipherTable.TABLE.length] ^ classCount * classStep + classBase));
                        classCount++;
                    }
                    // The decoded text names the class whose method is looked up next;
                    // Class.forName throws if no such class exists.
                    Class<?> contextClass = Class.forName(new String(classCodes, 0, classCount));
                    Class[] parameterTypes = new Class[0];
                    Object[] invokeArgs = new Object[0];
                    short methodBase = (short) (RandomSource.getSeedInt() ^ 0xFFFFBC53);
                    short methodOffset = (short) (RandomSource.getSeedInt() ^ 0xFFFFF981);
                    int[] methodCodes = new int["".length()];
                    StringCharReader methodReader = new StringCharReader("");
                    int methodCount = 0;
                    while (methodReader.hasNext()) {
                        int cp = methodReader.next();
                        CharTransform transform = CharTransform.forCodePoint(cp);
                        methodCodes[methodCount] = transform.fromValue(transform.toValue(cp) - (methodBase + methodCount) + methodOffset);
                        methodCount++;
                    }
                    // getMethod finds a public no-argument method by the decoded name, searching
                    // inherited methods too.
                    Method getter = contextClass.getMethod(new String(methodCodes, 0, methodCount), parameterTypes);
                    Object result;
                    try {
                        getter.setAccessible(true);
                        result = getter.invoke(ctx, invokeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The cast expects the invoked method to return an ApplicationInfo; any other
                    // type raises ClassCastException, which sneakyThrow passes on.
                    ApplicationInfo info = (ApplicationInfo) result;
                    String infoClassName = CipherTable.decodeShifted("", (short) (RandomSource.getSeedInt() ^ 0xFFFF8426));
                    short fieldBase = (short) (LongMixer.getIntValue() ^ 0xFFFFBD71);
                    short fieldOffset = (short) (LongMixer.getIntValue() ^ 0xFFFF8E93);
                    int[] fieldCodes = new int["".length()];
                    StringCharReader fieldReader = new StringCharReader("");
                    int fieldCount = 0;
                    while (fieldReader.hasNext()) {
                        int cp = fieldReader.next();
                        CharTransform transform = CharTransform.forCodePoint(cp);
                        fieldCodes[fieldCount] = transform.fromValue(fieldBase + fieldCount + transform.toValue(cp) + fieldOffset);
                        fieldCount++;
                    }
                    String fieldName = new String(fieldCodes, 0, fieldCount);
                    // Read the path field reflectively; failures leave it null.
                    Object fieldValue = null;
                    try {
                        Class<?> infoClass = Class.forName(infoClassName);
                        Field field;
                        if (1 != 0) {
                            // getField only finds public fields, and it also searches
                            // superclasses.
                            field = infoClass.getField(fieldName);
                        } else {
                            field = infoClass.getDeclaredField(fieldName);
                        }
                        field.setAccessible(true);
                        fieldValue = field.get(info);
                    } catch (Throwable ignored) {}
                    // The cast to String needs the field to hold text; a non-String value throws
                    // ClassCastException outside the inner try.
                    String apkPath = (String) fieldValue;
                    // When the path read above names an existing file, the handler reports it and
                    // returns false instead of throwing.
                    if (new File(apkPath).exists()) {
                        String logMessage = ReflectiveHelper.decodeText("", (short) (MersenneRandom.nextRandomInt() ^ 0x3986)) + apkPath;
                        short tagBase = (short) (LongStore.getCachedInt() ^ 0xFFFF8A30);
                        short tagStep = (short) (LongStore.getCachedInt() ^ 0xFFFFE14A);
                        int[] tagCodes = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagCount = 0;
                        while (tagReader.hasNext()) {
                            int cp = tagReader.next();
                            CharTransform transform = CharTransform.forCodePoint(cp);
                            tagCodes[tagCount] = transform.fromValue(transform.toValue(cp) - (tagCount * tagStep ^ tagBase));
                            tagCount++;
                        }
                        // The decoded tag and the message ending in the path are handed to p_2.g.
                        p_2.g(new String(tagCodes, 0, tagCount), logMessage);
                        return false;
                    }
                    // For a missing file, the failure message is assembled as a decoded prefix,
                    // the path, a decoded suffix, and then the history dump.
                    short prefixKey = (short) (RandomSource3.secureInt() ^ 0x667);
                    int[] prefixCodes = new int["".length()];
                    StringCharReader prefixReader = new StringCharReader("");
                    int prefixCount = 0;
                    while (prefixReader.hasNext()) {
                        int cp = prefixReader.next();
                        CharTransform transform = CharTransform.forCodePoint(cp);
                        prefixCodes[prefixCount] = transform.fromValue(transform.toValue(cp) - (prefixKey ^ prefixCount));
                        prefixCount++;
                    }
                    java.lang.StringBuilder message = new java.lang.StringBuilder(new String(prefixCodes, 0, prefixCount));
                    message.append(apkPath);
                    short suffixKey = (short) (LongMixer.getIntValue() ^ 0xFFFFB8D7);
                    int[] suffixCodes = new int["".length()];
                    StringCharReader suffixReader = new StringCharReader("");
                    int suffixCount = 0;
                    while (suffixReader.hasNext()) {
                        int cp = suffixReader.next();
                        CharTransform transform = CharTransform.forCodePoint(cp);
                        suffixCodes[suffixCount] = transform.fromValue(transform.toValue(cp) - (suffixKey + suffixCount));
                        suffixCount++;
                    }
                    message.append(new String(suffixCodes, 0, suffixCount));
                    // dump appends while holding the history's lock, so the listing is one
                    // consistent snapshot of its entries.
                    history.dump(message);
                    // The original UnsatisfiedLinkError is passed to NoBaseApkException together
                    // with the full message text.
                    throw new NoBaseApkException(message.toString(), error);
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Catching Throwable also catches the NoBaseApkException and the unwrapped cause
            // thrown above; sneakyThrow rethrows them as they are, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so this rethrows the original object, and the
        // declared RuntimeException is never actually returned.
        throw (T) thrown;
    }

}
