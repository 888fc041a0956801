/*
 * Runnable that starts CallStatManager with the Context given at construction. The start can
 * therefore be handed to an executor or handler.
 */
package stats;

import android.content.Context;

import com.talmelix.callfilter.callstatmanager.CallStatManager;

public final class CallStatTask implements Runnable {

	public final Context context;

	public CallStatTask(final Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		CallStatManager.start(context);
	}

}
