package com.talmelix.hs.client.modules;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.FetchUtils;
import com.talmelix.hs.client.utils.IconLoader;

/**
 * @description
 *      Runs call scripts passed in by intent on the IntentService worker thread.
 */
public final class CallScriptRunner extends IntentService {

    public CallScriptRunner() {
        super("CallScriptRunner");
        setIntentRedelivery(true);
    }

    /**
     * Run a script defined within the given bundle.
     * @param data Bundle containing (key, value) data for running the script.
     */
    private void runScript(Bundle data) {
        String uri  = data.getString("com.talmelix.ecid.script");
        String json = data.getString("com.talmelix.ecid.details");

        try {
            if (uri != null && json != null) {
                FetchUtils.FetchResponse fr = FetchUtils.download(uri, null, null, false, null, null);
                if (fr == null) {
                    Log.w("hs/modules/cmon/sr", "FetchUtils.download(" + uri + ") returned null");
                    return;
                } else if (fr.content == null) {
                    Log.w("hs/modules/cmon/sr", "FetchUtils.download(" + uri + ") response content is null");
                    return;
                }

                String[] args = new String[] { json };
                ScriptRunner.run(ShellApplication.getContext(), fr.content, args, null);
            }
        }
        catch (Exception e) {
            Log.w("hs/modules/cmon/sr", "FetchUtils or ScriptRunner failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ModuleHost host = ModuleHost.getInstance();
        host.onServiceDestroyed();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        try {
            IconLoader.begin(intent);

            switch (bundle.getInt("com.talmelix.ecid.service")) {
                case 1: runScript(bundle); break;
                default:
            }
        }
        catch (Throwable t) {
            // Failures are ignored.
            return;
        }
        finally {
            IconLoader.end(intent);
        }
    }
}
