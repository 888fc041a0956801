/*
 * Passes an IDML update, described by the optional "nextupdatedescription" extra, to IDMLManager
 * on the IntentService worker thread. Whatever the outcome, the intent is released through
 * IDMLBroadcastReceiver.completeWakefulIntent afterwards.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.app.IntentService;
import android.content.Intent;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;

/**
 * Service to process IDML updates
 */
public class IDMLUpdateService extends IntentService {

    /**
     * Constructor
     */
    public IDMLUpdateService() {
        super("idml/IDMLUpdateService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        try {

            // Is the intent ok?
            if (intent == null) {

                if (IMSModule.tracingEnabled)
                    DebugService.logError("idml/IDMLUpdateService", "onHandleIntent()::: Intent is null");
                return;
            }

            // A missing extra becomes an empty string, so processUpdate never receives null from
            // here.
            final String description = intent.getStringExtra("nextupdatedescription") != null ?
                    intent.getStringExtra("nextupdatedescription") : "";
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLUpdateService", "onHandleIntent(description=" + description + ")");

            // Process the update
            IDMLManager.getInstance(this).processUpdate(description);
        } finally {
            // Runs on both the normal path and the exception path. It is skipped only for a null
            // intent, which has nothing to release.
            if (intent != null)
                IDMLBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
