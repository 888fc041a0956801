package com.talmelix.hs.client.modules.callcontrol;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

import java.util.Arrays;

public class CallControlScriptService extends JobIntentService {

  static {
    ServiceLauncher.jobIds.put(CallControlScriptService.class, getJobId());
  }

  private static final boolean DEBUG = BuildConfig2.DEBUG;

  @Override
  protected void onHandleWork(Intent intent) {

    if (intent == null) {
      Logger.warn("hs/cc/ccss/", "Intent is null.");

      return;
    }

    String uri = intent.getStringExtra("script-uri");
    String[] args = intent.getStringArrayExtra("script-args");

    if (args == null) {
      args = new String[0];
    }

    Logger.info("hs/cc/ccss/", "Script uri: " + uri);
    Logger.info("hs/cc/ccss/", "Script args: " + Arrays.toString(args));

    if ((uri != null) && (uri.trim().length() > 0)) {
      try {
        Logger.info("hs/cc/ccss/", "Running script.");

        HttpClient.HttpResult res = HttpClient.fetch(uri, null, null, false, null, null);

        if ((res != null) && (res.content != null)) {
          ScriptRunner.runScript(this, res.content, args, null);
        }
      } catch (Throwable t) {
        Logger.exception("hs/cc/ccss/", "Couldn't run script.", t);
      }
    } else {
      Logger.warn("hs/cc/ccss/", "Script uri invalid: " + uri);
    }
  }

  public static int getJobId() {
    return 3121;
  }

}
