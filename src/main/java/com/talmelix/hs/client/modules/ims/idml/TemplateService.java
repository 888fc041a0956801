/*
 * Passes each intent that has an action to TemplateManager on the IntentService worker thread. It
 * then releases the wakeful hold for that intent, whether or not handling succeeded.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.app.IntentService;
import android.content.Intent;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;

public class TemplateService extends IntentService {

	public TemplateService() {
		super("idml/TemplateService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		try {
			// Intents without an action are dropped here but are still completed in the finally
			// block.
			if (intent == null || intent.getAction() == null) {
				if (IMSModule.tracingEnabled) {
					DebugService.logError("idml/TemplateService",
							"onHandleIntent()::: Intent is null or intent has no action");
				}
				return;
			}
			final String action = intent.getAction();
			if (IMSModule.tracingEnabled) {
				DebugService.logDebug("idml/TemplateService", "onHandleIntent(action=" + action + ")");
			}
			TemplateManager.getInstance(this).handleIntent(intent);
		}
		finally {
			if (intent != null) {
				// The intent may have been started by any of the four wakeful receivers, so each
				// of them is asked to complete it.
				IDMLEventReceiver.completeWakefulIntent(intent);
				IDMLPhoneEventReceiver.completeWakefulIntent(intent);
				IDMLBroadcastReceiver.completeWakefulIntent(intent);
				IDMLWifiEventReceiver.completeWakefulIntent(intent);
			}
		}
	}
}
