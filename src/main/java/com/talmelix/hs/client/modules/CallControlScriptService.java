package com.talmelix.hs.client.modules;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.utils.FetchUtils;

public class CallControlScriptService extends IntentService {

    public CallControlScriptService() {
        super("CallControlScriptService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            Log.e("hs/cc/ccss/", "Intent is null.");
            return;
        }

        final String scriptPath = intent.getStringExtra("script-uri");
        String[] scriptArgs = intent.getStringArrayExtra("script-args");
        if (scriptArgs == null) {
            scriptArgs = new String[] {};
        }

        if (scriptPath == null || scriptPath.trim().length() <= 0) {
            Log.e("hs/cc/ccss/", "Script uri invalid: " + scriptPath);
            return;
        }
        try {
            final FetchUtils.FetchResponse fetchResponse = FetchUtils.download(scriptPath, null, null, false, null, null);
            if(fetchResponse != null && fetchResponse.content != null) {
                ScriptRunner.run(this, fetchResponse.content, scriptArgs, null);
            }
        } catch (Throwable t) {
            Log.e("hs/cc/ccss/", "Couldn't run script.", t);
        }
    }
}
