/*
 * Connects Firebase Analytics and Firebase messaging to the shell's script layer. The foreground
 * script API can request a push token, which comes back to the page through a javascript onToken
 * call. It can also log events and feed a JSON object into PushBridge as if it were a push. The
 * background API only logs events. Shared static state is the analytics instance created in
 * onAppCreate, plus reportingEnabled and initScriptUrl, which parameter callbacks set and restore.
 */
package com.talmelix.hs.client.modules.firebase;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talmelix.hs.client.backend.PushBridge;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Analytics;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseModule extends BaseModule
{
   private static final String TAG = "hs/modules/firebase";

   /**
    * Set in onAppCreate. A reportEvent call made before then fails inside its catch-all and is
    * only logged.
    */
   static FirebaseAnalytics analytics;
   // Characters that are replaced by '_' in event and parameter names.
   private static final Pattern invalidEventChars = Pattern.compile("[^A-Za-z0-9_]");

   /**
    * Set by the "firebase-init-script" parameter; onParameterDelete restores this same default.
    */
   static volatile String initScriptUrl = "content://com.talmelix.hs.scp/a/firebase/js/firebase-init.js";
   /**
    * Checked only by lytics. The script APIs' reportCustomEvent methods check Analytics.isEnabled
    * instead.
    */
   private static volatile boolean reportingEnabled = true;

   static FirebaseModule instance = null;

   public FirebaseModule(CoreFacade shell)
   {
      super("firebase", shell);
   }

   /**
    * Calls the page's onToken function through a javascript: URL, passing the token inside double
    * quotes or the literal null.
    */
   public void sendTokenToBrowser(String token)
   {
      final WebView browser = getBrowser();
      if (browser == null)
      {
         Logger.error(TAG, "Browser not available");
         return;
      }
      if (token != null)
      {
         browser.loadUrl("javascript:onToken(\"" + token + "\")");
      }
      else
      {
         browser.loadUrl("javascript:onToken(null)");
      }
   }

   /**
    * Logs one analytics event and never throws. Empty names and names over 40 characters are
    * dropped. The length check comes before sanitizing, which keeps the length unchanged.
    * Parameters come from a JSON object string, with each value turned into a string.
    */
   private static void reportEvent(String customEvent, String customParams)
   {
      try
      {
         if (TextUtils.isEmpty(customEvent))
         {
            Logger.error(TAG, "Event name was null; ignoring.");
            return;
         }

         if (customEvent.length() > 40)
         {
            Logger.error(TAG, "Event name was longer than 40 characters; ignoring.");
            return;
         }

         // Example: "my-event.1" becomes "my_event_1".
         customEvent = invalidEventChars.matcher(customEvent).replaceAll("_");
         Bundle eventBundle = new Bundle();
         if (!TextUtils.isEmpty(customParams))
         {
            try
            {
               JSONObject jbody = new JSONObject(customParams);

               Iterator<String> paramNames = jbody.keys();
               while (paramNames.hasNext())
               {
                  String paramName = paramNames.next();
                  if (paramName.length() <= 40)
                  {
                     // Keys are sanitized like event names and values go through String.valueOf,
                     // so {"count":3} adds "count" with "3".
                     eventBundle.putString(invalidEventChars.matcher(paramName).replaceAll("_"), String.valueOf(jbody.get(paramName)));
                  }
                  else
                  {
                     Logger.error(TAG, "Attribute name was longer than 40 characters; ignoring it. name: " + paramName);
                  }

               }
            }
            catch (Throwable t)
            {
               // A bad parameter string still lets the event be logged, with any parameters added
               // before the error.
               Logger.exception(TAG, "Couldn't get custom attributes.", t);
            }
         }
         analytics.logEvent(customEvent, eventBundle);
         Logger.info(TAG, "Reporting custom event: " + customEvent + " params: " + eventBundle);
      }
      catch (Throwable t)
      {
         Logger.error(TAG, "Google analytics crashed reporting custom event. " + t);
      }
   }

   /**
    * Handles only method "firebaseEvent", taking the event name from "key" and parameters from
    * "json". It does nothing when reporting is disabled or "method" is missing.
    */
   public static void lytics(Map<String, String> map)
   {
      if (!reportingEnabled)
      {
         Logger.error(TAG, "Firebase reporting not enabled");
         return;
      }
      String method = map.get("method");
      if (method == null)
      {
         Logger.error(TAG, "Missing required key: method in map");
         return;
      }
      if (method.equals("firebaseEvent"))
      {
         String eventName = map.get("key");
         // The removal changes the caller's map as well.
         map.remove("key");
         if (map.isEmpty())
         {
            FirebaseModule.reportEvent(eventName, null);
         }
         else
         {
            // A missing "json" entry gives null, which reportEvent treats as no parameters.
            FirebaseModule.reportEvent(eventName, map.get("json"));
         }
      }
   }

   @Override
   public void onAppCreate()
   {
      MessagingService.logAppCreate();
      analytics = FirebaseAnalytics.getInstance(ShellApplication.getContext());
   }

   @Override
   public void onParameterChange(String key, String newValue)
   {
      switch (key)
      {
         case "firebase-init-script":
            initScriptUrl = newValue;
            break;
         case "firebase-reporting-enabled":
            // Only "true", ignoring case, enables reporting; "yes" or "1" disable it.
            reportingEnabled = Boolean.parseBoolean(newValue);
            break;
      }
   }

   @Override
   public void onParameterDelete(String key)
   {
      switch (key)
      {
         case "firebase-init-script":
            initScriptUrl = "content://com.talmelix.hs.scp/a/firebase/js/firebase-init.js";
            break;
         case "firebase-reporting-enabled":
            reportingEnabled = true;
            break;
      }
   }

   @Override
   public void registerBackground()
   {
      setBackgroundAPI(new BackgroundApi());
   }

   @Override
   public void registerForeground()
   {
      // getShell() is passed as the Context, so the foreground API takes its content resolver from
      // the shell.
      setForegroundAPI(new ForegroundApi(getShell()));
   }

   /**
    * Holds the Context and its ContentResolver for subclasses; BackgroundApi does not extend it.
    */
   @ScriptAPI
   public static class BaseApi
   {
      final Context context;
      final ContentResolver contentResolver;

      BaseApi(final Context context)
      {
         this.context = context;
         this.contentResolver = context.getContentResolver();
      }
   }

   @ScriptAPI
   public final class BackgroundApi
   {
      @JavascriptInterface
      public void reportCustomEvent(String customEvent, String customParams)
      {
         if (Analytics.isEnabled()) Analytics.logEvent(customEvent, customParams);
      }
   }

   @ScriptAPI
   public final class ForegroundApi extends BaseApi
   {
      ForegroundApi(final Context context)
      {
         super(context);
      }

      @JavascriptInterface
      public void getToken()
      {
         // Returns at once; the token or null arrives later through sendTokenToBrowser.
         MessagingService.fetchToken(FirebaseModule.this);
      }

      @JavascriptInterface
      public void reportCustomEvent(String customEvent, String customParams)
      {
         if (Analytics.isEnabled()) Analytics.logEvent(customEvent, customParams);
      }

      // Dispatches the given JSON object as if it were a push data map.
      @JavascriptInterface
      public void simulateDataMap(String json)
      {
         Logger.info(TAG, "Simulate a Twillio data_map: " + json);

         try
         {
            // Each value is read with getString, and the map is dispatched only after every key is
            // read. A JSON error at any point drops the whole message.
            JSONObject jbody = new JSONObject(json);
            Iterator<String> keys = jbody.keys();
            Map<String, String> data_map = new HashMap<>();
            while (keys.hasNext())
            {
               String key = keys.next();
               String value = jbody.getString(key);
               data_map.put(key, value);
            }
            PushBridge.dispatchMessage(data_map);
         }
         catch (JSONException e)
         {
            Logger.error(TAG, "Unparsable json string: " + json);
         }
      }
   }
}
