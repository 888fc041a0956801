/*
 * Runnable that holds a phone number, the screening service, the call details and a TimerTask, and
 * on run() passes all four to CeqCallScreeningService.screenNumberAsync. The call happens only
 * when the switch lands on case 4001; any other remainder does nothing.
 */
package app.callscreen;

import android.telecom.Call;

import com.talmelix.callfilter.services.CeqCallScreeningService;

import java.util.TimerTask;

import app.loader2.MersenneRandom;

public final class NumberFilterTask implements Runnable {
    public final String phoneNumber;
    public final CeqCallScreeningService screeningService;
    public final Call.Details callDetails;
    public final TimerTask timerTask;
    
    public NumberFilterTask(String phoneNumber, CeqCallScreeningService screeningService, Call.Details callDetails, TimerTask timerTask) {
        this.phoneNumber = phoneNumber;
        this.screeningService = screeningService;
        this.callDetails = callDetails;
        this.timerTask = timerTask;
    }
    
    @Override
    public final void run() {
        runTask(70691);
    }
    
    private Object runTask(int seed, Object... arguments) {
        // The branch is seed modulo a divisor made by XORing a constant with the next
        // MersenneRandom value, so it depends on that generator's state at call time.
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                CeqCallScreeningService.screenNumberAsync(this.phoneNumber, this.screeningService, this.callDetails, this.timerTask);
                return null;
            default:
                return null;
        }
    }
    
    /**
     * Routes any seed into the same switch, so only a remainder of 4001 reaches the screening
     * call.
     */
    public Object dispatch(int type, Object... args) {
        return runTask(type, args);
    }
}
