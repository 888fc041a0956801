package app.media;

import java.util.Map;

import app.loader2.MersenneRandom;
import app.map.MapProvider;

public final class ModuleInfoSource implements MapProvider {
    private Object dispatchMap(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 548:
                return PickerPackage.getModuleInfos();
            default:
                return null;
        }
    }

    @Override // app.map.MapProvider
    public final Map getMap() {
        return (Map) dispatchMap(164708, new Object[0]);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchMap(i, objArr);
    }
}
