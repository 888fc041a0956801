package com.talmelix.hs.client.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.FetchUtils;

public class CallControlOutgoingCallReceiver extends BroadcastReceiver {

    private CallControlProcessScript.Result toResult(String telno) {
        CallControlPolicyManager.Policy outPolicy = CallControlPolicyManager.getOutgoingPolicy(telno);
        if (outPolicy != null) {
            if (outPolicy == CallControlPolicyManager.Policy.ALLOW) return CallControlProcessScript.Result.ALLOWED;
            if (outPolicy == CallControlPolicyManager.Policy.DEFAULT) return CallControlProcessScript.Result.DEFAULT;
            if (outPolicy == CallControlPolicyManager.Policy.WARN) return CallControlProcessScript.Result.WARN;
        }
        return CallControlProcessScript.Result.NOPOLICY;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!CallControlModule.isProcessOutgoing() || intent == null)
            return;

        final Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        final String telno = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
        final String scriptPath = CallControlModule.getScriptPath();
        final CallControlProcessScript.Builder psb = new CallControlProcessScript.Builder();
        psb.setCallType(CallControlProcessScript.CallType.OUTGOING);
        psb.setTelno(telno);

        if(!CallControlPolicyManager.isOutgoingAllowed(telno)) {
            setResultData(null);
            if (CallControlModule.takeOutgoingCount(telno) == -1) {
                // The returned count is not acted on.
            }

            psb.setResult(CallControlProcessScript.Result.BLOCKED);
            if (scriptPath != null) {
                try {
                    final FetchUtils.FetchResponse fetchResponse = FetchUtils.download(scriptPath, null, null, false, null, null);
                    if (fetchResponse != null && fetchResponse.content != null) {
                        ScriptRunner.run(ShellApplication.getContext(), fetchResponse.content, psb.build(), null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else {
            psb.setResult(toResult(telno));
            if (scriptPath != null) {
                try {
                    final FetchUtils.FetchResponse fetchResponse = FetchUtils.download(scriptPath, null, null, false, null, null);
                    if (fetchResponse != null && fetchResponse.content != null) {
                        ScriptRunner.run(ShellApplication.getContext(), fetchResponse.content, psb.build(), null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
