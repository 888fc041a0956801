package app.callscreen;

import com.talmelix.callfilter.services.PushMessageService;

import app.loader2.MersenneRandom;

/**
 * Listener whose onCanceled() clears the push registration. It has no fields, so one instance holds no
 * per-call state.
 */
public final class PushStartCallback implements com.google.android.gms.tasks.OnCanceledListener {
    @Override
    public final void onCanceled() {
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
    
    public Object dispatch(int type, Object... args) {
        return handleCancel(type, args);
    }
}
