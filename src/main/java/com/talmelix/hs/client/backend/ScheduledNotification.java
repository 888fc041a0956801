/*
 * Holds the settings of one app notification and turns them into an Android notification. It also
 * offers static helpers that create, copy, list and delete notification channels on API 26 and
 * later. createNotification builds the notification from the public fields: it picks icons, makes
 * a content intent that targets NotificationService in background mode or the WebShell activity
 * otherwise, adds optional delete and action intents, assigns a channel, and applies light,
 * colour, vibration, sound and priority options before optionally posting. For a notification with
 * a handle, the id, content intent and built notification are kept in transient fields, so
 * updateNotification and cancel must follow an earlier createNotification. Notifications without a
 * handle instead get a cancellation token that cancelByToken parses back into the id and mode.
 */
package com.talmelix.hs.client.backend;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.BitmapUtils;
import com.talmelix.hs.client.utils.Logger;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ScheduledNotification - contains all the data fields and actions we're ever going to handle
 * for scheduled/immediate/cancelable notifications.
 */
@SuppressWarnings({"deprecation"})
public final class ScheduledNotification implements Serializable
{
   // Fixed serial version. The three transient fields below are not written, so a deserialized
   // instance has a null token, notification and pending intent until createNotification runs
   // again.
   private static final long serialVersionUID = 1L;

   // Marks cancellation tokens generated for notifications without a handle. cancelByToken rejects
   // any token that does not start with it, so a user handle is never parsed as a numeric id.
   static final String ANONYMOUS_PREFIX = "\u05d6\u05de\u05e0\u03c0";

   private static final boolean debugLogging = BuildConfig2.DEBUG;

   // Supplies ids for notifications whose mID is -1. It is seeded with the low 32 bits of the
   // current time in milliseconds and is shared by all instances; getAndIncrement keeps concurrent
   // callers from receiving the same value.
   private static final AtomicInteger nextNotificationId = new AtomicInteger((int) System.currentTimeMillis());

   /**
    * BNDL_NOTIFY_ID - the common key for local/remote/server notifications.
    * <p/>
    * regular id: pinkypie://com.talmelix.ecid/async.notify.transient@<hex>
    * <p/>
    * bundle extra: ScheduledNotification.BNDL_NOTIFY_ID=id
    */
   public static final String BNDL_NOTIFY_ID = "com.talmelix.ecid.sn.notify#";

   /**
    * BNDL_NOTIFY_HANDLE - the common key for local/remote/server notifications.
    * <p/>
    * cancelable id: pinkypie://com.talmelix.ecid/async.notify.persistent@<handle/user-defined>
    * <p/>
    * bundle extra: ScheduledNotification.BNDL_NOTIFY_HANDLE=handle
    */
   public static final String BNDL_NOTIFY_HANDLE = "com.talmelix.ecid.sn.notify.handle";

   // Extra that carries mScriptArgs. createContentIntent adds it only for notifications without a
   // handle, and foreground ones have the array cleared first.
   public static final String BNDL_NOTIFY_SCRIPT_ARGS = "com.talmelix.ecid.sn.args";

   /**
    * This key can be delivered in an ACTION_VIEW intent. (from script or from useraction)
    */
   public static final String BNDL_NOTIFY_ACTION_ARGS = "com.talmelix.ecid.sn.actionargs";

   /**
    * This key is delivered in an ACTION_VIEW intent from createDeleteIntent.
    * It carries the id provided to the delete script.
    */
   public static final String BNDL_NOTIFY_DELETE_ID = "com.talmelix.ecid.sn.delete";
   // Extras read by the delete script. createNotification passes the title, text, big text and sub
   // text in that order, and each one is added only when it is non-empty.
   public static final String BNDL_NOTIFY_DELETE_TTL = "com.talmelix.ecid.sn.deletettl";
   public static final String BNDL_NOTIFY_DELETE_TXT = "com.talmelix.ecid.sn.deletetxt";
   public static final String BNDL_NOTIFY_DELETE_BIG = "com.talmelix.ecid.sn.deletebig";
   public static final String BNDL_NOTIFY_DELETE_SUB = "com.talmelix.ecid.sn.deletesub";


   // -1 means no id has been assigned yet. createNotification then draws one from
   // nextNotificationId and stores it back only when a handle is set.
   public int mID = -1;
   public String mNotifyUrl;
   // A non-empty handle makes the notification persistent: its content intent is reusable, its URI
   // carries the URL-encoded handle, and the handle itself becomes the cancellation token.
   public String mNotifyHandle;

   public String mNotifyBigText = null;
   public boolean mNotifyLargeIconCircle = false;
   public boolean mNotifyUseColor = false;
   // RGB only. applyNotificationOptions forces full alpha, so 0x555555 is applied as 0xff555555,
   // and only when mNotifyUseColor is true; otherwise the colour is reset to 0.
   public int mNotifyColor = 0x555555;

   // Light mode: 0 turns the lights off, a negative value keeps the default solid light, and a
   // positive value is the on-time in ms, paired with mLightOff and mLightColor.
   public int mLightOn = -1;

