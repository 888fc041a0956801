package app.packages;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

public class PackageQuery {

    public final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    // Routes each public call by its id; class and method names are decoded at run time
    // and called through reflection.
    private Object dispatchAny(int id, Object... args) {
        try {
            Object result;
            switch (id % (0x98f7091c ^ MersenneRandom.key())) {
                case 1: {
                    String packageName = (String) args[0];
                    Context context = this.context;
                    short classKey = (short) (LongStore.key() ^ 0xffffa21c);
                    int[] classCodes = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int ch = classReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        classCodes[classLength] = transform.fromIndex(transform.toIndex(ch) - (classKey + classLength));
                        classLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
                    Class[] paramTypes = new Class[1];
                    short paramKey = (short) (SeedTable.key() ^ 0x696f);
                    int[] paramCodes = new int["".length()];
                    StringCharReader paramReader = new StringCharReader("");
                    int paramLength = 0;
                    while (paramReader.hasNext()) {
                        int ch = paramReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        int index = transform.toIndex(ch);
                        paramCodes[paramLength] = transform.fromIndex((CipherTable.KEYS[paramLength % CipherTable.KEYS.length] ^ paramKey + paramKey + paramLength) + index);
                        paramLength++;
                    }
                    paramTypes[0] = Class.forName(new String(paramCodes, 0, paramLength));
                    Object[] params = {packageName};
                    short methodKey = (short) (MersenneRandom.key() ^ 0x6a4c);
                    short methodStep = (short) (MersenneRandom.key() ^ 0x2975);
                    int[] methodCodes = new int["".length()];
                    StringCharReader methodReader = new StringCharReader("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        int ch = methodReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        int index = transform.toIndex(ch);
                        methodCodes[methodLength] = transform.fromIndex((CipherTable.KEYS[methodLength % CipherTable.KEYS.length] ^ methodKey + methodKey + methodLength * methodStep) + index);
                        methodLength++;
                    }
                    Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
                    Object value;
                    try {
                        method.setAccessible(true);
                        value = method.invoke(context, params);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    result = ((Integer) value).intValue();
                    break;
                }
                case 2: {
                    String permission = (String) args[0];
                    String packageName = (String) args[1];
                    Context context = this.context;
                    short contextKey = (short) (LongMixer.key() ^ 0xffffee60);
                    int[] contextCodes = new int["".length()];
                    StringCharReader contextReader = new StringCharReader("");
                    int contextLength = 0;
                    while (contextReader.hasNext()) {
                        int ch = contextReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        contextCodes[contextLength] = transform.fromIndex(contextKey + contextLength + transform.toIndex(ch));
                        contextLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
                    Class[] noTypes = new Class[0];
                    Object[] noArgs = new Object[0];
                    short getterKey = (short) (LongStore.key() ^ 0xffffe809);
                    int[] getterCodes = new int["".length()];
                    StringCharReader getterReader = new StringCharReader("");
                    int getterLength = 0;
                    while (getterReader.hasNext()) {
                        int ch = getterReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        getterCodes[getterLength] = transform.fromIndex((getterKey ^ getterLength) + transform.toIndex(ch));
                        getterLength++;
                    }
                    Method getter = contextClass.getMethod(new String(getterCodes, 0, getterLength), noTypes);
                    Object managerValue;
                    try {
                        getter.setAccessible(true);
                        managerValue = getter.invoke(context, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PackageManager manager = (PackageManager) managerValue;
                    short managerKey = (short) (MersenneRandom.key() ^ 0x5c95);
                    short managerStep = (short) (MersenneRandom.key() ^ 0x60bf);
                    int[] managerCodes = new int["".length()];
                    StringCharReader managerReader = new StringCharReader("");
                    int managerLength = 0;
                    while (managerReader.hasNext()) {
                        int ch = managerReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        managerCodes[managerLength] = transform.fromIndex(managerKey + managerLength + transform.toIndex(ch) - managerStep);
                        managerLength++;
                    }
                    Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
                    Class[] checkTypes = new Class[2];
                    short firstTypeKey = (short) (RandomSource3.key() ^ 0x5757);
                    int[] firstTypeCodes = new int["".length()];
                    StringCharReader firstTypeReader = new StringCharReader("");
                    int firstTypeLength = 0;
                    while (firstTypeReader.hasNext()) {
                        int ch = firstTypeReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        firstTypeCodes[firstTypeLength] = transform.fromIndex(firstTypeKey + firstTypeKey + firstTypeLength + transform.toIndex(ch));
                        firstTypeLength++;
                    }
                    checkTypes[0] = Class.forName(new String(firstTypeCodes, 0, firstTypeLength));
                    short secondTypeKey = (short) (RandomSource.key() ^ 0xffffb39c);
                    short secondTypeStep = (short) (RandomSource.key() ^ 0xffffe203);
                    int[] secondTypeCodes = new int["".length()];
                    StringCharReader secondTypeReader = new StringCharReader("");
                    int secondTypeLength = 0;
                    while (secondTypeReader.hasNext()) {
                        int ch = secondTypeReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        secondTypeCodes[secondTypeLength] = transform.fromIndex(transform.toIndex(ch) - (secondTypeKey + secondTypeLength) - secondTypeStep);
                        secondTypeLength++;
                    }
                    checkTypes[1] = Class.forName(new String(secondTypeCodes, 0, secondTypeLength));
                    Object[] checkArgs = {permission, packageName};
                    short checkKey = (short) (MersenneRandom.key() ^ 0x1fd6);
                    int[] checkCodes = new int["".length()];
                    StringCharReader checkReader = new StringCharReader("");
                    int checkLength = 0;
                    while (checkReader.hasNext()) {
                        int ch = checkReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        checkCodes[checkLength] = transform.fromIndex(transform.toIndex(ch) - (checkKey + checkKey + checkKey + checkLength));
                        checkLength++;
                    }
                    Method checkMethod = managerClass.getMethod(new String(checkCodes, 0, checkLength), checkTypes);
                    Object value;
                    try {
                        checkMethod.setAccessible(true);
                        value = checkMethod.invoke(manager, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    result = ((Integer) value).intValue();
                    break;
                }
                case 3: {
                    String packageName = (String) args[0];
                    int flags = (Integer) args[1];
                    Context context = this.context;
                    Class<?> contextClass = Class.forName(ContextLocator.decode("",
                            (short) (MersenneRandom.key() ^ 0x8de), (short) (MersenneRandom.key() ^ 0x4270)));
                    Class[] noTypes = new Class[0];
                    Object[] noArgs = new Object[0];
                    Method getter = contextClass.getMethod(NativeBridge.decode("",
                            (short) (LongMixer.key() ^ 0xffffd098)), noTypes);
                    Object managerValue;
                    try {
                        getter.setAccessible(true);
                        managerValue = getter.invoke(context, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PackageManager manager = (PackageManager) managerValue;
                    short managerKey = (short) (RandomSource.key() ^ 0xffffbf28);
                    short managerStep = (short) (RandomSource.key() ^ 0xffffa7a4);
                    int[] managerCodes = new int["".length()];
                    StringCharReader managerReader = new StringCharReader("");
                    int managerLength = 0;
                    while (managerReader.hasNext()) {
                        int ch = managerReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        managerCodes[managerLength] = transform.fromIndex(transform.toIndex(ch)
                                - (CipherTable.KEYS[managerLength % CipherTable.KEYS.length] ^ managerLength * managerStep + managerKey));
                        managerLength++;
                    }
                    Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
                    Class[] infoTypes = {Class.forName(ContextResolver.decode("",
                            (short) (SeedRandom.key() ^ 0x25ae), (short) (SeedRandom.key() ^ 0x4248))), int.class};
                    Object[] infoArgs = {packageName, flags};
                    short infoKey = (short) (LongStore.key() ^ 0xfffffaa5);
                    int[] infoCodes = new int["".length()];
                    StringCharReader infoReader = new StringCharReader("");
                    int infoLength = 0;
                    while (infoReader.hasNext()) {
                        int ch = infoReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        infoCodes[infoLength] = transform.fromIndex(transform.toIndex(ch) - (infoKey + infoKey + infoLength));
                        infoLength++;
                    }
                    Method infoMethod = managerClass.getMethod(new String(infoCodes, 0, infoLength), infoTypes);
                    Object value;
                    try {
                        infoMethod.setAccessible(true);
                        value = infoMethod.invoke(manager, infoArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    result = (ApplicationInfo) value;
                    break;
                }
                case 4: {
                    String packageName = (String) args[0];
                    Context context = this.context;
                    short contextKey = (short) (SeedRandom.key() ^ 0x6f36);
                    short contextStep = (short) (SeedRandom.key() ^ 0x6d2);
                    int[] contextCodes = new int["".length()];
                    StringCharReader contextReader = new StringCharReader("");
                    int contextLength = 0;
                    while (contextReader.hasNext()) {
                        int ch = contextReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        contextCodes[contextLength] = transform.fromIndex(contextKey + contextLength + transform.toIndex(ch) + contextStep);
                        contextLength++;
                    }
                    Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
                    Class[] noTypes = new Class[0];
                    Object[] noArgs = new Object[0];
                    Method getter = contextClass.getMethod(ReflectiveHelper.decode("", (short) (SeedTable.key() ^ 0x51c1)),
                            noTypes);
                    Object managerValue;
                    try {
                        getter.setAccessible(true);
                        managerValue = getter.invoke(context, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PackageManager manager = (PackageManager) managerValue;
                    short secondContextKey = (short) (RandomSource.key() ^ 0xffffa9ad);
                    short secondContextStep = (short) (RandomSource.key() ^ 0xffff8052);
                    int[] secondContextCodes = new int["".length()];
                    StringCharReader secondContextReader = new StringCharReader("");
                    int secondContextLength = 0;
                    while (secondContextReader.hasNext()) {
                        int ch = secondContextReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        secondContextCodes[secondContextLength] = transform.fromIndex(transform.toIndex(ch) - (secondContextLength * secondContextStep ^ secondContextKey));
                        secondContextLength++;
                    }
                    Class<?> secondContextClass = Class.forName(new String(secondContextCodes, 0, secondContextLength));
                    Class[] secondNoTypes = new Class[0];
                    Object[] secondNoArgs = new Object[0];
                    short secondGetterKey = (short) (SeedTable.key() ^ 0x6633);
                    int[] secondGetterCodes = new int["".length()];
                    StringCharReader secondGetterReader = new StringCharReader("");
                    int secondGetterLength = 0;
                    while (secondGetterReader.hasNext()) {
                        int ch = secondGetterReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        secondGetterCodes[secondGetterLength] = transform.fromIndex(transform.toIndex(ch) - (secondGetterKey ^ secondGetterLength));
                        secondGetterLength++;
                    }
                    Method secondGetter = secondContextClass.getMethod(new String(secondGetterCodes, 0, secondGetterLength), secondNoTypes);
                    Object infoManagerValue;
                    try {
                        secondGetter.setAccessible(true);
                        infoManagerValue = secondGetter.invoke(context, secondNoArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PackageManager infoManager = (PackageManager) infoManagerValue;
                    Class<?> managerClass = Class.forName(CipherTable.decode("",
                            (short) (MersenneRandom.key() ^ 0x4094)));
                    Class[] infoTypes = {Class.forName(ReflectionUtils.decode("",
                            (short) (RandomSource3.key() ^ 0x4222))), int.class};
                    Object[] infoArgs = {packageName, 0};
                    short infoKey = (short) (LongMixer.key() ^ 0xffffefb6);
                    short infoStep = (short) (LongMixer.key() ^ 0xffffaf64);
                    int[] infoCodes = new int["".length()];
                    StringCharReader infoReader = new StringCharReader("");
                    int infoLength = 0;
                    while (infoReader.hasNext()) {
                        int ch = infoReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        int index = transform.toIndex(ch);
                        infoCodes[infoLength] = transform.fromIndex((CipherTable.KEYS[infoLength % CipherTable.KEYS.length] ^ infoKey + infoKey + infoLength * infoStep) + index);
                        infoLength++;
                    }
                    Method infoMethod = managerClass.getMethod(new String(infoCodes, 0, infoLength), infoTypes);
                    Object infoValue;
                    try {
                        infoMethod.setAccessible(true);
                        infoValue = infoMethod.invoke(infoManager, infoArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    ApplicationInfo info = (ApplicationInfo) infoValue;
                    Class<?> labelClass = Class.forName(ReflectionUtils.unmask("",
                            (short) (RandomSource3.key() ^ 0x33ac)));
                    Class[] labelTypes = {Class.forName(ContextResolver.unmask("",
                            (short) (RandomSource3.key() ^ 0x3ac8)))};
                    Object[] labelArgs = {info};
                    Method labelMethod = labelClass.getMethod(ReflectionUtils.unscramble("",
                            (short) (SeedTable.key() ^ 0x4a22), (short) (SeedTable.key() ^ 0x6360)), labelTypes);
                    Object value;
                    try {
                        labelMethod.setAccessible(true);
                        value = labelMethod.invoke(manager, labelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    result = (CharSequence) value;
                    break;
                }
                case 5: {
                    String packageName = (String) args[0];
                    int flags = (Integer) args[1];
                    Context context = this.context;
                    Class<?> contextClass = Class.forName(PortProbe.decode("",
                            (short) (SeedGenerator.key() ^ 0x1131)));
                    Class[] noTypes = new Class[0];
                    Object[] noArgs = new Object[0];
                    short getterKey = (short) (RandomSource.key() ^ 0xffff9199);
                    short getterStep = (short) (RandomSource.key() ^ 0xffff9c7f);
                    int[] getterCodes = new int["".length()];
                    StringCharReader getterReader = new StringCharReader("");
                    int getterLength = 0;
                    while (getterReader.hasNext()) {
                        int ch = getterReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        getterCodes[getterLength] = transform.fromIndex(transform.toIndex(ch) - (getterKey + getterLength) - getterStep);
                        getterLength++;
                    }
                    Method getter = contextClass.getMethod(new String(getterCodes, 0, getterLength), noTypes);
                    Object managerValue;
                    try {
                        getter.setAccessible(true);
                        managerValue = getter.invoke(context, noArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    PackageManager manager = (PackageManager) managerValue;
                    Class<?> managerClass = Class.forName(CipherTable.unmask("",
                            (short) (RandomSource.key() ^ 0xffffde38)));
                    Class[] infoTypes = {Class.forName(ContextLocator.decode("",
                            (short) (RandomSource3.key() ^ 0x2a68), (short) (RandomSource3.key() ^ 0x51f2))), int.class};
                    Object[] infoArgs = {packageName, flags};
                    Method infoMethod = managerClass.getMethod(NativeBridge.decode("",
                            (short) (LongStore.key() ^ 0xffffe4c4)), infoTypes);
                    Object value;
                    try {
                        infoMethod.setAccessible(true);
                        value = infoMethod.invoke(manager, infoArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    result = (PackageInfo) value;
                    break;
                }
                case 6: {
                    boolean trusted;
                    if (Binder.getCallingUid() == android.os.Process.myUid()) {
                        trusted = InstantApps.isInstantApp(this.context);
                    } else if (PlatformVersion.isAtLeastO()) {
                        Context context = this.context;
                        short contextKey = (short) (SeedGenerator.key() ^ 0xb3c);
                        short contextStep = (short) (SeedGenerator.key() ^ 0x183);
                        int[] contextCodes = new int["".length()];
                        StringCharReader contextReader = new StringCharReader("");
                        int contextLength = 0;
                        while (contextReader.hasNext()) {
                            int ch = contextReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            contextCodes[contextLength] = transform.fromIndex(transform.toIndex(ch)
                                    - (CipherTable.KEYS[contextLength % CipherTable.KEYS.length] ^ contextLength * contextStep + contextKey));
                            contextLength++;
                        }
                        Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
                        Class[] noTypes = new Class[0];
                        Object[] noArgs = new Object[0];
                        short getterKey = (short) (SeedTable.key() ^ 0xbe0);
                        short getterStep = (short) (SeedTable.key() ^ 0x1f9f);
                        int[] getterCodes = new int["".length()];
                        StringCharReader getterReader = new StringCharReader("");
                        int getterLength = 0;
                        while (getterReader.hasNext()) {
                            int ch = getterReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            getterCodes[getterLength] = transform.fromIndex(transform.toIndex(ch) - (getterKey + getterLength) + getterStep);
                            getterLength++;
                        }
                        Method getter = contextClass.getMethod(new String(getterCodes, 0, getterLength), noTypes);
                        Object managerValue;
                        try {
                            getter.setAccessible(true);
                            managerValue = getter.invoke(context, noArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        PackageManager manager = (PackageManager) managerValue;
                        int callingUid = Binder.getCallingUid();
                        Class<?> managerClass = Class.forName(CipherTable.unscramble("",
                                (short) (LongMixer.key() ^ 0xffff96ac)));
                        Class[] nameTypes = {int.class};
                        Object[] nameArgs = {callingUid};
                        Method nameMethod = managerClass.getMethod(RuntimeHelper.decode("",
                                (short) (RandomSource.key() ^ 0xffffa746),
                                (short) (RandomSource.key() ^ 0xffffc43d)), nameTypes);
                        Object nameValue;
                        try {
                            nameMethod.setAccessible(true);
                            nameValue = nameMethod.invoke(manager, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        String callerName = (String) nameValue;
                        if (callerName != null) {
                            short secondContextKey = (short) (RandomSource.key() ^ 0xffff970c);
                            int[] secondContextCodes = new int["".length()];
                            StringCharReader secondContextReader = new StringCharReader("");
                            int secondContextLength = 0;
                            while (secondContextReader.hasNext()) {
                                int ch = secondContextReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                secondContextCodes[secondContextLength] = transform.fromIndex(secondContextKey + secondContextKey + secondContextKey + secondContextLength + transform.toIndex(ch));
                                secondContextLength++;
                            }
                            Class<?> secondContextClass = Class.forName(new String(secondContextCodes, 0, secondContextLength));
                            Class[] secondNoTypes = new Class[0];
                            Object[] secondNoArgs = new Object[0];
                            Method secondGetter = secondContextClass.getMethod(ReflectionUtil2.decode("",
                                    (short) (LongStore.key() ^ 0xffffd82b),
                                    (short) (LongStore.key() ^ 0xffffab9f)), secondNoTypes);
                            Object checkManagerValue;
                            try {
                                secondGetter.setAccessible(true);
                                checkManagerValue = secondGetter.invoke(context, secondNoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            PackageManager checkManager = (PackageManager) checkManagerValue;
                            Class<?> checkClass = Class.forName(ReflectionHelper2.decode("",
                                    (short) (MersenneRandom.key() ^ 0x5ecf)));
                            Class[] checkTypes = new Class[1];
                            short checkTypeKey = (short) (SeedTable.key() ^ 0x9d8);
                            int[] checkTypeCodes = new int["".length()];
                            StringCharReader checkTypeReader = new StringCharReader("");
                            int checkTypeLength = 0;
                            while (checkTypeReader.hasNext()) {
                                int ch = checkTypeReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                checkTypeCodes[checkTypeLength] = transform.fromIndex(transform.toIndex(ch) - (checkTypeKey + checkTypeLength));
                                checkTypeLength++;
                            }
                            checkTypes[0] = Class.forName(new String(checkTypeCodes, 0, checkTypeLength));
                            Object[] checkArgs = {callerName};
                            Method checkMethod = checkClass.getMethod(ReflectionUtils.decode("",
                                    (short) (RandomSource.key() ^ 0xffff9c96)), checkTypes);
                            Object checkValue;
                            try {
                                checkMethod.setAccessible(true);
                                checkValue = checkMethod.invoke(checkManager, checkArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            trusted = (Boolean) checkValue;
                        } else {
                            trusted = false;
                        }
                    } else {
                        trusted = false;
                    }
                    result = trusted;
                    break;
                }
                case 7: {
                    int uid = (Integer) args[0];
                    String callerPkg = (String) args[1];
                    boolean allowed;
                    try {
                        Context context = this.context;
                        String serviceName = PortProbe.unmask("", (short) (SeedGenerator.key() ^ 0x4692),
                                (short) (SeedGenerator.key() ^ 0x14ec));
                        String contextClassName = ReflectionUtils.unmask("",
                                (short) (RandomSource3.key() ^ 0x70b0));
                        Class contextClass = Class.forName(contextClassName);
                        Class[] serviceTypes = new Class[1];
                        String serviceTypeName = ContextResolver.unmask("",
                                (short) (RandomSource.key() ^ 0xffff8d7c));
                        serviceTypes[0] = Class.forName(serviceTypeName);
                        Object[] serviceArgs = new Object[]{serviceName};
                        String serviceMethodName = ReflectionUtils.unscramble("", (short) (RandomSource3.key() ^ 0x7a1e),
                                (short) (RandomSource3.key() ^ 0x59ce));
                        Method serviceMethod = contextClass.getMethod(serviceMethodName, serviceTypes);
                        Object serviceValue;
                        try {
                            serviceMethod.setAccessible(true);
                            serviceValue = serviceMethod.invoke(context, serviceArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        AppOpsManager manager = (AppOpsManager) serviceValue;
                        if (manager != null) {
                            manager.checkPackage(uid, callerPkg);
                            allowed = true;
                        } else {
                            short messageKey = (short) (RandomSource.key() ^ 0xfffffa2f);
                            int[] messageCodes = new int["".length()];
                            StringCharReader messageReader = new StringCharReader("");
                            int messageLength = 0;
                            while (messageReader.hasNext()) {
                                int ch = messageReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                messageCodes[messageLength] = transform.fromIndex(messageKey + messageKey + messageLength + transform.toIndex(ch));
                                messageLength++;
                            }
                            String message = new String(messageCodes, 0, messageLength);
                            throw new NullPointerException(message);
                        }
                    } catch (SecurityException e) {
                        allowed = false;
                    }
                    result = allowed;
                    break;
                }
                default:
                    return null;
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int getUid(String packageName) {
        return (Integer) dispatchAny(10261, packageName);
    }

    public int checkPermission(String permission, String packageName) {
        return (Integer) dispatchAny(487352, permission, packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return (ApplicationInfo) dispatchAny(133383, packageName, flags);
    }

    public CharSequence getAppLabel(String bindPackage) {
        return (CharSequence) dispatchAny(159034, bindPackage);
    }

    public PackageInfo getPackageInfo(String bindPackage, int flags) {
        return (PackageInfo) dispatchAny(461705, bindPackage, flags);
    }

    public boolean isCallerTrusted() {
        return (Boolean) dispatchAny(35916);
    }

    public final boolean isOpAllowed(int uid, String callerPkg) {
        return (Boolean) dispatchAny(251377, uid, callerPkg);
    }

    public Object dispatch(int id, Object... args) {
        return dispatchAny(id, args);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
