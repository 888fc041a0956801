/*
 * Limits a parent container so that a component reaches only the dependencies it declared. The
 * constructor sorts each declared dependency into one of five read-only key sets by its
 * isInstance, isDeferred and isSet flags. Each key-based accessor passes a fixed method id into
 * lookup. The case that id selects checks the key against one set, then either forwards to the
 * matching call on the parent or throws DependencyException formatted with the key. get(Class)
 * does its own check against instanceKeys. The sets are fixed at construction, so what the
 * container lets through never changes.
 */
package app.di2;

import com.google.firebase.components.DependencyException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.LongStore;
import app.loader2.CipherTable;
import app.loader2.SeedGenerator;
import app.callback2.CallbackSource;
import app.callback2.Result;

public final class ComponentContainer implements ComponentContainer2 {
    /**
     * Raw set taken from the component's getAllKeys and stored without wrapping; it is used only
     * to scope the ScopedProvider that get() returns.
     */
    public final Set allKeys;
    public final Set<ComponentKey> deferredKeys;
    public final Set<ComponentKey> instanceKeys;
    public final Set<ComponentKey> keys;
    public final ComponentContainer2 parent;
    public final Set<ComponentKey> setKeys;
    public final Set<ComponentKey> optionalKeys;

    /**
     * Pairs a component obtained from the parent with the key set it is limited to; here it only
     * stores the two values.
     */
    public static class ScopedProvider implements app.events4.Component {
        public final app.events4.Component delegate;
        public final Set keys;

        public ScopedProvider(Set keys, app.events4.Component delegate) {
            this.keys = keys;
            this.delegate = delegate;
        }
    }

    public ComponentContainer(Component _component, ComponentContainer2 _parent) {
        Set<ComponentKey> _instanceKeys = new HashSet();
        Set<ComponentKey> _keys = new HashSet();
        Set<ComponentKey> _setKeys = new HashSet();
        Set<ComponentKey> _deferredKeys = new HashSet();
        Set<ComponentKey> _optionalKeys = new HashSet();
        // The order of the checks decides the bucket. isInstance is tested first, so an instance
        // dependency that is also a set goes to _deferredKeys. Otherwise isDeferred alone sends a
        // key to _setKeys, isSet alone sends it to _optionalKeys, and anything left goes to _keys.
        // Each dependency lands in exactly one set.
        for (AppConfig dependency : (Set<AppConfig>) _component.getDependencies()) {
            if (dependency.isInstance()) {
                if (dependency.isSet()) {
                    _deferredKeys.add(dependency.getKey());
                } else {
                    _instanceKeys.add(dependency.getKey());
                }
            } else if (dependency.isDeferred()) {
                _setKeys.add(dependency.getKey());
            } else if (dependency.isSet()) {
                _optionalKeys.add(dependency.getKey());
            } else {
                _keys.add(dependency.getKey());
            }
        }
        // A component that publishes at least one key may also ask for app.events4.Component
        // itself; get() then wraps that object in a ScopedProvider.
        if (!_component.getAllKeys().isEmpty()) {
            _instanceKeys.add(ComponentKey.unqualified(app.events4.Component.class));
        }
        // The HashSets are local, so the unmodifiable views are the only references left, and the
        // public fields cannot be changed after construction.
        this.instanceKeys = Collections.unmodifiableSet(_instanceKeys);
        this.keys = Collections.unmodifiableSet(_keys);
        this.setKeys = Collections.unmodifiableSet(_setKeys);
        this.deferredKeys = Collections.unmodifiableSet(_deferredKeys);
        this.optionalKeys = Collections.unmodifiableSet(_optionalKeys);
        this.allKeys = _component.getAllKeys();
        this.parent = _parent;
    }

    @Override
    public Object get(Class type) {
        // Builds a fresh unqualified key, so the membership test depends on ComponentKey's value
        // equality and hash, not on object identity.
        if (this.instanceKeys.contains(ComponentKey.unqualified(type))) {
            Object _object = this.parent.get(type);
            // Only a request for app.events4.Component is wrapped, limited to this component's
            // allKeys; any other type returns the parent's object as is.
            return !type.equals(app.events4.Component.class) ? _object : new ScopedProvider(this.allKeys, (app.events4.Component) _object);
        } else {
            // Reached for any type not in instanceKeys; it builds a format string and throws with
            // the class as its argument.
            short s = (short) (LongStore.next() ^ 0xffff94da);
            int[] chars = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int i = 0;
            while (reader.hasNext()) {
                int decodedChar = reader.next();
                CharTransform transform = CharTransform.forCode(decodedChar);
                chars[i] = transform.charOf(transform.codeOf(decodedChar) - (CipherTable.table[i % CipherTable.table.length] ^ s + i));
                i++;
            }
            throw new DependencyException(String.format(new String(chars, 0, i), type));
        }
    }

