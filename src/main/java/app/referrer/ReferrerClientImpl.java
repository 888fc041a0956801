package app.referrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import app.ipc.RemoteConfig;
import app.logging.AppLog;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public class ReferrerClientImpl extends ConnectionMode {
    public final Context context;
    public ServiceConnection connection;
    public RemoteConfig service;
    public int state = 0;

    public final class ServiceListener implements ServiceConnection {
        public final Component listener;

        public ServiceListener(Component listener) {
            if (listener == null) {
                throw new RuntimeException(ReflectionUtils.decodeBytes("", (short) (LongMixer.getIntValue() ^ 0xffffa3fc), (short) (LongMixer.getIntValue() ^ 0xffffc3d7)));
            }
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String tag = PortProbe.decodeString("", (short) (RandomSource.getSeedInt() ^ 0xffffa461));
            short key = (short) (RandomSource3.secureInt() ^ 0x694);
            short offset = (short) (RandomSource3.secureInt() ^ 0x708e);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                codes[length] = transform.fromValue(transform.toValue(ch) - (key + length) - offset);
                length++;
            }
            AppLog.debug(tag, new String(codes, 0, length));
            ReferrerClientImpl.this.service = RemoteConfig.Stub.asInterface(service);
            ReferrerClientImpl.this.state = 2;
            this.listener.onInstallReferrerSetupFinished(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.warn(CipherTable.decodeOffset("", (short) (LongStore.getCachedInt() ^ 0xffffd346)), ContextLocator.decodeValue("", (short) (SeedTable.seedHash() ^ 0x2fd2), (short) (SeedTable.seedHash() ^ 0xe8c)));
            ReferrerClientImpl.this.service = null;
            ReferrerClientImpl.this.state = 0;
            this.listener.onInstallReferrerServiceDisconnected();
        }
    }

    public ReferrerClientImpl(Context context) {
        try {
            // Obtains the context to keep through a reflectively resolved method.
            Class<?> contextClass = Class.forName(NativeBridge.decodeName("", (short) (LongStore.getCachedInt() ^ 0xffff9871)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short key = (short) (SeedTable.seedHash() ^ 0x4504);
            short step = (short) (SeedTable.seedHash() ^ 0x39f8);
            int[] methodCodes = new int["".length()];
            StringCharReader methodReader = new StringCharReader("");
            int methodLength = 0;
            while (methodReader.hasNext()) {
                int ch = methodReader.next();
                CharTransform transform = CharTransform.of(ch);
                methodCodes[methodLength] = transform.fromValue(transform.toValue(ch) - (CipherTable.keyTable[methodLength % CipherTable.keyTable.length] ^ methodLength * step + key));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            this.context = (Context) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Whether the installed store package has a recent enough version.
    private boolean isConnected() {
        try {
            Context appContext = this.context;
            Class<?> contextClass = Class.forName(ContextResolver.decodeKeyed("", (short) (LongStore.getCachedInt() ^ 0xfffffe9e), (short) (LongStore.getCachedInt() ^ 0xffffa500)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (RandomSource3.secureInt() ^ 0x7c8c);
            int[] methodCodes = new int["".length()];
            StringCharReader methodReader = new StringCharReader("");
            int methodLength = 0;
            while (methodReader.hasNext()) {
                int ch = methodReader.next();
                CharTransform transform = CharTransform.of(ch);
                methodCodes[methodLength] = transform.fromValue(transform.toValue(ch) - (methodKey + methodKey + methodLength));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(appContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager manager = (PackageManager) result;
            boolean supported = false;
            short packageKey = (short) (LongStore.getCachedInt() ^ 0xffff93a2);
            short packageOffset = (short) (LongStore.getCachedInt() ^ 0xffffab37);
            int[] packageCodes = new int["".length()];
            StringCharReader packageReader = new StringCharReader("");
            int packageLength = 0;
            while (packageReader.hasNext()) {
                int ch = packageReader.next();
                CharTransform transform = CharTransform.of(ch);
                packageCodes[packageLength] = transform.fromValue(packageKey + packageLength + transform.toValue(ch) + packageOffset);
                packageLength++;
            }
            String packageName = new String(packageCodes, 0, packageLength);
            short managerKey = (short) (SeedTable.seedHash() ^ 0x1f91);
            int[] managerCodes = new int["".length()];
            StringCharReader managerReader = new StringCharReader("");
            int managerLength = 0;
            while (managerReader.hasNext()) {
                int ch = managerReader.next();
                CharTransform transform = CharTransform.of(ch);
                managerCodes[managerLength] = transform.fromValue(managerKey + managerKey + managerKey + managerLength + transform.toValue(ch));
                managerLength++;
            }
            Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
            Class[] infoParameterTypes = new Class[2];
            short stringKey = (short) (LongMixer.getIntValue() ^ 0xffff9e31);
            short stringStep = (short) (LongMixer.getIntValue() ^ 0xffff92aa);
            int[] stringCodes = new int["".length()];
            StringCharReader stringReader = new StringCharReader("");
            int stringLength = 0;
            while (stringReader.hasNext()) {
                int ch = stringReader.next();
                CharTransform transform = CharTransform.of(ch);
                stringCodes[stringLength] = transform.fromValue(transform.toValue(ch) - (stringLength * stringStep ^ stringKey));
                stringLength++;
            }
            infoParameterTypes[0] = Class.forName(new String(stringCodes, 0, stringLength));
            infoParameterTypes[1] = int.class;
            Object[] infoArguments = new Object[]{packageName, 128};
            short infoKey = (short) (SeedRandom.nextInt() ^ 0x1750);
            int[] infoCodes = new int["".length()];
            StringCharReader infoReader = new StringCharReader("");
            int infoLength = 0;
            while (infoReader.hasNext()) {
                int ch = infoReader.next();
                CharTransform transform = CharTransform.of(ch);
                infoCodes[infoLength] = transform.fromValue(transform.toValue(ch) - (infoKey ^ infoLength));
                infoLength++;
            }
            String infoMethodName = new String(infoCodes, 0, infoLength);
            try {
                Method infoMethod = managerClass.getMethod(infoMethodName, infoParameterTypes);
                Object info;
                try {
                    infoMethod.setAccessible(true);
                    info = infoMethod.invoke(manager, infoArguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (((PackageInfo) info).versionCode >= 80837300) {
                    supported = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Package not installed: not supported.
            }
            return supported;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean isReady() {
        return this.state == 2 && this.service != null && this.connection != null;
    }

    @Override
    public ReferrerDetails getInstallReferrer() {
        try {
            if (!isReady()) {
                String message = NativeBridge.decodeName("", (short) (SeedTable.seedHash() ^ 0x52db));
                throw new IllegalStateException(message);
            }
            Bundle bundle = new Bundle();
            Context appContext = this.context;
            short classKey = (short) (RandomSource.getSeedInt() ^ 0xffffb08c);
            short classOffset = (short) (RandomSource.getSeedInt() ^ 0xffffcc7a);
            int[] classCodes = new int["".length()];
            StringCharReader classReader = new StringCharReader("");
            int classLength = 0;
            while (classReader.hasNext()) {
                int ch = classReader.next();
                CharTransform transform = CharTransform.of(ch);
                classCodes[classLength] = transform.fromValue(classKey + classLength + transform.toValue(ch) - classOffset);
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (MersenneRandom.nextRandomInt() ^ 0x117f);
            int[] methodCodes = new int["".length()];
            StringCharReader methodReader = new StringCharReader("");
            int methodLength = 0;
            while (methodReader.hasNext()) {
                int ch = methodReader.next();
                CharTransform transform = CharTransform.of(ch);
                methodCodes[methodLength] = transform.fromValue(methodKey + methodKey + methodLength + transform.toValue(ch));
                methodLength++;
            }
            Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(appContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String packageName = (String) result;
            short keyKey = (short) (LongStore.getCachedInt() ^ 0xffff9e19);
            short keyOffset = (short) (LongStore.getCachedInt() ^ 0xffffdb52);
            int[] keyCodes = new int["".length()];
            StringCharReader keyReader = new StringCharReader("");
            int keyLength = 0;
            while (keyReader.hasNext()) {
                int ch = keyReader.next();
                CharTransform transform = CharTransform.of(ch);
                keyCodes[keyLength] = transform.fromValue(transform.toValue(ch) - (keyKey + keyLength) - keyOffset);
                keyLength++;
            }
            bundle.putString(new String(keyCodes, 0, keyLength), packageName);
            try {
                Bundle details = this.service.getConfig(bundle);
                return new ReferrerDetails(details);
            } catch (RemoteException e) {
                short tagKey = (short) (MersenneRandom.nextRandomInt() ^ 0x6cc5);
                int[] tagCodes = new int["".length()];
                StringCharReader tagReader = new StringCharReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int ch = tagReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    tagCodes[tagLength] = transform.fromValue(transform.toValue(ch) - (tagKey + tagKey + tagKey + tagLength));
                    tagLength++;
                }
                AppLog.warn(new String(tagCodes, 0, tagLength), ContextLocator.decodeValue("", (short) (SeedGenerator.nextSeed() ^ 0x2b67), (short) (SeedGenerator.nextSeed() ^ 0x6613)));
                this.state = 0;
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void startConnection(final Component listener) {
        try {
            boolean ready = isReady();
            String tag = ReflectiveLoader3.decodeKeyed("", (short) (RandomSource.getSeedInt() ^ 0xffffafca), (short) (RandomSource.getSeedInt() ^ 0xfffffc3d));
            if (ready) {
                AppLog.debug(tag, ContextResolver.decodeKeyed("", (short) (LongStore.getCachedInt() ^ 0xffffec83), (short) (LongStore.getCachedInt() ^ 0xffffc9ab)));
                listener.onInstallReferrerSetupFinished(0);
                return;
            }
            int i = this.state;
            if (i == 1) {
                AppLog.warn(tag, CipherTable.decodeShifted("", (short) (RandomSource3.secureInt() ^ 0x6e98)));
                listener.onInstallReferrerSetupFinished(3);
                return;
            }
            if (i == 3) {
                short closedKey = (short) (RandomSource3.secureInt() ^ 0x36f9);
                short closedOffset = (short) (RandomSource3.secureInt() ^ 0x279f);
                int[] closedCodes = new int["".length()];
                StringCharReader closedReader = new StringCharReader("");
                int closedLength = 0;
                while (closedReader.hasNext()) {
                    int ch = closedReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    closedCodes[closedLength] = transform.fromValue(closedKey + closedLength + transform.toValue(ch) + closedOffset);
                    closedLength++;
                }
                AppLog.warn(tag, new String(closedCodes, 0, closedLength));
                listener.onInstallReferrerSetupFinished(3);
                return;
            }
            short startKey = (short) (MersenneRandom.nextRandomInt() ^ 0x1066);
            int[] startCodes = new int["".length()];
            StringCharReader startReader = new StringCharReader("");
            int startLength = 0;
            while (startReader.hasNext()) {
                int ch = startReader.next();
                CharTransform transform = CharTransform.of(ch);
                startCodes[startLength] = transform.fromValue(startKey + startKey + startKey + startLength + transform.toValue(ch));
                startLength++;
            }
            AppLog.debug(tag, new String(startCodes, 0, startLength));
            short actionKey = (short) (SeedTable.seedHash() ^ 0x3926);
            short actionStep = (short) (SeedTable.seedHash() ^ 0x26f6);
            int[] actionCodes = new int["".length()];
            StringCharReader actionReader = new StringCharReader("");
            int actionLength = 0;
            while (actionReader.hasNext()) {
                int ch = actionReader.next();
                CharTransform transform = CharTransform.of(ch);
                actionCodes[actionLength] = transform.fromValue(transform.toValue(ch) - (actionLength * actionStep ^ actionKey));
                actionLength++;
            }
            String action = new String(actionCodes, 0, actionLength);
            Intent intent = new Intent(action);
            short serviceKey = (short) (SeedRandom.nextInt() ^ 0x6dea);
            int[] serviceCodes = new int["".length()];
            StringCharReader serviceReader = new StringCharReader("");
            int serviceLength = 0;
            while (serviceReader.hasNext()) {
                int ch = serviceReader.next();
                CharTransform transform = CharTransform.of(ch);
                serviceCodes[serviceLength] = transform.fromValue(transform.toValue(ch) - (serviceKey ^ serviceLength));
                serviceLength++;
            }
            String serviceClassName = new String(serviceCodes, 0, serviceLength);
            String decodeXor = CipherTable.decodeXor("", (short) (MersenneRandom.nextRandomInt() ^ 0x49d2));
            intent.setComponent(new ComponentName(decodeXor, serviceClassName));
            Context appContext = this.context;
            short contextKey = (short) (SeedTable.seedHash() ^ 0x3ce);
            int[] contextCodes = new int["".length()];
            StringCharReader contextReader = new StringCharReader("");
            int contextLength = 0;
            while (contextReader.hasNext()) {
                int ch = contextReader.next();
                CharTransform transform = CharTransform.of(ch);
                int value = transform.toValue(ch);
                contextCodes[contextLength] = transform.fromValue((CipherTable.keyTable[contextLength % CipherTable.keyTable.length] ^ contextKey + contextKey + contextLength) + value);
                contextLength++;
            }
            Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(PortProbe.decodeWithKey("", (short) (RandomSource3.secureInt() ^ 0x14bb), (short) (RandomSource3.secureInt() ^ 0xaab)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(appContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager manager = (PackageManager) result;
            short managerKey = (short) (SeedRandom.nextInt() ^ 0x546c);
            int[] managerCodes = new int["".length()];
            StringCharReader managerReader = new StringCharReader("");
            int managerLength = 0;
            while (managerReader.hasNext()) {
                int ch = managerReader.next();
                CharTransform transform = CharTransform.of(ch);
                managerCodes[managerLength] = transform.fromValue(managerKey + managerLength + transform.toValue(ch));
                managerLength++;
            }
            Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
            Class[] queryParameterTypes = new Class[2];
            short intentKey = (short) (SeedTable.seedHash() ^ 0x7c55);
            int[] intentCodes = new int["".length()];
            StringCharReader intentReader = new StringCharReader("");
            int intentLength = 0;
            while (intentReader.hasNext()) {
                int ch = intentReader.next();
                CharTransform transform = CharTransform.of(ch);
                intentCodes[intentLength] = transform.fromValue((intentKey ^ intentLength) + transform.toValue(ch));
                intentLength++;
            }
            queryParameterTypes[0] = Class.forName(new String(intentCodes, 0, intentLength));
            queryParameterTypes[1] = int.class;
            Object[] queryArguments = {intent, 0};
            short queryKey = (short) (RandomSource3.secureInt() ^ 0x161b);
            short queryOffset = (short) (RandomSource3.secureInt() ^ 0x2dea);
            int[] queryCodes = new int["".length()];
            StringCharReader queryReader = new StringCharReader("");
            int queryLength = 0;
            while (queryReader.hasNext()) {
                int ch = queryReader.next();
                CharTransform transform = CharTransform.of(ch);
                queryCodes[queryLength] = transform.fromValue(queryKey + queryLength + transform.toValue(ch) - queryOffset);
                queryLength++;
            }
            Method queryMethod = managerClass.getMethod(new String(queryCodes, 0, queryLength), queryParameterTypes);
            Object queryResult;
            try {
                queryMethod.setAccessible(true);
                queryResult = queryMethod.invoke(manager, queryArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            List queryIntentServices = (List) queryResult;
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                ServiceInfo serviceInfo = ((ResolveInfo) queryIntentServices.get(0)).serviceInfo;
                if (serviceInfo != null) {
                    String str = serviceInfo.packageName;
                    String str2 = serviceInfo.name;
                    if (decodeXor.equals(str) && str2 != null && isConnected()) {
                        Intent intent2 = new Intent(intent);
                        ServiceListener serviceListener = new ServiceListener(listener);
                        this.connection = serviceListener;
                        boolean bound;
                        try {
                            Context bindContext = this.context;
                            Class<?> bindClass = Class.forName(PortProbe.decodeString("", (short) (SeedTable.seedHash() ^ 0x4025)));
                            Class[] bindParameterTypes = new Class[3];
                            short bindIntentKey = (short) (MersenneRandom.nextRandomInt() ^ 0x36bc);
                            short bindIntentOffset = (short) (MersenneRandom.nextRandomInt() ^ 0x1dda);
                            int[] bindIntentCodes = new int["".length()];
                            StringCharReader bindIntentReader = new StringCharReader("");
                            int bindIntentLength = 0;
                            while (bindIntentReader.hasNext()) {
                                int ch = bindIntentReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                bindIntentCodes[bindIntentLength] = transform.fromValue(transform.toValue(ch) - (bindIntentKey + bindIntentLength) - bindIntentOffset);
                                bindIntentLength++;
                            }
                            bindParameterTypes[0] = Class.forName(new String(bindIntentCodes, 0, bindIntentLength));
                            short connectionKey = (short) (SeedRandom.nextInt() ^ 0x5988);
                            int[] connectionCodes = new int["".length()];
                            StringCharReader connectionReader = new StringCharReader("");
                            int connectionLength = 0;
                            while (connectionReader.hasNext()) {
                                int ch = connectionReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                connectionCodes[connectionLength] = transform.fromValue(transform.toValue(ch) - (connectionKey + connectionKey + connectionKey + connectionLength));
                                connectionLength++;
                            }
                            bindParameterTypes[1] = Class.forName(new String(connectionCodes, 0, connectionLength));
                            bindParameterTypes[2] = int.class;
                            Object[] bindArguments = new Object[]{intent2, serviceListener, 1};
                            short bindKey = (short) (LongStore.getCachedInt() ^ 0xffffcebf);
                            short bindStep = (short) (LongStore.getCachedInt() ^ 0xffffd67d);
                            int[] bindCodes = new int["".length()];
                            StringCharReader bindReader = new StringCharReader("");
                            int bindLength = 0;
                            while (bindReader.hasNext()) {
                                int ch = bindReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                bindCodes[bindLength] = transform.fromValue((bindLength * bindStep ^ bindKey) + transform.toValue(ch));
                                bindLength++;
                            }
                            Method bindMethod = bindClass.getMethod(new String(bindCodes, 0, bindLength), bindParameterTypes);
                            Object bindResult;
                            try {
                                bindMethod.setAccessible(true);
                                bindResult = bindMethod.invoke(bindContext, bindArguments);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            bound = (Boolean) bindResult;
                        } catch (SecurityException e) {
                            short deniedKey = (short) (SeedTable.seedHash() ^ 0x41c3);
                            short deniedOffset = (short) (SeedTable.seedHash() ^ 0x3609);
                            int[] deniedCodes = new int["".length()];
                            StringCharReader deniedReader = new StringCharReader("");
                            int deniedLength = 0;
                            while (deniedReader.hasNext()) {
                                int ch = deniedReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                deniedCodes[deniedLength] = transform.fromValue(transform.toValue(ch) - (deniedKey + deniedLength) + deniedOffset);
                                deniedLength++;
                            }
                            AppLog.warn(tag, new String(deniedCodes, 0, deniedLength));
                            this.state = 0;
                            listener.onInstallReferrerSetupFinished(4);
                            return;
                        }
                        if (bound) {
                            short boundKey = (short) (SeedGenerator.nextSeed() ^ 0x7e84);
                            int[] boundCodes = new int["".length()];
                            StringCharReader boundReader = new StringCharReader("");
                            int boundLength = 0;
                            while (boundReader.hasNext()) {
                                int ch = boundReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                boundCodes[boundLength] = transform.fromValue(transform.toValue(ch)
                                        - (CipherTable.keyTable[boundLength % CipherTable.keyTable.length] ^ boundKey + boundLength));
                                boundLength++;
                            }
                            AppLog.debug(tag, new String(boundCodes, 0, boundLength));
                            return;
                        }
                        short failedKey = (short) (RandomSource3.secureInt() ^ 0x3f0);
                        short failedStep = (short) (RandomSource3.secureInt() ^ 0x290d);
                        int[] failedCodes = new int["".length()];
                        StringCharReader failedReader = new StringCharReader("");
                        int failedLength = 0;
                        while (failedReader.hasNext()) {
                            int ch = failedReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            failedCodes[failedLength] = transform.fromValue(transform.toValue(ch)
                                    - (CipherTable.keyTable[failedLength % CipherTable.keyTable.length] ^ failedLength * failedStep + failedKey));
                            failedLength++;
                        }
                        AppLog.warn(tag, new String(failedCodes, 0, failedLength));
                        this.state = 0;
                        listener.onInstallReferrerSetupFinished(1);
                        return;
                    }
                    short mismatchKey = (short) (MersenneRandom.nextRandomInt() ^ 0xbe7);
                    int[] mismatchCodes = new int["".length()];
                    StringCharReader mismatchReader = new StringCharReader("");
                    int mismatchLength = 0;
                    while (mismatchReader.hasNext()) {
                        int ch = mismatchReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        mismatchCodes[mismatchLength] = transform.fromValue(transform.toValue(ch) - (mismatchKey + mismatchKey + mismatchLength));
                        mismatchLength++;
                    }
                    AppLog.warn(tag, new String(mismatchCodes, 0, mismatchLength));
                    this.state = 0;
                    listener.onInstallReferrerSetupFinished(2);
                    return;
                }
            }
            this.state = 0;
            short unavailableKey = (short) (SeedTable.seedHash() ^ 0x957);
            short unavailableOffset = (short) (SeedTable.seedHash() ^ 0xa26);
            int[] unavailableCodes = new int["".length()];
            StringCharReader unavailableReader = new StringCharReader("");
            int unavailableLength = 0;
            while (unavailableReader.hasNext()) {
                int ch = unavailableReader.next();
                CharTransform transform = CharTransform.of(ch);
                unavailableCodes[unavailableLength] = transform.fromValue(unavailableKey + unavailableLength + transform.toValue(ch) + unavailableOffset);
                unavailableLength++;
            }
            AppLog.debug(tag, new String(unavailableCodes, 0, unavailableLength));
            listener.onInstallReferrerSetupFinished(2);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void endConnection() {
        try {
            this.state = 3;
            if (this.connection != null) {
                short tagKey = (short) (SeedRandom.nextInt() ^ 0x643);
                int[] tagCodes = new int["".length()];
                StringCharReader tagReader = new StringCharReader("");
                int tagLength = 0;
                while (tagReader.hasNext()) {
                    int ch = tagReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    tagCodes[tagLength] = transform.fromValue(transform.toValue(ch) - (tagKey + tagLength));
                    tagLength++;
                }
                AppLog.debug(new String(tagCodes, 0, tagLength), ReflectionUtils.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x7e62)));
                Context appContext = this.context;
                ServiceConnection serviceConnection = this.connection;
                Class<?> contextClass = Class.forName(PortProbe.decodeWithKey("", (short) (LongMixer.getIntValue() ^ 0xffffafc1), (short) (LongMixer.getIntValue() ^ 0xffffe5c9)));
                Class[] parameterTypes = new Class[1];
                short classKey = (short) (SeedGenerator.nextSeed() ^ 0x4ebb);
                int[] classCodes = new int["".length()];
                StringCharReader classReader = new StringCharReader("");
                int classLength = 0;
                while (classReader.hasNext()) {
                    int ch = classReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    classCodes[classLength] = transform.fromValue(classKey + classLength + transform.toValue(ch));
                    classLength++;
                }
                parameterTypes[0] = Class.forName(new String(classCodes, 0, classLength));
                Object[] arguments = {serviceConnection};
                short methodKey = (short) (SeedRandom.nextInt() ^ 0x53ec);
                int[] methodCodes = new int["".length()];
                StringCharReader methodReader = new StringCharReader("");
                int methodLength = 0;
                while (methodReader.hasNext()) {
                    int ch = methodReader.next();
                    CharTransform transform = CharTransform.of(ch);
                    methodCodes[methodLength] = transform.fromValue((methodKey ^ methodLength) + transform.toValue(ch));
                    methodLength++;
                }
                Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(appContext, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                this.connection = null;
            }
            this.service = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
