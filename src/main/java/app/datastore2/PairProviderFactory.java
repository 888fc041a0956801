package app.datastore2;

import javax.inject.Provider;

import app.loader2.Counter;
import app.provider.Factory;

public final class PairProviderFactory implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;

    public static PairProviderFactory create(Provider provider, Provider secondProvider) {
        return (PairProviderFactory) dispatchStatic(246243, provider, secondProvider);
    }

    public static ValueResolver provideWith(SettingsSource settingsSource, SettingsSource settingsSource2) {
        return (ValueResolver) dispatchStatic(451444, settingsSource, settingsSource2);
    }

    public PairProviderFactory(Provider firstProvider, Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public ValueResolver provide() {
        return (ValueResolver) dispatchLocal(112861);
    }

    @Override // app.provider.Factory
    public Object get() {
        return dispatchLocal(422721);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        ValueResolver result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 1:
                SettingsSource settingsSource = (SettingsSource) firstProvider.get();
                SettingsSource settingsSource2 = (SettingsSource) secondProvider.get();
                result = provideWith(settingsSource, settingsSource2);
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
                result = new PairProviderFactory((Provider) args[0], (Provider) args[1]);
                break;
            case 4:
                result = new ValueResolver((SettingsSource) args[0], (SettingsSource) args[1]);
                break;
            default:
                return null;
        }
        return result;
    }
}