    @Override
    public Set getSet(ComponentKey key) {
        // A fixed id selects the case; if the remainder matches no case, lookup returns null and
        // the cast passes that null through.
        return (Set) lookup(365201, key);
    }

    @Override
    public Object getInstance(ComponentKey key) {
        return lookup(253272, key);
    }

    @Override
    public Result getProvider(ComponentKey key) {
        return (Result) lookup(129789, key);
    }

    @Override
    public Result getProviderByType(Class _componentClass) {
        // Always builds an unqualified key, so a dependency declared under a qualifier can never
        // be found by type.
        return getProvider(ComponentKey.unqualified(_componentClass));
    }

    @Override
    public Result getOptional(ComponentKey key) {
        return (Result) lookup(64322, key);
    }

    @Override
    public CallbackSource getDeferred(ComponentKey key) {
        return (CallbackSource) lookup(426931, key);
    }

    @Override
    public CallbackSource getDeferredByType(Class _componentClass) {
        return getDeferred(ComponentKey.unqualified(_componentClass));
    }

    @Override
    public Object invoke(int _methodId, Object... _params) {
        // Passes any id and argument array straight to lookup; every non-default case reads
        // _params[0] as a ComponentKey.
        return lookup(_methodId, _params);
    }

    // Dispatches on the method id modulo a runtime key; each case only serves keys the component declared.
    private Object lookup(int _methodId, Object... _params) {
        // Java's % takes the sign of the dividend, so the positive ids used here give a
        // non-negative index; a divisor of zero would throw ArithmeticException.
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 971: {
                ComponentKey key = (ComponentKey) _params[0];
                // Keys sorted into deferredKeys in the constructor are forwarded to the parent's
                // getSet.
                if (this.deferredKeys.contains(key)) {
                    return this.parent.getSet(key);
                }
                short s = (short) (MersenneRandom.next() ^ 0x6b63);
                short s2 = (short) (MersenneRandom.next() ^ 0x5527);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int decodedChar = reader.next();
                    CharTransform transform = CharTransform.forCode(decodedChar);
                    chars[i] = transform.charOf(transform.codeOf(decodedChar) - (CipherTable.table[i % CipherTable.table.length] ^ i * s2 + s));
                    i++;
                }
                String str = new String(chars, 0, i);
                Object[] formatArgs = new Object[1];
                formatArgs[0] = key;
                throw new DependencyException(String.format(str, formatArgs));
            }
            case 1141: {
                ComponentKey key = (ComponentKey) _params[0];
                // Keys in setKeys are forwarded to the parent's getDeferred.
                if (this.setKeys.contains(key)) {
                    return this.parent.getDeferred(key);
                }
                throw new DependencyException(String.format(ContextResolver.decipherText("", (short) (SeedGenerator.next() ^ 0x60c0), (short) (SeedGenerator.next() ^ 0x5f54)), new Object[]{key}));
            }
            case 1539: {
                ComponentKey key = (ComponentKey) _params[0];
                // Keys in keys are forwarded to the parent's getProvider.
                if (this.keys.contains(key)) {
                    return this.parent.getProvider(key);
                }
                throw new DependencyException(String.format(CipherTable.decodeShifted("", (short) (MersenneRandom.next() ^ 0x678a)), new Object[]{key}));
            }
            case 1902: {
                ComponentKey key = (ComponentKey) _params[0];
                // Unlike get(Class), this path returns the parent's instance unwrapped, even for
                // the app.events4.Component key.
                if (this.instanceKeys.contains(key)) {
                    return this.parent.getInstance(key);
                }
                short s;
                short s2 = (short) (LongStore.next() ^ 0xffffeb92);
                s = (short) (LongStore.next() ^ 0xffff9b9c);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int decodedChar = reader.next();
                    CharTransform transform = CharTransform.forCode(decodedChar);
                    chars[i] = transform.charOf(s2 + i + transform.codeOf(decodedChar) + s);
                    i++;
                }
                String str = new String(chars, 0, i);
                Object[] formatArgs = new Object[1];
                formatArgs[0] = key;
                throw new DependencyException(String.format(str, formatArgs));
            }
            case 2762: {
                ComponentKey key = (ComponentKey) _params[0];
                // Keys in optionalKeys are forwarded to the parent's getOptional.
                if (this.optionalKeys.contains(key)) {
                    return this.parent.getOptional(key);
                }
                short s = (short) (MersenneRandom.next() ^ 0x58a1);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int i = 0;
                while (reader.hasNext()) {
                    int decodedChar = reader.next();
                    CharTransform transform = CharTransform.forCode(decodedChar);
                    chars[i] = transform.charOf((s + s) + s + i + transform.codeOf(decodedChar));
                    i++;
                }
                throw new DependencyException(String.format(new String(chars, 0, i), new Object[]{key}));
            }
            // An index matching no case returns null instead of throwing, so callers can receive
            // null.
            default:
                return null;
        }
    }
}
