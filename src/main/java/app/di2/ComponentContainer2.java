package app.di2;

import java.util.Set;

import app.callback2.CallbackSource;
import app.callback2.Result;

/** Hands out the instances, sets, providers and deferred providers of the registered components. */
public interface ComponentContainer2 {
    Object get(Class type);

    Set getSet(ComponentKey key);

    Object getInstance(ComponentKey key);

    Result getProvider(ComponentKey key);

    Result getProviderByType(Class type);

    Result getOptional(ComponentKey key);

    CallbackSource getDeferred(ComponentKey key);

    CallbackSource getDeferredByType(Class type);

    Object invoke(int methodId, Object... params);
}
