/*
 * Runnable that holds the screening service, the call details and a TimerTask, and on run() passes
 * them to CeqCallScreeningService.launchScreening. Unlike the number-based tasks, it carries no
 * phone number. The call happens only when the switch lands on case 4001.
 */
package app.callscreen;

import android.telecom.Call;

import com.talmelix.callfilter.services.CeqCallScreeningService;

import java.util.TimerTask;

import app.loader2.MersenneRandom;

public final class ScreeningTask implements Runnable {
    public final CeqCallScreeningService screeningService;
    public final Call.Details callDetails;
    public final TimerTask timerTask;
    
    public ScreeningTask(CeqCallScreeningService screeningService, Call.Details callDetails, TimerTask timerTask) {
        this.screeningService = screeningService;
        this.callDetails = callDetails;
        this.timerTask = timerTask;
    }
    
    @Override
    public final void run() {
        runTask(332321);
    }
    
    private Object runTask(int seed, Object... arguments) {
        // The branch depends on the next MersenneRandom value, so the same seed need not always
        // reach launchScreening.
        switch (seed % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                CeqCallScreeningService.launchScreening(this.screeningService, this.callDetails, this.timerTask);
                return null;
            default:
                return null;
        }
    }
    
    public Object dispatch(int type, Object... args) {
        return runTask(type, args);
    }
}
