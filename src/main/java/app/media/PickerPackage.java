package app.media;

import app.modules.Listener;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.reactnative.ivpusic.imagepicker.PickerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.map.MapProvider;

public class PickerPackage extends Listener {
    public static Map getModuleInfos() {
        return (Map) dispatchModuleInfos(76957, new Object[0]);
    }

    private Object dispatchPicker(int i, Object... objArr) {
        Object result = null;
        int index = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (index) {
            case 1:
                String str = (String) objArr[0];
                ReactApplicationContext reactApplicationContext = (ReactApplicationContext) objArr[1];
                short nextInt = (short) (SeedGenerator.nextInt() ^ 0x39b3);
                short nextInt2 = (short) (SeedGenerator.nextInt() ^ 0x4057);
                int[] iArr = new int["".length()];
                StringCharReader stringCharReader = new StringCharReader("");
                int i2 = 0;
                while (stringCharReader.hasMore()) {
                    int nextChar = stringCharReader.nextChar();
                    CharTransform forCode = CharTransform.forCode(nextChar);
                    iArr[i2] = forCode.transform(nextInt + i2 + forCode.getSub(nextChar) + nextInt2);
                    i2++;
                }
                if (str.equals(new String(iArr, 0, i2))) {
                    result = new PickerModule(reactApplicationContext);
                    break;
                }
                break;
            case 3:
                result = new ModuleInfoSource();
                break;
            default:
                result = super.dispatch(index, objArr);
                break;
        }
        return result;
    }

    public static Object dispatchModuleInfos(int i, Object... objArr) {
        Object obj;
        int nextRandomInt = i;
        switch (nextRandomInt % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 7:
                HashMap hashMap = new HashMap();
                ReactModuleInfo reactModuleInfo = new ReactModuleInfo(ReflectiveLoader3.decodeName("", (short) (LongStore.getCachedInt() ^ 0xffffe8bf), (short) (LongStore.getCachedInt() ^ 0xffffa6e9)), ContextResolver.decodeClassName("", (short) (SeedTable.seedHash() ^ 0x290b), (short) (SeedTable.seedHash() ^ 0x4ee6)), "".length() != 0, "".length() != 0, "".length() != 0, "".length() != 0);
                hashMap.put(CipherTable.decodeShifted("", (short) (LongStore.getCachedInt() ^ 0xffffe04b)), reactModuleInfo);
                obj = hashMap;
                break;
            default:
                obj = null;
                break;
        }
        return obj;
    }

    @Override
    public List createNativeModules(ReactApplicationContext reactApplicationContext) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new PickerModule(reactApplicationContext));
        return arrayList;
    }

    @Override
    public NativeModule getModule(String str, ReactApplicationContext reactApplicationContext) {
        return (NativeModule) dispatchPicker(241111, str, reactApplicationContext);
    }

    @Override
    public MapProvider getReactModuleInfoProvider() {
        return (MapProvider) dispatchPicker(179553, new Object[0]);
    }

    @Override // app.modules.Listener
    public Object dispatch(int i, Object... objArr) {
        return dispatchPicker(i, objArr);
    }
}
