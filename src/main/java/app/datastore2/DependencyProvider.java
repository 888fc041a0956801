package app.datastore2;

import javax.inject.Provider;

import app.datastore.Defaults;
import app.encoding2.Config;
import app.loader2.Counter;
import app.provider.Factory;
import app.session.SessionSource;

public final class DependencyProvider implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;

    public static DependencyProvider create(Provider provider, Provider secondProvider, Provider thirdProvider) {
        return (DependencyProvider) dispatchStatic(502743, provider, secondProvider, thirdProvider);
    }

    public static Event provideWith(SessionSource sessionSource, Config config, Defaults defaults) {
        return (Event) dispatchStatic(405274, sessionSource, config, defaults);
    }

    public DependencyProvider(Provider firstProvider, Provider secondProvider, Provider thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public Event provide() {
        return (Event) dispatchLocal(384751);
    }

    @Override // app.provider.Factory
    public Object get() {
        return dispatchLocal(289341);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        Event result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 1:
                SessionSource sessionSource = (SessionSource) firstProvider.get();
                Config config = (Config) secondProvider.get();
                Defaults defaults = (Defaults) thirdProvider.get();
                result = provideWith(sessionSource, config, defaults);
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
                result = new DependencyProvider((Provider) args[0], (Provider) args[1], (Provider) args[2]);
                break;
            case 4:
                final Event event = new Event((SessionSource) args[0], (Config) args[1], (Defaults) args[2]);
                result = event;
                break;
            default:
                return null;
        }
        return result;
    }
}