   // Set by createNotification. It holds either the handle itself, or the prefix followed by the
   // id, '|', and 'B' or 'F' for the mode.
   public transient String mCancellationToken;
   transient Notification mNotification;
   transient PendingIntent mPendingIntent;

   public ScheduledNotification()
   {
   }

   // Copies the display, light, sound, progress and action-intent settings and clones the
   // script-argument array. mID, mNotifyChannelId, the action list and the transient fields are
   // not copied, so the copy starts with id -1, the default channel and no buttons.
   public ScheduledNotification(ScheduledNotification n)
   {
      mNotifyUrl = n.mNotifyUrl;
      mNotifyTicker = n.mNotifyTicker;
      mNotifyTitle = n.mNotifyTitle;
      mNotifyText = n.mNotifyText;
      mNotifySubText = n.mNotifySubText;
      mNotifyBigText = n.mNotifyBigText;
      mNotifyNumber = n.mNotifyNumber;
      mSwipe = n.mSwipe;
      mNotifyHandle = n.mNotifyHandle;
      mNotifySound = n.mNotifySound;
      mNotifyUseColor = n.mNotifyUseColor;
      mNotifyColor = n.mNotifyColor;
      mLightOn = n.mLightOn;
      mLightOff = n.mLightOff;
      mLightColor = n.mLightColor;
      mPriority = n.mPriority;

      mVibrate = n.mVibrate;
      mNotifySmallIcon = n.mNotifySmallIcon;
      mNotifyLargeIcon = n.mNotifyLargeIcon;
      mNotifyLargeIconCircle = n.mNotifyLargeIconCircle;
      
      mBackground = n.mBackground;
      mShowTime = n.mShowTime;

      mProgessIndeterminate = n.mProgessIndeterminate;
      mProgressCurr = n.mProgressCurr;
      mProgressMax = n.mProgressMax;
      mAutoCancel = n.mAutoCancel;
      mDeleteIntentId = n.mDeleteIntentId;
      if (n.mScriptArgs == null)
         mScriptArgs = null;
      else
         mScriptArgs = n.mScriptArgs.clone();
   }

   public String mNotifyTicker = null;
   public String mNotifyTitle;
   public String mNotifyText;
   public String mNotifySubText = null;
   // null means silent, an empty string selects the default sound, and any other value is parsed
   // as a sound URI.
   public String mNotifySound;
   public int mLightOff;
   public int mLightColor;
   // Expected values are min, low, default, high or max; any other string leaves the priority the
   // builder set.
   public String mPriority;

   // An empty array selects the default vibration. null or a non-empty pattern is assigned as it
   // is.
   public long[] mVibrate;
   // Looked up by name in ShellService.requestCounts, and the stored value is used as the icon
   // resource id. When the name is missing or unknown, getSmallIconResource supplies the icon.
   public String mNotifySmallIcon;
   public String mNotifyLargeIcon;
   public String[] mScriptArgs;
   public int mProgressCurr;
   public int mProgressMax;

   public int mNotifyNumber;
   // When true, the notification gets a delete intent and actions that carry its id. When false,
   // it shows the progress bar and, if it has a handle, gets FLAG_NO_CLEAR.
   public boolean mSwipe;

   public boolean mAutoCancel = false;

   public static final int NO_DELETE_INTENT = -1;
   // Used only when mSwipe is true; any value other than NO_DELETE_INTENT is the id sent to the
   // delete script.
   public int mDeleteIntentId = NO_DELETE_INTENT;

   public boolean mBackground;    // if true, service. If false, activity
   public boolean mShowTime;      // show timestamp in notification
   public boolean mProgessIndeterminate;

   // Used on API 26+ only if the channel is already registered; otherwise the default channel is
   // applied.
   public String mNotifyChannelId = null; // notification channel id

   /**
    * createDeleteIntent -
    *
    * @param context
    * @param id      id to send to the script
    * @param ttl
    * @return null if no script configured, else a PendingIntent
    */
   private PendingIntent createDeleteIntent(Context context, int id, String ttl, String txt, String big, String sub)
   {
      // The script URI comes from the app-wide preferences, not from this object. Without it, no
      // delete intent is built and createNotification leaves the notification without one.
      Context app = ShellApplication.getContext();
      SharedPreferences prefs = app.getSharedPreferences("pp.prefs", 0);
      final String deleteUri = prefs.getString("notification-delete-intent-script", null);
      if (TextUtils.isEmpty(deleteUri))
      {
         Logger.warn(debugLogging, "hs/schednotf", "PREF_DELETE_INTENT_SCRIPT_URI not defined! Delete intent NOT created.");
         return null;
      }

      // Appending the current time makes each delete intent's data unique. Because the request
      // code is 0, identical data would match an earlier pending intent and reuse its old extras.
      final Uri uri = Uri.parse(deleteUri + "@ID" + String.valueOf(System.currentTimeMillis()));
      final Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, NotificationService.class);
      intent.putExtra(BNDL_NOTIFY_DELETE_ID, id);
      if (!TextUtils.isEmpty(ttl)) intent.putExtra(BNDL_NOTIFY_DELETE_TTL, ttl);
      if (!TextUtils.isEmpty(txt)) intent.putExtra(BNDL_NOTIFY_DELETE_TXT, txt);
      if (!TextUtils.isEmpty(big)) intent.putExtra(BNDL_NOTIFY_DELETE_BIG, big);
      if (!TextUtils.isEmpty(sub)) intent.putExtra(BNDL_NOTIFY_DELETE_SUB, sub);

