package com.talmelix.hs.client.modules.callcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.modules.callcontrol.CallControlProcessScript.CallType;
import com.talmelix.hs.client.modules.callcontrol.CallControlProcessScript.ScriptArgs.ScriptArgsBuilder;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

import java.util.Arrays;

public class CallControlOutgoingCallReceiver extends BroadcastReceiver {

  private static final boolean DEBUG = BuildConfig2.DEBUG;

  @Override
  public void onReceive(Context context, Intent intent) {

    if (CallControlModule.isOutgoingProcessed()) {
      Logger.info("hs/cc/ocr", "Intercepting outgoing call.");

      if (intent != null) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
          Bundle extras = intent.getExtras();

          if (extras != null) {
            String telno = extras.getString("android.intent.extra.PHONE_NUMBER");

            Logger.debug("hs/cc/ocr", "telno: " + telno);

            String scriptURI = CallControlModule.getProcessScript();

            ScriptArgsBuilder callProcessScriptArgsBuilder = new ScriptArgsBuilder();
            callProcessScriptArgsBuilder.setCallType(CallType.OUTGOING);
            callProcessScriptArgsBuilder.setTelno(telno);

            boolean allowed = CallControlPolicyManager.isCallAllowed(telno);

            if (!allowed) {
              Logger.info("hs/cc/ocr", "Outgoing calls not allowed.");
              Logger.debug("hs/cc/ocr", "to telno: " + telno);

              setResultData(null);

              int ret = CallControlModule.clearIncomingCount(telno);

              if (ret == -1) {
                Logger.warn("hs/cc/ocr", "Could not increment outgoing blocked call count.");
                Logger.debug("hs/cc/ocr", "for telno: " + telno);
              }

              Logger.debug("hs/cc/ocr", "Call blocked to: " + telno);

              callProcessScriptArgsBuilder.setOutcome("blocked");

              if (scriptURI != null) {
                try {
                  HttpClient.HttpResult res = HttpClient.fetch(scriptURI, null, null, false,
                      null, null);

                  if ((res != null) && (res.content != null)) {
                    ScriptRunner.runScript(ShellApplication.getContext(), res.content,
                        callProcessScriptArgsBuilder.build().toArgs(), null);
                  }
                } catch (Throwable e) {
                  e.printStackTrace();
                }
              } else {
                Logger
                  .debug("hs/cc/ocr",
                    "Not running call process script after blocking call because it is not available.");
              }
            } else {
              CallControlUtils.applyPolicyToResult(telno, false, callProcessScriptArgsBuilder);

              Logger.info("hs/cc/ocr", "Allowed outgoing call script args: "
                  + Arrays.toString(callProcessScriptArgsBuilder.build().toArgs()));

              if (scriptURI != null) {
                try {
                  HttpClient.HttpResult res = HttpClient.fetch(scriptURI, null, null, false,
                      null, null);

                  if ((res != null) && (res.content != null)) {
                    ScriptRunner.runScript(ShellApplication.getContext(), res.content,
                        callProcessScriptArgsBuilder.build().toArgs(), null);
                  }
                } catch (Throwable e) {
                  e.printStackTrace();
                }
              } else {
                Logger
                  .debug("hs/cc/ocr",
                    "Not running call process script after allowing call because it is not available.");
              }
            }
          }
        } else {
          Logger.error("hs/cc/ocr", "Action: " + intent.getAction() + " doesn't match expected action: "
              + Intent.ACTION_NEW_OUTGOING_CALL);

          // Do nothing since we should be getting an ACTION_NEW_OUTGOING_CALL
          // event to do any work.
          Logger.error("hs/cc/ocr", "No processing call.");
        }
      }
    } else {
      Logger.info("hs/cc/ocr", "Not processing outgoing calls.");
    }
  }
}
