package app.datastore2;

import javax.inject.Provider;

import app.encoding2.Session;
import app.loader2.Counter;
import app.provider.Factory;
import app.session.SessionSource;

public final class ProducerFactory implements Factory {
    public final Provider firstProvider;
    public final Provider secondProvider;

    public static ProducerFactory create(Provider provider, Provider secondProvider) {
        return (ProducerFactory) dispatchStatic(56433, provider, secondProvider);
    }

    public static JsonFetcher provideWith(Session session, SessionSource sessionSource) {
        return (JsonFetcher) dispatchStatic(241114, session, sessionSource);
    }

    public ProducerFactory(Provider firstProvider, Provider secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public JsonFetcher provide() {
        return (JsonFetcher) dispatchLocal(451441);
    }

    @Override // app.provider.Factory
    public Object get() {
        return dispatchLocal(109791);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        JsonFetcher result;
        switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
            case 1:
                Session session = (Session) firstProvider.get();
                SessionSource sessionSource = (SessionSource) secondProvider.get();
                result = provideWith(session, sessionSource);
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
                result = new ProducerFactory((Provider) args[0], (Provider) args[1]);
                break;
            case 4:
                result = new JsonFetcher((Session) args[0], (SessionSource) args[1]);
                break;
            default:
                return null;
        }
        return result;
    }
}