      PendingIntent pi =
         PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      return pi;
   }

   /**
    * Query android for the existence of a definition for the channel id.
    *
    * @param context
    * @param channelId
    * @return the channel, if exists, else null
    */
   public static NotificationChannel checkChannel(Context context, String channelId)
   {
      // N_MR1 is API 25, so this test means API 26 or later. Below that, or when the lookup
      // throws, null is returned, and callers treat null as a missing channel.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
      {
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         try
         {
            return mNotificationManager.getNotificationChannel(channelId);
         }
         catch (Throwable e)
         {
            Logger.info(debugLogging, "hs/schednotf", "Channel does not exist: " + e);
         }
      }
      return null;
   }

   @TargetApi(Build.VERSION_CODES.O)
   private void applyChannel(Context context, Notification.Builder nb)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         // A requested channel is used only if it already exists. An empty or unknown id falls
         // back to the default channel, so the notification still gets a channel whenever the
         // default can be found or created.
         if (!TextUtils.isEmpty(mNotifyChannelId))
         {
            if (checkChannel(context, mNotifyChannelId) != null)
            {
               nb.setChannelId(mNotifyChannelId);
            }
            else
            {
               applyDefaultChannel(context, nb);
               Logger.warn(debugLogging, "hs/schednotf", "Requested notification channel not defined, using default.");
            }
         }
         else
         {
            applyDefaultChannel(context, nb);
         }
      }
      else
         Logger.notice("hs/schednotf", "Couldn't assign notification channel. API must be >= 26.");
   }

   @TargetApi(Build.VERSION_CODES.O)
   private void applyDefaultChannel(Context context, Notification.Builder nb)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         // The default channel is created on first need and reused afterwards. It has high
         // importance, is private on the lock screen, has no badge, lights or vibration, and, with
         // a null sound, keeps the platform default sound.
         boolean haveDefault = false;
         if (checkChannel(context, "CID_ID") != null) haveDefault = true;
         if (!haveDefault)
         {
            if (createChannel(context,
               "CID_ID",
               // channelID, channelName, description, badge, dnd, lockscreen, lights, vibrate, vibrateP, sound, importance
               "Primary", "Default notification channel",
               false, false, Notification.VISIBILITY_PRIVATE, false, false, null, null, NotificationManager.IMPORTANCE_HIGH))
               haveDefault = true;
         }
         // On API 26+ a notification without a channel id is not shown, which this warning
         // reports; in that case the builder is left unchanged.
         if (!haveDefault)
         {
            Logger.warn(debugLogging, "hs/schednotf", "ERROR! Could not create default notification channel! Notification will not be displayed!");
         }
         else
         {
            nb.setChannelId("CID_ID");
         }
      }
      else
         Logger.notice("hs/schednotf", "Couldn't assign default channel. API must be >= 26.");
   }

   /**
    * Create a notification channel that can be referenced by other notifications.
    * *
    * @param channelId
    * @param channelName
    * @param description
    * @param showBadge
    * @param bypassDnd
    * @param lockscreenVisibility
    * @param enableLights
    * @param enableVibration
    * @param vibrationPattern     null for none
    * @param sound                empty for android default
    * @param importance
    * @return true for success, else false
    */
   @TargetApi(Build.VERSION_CODES.O)
   public static boolean createChannel(Context context,
                                       String channelId,
                                       String channelName,
                                       String description,
                                       boolean showBadge,
                                       boolean bypassDnd,
                                       int lockscreenVisibility,
                                       boolean enableLights,
                                       boolean enableVibration,
                                       long[] vibrationPattern,
                                       String sound,
                                       int importance)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         // Id, name and description are all required. If any of them is empty, false is returned
         // before anything is registered.
         if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName) || TextUtils.isEmpty(description))
         {
            Logger.info(debugLogging, "hs/schednotf", "Invalid arguments to create new notification channel");
            return false;
         }

         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
         channel.setDescription(description);
         channel.setShowBadge(showBadge);
         channel.setBypassDnd(bypassDnd);
         channel.setLockscreenVisibility(lockscreenVisibility);
         channel.enableLights(enableLights);

         // Vibration is enabled only when a pattern is given. A null pattern disables vibration
         // whatever enableVibration says.
         if (vibrationPattern != null)
         {
            channel.setVibrationPattern(vibrationPattern);
            channel.enableVibration(enableVibration);
         }
         else
            channel.enableVibration(false);

         // An empty sound leaves the channel's default sound. A given URI is set with notification
         // usage and sonification content type.
         if (!TextUtils.isEmpty(sound))
         {
            Uri soundUri = Uri.parse(sound);
            if (soundUri != null)
               channel.setSound(soundUri, new AudioAttributes.Builder()
                  .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                  .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                  .build());
         }

         boolean success = false;
         Logger.info(debugLogging, "hs/schednotf", "Adding Notification Channel: " + channelName);
         // An exception from the system call is logged and reported as false rather than thrown to
         // the caller.
         try
         {
            mNotificationManager.createNotificationChannel(channel);
            success = true;
         }
         catch (Throwable t)
         {
            Logger.error("hs/schednotf", "ERROR! Exception creating notification channel: " + t, t);
         }
         return success;
      }
      else
         Logger.notice("hs/schednotf", "Couldn't create channel. API must be >= 26.");

      return false;
   }

   /**
    * Create a notification channel that can be referenced by other notifications.
    * *
    * @param channelId
    * @param channelName
    * @param description
    * @param templateChannelId
    * @return true for success, else false
    */
   @TargetApi(Build.VERSION_CODES.O)
   public static boolean createChannel(Context context,
                                       String channelId,
                                       String channelName,
                                       String description,
                                       String templateChannelId)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         // copy all options from template channel
         NotificationChannel nc = checkChannel(context, templateChannelId);
         // Copies the badge, DND, lock-screen, lights, vibration, sound and importance settings of
         // an existing channel into a new one. A missing template or a failed creation returns
         // false.
         if (nc != null)
         {
            Uri sound = nc.getSound();
            String sSound = "";
            if (sound != null) sSound = sound.toString();
            if (createChannel(context, channelId, channelName, description,
               nc.canShowBadge(), nc.canBypassDnd(), nc.getLockscreenVisibility(),
               nc.shouldShowLights(), nc.shouldVibrate(), nc.getVibrationPattern(), sSound, nc.getImportance()))
               return true;
         }

         Logger.warn(debugLogging, "hs/schednotf", "Channel not created - missing template channel: " + channelId);
         return false;
      }
      else
         Logger.notice("hs/schednotf", "Couldn't create channel. API must be >= 26.");
      return false;
   }

   @TargetApi(Build.VERSION_CODES.O)
   public static void deleteChannel(Context context, String nChannelId)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         mNotificationManager.deleteNotificationChannel(nChannelId);
      }
      else
         Logger.notice("hs/schednotf", "Couldn't delete channel. API must be >= 26.");
   }

   @TargetApi(Build.VERSION_CODES.O)
   public static void deleteAllChannels(Context context)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         // Deletes by iterating a separate list of ids, so deleting does not disturb the loop. A
         // null list from getChannelList means nothing is done.
         ArrayList<String> channels = getChannelList(context);
         if (channels == null) return;
         Logger.debug(debugLogging, "hs/schednotf", "Deleting channels (count): " + channels.size());
         for (String channelId : channels)
         {
            mNotificationManager.deleteNotificationChannel(channelId);
         }
      }
      else
         Logger.notice("hs/schednotf", "Couldn't delete all channels. API must be >= 26.");
   }

   /**
    * @param context
    * @return the list of notification channel IDs, or null on error
    */
   @TargetApi(Build.VERSION_CODES.O)
   public static ArrayList<String> getChannelList(Context context)
   {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
      {
         ArrayList<String> channels = new ArrayList<>();
         NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         List<NotificationChannel> list = mNotificationManager.getNotificationChannels();
         // Only the channel ids are copied out. A null list from the manager is passed on as null,
         // while an empty list yields an empty result.
         if (list != null)
         {
            int count = list.size();
            for (int i = 0; i < count; i++)
            {
               channels.add(list.get(i).getId());
            }
            return channels;
         }
         return null;
      }
      else
         Logger.notice("hs/schednotf", "Couldn't get list of channels. API must be >= 26. Returning null.");
      return null;
   }

   /**
    * setSmallIcon called by this method.
    *
    * @param context
    * @param post    - If true, posts the notification.
    */
   void createNotification(Context context, boolean post)
   {
      try
      {
         // A fixed mID reposts over the same notification. -1 takes a fresh id, and because
         // handle-less objects never store it back, each of their calls creates a separate
         // notification.
         int id = mID;
         if (id == -1)
         {
            id = nextNotificationId.getAndIncrement();
         }

         NotificationManager nm = (NotificationManager)
            context.getSystemService(Context.NOTIFICATION_SERVICE);

         int necmatch = getSmallIconResource(context);

         // The default icon is overridden only when mNotifySmallIcon is non-empty and found in
         // ShellService.requestCounts; an empty or unknown name keeps the default.
         if (mNotifySmallIcon != null)
         {
            Integer iconIndex = null;
            if (!TextUtils.isEmpty(mNotifySmallIcon))
               iconIndex = ShellService.requestCounts.get(mNotifySmallIcon);
            if (iconIndex != null)
               necmatch = iconIndex.intValue();
         }
         Notification.Builder nb = new Notification.Builder(context)
            .setSmallIcon(necmatch)
            .setLargeIcon(loadLargeIcon(context))
            .setTicker(mNotifyTicker)
            .setWhen(System.currentTimeMillis());

         if (mAutoCancel) nb.setAutoCancel(true);
         else nb.setAutoCancel(false);

         if (!TextUtils.isEmpty(mNotifySubText)) nb.setSubText(mNotifySubText);
         if (!TextUtils.isEmpty(mNotifyBigText)) nb.setStyle(new Notification.BigTextStyle().bigText(mNotifyBigText));

         // Example: id 42 in background mode gives the prefix followed by 42|B. cancelByToken
         // splits on '|' to recover both the id and the mode.
         if (TextUtils.isEmpty(mNotifyHandle))
         {
            // magic prefix followed by the numeric notification ID and the background/foreground mode
            mCancellationToken = ANONYMOUS_PREFIX + id + '|' + (mBackground ? 'B' : 'F');
         }
         else
            mCancellationToken = mNotifyHandle;

         // The content intent's target and whether it can be reused both depend on mBackground and
         // mNotifyHandle; see createContentIntent.
         PendingIntent pi = createContentIntent(context, id);
         nb.setContentIntent(pi);

         nb.setContentTitle(mNotifyTitle)
            .setContentText(mNotifyText);

         if (mShowTime)
            nb.setShowWhen(true);
         else
            nb.setShowWhen(false);

         // Swipeable notifications pass their id to the action intents in BNDL_NOTIFY_ID and may
         // get a delete intent. Others pass NO_DELETE_INTENT and show the progress bar instead.
         if (mSwipe)
         {
            if (mDeleteIntentId != NO_DELETE_INTENT)
            {
               PendingIntent deleteIntent = createDeleteIntent(context, mDeleteIntentId, mNotifyTitle, mNotifyText, mNotifyBigText, mNotifySubText);
               if (deleteIntent != null)
                  nb.setDeleteIntent(deleteIntent);
            }
            attachActions(context, id, nb);
         }
         else
         {
            nb.setProgress(mProgressMax, mProgressCurr, mProgessIndeterminate);

            attachActions(context, NO_DELETE_INTENT, nb);
         }

         // The channel must be set on the builder before build, because on API 26+ the built
         // notification carries the channel id.
         applyChannel(context, nb);

         // Only persistent, non-swipeable notifications are flagged FLAG_NO_CLEAR.
         boolean cb = false;
         if (!TextUtils.isEmpty(mNotifyHandle) && !mSwipe)
            cb = true;

         // Lights, colour, vibration, sound and priority are written onto the built Notification
         // object, so this step has to come after build.
         Notification notification = nb.build();
         applyNotificationOptions(context, notification, cb);

         notification.number = mNotifyNumber;

         // Only notifications with a handle keep their id, intent and notification;
         // updateNotification and cancel read these values later.
         if (!TextUtils.isEmpty(mNotifyHandle))
         {
            mID = id;
            mPendingIntent = pi;
            mNotification = notification;
         }

         // With post false, the notification is built and, if it has a handle, stored, but it is
         // not shown.
         if (post)
            nm.notify(id, notification);
         else
            Logger.debug(debugLogging, "hs/schednotf", "Not posting notification: " + mNotifyHandle);
      }
      catch (UnsupportedEncodingException e)
      {
      }
   }

   /**
    * applyNotificationOptions - handles the ledon/off/color options
    *
    * @param context
    * @param mNotification
    * @param cancelable    if true, the notification is flagged so the user cannot clear it
    */
   private void applyNotificationOptions(final Context context, Notification mNotification, boolean cancelable)
   {
      // 0 = solid off
      // < 0 = default (solid)
      // > 0 = on/off values
      if (mLightOn == 0)
      {
         mNotification.flags &= ~Notification.FLAG_SHOW_LIGHTS;
      }
      else if (mLightOn > 0)
      {
         // Custom blink: the colour gets full alpha, so 0x00ff00 becomes 0xff00ff00, and the on
         // and off times are in ms. DEFAULT_LIGHTS is cleared so the system defaults do not
         // override these values.
         mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
         mNotification.defaults &= ~Notification.DEFAULT_LIGHTS;
         mNotification.ledARGB = 0xff000000 | mLightColor;
         mNotification.ledOnMS = mLightOn;
         mNotification.ledOffMS = mLightOff;
      }
      else	// solid light
      {
         mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
         mNotification.defaults |= Notification.DEFAULT_LIGHTS;
      }

      if (this.mNotifyUseColor)
         mNotification.color = 0xff000000 | mNotifyColor;
      else
         mNotification.color = 0;

      // True sets FLAG_NO_CLEAR, so clearing all notifications leaves this one in place.
      if (cancelable)
         mNotification.flags |= Notification.FLAG_NO_CLEAR;

      // set default vibrate flag
      if ((mVibrate != null) && (((long[]) mVibrate).length == 0))
      {
         mNotification.defaults |= Notification.DEFAULT_VIBRATE;
         mNotification.vibrate = null;
      }
      else
      {
         mNotification.defaults &= ~Notification.DEFAULT_VIBRATE;
         mNotification.vibrate = mVibrate;
      }

      // set default sound flag
      mNotification.defaults &= ~Notification.DEFAULT_SOUND;

      // DEFAULT_SOUND was cleared just above, so only the empty-string case turns it back on. A
      // null sound also clears any sound the builder had set.
      if (mNotifySound != null)
      {
         if (mNotifySound.length() == 0)
         {
            mNotification.defaults |= Notification.DEFAULT_SOUND;
         }
         else
         {
            mNotification.sound = Uri.parse(mNotifySound);
         }
      }
      else
      {
         mNotification.sound = null;
      }

      // An unrecognised string leaves the priority unchanged. On API 26+ the channel importance
      // decides instead of this field.
      if (mPriority != null)
      {
         Logger.debug(debugLogging, "hs/schednotf", "Trying to set priority to: " + mPriority);
         if ("min".equals(mPriority))
            mNotification.priority = Notification.PRIORITY_MIN;
         else if ("low".equals(mPriority))
            mNotification.priority = Notification.PRIORITY_LOW;
         else if ("default".equals(mPriority))
            mNotification.priority = Notification.PRIORITY_DEFAULT;
         else if ("high".equals(mPriority))
            mNotification.priority = Notification.PRIORITY_HIGH;
         else if ("max".equals(mPriority))
            mNotification.priority = Notification.PRIORITY_MAX;
      }
   }

   /**
    * createContentIntent
    * <p/>
    * This method delivers the intent, url and args to the NotificationService
    * or WebShell, and then starts the service/activity that will handle the script.
    *
    * @return
    * @throws UnsupportedEncodingException
    */
   private PendingIntent createContentIntent(Context context, int id) throws UnsupportedEncodingException
   {
      String uri;
      // Transient URIs carry the id in hex, so 255 gives ...transient@ff. Persistent URIs carry
      // the URL-encoded handle, so "my job" gives ...persistent@my+job. Because the request code
      // is always 0, this URI is what keeps the pending intents of different notifications apart.
      if (TextUtils.isEmpty(mNotifyHandle))
         uri = "pinkypie://com.talmelix.ecid/async.notify.transient@" + Integer.toHexString(id);
      else
         uri = "pinkypie://com.talmelix.ecid/async.notify.persistent@" + URLEncoder.encode(mNotifyHandle, "UTF-8");
      final Uri u = Uri.parse(uri);

      // short-term id: "pinkypie://com.talmelix.ecid/async.notify.transient@<hex>"
      // cancelable id: "pinkypie://com.talmelix.ecid/async.notify.persistent@<handle>"

      final Intent intent;
      // Background mode targets NotificationService with no action. Foreground mode opens WebShell
      // as a new task, reusing an instance already on top, and drops mScriptArgs from this object.
      if (mBackground)
      {
         intent = new Intent(context, NotificationService.class);
         intent.setData(u);
      }
      else
      {
         intent = new Intent(Intent.ACTION_VIEW, u, context, WebShell.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         mScriptArgs = null;
      }

      intent.putExtra(BNDL_NOTIFY_ID, id);

      // Handled notifications get a reusable intent that carries only the handle. Transient ones
      // carry the URL and script args and are one-shot, so their intent can be sent only once.
      int flags = PendingIntent.FLAG_IMMUTABLE;
      if (!TextUtils.isEmpty(mNotifyHandle))
         intent.putExtra(BNDL_NOTIFY_HANDLE, mNotifyHandle);
      else
      {
         ShellApplication.putUrlExtra(intent, mNotifyUrl);
         if (mScriptArgs != null)
            intent.putExtra(BNDL_NOTIFY_SCRIPT_ARGS, mScriptArgs);
         flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
      }

      final PendingIntent pi;
      if (mBackground)
         pi = PendingIntent.getService(context, 0, intent, flags);
      else
         pi = PendingIntent.getActivity(context, 0, intent, flags);

      return pi;
   }

   /**
    * setSmallIcon -
    *
    * @param context
    */
   private int getSmallIconResource(Context context)
   {
      // Looks up ecid_notify, then ecid, among the app's drawables; getIdentifier returns 0 when a
      // name is absent. The final fallback is a system icon, so a usable resource id always comes
      // back.
      int necmatch = context.getResources().getIdentifier(
         "ecid_notify", "drawable",
         context.getPackageName());
      if (necmatch == 0)
         necmatch = context.getResources().getIdentifier(
            "ecid", "drawable",
            context.getPackageName());
      if (necmatch == 0)
         necmatch = android.R.drawable.stat_sys_speakerphone;
      return necmatch;
   }

   /**
    * @param context
    * @return a correctly scaled bitmap, ready to be given to
    * setLargeIcon, or null if no large icon defined.
    */
   private Bitmap loadLargeIcon(Context context)
   {
      if (mNotifyLargeIcon == null)
         return null;

      final Bitmap bitmap = AppUtils.loadBitmap(context, mNotifyLargeIcon);
      Logger.debug(debugLogging, "hs/schednotf", "getLargeIconBitmap() attempt to load: " + mNotifyLargeIcon + " result: " + bitmap);
      if (bitmap != null)
      {
         Resources res = context.getResources();
         // Scales the bitmap to the platform's large-icon size. The source bitmap is recycled
         // afterwards, and in circle mode the scaled intermediate is recycled as well.
         final Bitmap largeIconBitmap = Bitmap.createScaledBitmap(bitmap,
            res.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
            res.getDimensionPixelSize(android.R.dimen.notification_large_icon_height), true);
         if (mNotifyLargeIconCircle)
         {
            Bitmap b = BitmapUtils.getCircularBitmap(largeIconBitmap);
            bitmap.recycle(); // source
            largeIconBitmap.recycle(); // intermediate
            return b;
         }
         bitmap.recycle(); // source
         return largeIconBitmap;
      }
      return null;
   }

   /**
    * updateNotification -
    *
    * @param context
    */
   void updateNotification(Context context, boolean isBackground)
   {
      // Rebuilds and reposts the notification under the stored mID and replaces mNotification, so
      // it needs an earlier createNotification with a handle. Unlike createNotification, it never
      // adds a delete intent, passes NO_DELETE_INTENT to the actions, and always posts.
      try
      {
         final NotificationManager nm = (NotificationManager)
            context.getSystemService(Context.NOTIFICATION_SERVICE);

         int necmatch = getSmallIconResource(context);

         if (mNotifySmallIcon != null)
         {
            Integer iconIndex = null;
            if (!TextUtils.isEmpty(mNotifySmallIcon))
               iconIndex = ShellService.requestCounts.get(mNotifySmallIcon);
            if (iconIndex != null)
               necmatch = iconIndex.intValue();
         }

         Notification.Builder nb = new Notification.Builder(context)
            .setSmallIcon(necmatch)
            .setLargeIcon(loadLargeIcon(context))
            .setTicker(mNotifyTicker)
            .setWhen(System.currentTimeMillis());

         if (!TextUtils.isEmpty(mNotifySubText)) nb.setSubText(mNotifySubText);
         if (!TextUtils.isEmpty(mNotifyBigText)) nb.setStyle(new Notification.BigTextStyle().bigText(mNotifyBigText));

         // When the caller's mode differs from mBackground, the old content intent is cancelled
         // and rebuilt for the current mBackground. This moves the tap target between the service
         // and WebShell.
         if (isBackground != mBackground)
         {
            mPendingIntent.cancel();
            mPendingIntent = createContentIntent(context, mID);
         }

         nb.setContentIntent(mPendingIntent)
            .setContentTitle(mNotifyTitle)
            .setContentText(mNotifyText);
         if (mShowTime)
            nb.setShowWhen(true);
         else
            nb.setShowWhen(false);

         // Progress is refreshed only for non-swipeable notifications, which matches
         // createNotification.
         if (!mSwipe)
            nb.setProgress(mProgressMax, mProgressCurr, mProgessIndeterminate);

         attachActions(context, NO_DELETE_INTENT, nb);

         applyChannel(context, nb);

         boolean cb = false;
         if (!TextUtils.isEmpty(mNotifyHandle) && !mSwipe)
            cb = true;

         mNotification = nb.build();
         applyNotificationOptions(context, mNotification, cb);

         mNotification.number = mNotifyNumber;
         nm.notify(mID, mNotification);
      }
      catch (UnsupportedEncodingException e)
      {
      }
   }

   void cancel(Context context)
   {
      // Removes the posted notification, invalidates its stored content intent and recycles the
      // large icon. It relies on the mID and mPendingIntent stored by createNotification for a
      // handled notification.
      final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(mID);
      mPendingIntent.cancel();

      releaseIcon();
   }

   /**
    * releaseIcon - Icons store a bitmap that we're explicitly recycling here.
    */
   void releaseIcon()
   {
      // Recycles the large-icon bitmap of the stored notification and clears the reference, so it
      // cannot be recycled twice.
      if (mNotification != null)
      {
         if (mNotification.largeIcon != null)
         {
            mNotification.largeIcon.recycle();
            mNotification.largeIcon = null;
         }
      }
   }

   /**
    * Support up to three actions
    */
   private class NotificationAction implements Serializable
   {
      /**
       * The full argument array, forwarded unchanged to the action script; index 1 holds the icon
       * name and index 2 the button text.
       */
      private String[] mActionArgs;

      private String mIconName;
      private String mButtonText;

      /**
       * Simple constructor
       *
       * @param actionArgs
       */
      public NotificationAction(String[] actionArgs)
      {
         mActionArgs = actionArgs;
         // With fewer than MIN_ACTION_ARGS entries, the icon and text stay null. addAction already
         // rejects such arrays before it constructs an action.
         if (mActionArgs.length >= MIN_ACTION_ARGS)
         {
            mIconName = mActionArgs[1];
            mButtonText = mActionArgs[2];
         }
         else
            Logger.warn(debugLogging, "hs/schednotf", "Too few arguments, no notification action added!");
      }

      /**
       * createActionIntent
       *
       * @param context
       * @param id
       * @param actionArgs
       * @return
       */
      private PendingIntent createActionIntent(Context context, int id, String[] actionArgs)
      {
         Context app = ShellApplication.getContext();
         SharedPreferences prefs = app.getSharedPreferences("pp.prefs", 0);
         final String actionsUri = prefs.getString("notification-actions-script", null);
         if (TextUtils.isEmpty(actionsUri))
         {
            Logger.warn(debugLogging, "hs/schednotf", "PREF_NOTIF_ACTIONS_SCRIPT_URI not defined! Delete intent NOT created.");
            return null;
         }

         final long time = System.currentTimeMillis();
         // mActionIntentID belongs to the enclosing notification and grows by one per intent,
         // giving @ID1000, then @ID1001. Each button's intent therefore differs despite request
         // code 0 and keeps its own extras.
         final Uri uri = Uri.parse(actionsUri + "@ID" + String.valueOf(mActionIntentID));
         mActionIntentID++;

         final Intent intent = new Intent(Intent.ACTION_VIEW, uri, context, NotificationService.class);
         // this is the NOTIFICATION id of a cancellable notification, else NO_DELETE_INTENT
         if (id != NO_DELETE_INTENT)
            intent.putExtra(BNDL_NOTIFY_ID, id);
         if (actionArgs != null)
            intent.putExtra(BNDL_NOTIFY_ACTION_ARGS, actionArgs);

         PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
         return pi;
      }

      /**
       * attachAction
       *
       * @param context
       * @param idExtra
       * @param nb
       */
      public void attachAction(Context context, int idExtra, Notification.Builder nb)
      {
         // An icon name found in ShellService.requestCounts supplies the button icon; otherwise
         // the app's notification icon is used.
         int textIconId = -1;

         // extract the button string array #2
         // extract the button icon string #1

         if (!TextUtils.isEmpty(mIconName))
         {
            Integer iconID = ShellService.requestCounts.get(mIconName);
            if (iconID != null)
               textIconId = iconID.intValue();
            else
               textIconId = getSmallIconResource(context);
         }
         else
            textIconId = getSmallIconResource(context);

         PendingIntent pi = createActionIntent(context, idExtra, mActionArgs);
         nb.addAction(textIconId, mButtonText, pi);
      }
   }

   // Holds at most three actions, a limit enforced by addAction. The actions are turned into
   // buttons again on every create or update.
   private ArrayList<NotificationAction> mActions = new ArrayList<NotificationAction>();
   // Starting value of the counter appended to action-script URIs.
   private int mActionIntentID = 1000;

   // Indexes 0 and 3 are not read in this class, but they are still required and are forwarded in
   // the extras.
   public final static int MIN_ACTION_ARGS = 4;

   /**
    * attachActions
    *
    * @param context
    * @param nb
    */
   void attachActions(Context context, int idExtra, Notification.Builder nb)
   {
      // Skips every button when no actions script is configured, so on this path
      // createActionIntent always finds the script.
      Context app = ShellApplication.getContext();
      SharedPreferences prefs = app.getSharedPreferences("pp.prefs", 0);
      String actionsScript = prefs.getString("notification-actions-script", null);
      if (TextUtils.isEmpty(actionsScript))
      {
         Logger.warn(debugLogging, "hs/schednotf", "No Notification Actions script defined! Action NOT added.");
         return;
      }

      for (NotificationAction notificationAction : mActions)
         notificationAction.attachAction(context, idExtra, nb);
   }

   public boolean addAction(String[] actionArgs)
   {
      // Caps the list at three. A call beyond that, or with fewer than four arguments, returns
      // false and adds nothing.
      int actionCount = mActions.size();
      if (actionCount >= 3)
      {
         Logger.warn(debugLogging, "hs/schednotf", "Attempt to add too many actions");
         return false;
      }

      // Don't crash if user provides bad/few arguments.
      if (actionArgs.length < MIN_ACTION_ARGS)
         return false;

      mActions.add(new NotificationAction(actionArgs));
      return true;
   }

   public int getActionCount() { return mActions.size(); }

   // The buttons disappear on the next create or update, not on a notification that is already
   // posted.
   public void clearActions() { mActions.clear(); }

   /**
    * cancelByToken - find and cancel the pending intent.
    */
   static boolean cancelByToken(final Context context, String token)
   {
      // Only tokens that carry the prefix are handled here; a handle token returns false.
      if (!token.startsWith(ANONYMOUS_PREFIX))
         return false;
      token = token.substring(ANONYMOUS_PREFIX.length());
      try
      {
         // The remainder is the id, '|' and the mode, as in 42|B. A missing part or a non-numeric
         // id throws and ends in false.
         StringTokenizer st = new StringTokenizer(token, "|");
         int id = Integer.parseInt(st.nextToken());
         char c = st.nextToken().charAt(0);

         boolean background = (c == 'B');

         NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         mNotificationManager.cancel(id);

         // Rebuilds the transient URI and the target that createContentIntent used for this id and
         // mode, obtains a pending intent for them and cancels it. The foreground branch also uses
         // ACTION_VIEW, as the content intent does.
         String uri = "pinkypie://com.talmelix.ecid/async.notify.transient@" + Integer.toHexString(id);
         final Uri u = Uri.parse(uri);
         final PendingIntent pi;
         if (background)
         {
            final Intent intent = new Intent(context, NotificationService.class);
            intent.setData(u);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
               pi = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            else
               pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
         }
         else
         {
            final Intent intent = new Intent(Intent.ACTION_VIEW, u, context, WebShell.class);
            pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
         }
         pi.cancel();

         return true;
      }
      catch (Throwable t)
      {
         // ignore
      }
      return false;
   }
}
