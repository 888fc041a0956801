/*
 * Wraps an action string in a TaskAction whose run hands that string to
 * NotificationActionReceiver.logDebug through an integer-coded dispatcher.
 */
package app.receiver;

import com.talmelix.callfilter.receivers.NotificationActionReceiver;

import app.functional.TaskAction;
import app.loader2.MersenneRandom;

public final class ReceiverAction implements TaskAction {

	public final String action;
	
	public ReceiverAction(String action) {
		this.action = action;
	}

    private Object dispatchRun(int code, Object... args) {
        Object result = null;
        int rnd = MersenneRandom.nextRandomInt();
        // The branch is picked from code modulo the random value XORed with a constant. Any result
        // with no matching case does nothing and returns null.
        switch(code % (rnd^0x98F7091C)) {
            case 4001:
                {
                    NotificationActionReceiver.logDebug(action);
                }
                break;
            default:
                break;
        }
        return result;
    }

	@Override
	public final void run() {
        // Passes no arguments, so the logging branch relies only on the stored action.
        dispatchRun(475961);
	}

	@Override
	public Object dispatch(int code, Object... args) {
		return dispatchRun(code, args);
	}
}
