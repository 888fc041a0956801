package app.datastore2;

import android.content.Context;

import javax.inject.Provider;

import app.loader2.Counter;
import app.provider.Factory;

public final class DataStoreProvider implements Factory {
    public final Provider contextProvider;

    public static DataStoreProvider create(Provider contextProvider) {
        return (DataStoreProvider) dispatchStatic(92343, contextProvider);
    }

    public static ApplicationMetaData provideDataStore(Context context) {
        return (ApplicationMetaData) dispatchStatic(123124, context);
    }

    public DataStoreProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public ApplicationMetaData provide() {
        return (ApplicationMetaData) dispatchLocal(461701);
    }

    @Override // app.provider.Factory
    public Object get() {
        return dispatchLocal(53361);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        ApplicationMetaData result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 1:
                result = provideDataStore((Context) contextProvider.get());
                break;
            case 2061:
                result = provide();
                break;
            default:
                return null;
        }
        return result;
    }

    @Override // app.provider.Factory
    public Object dispatch(int id, Object... args) {
        return dispatchLocal(id, args);
    }

    public static Object dispatchStatic(int id, Object... args) {
        Object result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 3:
                result = new DataStoreProvider((Provider) args[0]);
                break;
            case 4:
                Context context = (Context) args[0];
                result = new ApplicationMetaData(context);
                break;
            default:
                return null;
        }
        return result;
    }
}
