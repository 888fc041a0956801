/*
 * Receives Firebase push messages and token changes and forwards both to PushBridge. The latest
 * token is kept in a static field and saved through PushBridge both when fetchToken succeeds and
 * when onNewToken fires. fetchToken asks asynchronously and always answers the module's page, with
 * null on failure. For incoming messages only the data map is dispatched; any notification part is
 * just logged.
 */
package com.talmelix.hs.client.modules.firebase;

import com.talmelix.hs.client.backend.PushBridge;
import com.talmelix.hs.client.utils.Analytics;
import com.talmelix.hs.client.utils.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives Firebase messages and token updates.
 */
public class MessagingService extends FirebaseMessagingService
{
   private static final String TAG = "hs/modules/firebase/ms";

   /**
    * Last known token, written by the fetchToken callback and by onNewToken.
    */
   private static String token;

   public static void logAppCreate()
   {
      Logger.info(TAG, "Firebase onAppCreate");
   }

   public static void fetchToken(final FirebaseModule module)
   {
      FirebaseInstanceId fifi = FirebaseInstanceId.getInstance();
      fifi.getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
      {
         @Override
         public void onComplete(Task<InstanceIdResult> task)
         {
            if (!task.isSuccessful())
            {
               Logger.error(TAG, "getInstanceId failed" + task.getException());
               module.sendTokenToBrowser(null);
               return;
            }
            // A successful task with no result is handled like a failure, and the page receives
            // null.
            if (task.getResult() == null)
            {
               Logger.error(TAG, "getResult failed" + task.getException());
               module.sendTokenToBrowser(null);
               return;
            }

            token = task.getResult().getToken();
            PushBridge.saveToken(token);
            module.sendTokenToBrowser(token);
            Logger.info(TAG, "Got a token:  \n  " + MessagingService.token);
         }
      });
   }

   @Override
   public void onMessageReceived(RemoteMessage message)
   {
      String from = message.getFrom();
      String to = message.getTo();
      // Raw Map from getData, passed to PushBridge unchanged.
      Map data_map = message.getData();

      Logger.info(TAG, "Firebase message received: from: " + from + ", to: " + to + "\n  data: " + data_map);

      RemoteMessage.Notification notification = message.getNotification();
      if (notification != null)
      {
         Logger.info(TAG, "Notification:" + notification.toString() + ", body: " + notification.getBody() + ", title:" + notification.getTitle() + ", tag:" + notification.getTag() + ", ticker:" + notification.getTicker());
      }
      else
      {
         Logger.info(TAG, "No notification data");
      }

      // Data payload from Firebase is just key:value pairs of Strings.
      PushBridge.dispatchMessage(data_map);
   }

   @Override
   public void onNewToken(String t)
   {
      Logger.info(TAG, "Firebase - Refreshed token: token:\n  " + t);
      // Also hands the new token to Analytics.recordToken, and saves it to PushBridge both before
      // and after the superclass call.
      token = t;
      PushBridge.saveToken(token);
      super.onNewToken(t);
      Analytics.recordToken(t);
      PushBridge.saveToken(t);
   }
}
