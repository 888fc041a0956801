package app.datastore2;

import javax.inject.Provider;

import app.encoding2.Config;
import app.encoding2.Session;
import app.json.JsonParser;
import app.loader2.Counter;
import app.provider.Factory;

public final class CompositeStoreProvider implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    public final Provider fifthProvider;

    public static CompositeStoreProvider create(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider) {
        return (CompositeStoreProvider) dispatchStatic(415533, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider);
    }

    public static SessionReporter provideWith(Config config, JsonParser jsonParser, Session session, DataMigration dataMigration, SettingsAccessor settingsAccessor) {
        return (SessionReporter) dispatchStatic(97474, config, jsonParser, session, dataMigration, settingsAccessor);
    }

    public CompositeStoreProvider(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, Provider fifthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    public SessionReporter provide() {
        return (SessionReporter) dispatchLocal(143641);
    }

    @Override // app.provider.Factory
    public Object get() {
        return dispatchLocal(391941);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        SessionReporter result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 1:
                Config config = (Config) firstProvider.get();
                JsonParser jsonParser = (JsonParser) secondProvider.get();
                Session session = (Session) thirdProvider.get();
                DataMigration dataMigration = (DataMigration) fourthProvider.get();
                SettingsAccessor settingsAccessor = (SettingsAccessor) fifthProvider.get();
                result = provideWith(config, jsonParser, session, dataMigration, settingsAccessor);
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
                result = new CompositeStoreProvider((Provider) args[0], (Provider) args[1], (Provider) args[2], (Provider) args[3], (Provider) args[4]);
                break;
            case 4:
                result = new SessionReporter((Config) args[0], (JsonParser) args[1], (Session) args[2], (DataMigration) args[3], (SettingsAccessor) args[4]);
                break;
            default:
                return null;
        }
        return result;
    }
}
