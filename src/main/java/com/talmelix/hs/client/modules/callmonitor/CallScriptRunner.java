package com.talmelix.hs.client.modules.callmonitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

/**
 * CallScriptRunner downloads and runs the call monitor script.
 */
public final class CallScriptRunner extends JobIntentService {
    // Register this service's job id with the launcher.
    static {
        ServiceLauncher.registry.put(CallScriptRunner.class, CallScriptRunner.getJobId());
    }

    private void runScript(Bundle extras) {
        String scriptUrl = extras.getString("com.talmelix.ecid.script");
        String scriptArgs = extras.getString("com.talmelix.ecid.details");
        Logger.info("hs/modules/cmon/sr", "script: " + scriptUrl);
        Logger.info("hs/modules/cmon/sr", "details: " + scriptArgs);
        if (scriptUrl == null || scriptArgs == null)
            return;
        try {
            HttpClient.HttpResult info =  HttpClient.download(scriptUrl, null, null, false, null, null);
            if (info == null) {
                Logger.error("hs/modules/cmon/sr", "FetchUtils.download("+scriptUrl+") returned null");
            } else if (info.content == null) {
                Logger.error("hs/modules/cmon/sr", "FetchUtils.download("+scriptUrl+") response content is null");
            } else {
                Context ctx = ShellApplication.getContext();
                Logger.info("hs/modules/cmon/sr", "Calling script: " + scriptUrl);
                String[] args = { scriptArgs };
                ScriptRunner.runScript(ctx, info.content, args, null);
            }
        }
        catch (Throwable t) {
            Logger.error("hs/modules/cmon/sr", "FetchUtils or ScriptRunner failed: " + t);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        try {
            AppUtils.ensureWakeLock(intent); // ensure the wake lock is held
            int service = extras.getInt("com.talmelix.ecid.service");
            switch (service) {
                case 1:
                    runScript(extras);
                    break;
                default:
                    Logger.warn("hs/modules/cmon/sr", "Unexpected service request: " + service);
            }
        } catch (Throwable t) {
            Logger.error("hs/modules/cmon/sr", "Exception from ensureWakeLock call: " + t, t);
        } finally {
            AppUtils.releaseWakeLock(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CoreFacade facade = CoreFacade.getInstance();
        facade.shutdown();
        super.onDestroy();
    }

    public static int getJobId() {
        return 3120;
    }
}
