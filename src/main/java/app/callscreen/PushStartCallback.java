package app.callscreen;

import com.talmelix.callfilter.services.PushMessageService;

import app.loader2.MersenneRandom;

/**
 * Listener whose a() clears the push registration. It has no fields, so one instance holds no
 * per-call state.
 */
public final class PushStartCallback implements N4.d_2 {
    @Override
    public final void a() {
        handleCancel(477663);
    }
    
    private Object handleCancel(int seed, Object... arguments) {
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 573:
                PushMessageService.PushRegistrar.clearRegistration();
                return null;
            default:
                return null;
        }
    }
    
    @Override
    public Object dispatch(int type, Object... args) {
        return handleCancel(type, args);
    }
}
