package com.talmelix.hs.client.modules.apptentive;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.ApptentiveConfiguration;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ScriptAPI
public class ApptentiveModule extends BaseModule {

  private static final boolean DEBUG = BuildConfig2.DEBUG;
  private static String apptentiveKey;
  private static String apptentiveSignature;

  static {
    apptentiveKey = "YOUR_APPTENTIVE_KEY";
    apptentiveSignature = "YOUR_APPTENTIVE_SIGNATURE";
  }

  public ApptentiveModule(CoreFacade core) {
    super("apptentive", core);
  }

  public static void init(Application ctx) {
    Logger.info("hs/modules/apt", "Initialize Apptentive");

    Apptentive.register(
          ctx, new ApptentiveConfiguration(apptentiveKey, apptentiveSignature));

  }

  @Override
  public void onAppCreate() {
    Context context = ShellApplication.getContext();
    context.getSharedPreferences("pp.prefs", 0);
    ApptentiveModule.init((Application) context);

    Logger.info("hs/modules/apt", "Setting up Apptentive");
  }

  @Override
  public void registerBackground() {
    setBackgroundAPI(new Api());
  }

  @Override
  public void registerForeground() {
    setForegroundAPI(new Api());
  }

  @ScriptAPI
  public static final class Api {
    @JavascriptInterface
    public synchronized void addCustomDeviceDataString(String key, String data) {
      Logger.info("hs/modules/apt", "Adding custom device data: " + key + ": " + data);

      try {
        Apptentive.addCustomDeviceData(key, data);
      } catch (Throwable t) {
        Logger.exception("hs/modules/apt", "Apptentive error: " + t, t);
      }
    }

    @JavascriptInterface
    public synchronized void logEvent(String name) {
      Logger.info("hs/modules/apt", "Log event: " + name);

      try {
        Apptentive.engage(ShellApplication.getContext(), name);
      } catch (Throwable t) {
        Logger.exception("hs/modules/apt", "Apptentive error: " + t, t);
      }
    }

    @JavascriptInterface
    public synchronized void logEvent(String name, String data) {
      Logger.info("hs/modules/apt", "Log Event with Map: " + name + ", " + data);

      try {
        if (data == null) {
          Logger.info("hs/modules/apt", "data is null falling back to regular event");
          Apptentive.engage(ShellApplication.getContext(), name);
        } else {
          JSONArray arr = new JSONArray(data);

          Map<String, Object> eventdata = new HashMap<>();

          for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            eventdata.put(obj.getString("key"), obj.getString("value"));
          }
          Apptentive.engage(ShellApplication.getContext(), name, eventdata);
        }
      } catch (Throwable t) {
        Logger.exception("hs/modules/apt", "Apptentive error: " + t, t);
      }
    }
  }
}
