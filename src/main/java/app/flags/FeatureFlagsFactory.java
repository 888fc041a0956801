package app.flags;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

/**
 * Action0 that yields the flag provider: invoke returns ReactFeatureFlags.getFlagsInstance() when
 * the switch lands on case 2917, and null otherwise. ReactFeatureFlags calls it while initializing
 * its flags field.
 */
public final class FeatureFlagsFactory implements Action0 {
    @Override
    public final Object invoke() {
        return evaluate(192727);
    }
    
    private Object evaluate(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return ReactFeatureFlags.getFlagsInstance();
            default:
                return null;
        }
    }
    
    @Override
    public Object dispatch(int type, Object... args) {
        return evaluate(type, args);
    }
}
