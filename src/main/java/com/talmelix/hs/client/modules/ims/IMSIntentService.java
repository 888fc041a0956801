package com.talmelix.hs.client.modules.ims;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.talmelix.hs.client.modules.ims.actions.CalendarEvent;
import com.talmelix.hs.client.modules.ims.actions.CalendarIntentBuilder;
import com.talmelix.hs.client.modules.ims.actions.ContactData;
import com.talmelix.hs.client.modules.ims.actions.ContactIntentBuilder;
import com.talmelix.hs.client.modules.ims.core.ConnectivityChangeManager;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.talmelix.hs.client.modules.ims.core.JobSchedulerService;
import com.talmelix.hs.client.modules.ims.idml.IDMLActivity;
import com.talmelix.hs.client.modules.ims.idml.IDMLAudioPlayerActivity;
import com.talmelix.hs.client.modules.ims.idml.IDMLEventReceiver;
import com.talmelix.hs.client.modules.ims.idml.IDMLManager;
import com.talmelix.hs.client.modules.ims.idml.IDMLVideoPlayerActivity;
import com.vzw.ecid.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSIntentService extends IntentService {
	public IMSIntentService() {
		super("ims/IMSIntentService");
    }
	
	private int calculateInSampleSize(BitmapFactory.Options path_length,int i,int i2) {
		int outHeight = path_length.outHeight;
		int outWidth = path_length.outWidth;
		int inSampleSize = 1;
		if (outHeight > i2 || outWidth > i) {
			if (outWidth > outHeight) {
				inSampleSize = Math.round(((float) outHeight) / ((float) i2));
			} else {
				inSampleSize = Math.round(((float) outWidth) / ((float) i));
			}
		}
		return inSampleSize;
	 }

	private Bitmap decodeSampledBitmap(String str, int i, int i2) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(str, options);
		options.inSampleSize = calculateInSampleSize(options, i, i2);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(str, options);
	 }

	/**
	 * Resolve a file name of a presentation to its path, or null if it lies outside the presentation folder.
	 */
	private String resolvePresentationFile(String presentationPath, String fileName) {
		try {
			File base = new File(presentationPath).getCanonicalFile();
			File file = new File(presentationPath + "/" + fileName).getCanonicalFile();
			if (file.getPath().startsWith(base.getPath() + File.separator)) {
				return file.getPath();
			}
		} catch (IOException exp) {
			// fall through
		}
		return null;
	}

	private byte[] readPresentationFile(String presentationPath, String fileName) {
		String path = resolvePresentationFile(presentationPath, fileName);
		return path != null ? CoreUtils.readFileBytes(path) : null;
	}
	
	public class NotificationAction {
		private Intent intent = null;
		private String type = "activity";
		
		public Intent getIntent(){
			return intent;
		}
		
		public void setIntent(Intent intent){
			this.intent = intent; 
		}
		
		public void setType2(String type){
			this.type = type;
		}
		
		public String getType(){
			return type;
		}
		
	}
	private NotificationAction buildCalendarAction(JSONObject jSONObject)throws JSONException {
		
		CalendarEvent calendarInfo = CalendarEvent.fromJson(jSONObject);
		Intent buildCalendarInsertIntent = null;
		NotificationAction notificationAction = null;
		try {
			buildCalendarInsertIntent = CalendarIntentBuilder.buildInsertIntent(calendarInfo);
			notificationAction = new NotificationAction();
			notificationAction.setIntent(buildCalendarInsertIntent);
			return notificationAction;
		} catch (Exception exp) {
			if (IMSModule.tracingEnabled) {
				DebugService.logInfo("ims/IMSIntentService", "exception in buildCalendarIntent()::: failed building calendar intent \"" + calendarInfo.getTitle() + "\", " + exp.toString());
			}
		}
		return notificationAction;
	}

	private NotificationAction buildAudioAction(JSONObject jSONObject, String str) throws JSONException {
		
		Intent intent = new Intent(this, IDMLAudioPlayerActivity.class);
		String string = jSONObject.getString("path");
		if (string.startsWith("http://") || string.startsWith("https://")) {
			intent.setData(Uri.parse(string)).putExtra("media", 2);
		} else {
			intent.setData(Uri.parse(str + "/" + string)).putExtra("media", 1);
		}
		if (jSONObject.has("audio_title")) {
			intent.putExtra("title", jSONObject.getString("audio_title"));
		}
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(intent);
		return notificationAction;
		
	}
	
	/**
	 * Private internal helper method for mapping notification categories.
	 */
	@TargetApi(Build.VERSION_CODES.M)
    private String mapCategory(String category) {
    	String mapped="unknown";
    	
    	if(category.equalsIgnoreCase("alarm")){
    		mapped = Notification.CATEGORY_ALARM;
		} else if(category.equalsIgnoreCase("call")) {
			mapped = Notification.CATEGORY_CALL;
		} else if(category.equalsIgnoreCase("email")) {
			mapped = Notification.CATEGORY_EMAIL;
		} else if(category.equalsIgnoreCase("error")) {
			mapped = Notification.CATEGORY_ERROR;
		} else if(category.equalsIgnoreCase("event")) {
			mapped = Notification.CATEGORY_EVENT; 
		} else if(category.equalsIgnoreCase("message")) {
			mapped = Notification.CATEGORY_MESSAGE;
		} else if(category.equalsIgnoreCase("progress")) {
			mapped = Notification.CATEGORY_PROGRESS; 
		} else if(category.equalsIgnoreCase("promo")) {
			mapped = Notification.CATEGORY_PROMO; 
		} else if(category.equalsIgnoreCase("recommendation")) {
			mapped = Notification.CATEGORY_RECOMMENDATION;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && category.equalsIgnoreCase("reminder")) {
			mapped = Notification.CATEGORY_REMINDER;
		} else if(category.equalsIgnoreCase("service")) {
			mapped = Notification.CATEGORY_SERVICE;
		} else if(category.equalsIgnoreCase("social")) {
			mapped = Notification.CATEGORY_SOCIAL;
		} else if(category.equalsIgnoreCase("status")) {
			mapped = Notification.CATEGORY_STATUS;
		} else if(category.equalsIgnoreCase("system")) {
			mapped = Notification.CATEGORY_SYSTEM;
		} else if(category.equalsIgnoreCase("transport")) {
			mapped = Notification.CATEGORY_TRANSPORT;
		}

    	return (mapped);
    }
	
	/**
	 * Disables the connectivity change manager and the IDML event receiver.
	 */
	private void disableComponents() {
		PackageManager pm = getPackageManager();
        
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {    			
			ComponentName connectivityChangeManager = new ComponentName(this, ConnectivityChangeManager.class);
			
			// disable the ConnectivityChangeManager
			pm.setComponentEnabledSetting(connectivityChangeManager,
		                   PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		                   PackageManager.DONT_KILL_APP);
		}
		// disable the IDMLEventReceiver
		ComponentName idmlEventReceiver = new ComponentName(this, IDMLEventReceiver.class);
        pm.setComponentEnabledSetting(idmlEventReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

	}
	
	/**
	 * Remove the given presentation id from the active notifications store.
	 */
	private void removeActiveNotification(Context aContext, String aPresentationId) {
		
		if(IMSModule.tracingEnabled) {
			DebugService.logDebug("ims/IMSIntentService", "removeFromActiveNotifications(presentation_id="+aPresentationId+")");
		}
		
		try {
			// remove presentation from active notifications prefs
	        SharedPreferences prefs = aContext.getSharedPreferences("ims_active_notifications_prefs", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.remove(aPresentationId);
	        editor.commit();
	        
		} catch (Exception exp) {
			if(IMSModule.tracingEnabled) {
				DebugService.logInfo("ims/IMSIntentService", "exception in removeFromActiveNotifications()::: "+exp.toString());
			}
		}
	}
	
	/**
	 * Called when a notification is cleared.
	 */
	private void handleClearNotification2(Intent aIntent) {
		
		// get the presentation id
		String presentationId = aIntent.getStringExtra("presentationid");
				
		// remove presentation from active notifications
        removeActiveNotification(this, presentationId);
        
    	NotificationManager notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationMgr.cancel(presentationId, 411);
        
		// check if the notification was cleared by the user
		boolean wasCleared = aIntent.getBooleanExtra("user_cleared_notification", false);
		if(wasCleared) {
			IDMLManager.getInstance(this).reportEvent(presentationId, presentationId, 10);
		}
		
		if(IMSModule.tracingEnabled) {
			DebugService.logDebug("ims/IMSIntentService", "handleClearNotification()::: cleared notification for, "+presentationId);
		}

	}

	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyPriority(String priority, Notification.Builder aBuilder) {
		int p = 0;
		
		if (priority.equalsIgnoreCase("max")) {
			p=Notification.PRIORITY_MAX;
		} else if (priority.equalsIgnoreCase("high")) {
			p=Notification.PRIORITY_HIGH;
		} else if (priority.equalsIgnoreCase("default")) {
			p=Notification.PRIORITY_DEFAULT;
		} else if (priority.equalsIgnoreCase("low")) {
			p=Notification.PRIORITY_LOW;
		} else if (priority.equalsIgnoreCase("min")) {
			p=Notification.PRIORITY_MIN;
		}
		aBuilder.setPriority(p);
		return;
	}
	
	/**
	 * Add active notification for the given presentation id.
	 */
    private void addActiveNotification(String aPresentationId, String aSourceFile, String aHistoryJson, long aNotifyWhen) {

		try {
			// store notification info in prefs
	        JSONObject jsonnotif = new JSONObject();
	        jsonnotif.put("sourcefile", aSourceFile);
			jsonnotif.put("history_json", aHistoryJson);
			jsonnotif.put("notifytime", aNotifyWhen);
			
	        SharedPreferences prefs = getSharedPreferences("ims_active_notifications_prefs", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString(aPresentationId, jsonnotif.toString());
	        editor.commit();
		} catch (Exception exp) {
			if(IMSModule.tracingEnabled) {
				DebugService.logInfo("ims/IMSIntentService", "exception in addToActiveNotifications()::: "+exp.toString());
			}
		}
	}

	/**
     * Show the notification for the given presentation id and history contents in JSON.
     */
	private void showNotification(String aAction, String aPresentationId, String aSourceFile, String aHistoryJson, long aNotifyWhen) {
    	
    	try {
		
    		// Get the presentation path
    		IDMLManager idmlManager = IDMLManager.getInstance(this);
        	String presentationPath = idmlManager.getPresentationPath(aPresentationId);
			// Parse the history json
        	JSONObject historyJson = new JSONObject(aHistoryJson);
        	
        	Notification.Builder builder = null;
    		
    		// instantiate the notification builder
        	builder = new Notification.Builder(this);
    		
    		// read the display primary (actually notification title)
    		String displayPrimary = null;
    		if(historyJson.has("display_primary")) {
    			displayPrimary = historyJson.getString("display_primary");
    		} else {
    			displayPrimary = getResources().getString(R.string.ims_notification_title);
    		}
    		
    		builder.setContentTitle(displayPrimary);
    		
    		// read the ticker text (transient notification string)
    		if(historyJson.has("display_ticker")) {
    			// use ticker provided in notification
    			builder.setTicker(historyJson.getString("display_ticker"));
    		} else {
    			builder.setTicker(displayPrimary);
    		}    		
    		
    		String display_secondary;
    		// set the content text
    		if(historyJson.has("display_secondary")) {
    			display_secondary = historyJson.getString("display_secondary");    			
    			builder.setContentText(display_secondary);
    		}
    				
    		if(aNotifyWhen == 0L) {
    			aNotifyWhen = System.currentTimeMillis();
    		}
    		builder.setWhen(aNotifyWhen);
    		
    		// set the content info to be displayed on right side of notification entry    		
    		if(historyJson.has("display_content_info")) {
    			builder.setContentInfo(historyJson.getString("display_content_info"));
    		}    		
    		
    		// set the large icon bitmap if it is available
			applyLargeIcon(historyJson, builder, presentationPath);
    		
    		// set the number of notifications
    		if(historyJson.has("display_number")) {
    			builder.setNumber(historyJson.getInt("display_number"));
    		}

    		// set the flag indicating whether to only allow sound and vibrations on first update
    		if(historyJson.has("notification_only_alert_once")) {
    			builder.setOnlyAlertOnce(historyJson.getBoolean("notification_only_alert_once"));
    		}
    		
    		// set the flag indicating whether notification is ongoing
    		if(historyJson.has("notification_ongoing")) {
    			builder.setOngoing(historyJson.getBoolean("notification_ongoing"));
    		}
    		
    		// set the flag indicating whether notification is auto cancelable
    		if(historyJson.has("notification_auto_cancel")) {
    			builder.setAutoCancel(historyJson.getBoolean("notification_auto_cancel"));
    		}
    			    		
    		// check whether to play audible or vibration notification
    		if(aAction.equals(IMSModule.actionReceivedIdml)) {
    			
    			applyDefaults(historyJson, builder);
    			
    			// set custom notification sound if available
        		if(historyJson.has("notification_sound")) {
    				String soundPath = resolvePresentationFile(presentationPath, historyJson.getString("notification_sound"));
    				if (soundPath != null) {
    					// read file from disk as byte array
    					byte[] image = CoreUtils.readFileBytes(soundPath);
    					
    					File soundFile = CoreUtils.writeSharedFile(this, new File(soundPath).getName(), image);
    					if (soundFile != null) {
    						Uri mediauri=FileProvider.getUriForFile(this, ImsPreferences.getInstance(this).getString("imsfileprovider"), soundFile);
    						//grant Android system UI access to temp file
    						grantUriPermission("com.android.systemui", mediauri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    						builder.setSound(mediauri);
    					}
    				}
    			}

    			// set vibrate pattern if it is available
        		if(historyJson.has("notification_vibrate")) {
        			long[] pattern = parseVibratePattern(historyJson.getString("notification_vibrate"));
        			if(pattern != null) {
        				builder.setVibrate(pattern);
        			}
        		}
        		
        		// set lights information if available
        		if(historyJson.has("notification_lights")) {
        			JSONObject lights = historyJson.getJSONObject("notification_lights");
        			applyLights(lights, builder);
        		}
        			
    		} else {
    			// recreating notification so don't set defaults
    			builder.setDefaults(0);
    		}
    		
    		// set notification small icon
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && historyJson.has("display_small_icon")) {
				byte[] smallIconData = readPresentationFile(presentationPath, historyJson.getString("display_small_icon"));
				if (smallIconData == null) {
					if(IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "can not read small icon image file, using default IMS image");
					}
					builder.setSmallIcon(R.drawable.ims_notification);
				} else {
					builder.setSmallIcon(Icon.createWithData(smallIconData, 0, smallIconData.length));
				}
    		} else {
    			builder.setSmallIcon(R.drawable.ims_notification);
    		}
    		
    		// set notification visibility if we are running on Lollipop or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && historyJson.has("notification_visibility")) {
    			builder.setVisibility(parseVisibility(historyJson.getString("notification_visibility")));
    		}
    		
    		// set notification category if we are running on Lollipop or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && historyJson.has("notification_category")) {
    			String category = mapCategory(historyJson.getString("notification_category"));
    			if(!category.equals("unknown")) {
    				builder.setCategory(category);
    			}
    		}
    		
    		// set notification color if we are running on Lollipop or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && historyJson.has("notification_color")) {
    			JSONObject color = historyJson.getJSONObject("notification_color");
    			applyColor(color, builder);
    		}
    		
    		// set public notification version if we are running on Lollipop or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && historyJson.has("notification_public")) {
    			applyPublicVersion(historyJson, builder, presentationPath);
    		}
    		
    		// set the local only flag if we are running on KitKat Watch or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && historyJson.has("notification_local_only")) {
    			builder.setLocalOnly(historyJson.getBoolean("notification_local_only"));
    		}
    		
    		// set notification actions if we are running on KitKat Watch or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && historyJson.has("notification_actions")) {
    			JSONObject wearableActions = historyJson.getJSONObject("notification_actions");
    			applyNotificationActions(wearableActions, builder, presentationPath, aPresentationId);
        		
    		}
    		
    		// set notification show when if we are running on Jellybean MR1 or higher
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    			if(historyJson.has("notification_show_when")) {
        			builder.setShowWhen(historyJson.getBoolean("notification_show_when"));
        		} else {
        			// default to showing when notification was created
        			builder.setShowWhen(true);
        		}
    		}
    		
    		// set notification priority if we are running on Jellybean or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && historyJson.has("display_priority")) {
    			applyPriority(historyJson.getString("display_priority"), builder);
    		}

    		// set notification sub text if we are running on Jellybean or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && historyJson.has("display_sub_text")) {
    			builder.setSubText(historyJson.getString("display_sub_text"));
    		}
    		
    		// set notification to use chronometer if we are running on Jellybean or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && historyJson.has("notification_use_chronometer")) {
    			builder.setUsesChronometer(historyJson.getBoolean("notification_use_chronometer"));
    		}
    		
    		// set notification style if we are running on Jellybean or higher and the setting is available
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && historyJson.has("notification_style")) {
        		JSONObject styleJson = historyJson.getJSONObject("notification_style");
    			if(styleJson.has("notification_big_text_style")) {
    	    		applyBigTextStyle(styleJson.getJSONObject("notification_big_text_style"), builder);
    			} else if (styleJson.has("notification_big_picture_style")) {
    	    		applyBigPictureStyle(styleJson.getJSONObject("notification_big_picture_style"), builder, presentationPath);
    			} else if (styleJson.has("notification_in_box_style")) {
    	    		applyInboxStyle(styleJson.getJSONObject("notification_in_box_style"), builder);
    			}
    		}

    		// set the contents intent
        	// setup the intent to launch the IDMLActivity
			Intent resultIntent = new Intent(this, IDMLActivity.class);
			resultIntent.setAction("IMSNotification"+aPresentationId)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
				.putExtra("presentationid", aPresentationId)
				.putExtra("sourcefile", aSourceFile);
        	
            // set delete intent
			Intent deleteIntent = new Intent(this, IMSBroadcastReceiver.class);
			deleteIntent.setAction(IMSModule.actionNotificationCleared)
				.putExtra("presentationid", aPresentationId)
				.putExtra("user_cleared_notification",true);
			
			// create the pending intent for the delete action
			PendingIntent pendingDelete = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis(), deleteIntent, PendingIntent.FLAG_ONE_SHOT);			
        	builder.setDeleteIntent(pendingDelete);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(IDMLActivity.class);
            
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT); 
        	builder.setContentIntent(resultPendingIntent);
        	
        	// add the notification to the active notifications store
        	addActiveNotification(aPresentationId, aSourceFile, aHistoryJson, aNotifyWhen);
    		
    		Notification notification = null;
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			} else {
				notification = builder.getNotification();
			}

    		// get the default notification manager for the context
    		NotificationManager notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		notificationMgr.notify(aPresentationId, 411, notification);

    	} catch (Exception exp) {
    		if(IMSModule.tracingEnabled) {
    			DebugService.logInfo("ims/IMSIntentService", "exception in setNotification()::: "+exp.toString());
    		}
    	}
    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyBigTextStyle(JSONObject styleJson, Notification.Builder builder) throws JSONException {
    	// use the big text style scheme
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		// check if big text exists and whether we are using a big text style for the notification
		if(styleJson.has("notification_big_text")) {
			bigTextStyle.bigText(styleJson.getString("notification_big_text"));
		}
		if(styleJson.has("notification_big_text_title")) {
			bigTextStyle.setBigContentTitle(styleJson.getString("notification_big_text_title"));
		}
		if(styleJson.has("notification_big_text_summary")) {
			bigTextStyle.setSummaryText(styleJson.getString("notification_big_text_summary"));
		}
		builder.setStyle(bigTextStyle);
	}
	
	/**
	 * Apply large icon to the given notification. If no image is available, the icon for the history type is used.
	 */
	private void applyLargeIcon(JSONObject historyJson, Notification.Builder aBuilder, String presentationPath) throws JSONException {
		Bitmap bmp = null;		
		// set the content image as the notification icon
		if(historyJson.has("display_image")) {
			int largeIconWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);
			int largeIconHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);	
			String imagePath = resolvePresentationFile(presentationPath, historyJson.getString("display_image"));
			if (imagePath != null) {
				bmp = decodeSampledBitmap(imagePath, largeIconWidth, largeIconHeight);
			}
    	}
		
		if (bmp != null) {
			aBuilder.setLargeIcon(bmp);
		} else {
			String category = "idml";
			if(historyJson.has("history_type")) {
				category = historyJson.getString("history_type");
			}
			
			// get the large icon resource id
			int largeIconId = IconResolver.getInstance(this).getIconResource(category);
			if(largeIconId > 0) {
				Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), largeIconId);
				aBuilder.setLargeIcon(largeIcon);
			}	
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	private void applyNotificationActions(JSONObject wearableActions, Notification.Builder aBuilder, String presentationPath, String rootPresentId) throws JSONException {
		
    	JSONArray actions = wearableActions.getJSONArray("notification_action");
		for(int counter=0; counter < actions.length(); counter++) {
			if (counter >= 3) {
				return;
			}
			
			JSONObject actionObject = actions.getJSONObject(counter);
			
			int resId=0;
			Icon icon = null;
			String actionId=null;
			
			if (actionObject.has("action_id")) {
				actionId=actionObject.getString("action_id");
			} else {
				if(IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action must have an id");
				}
				continue;
			}
			
			String actionTitle = null;
			
			// assert that we have a title
			if (actionObject.has("action_title")) {
				actionTitle = actionObject.getString("action_title");
			} else {
				if(IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action must have a title");
				}
				continue;
			}
				
			
			// get icon resource id (if specified)
			if(actionObject.has("action_res_icon")) {
				resId = resolveActionIcon(actionObject.getString("action_res_icon"));
				if(resId < 0) {
					if(IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action has unknown res icon reference="+actionObject.getString("action_res_icon"));
					}
					continue;
				}
			}
			
			// get icon (if specified)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && actionObject.has("action_icon")) {
				byte[] actionIconData = readPresentationFile(presentationPath, actionObject.getString("action_icon"));
    			if(actionIconData != null) {
					icon = Icon.createWithData(actionIconData, 0, actionIconData.length);
    			}
			}
    		
    		// check that we have an icon to use (skip if both are missing)
			if ((resId == 0) && (icon == null)) {
				if(IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action must have an icon");
				}
				continue;
			}
			
			NotificationAction notificationAction = null;
			
    		if(actionObject.has("notification_add_to_calendar")) {
				JSONObject addToCalendarJson = actionObject.getJSONObject("notification_add_to_calendar");
				notificationAction = buildCalendarAction(addToCalendarJson);
    		}else if (actionObject.has("notification_add_to_contacts")) {
				JSONObject addToContactJson = actionObject.getJSONObject("notification_add_to_contacts");
				notificationAction = buildContactAction(addToContactJson, presentationPath);
			} else if (actionObject.has("notification_audio")) {
				JSONObject audioJson = actionObject.getJSONObject("notification_audio");
				if (audioJson.has("path")) {
					notificationAction = buildAudioAction(audioJson, presentationPath);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, audio, must have path field");
					}
					continue;
				}
			} else if (actionObject.has("notification_call_number")) {
				JSONObject callNumberJson = actionObject.getJSONObject("notification_call_number");
				if (callNumberJson.has("number")) {
					notificationAction = buildCallAction(callNumberJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, call number, must have number field");
					}
					continue;
				}
			} else if (actionObject.has("notification_launch_app")) {
				JSONObject launchAppJson = actionObject.getJSONObject("notification_launch_app");
				if (launchAppJson.has("app")) {
					JSONObject appJson = launchAppJson.getJSONObject("app");
					notificationAction = buildLaunchAppAction(appJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, launch app, must have App element");
					}
					continue;
				}
			} else if(actionObject.has("notification_mail")) {
				JSONObject mailJson = actionObject.getJSONObject("notification_mail");
				if (mailJson.has("to") && mailJson.has("subject")) {
					notificationAction = buildMailAction(mailJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, mail, must have at least to and subject fields");
					}
					continue;
				}
			} else if(actionObject.has("notification_map")) {
				JSONObject mapJson = actionObject.getJSONObject("notification_map");
				if (mapJson.has("url")) {
					notificationAction = buildMapAction(mapJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, map, must have url field");
					}
					continue;
				}
			} else if(actionObject.has("notification_send_sms")) {
				JSONObject smsJson = actionObject.getJSONObject("notification_send_sms");
				if (smsJson.has("message") && smsJson.has("number")) {
					notificationAction = buildSmsAction(smsJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, send sms, must have number and message fields");
					}
					continue;
				}
			} else if (actionObject.has("notification_store")) {
				JSONObject storeJson = actionObject.getJSONObject("notification_store");
				if(storeJson.has("url")) {
					notificationAction = buildStoreAction(storeJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, store, must have url field");
					}
					continue;
				}
			} else if (actionObject.has("notification_video")) {
				JSONObject videoJson = actionObject.getJSONObject("notification_video");
				if (videoJson.has("path")) {
					notificationAction = buildVideoAction(videoJson, presentationPath);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, video, must have path field");
					}
					continue;
				}
			} else if (actionObject.has("notification_web")) {
				JSONObject webJson = actionObject.getJSONObject("notification_web");
				if (webJson.has("url")) {
					notificationAction = buildWebAction(webJson);
				} else {
					if (IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: notification action, web, must have url field");
					}
					continue;
				}
			}
    		
    		
    		// check whether action has a valid activity intent to start before adding the action
    		if(notificationAction!=null) {
    			if(notificationAction.getType().equalsIgnoreCase("broadcast") || notificationAction.getIntent().resolveActivity(getPackageManager())!=null) {
    				
    				notificationAction.getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
		    				Intent.FLAG_ACTIVITY_NEW_TASK | 
		    				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		        			
    				// create the pending intent for the action that the user selects
    				Intent selectIntent = new Intent(this, IMSIntentService.class);
    				selectIntent.setAction(IMSModule.actionNotificationSelected)
    					.setType("notifyaction/"+actionId)
    					.putExtra("action_intent", notificationAction.getIntent())
    					.putExtra("action_type", notificationAction.getType())
    					.putExtra("action_id", actionId)
    					.putExtra("action_presentation_id",rootPresentId);
    		    				
    				PendingIntent notificationActionPendingIntent = PendingIntent.getService(this, 0, selectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    			
    				Notification.Action action;
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && icon != null) {
    					action=new Notification.Action
    							.Builder(icon, actionTitle, notificationActionPendingIntent).build();
    				} else {
    					action=new Notification.Action
    							.Builder(resId, actionTitle, notificationActionPendingIntent).build();
    				
    				}
    				
    				// add the notification action to the builder		    							
    				aBuilder.addAction(action);
    			} else {
					if(IMSModule.tracingEnabled) {
						DebugService.logDebug("ims/IMSIntentService", "setNotificationActions()::: no activity to handle notification action");
					}
				}
    		}
		}
	}
	
	private NotificationAction buildCallAction(JSONObject jSONObject) throws JSONException {
		
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jSONObject.getString("number"))));
		return notificationAction;
	}

	private NotificationAction buildContactAction(JSONObject jSONObject, String str) throws JSONException {

		ContactData contactInfo = ContactData.fromJson(jSONObject);
		Intent buildContactInsertIntent = null;
		NotificationAction notificationAction = null;
		try {
			buildContactInsertIntent = ContactIntentBuilder.buildInsertIntent(this, str, contactInfo);
			notificationAction = new NotificationAction();
			notificationAction.setIntent(buildContactInsertIntent);
			return notificationAction;
		} catch (Exception exp) {
			if (IMSModule.tracingEnabled) {
				DebugService.logInfo("ims/IMSIntentService", "exception in buildContactIntent()::: failed building contact intent \"" + (TextUtils.isEmpty(contactInfo.getDisplayName()) ? contactInfo.getAlternateName() : contactInfo.getDisplayName()) + "\", " + exp.toString());
			}
		}
		return notificationAction;
	}

	/**
	 * Enable listeners and receivers 
	 */
	private void enableListeners() {
		PackageManager pm = getPackageManager();
    			
		// check if app has permission to receive SMS (required to enable SMS receiver)
		int smsReceiverStatus = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		if(CoreUtils.hasPermission(this, "android.permission.RECEIVE_SMS")) {
				smsReceiverStatus = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		}
		ComponentName idmlEventReceiver = new ComponentName(this, IDMLEventReceiver.class);
		getPackageManager().setComponentEnabledSetting(idmlEventReceiver,
				smsReceiverStatus,
                PackageManager.DONT_KILL_APP);
		
		if (IMSModule.tracingEnabled) {
			DebugService.logDebug("ims/IMSIntentService", "enableIMSListenersReceivers()::: IDMLEventReceiver is being " + (smsReceiverStatus == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "enabled - has RECEIVE_SMS permission" : "disabled - no RECEIVE_SMS permission"));
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {    			
	    	if(IMSModule.tracingEnabled) {
	    		DebugService.logDebug("ims/IMSIntentService", "enableIMSListenersReceivers()::: Enabling ConnectivityChangeManager");
	    	}
	    	
			ComponentName connectivityChangeManager = new ComponentName(this, ConnectivityChangeManager.class);			
			pm.setComponentEnabledSetting(connectivityChangeManager,
		            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
		            PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Process a notification action selected by the user.
	 */
	private void handleNotificationAction(Intent intent) {
		Intent actionCalIntent = (Intent) intent.getParcelableExtra("action_intent");
		String actionType = intent.getStringExtra("action_type");
        String actionId = intent.getStringExtra("action_id");
		String presentationId = intent.getStringExtra("action_presentation_id");
		IDMLManager idmlManager = IDMLManager.getInstance(this);
		idmlManager.reportActionEvent(presentationId, actionId, 1, null, true);

        if(actionType.equalsIgnoreCase("broadcast")) {
            sendBroadcast(actionCalIntent);
        } else{
            startActivity(actionCalIntent);
        }

        // close the notification panel if it is being displayed
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyColor(JSONObject colorJson, Notification.Builder aBuilder) throws JSONException {
		if(colorJson.has("red") && colorJson.has("green") && colorJson.has("blue")) {
    		int r = colorJson.getInt("red");
    		int g = colorJson.getInt("green");
    		int b = colorJson.getInt("blue");
    		
			aBuilder.setColor(Color.rgb(r, g, b));
		}		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyBigPictureStyle(JSONObject aBigPictureStyleJson, Notification.Builder builder, String aPresentationPath) throws JSONException {
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
		if(aBigPictureStyleJson.has("notification_big_picture")) {
			String bigPictureFile = aBigPictureStyleJson.getString("notification_big_picture");
			int largeIconWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);
			int largeIconHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);	
			String bigPicturePath = resolvePresentationFile(aPresentationPath, bigPictureFile);
			Bitmap bigPictureImage = bigPicturePath != null ? decodeSampledBitmap(bigPicturePath, largeIconWidth, largeIconHeight) : null;
			
			if(bigPictureImage != null) {
				bigPictureStyle.bigPicture(bigPictureImage);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && aBigPictureStyleJson.has("notification_big_picture_icon")) {
			byte[] bigPictureIcon = readPresentationFile(aPresentationPath, aBigPictureStyleJson.getString("notification_big_picture_icon"));

			if(bigPictureIcon != null) {
				bigPictureStyle.bigLargeIcon(Icon.createWithData(bigPictureIcon, 0, bigPictureIcon.length));
			}
		}
		if(aBigPictureStyleJson.has("notification_big_picture_title")) {
			bigPictureStyle.setBigContentTitle(aBigPictureStyleJson.getString("notification_big_picture_title"));
		}
		if(aBigPictureStyleJson.has("notification_big_picture_summary")) {
			bigPictureStyle.setSummaryText(aBigPictureStyleJson.getString("notification_big_picture_summary"));
		}
		builder.setStyle(bigPictureStyle);
	}

	/**
	 * Parse vibrate pattern string to array of long pattern. Returns null if comma separated numbers
	 * are not parsed correctly.
	 */
	private long[] parseVibratePattern(String aVibratePatternString) {
        long[] pattern = null;

		try {
			String[] arr = aVibratePatternString.split(",");
			
			pattern = new long[arr.length];
			
			for(int i=0;i<arr.length;i++) {				
				pattern[i] = Long.parseLong(arr[i].trim());
			}			
		} catch(Exception exp) {
			pattern = null;
		}
		
		return pattern;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private int parseVisibility(String visibility) {
		int vis = Notification.VISIBILITY_PRIVATE;
		
		if(visibility.equalsIgnoreCase("public")) {
			vis = Notification.VISIBILITY_PUBLIC;
		} else if(visibility.equalsIgnoreCase("private")) {
			vis = Notification.VISIBILITY_PRIVATE;
		} else if(visibility.equalsIgnoreCase("secret")) {
			vis = Notification.VISIBILITY_SECRET;
		}
		
		return (vis);
	}

	private NotificationAction buildMailAction(JSONObject jSONObject) throws JSONException {
		
		Intent buildSendEmailIntent = new Intent(Intent.ACTION_SEND);
		buildSendEmailIntent.setType("message/rfc822")
			.putExtra(Intent.EXTRA_EMAIL, new String[]{jSONObject.getString("to")})
			.putExtra(Intent.EXTRA_SUBJECT, jSONObject.getString("subject"));
		
		if (jSONObject.has("cc")) {
			buildSendEmailIntent.putExtra(Intent.EXTRA_CC, new String[]{jSONObject.getString("cc")});
		}
		
		if(jSONObject.has("body")) {
			buildSendEmailIntent.putExtra(Intent.EXTRA_TEXT, jSONObject.getString("body"));
		}
		
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(buildSendEmailIntent);
		return notificationAction;
	}

	private NotificationAction buildVideoAction(JSONObject jSONObject, String str) throws JSONException {
		
		Intent intent = new Intent(this, IDMLVideoPlayerActivity.class);
		String string = jSONObject.getString("path");
		if (string.startsWith("http://") || string.startsWith("https://")) {
			intent.setData(Uri.parse(string)).putExtra("media", 5);
		} else {
			intent.setData(Uri.parse(str + "/" + string)).putExtra("media", 4);
		}
		if (jSONObject.has("video_title")) {
			intent.putExtra("title", jSONObject.getString("video_title"));
		}
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(intent);
		return notificationAction;
		
	}
	
	/**
	 * Handling the app create request. Prepares the app files and enables listeners.
	 */
	private void resetReceivers() {
		CoreUtils.prepareAppFiles(this);
		
		// enable connectivity change manager and IDMLEventReceiver (if the SMS permission is allowed)
		enableListeners();
	}

	/**
	 * Show the notification for the given presentation id and history contents in JSON.
	 */
	private void handleNotificationPosted(Intent intent) {
		// show/update the notification
		showNotification(intent.getAction(), intent.getStringExtra("presentationid"), intent.getStringExtra("sourcefile"), intent.getStringExtra("history_json"), 0L);
	}

	private void applyDefaults(JSONObject historyJson, Notification.Builder builder) throws JSONException {
		int defaults = 3;
		
		if(historyJson.has("notification_system_defaults")) {
			boolean sound = false;
			boolean vibrate = false;
			boolean lights = false;
			boolean all = false;
			defaults = 0;
			JSONObject defaultsJson = historyJson.getJSONObject("notification_system_defaults");
			if(defaultsJson.has("all_default")) {
				all = defaultsJson.getBoolean("all_default");
			}
			if(defaultsJson.has("sound_default")) {
				sound = defaultsJson.getBoolean("sound_default");
			}
			if(defaultsJson.has("vibrate_default")) {
				vibrate = defaultsJson.getBoolean("vibrate_default");
			}
			if(defaultsJson.has("lights_default")) {
				lights = defaultsJson.getBoolean("lights_default");
			}
			
			if(all) {
				defaults = 0x07;
			} else {
				defaults = (sound ? 0x01 : 0x00);
				defaults |= (vibrate ? 0x02 : 0x00);
				defaults |= (lights ? 0x04 : 0x00);
			}			
		}
		
		builder.setDefaults(defaults);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyPublicVersion(JSONObject historyJson, Notification.Builder builder, String presentationPath) throws JSONException {
		JSONObject publicJson = historyJson.getJSONObject("notification_public");
		
		// instantiate the notification builder
		Notification.Builder publicBuilder = new Notification.Builder(this);
		
		// set notification small icon
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && historyJson.has("display_small_icon")) {
			byte[] smallIconData = readPresentationFile(presentationPath, historyJson.getString("display_small_icon"));
			if (smallIconData == null) {
				if(IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "public small icon image is null");
				}
				publicBuilder.setSmallIcon(R.drawable.ims_notification);
			} else {
				if(IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "public small icon image length="+smallIconData.length);
				}
				publicBuilder.setSmallIcon(Icon.createWithData(smallIconData, 0, smallIconData.length));
			}
		} else {
			publicBuilder.setSmallIcon(R.drawable.ims_notification);
		}
		
		// set notification color if we are running on Lollipop or higher and the setting is available
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && historyJson.has("notification_color")) {
			JSONObject color = historyJson.getJSONObject("notification_color");
			applyColor(color, publicBuilder);
		}
		
		if(publicJson.has("public_display_primary")) {
			publicBuilder.setContentTitle(publicJson.getString("public_display_primary"));
		}
		
		if(publicJson.has("public_display_secondary")) { 
			publicBuilder.setContentText(publicJson.getString("public_display_secondary"));
		}
		
		if(publicJson.has("public_display_content_info")) {
			// set the content info to be displayed on right side of notification entry
			publicBuilder.setContentInfo(publicJson.getString("public_display_content_info"));
		}
		
		if(publicJson.has("public_display_sub_text")) {
			// set the subtext to be displayed in the heading of the expanded notification
			publicBuilder.setSubText(publicJson.getString("public_display_sub_text"));
		}
		
		// build the public notification and set it as the public version of the notification
		builder.setPublicVersion(publicBuilder.build());		
	}

	/**
	 * Lookup and return the resource id for the given icon resource string.
	 */
	private int resolveActionIcon(String aActionIcon) {
		int resourceIcon = -1;
		
		switch(aActionIcon) {
		case "calendar": {
			resourceIcon = R.drawable.ic_action_calendar_month;
			break;
		}
		case "audio":{
			resourceIcon = R.drawable.ic_action_music_1;
			break;
		}
		case "launch": {
			resourceIcon = R.drawable.ic_action_process_start;
			break;
		}
		case "call": {
			resourceIcon = R.drawable.ic_action_phone_start;
			break;
		}
		case "contacts": {
			resourceIcon = R.drawable.ic_action_users;
			break;
		}
		case "map": {
			resourceIcon = R.drawable.ic_action_location;
			break;
		}
		case "mail": {
			resourceIcon = R.drawable.ic_action_gmail;
			break;
		}
		case "store": {
			resourceIcon = R.drawable.ic_action_google_play;
			break;
		}
		case "sms": {
			resourceIcon = R.drawable.ic_action_sms;
			break;
		}
		case "video": {
			resourceIcon = R.drawable.ic_action_video;
			break;
		}
		case "web": {
			resourceIcon = R.drawable.ic_action_planet;
			break;
		}}		
		
		return (resourceIcon);
	}
	
	private NotificationAction buildLaunchAppAction(JSONObject jSONObject) throws JSONException {
		if (jSONObject.has("name")) {
			String name = jSONObject.getString("name");
			boolean generic = jSONObject.has("generic") ? jSONObject.getBoolean("generic") : false;
			boolean broadcast = jSONObject.has("broadcast") ? jSONObject.getBoolean("broadcast") : false;
			try {
				String packageName = null;
				String componentName = null;
				if (!generic && !name.equalsIgnoreCase("default")) {
					String[] arr = name.split("/");
					if (arr.length < 2) {
						if (IMSModule.tracingEnabled) {
							DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: App element has invalid name attribute (was expecting \"default\" or packagename/componentname)");
						}
						return null;
					}
					packageName = arr[0];
					componentName = arr[1];
				}
				if (IMSModule.tracingEnabled) {
					DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: package=" + packageName + "  class=" + componentName + "  broadcast=" + broadcast);
				}
				Intent intent = new Intent();
				if (!(packageName == null || componentName == null)) {
					ComponentName launchAppcomponentName = new ComponentName(packageName, componentName);
					try {
						if (broadcast) {
							getPackageManager().getComponentEnabledSetting(launchAppcomponentName);
						} else {
							getPackageManager().getActivityInfo(launchAppcomponentName, PackageManager.GET_META_DATA);
						}
						intent.setComponent(new ComponentName(packageName, componentName));
					} catch (Exception exp) {
						if (IMSModule.tracingEnabled) {
							DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: App has invalid package/class, " + launchAppcomponentName.toString());
						}
						return null;
					}
				}
				if (jSONObject.has("parameter")) {
					JSONArray jSONArray = jSONObject.getJSONArray("parameter");
					for (int i = 0; i < jSONArray.length(); i++) {
						JSONObject jSONObject2 = jSONArray.getJSONObject(i);
						if (jSONObject2.has("name") && jSONObject2.has("type") && jSONObject2.has("value")) {
							String string = jSONObject2.getString("name");
							String string2 = jSONObject2.getString("type");
							String string3 = jSONObject2.getString("value");
							if (IMSModule.tracingEnabled) {
								DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: parm_name=" + string + "  parm_type=" + string2 + "  parm_value=" + string3);
							}
							if (string2.equalsIgnoreCase("data")) {
								intent.setData(Uri.parse(string3));
							} else if (string2.equalsIgnoreCase("action")) {
								intent.setAction(string3);
							} else if (string2.equalsIgnoreCase("string")) {
								intent.putExtra(string, string3);
							} else if (string2.equalsIgnoreCase("int")) {
								intent.putExtra(string, CoreUtils.parseInt(string3, 10, 0));
							} else if (string2.equalsIgnoreCase("boolean")) {
								intent.putExtra(string, string3.equalsIgnoreCase("true"));
							} else if (string2.equalsIgnoreCase("long")) {
								intent.putExtra(string, CoreUtils.parseLong(string3, 10, 0L));
							} else if (string2.equalsIgnoreCase("double")) {
								intent.putExtra(string, CoreUtils.parseDouble(string3, 0.0d));
							} else if (string2.equalsIgnoreCase("float")) {
								intent.putExtra(string, CoreUtils.parseFloat(string3, 0.0f));
							} else if (string2.equalsIgnoreCase("char")) {
								intent.putExtra(string, string3.length() > 0 ? string3.charAt(0) : '\u0000');
							} else if (string2.equalsIgnoreCase("short")) {
								intent.putExtra(string, CoreUtils.parseShort(string3, 10, (short) 0));
							} else if (IMSModule.tracingEnabled) {
								DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: discarding App parameter with unknown type \"" + string2 + "\"");
							}
						}
					}
				}
				NotificationAction notificationAction = new NotificationAction();
				notificationAction.setIntent(intent);
				if (broadcast) {
					notificationAction.setType2("broadcast");
				} else {
					notificationAction.setType2("activity");
				}
				return notificationAction;
			} catch (Exception exp) {
				if (IMSModule.tracingEnabled) {
					DebugService.logInfo("ims/IMSIntentService", "exception in buildLaunchAppIntent()::: " + exp.toString());
				}
				return null;
			}
		}
		if (IMSModule.tracingEnabled) {
			DebugService.logDebug("ims/IMSIntentService", "buildLaunchAppIntent()::: App element must have name attribute");
		}
		return null;
	}
	
	/**
	 * Restore the active notifications from the active notifications store.
	 */
	private void restoreActiveNotifications() {
		try {
			// get the list of active notifications
	        SharedPreferences prefs = getSharedPreferences("ims_active_notifications_prefs", Context.MODE_PRIVATE);
	        Map<String, ?> map = prefs.getAll();
	        
	        String key;
	        JSONObject jsonnotif;
	        // check whether we have some active notifications
	        if(!map.isEmpty()) {
	        	// re-show notification for presentation id
		    	for(Map.Entry entry : map.entrySet()) {
		        	
		    		// get the presentation id
		        	key  = (String)entry.getKey();
		        	
		        	if(IMSModule.tracingEnabled) {
		        		DebugService.logDebug("ims/IMSIntentService", "handleRestoreActiveNotifications()::: restoring notification for: "+key);						
		        	}
		        	
		    		// parse the notification json from the shared preferences
		    		jsonnotif = new JSONObject((String)entry.getValue());

		        	String sourceFile;
		        	String jsonHistoryStr;
		        	long notifyWhen = 0l;
		        	if(jsonnotif.has("sourcefile")) {
		        		sourceFile = jsonnotif.getString("sourcefile");
		        	} else {
		        		sourceFile = "";
		        	}
            		if(jsonnotif.has("history_json")) {
            			jsonHistoryStr = jsonnotif.getString("history_json");
            		} else {
            			jsonHistoryStr = "";
            		}
            		if(jsonnotif.has("notifytime")) {
            			notifyWhen = jsonnotif.getLong("notifytime");
            		}
            		
            		// show the notification
            		showNotification(IMSModule.actionRestoreNotification, key, sourceFile, jsonHistoryStr, notifyWhen);
		    	}
	        }
	        
		} catch (Exception exp) {
			if(IMSModule.tracingEnabled) {
				DebugService.logInfo("ims/IMSIntentService", "exception in handleRestoreActiveNotifications()::: "+exp.toString());
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyInboxStyle(JSONObject aInboxStyleJson, Notification.Builder builder) throws JSONException {
		Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
		if(aInboxStyleJson.has("notification_in_box_line")) {
			JSONArray inboxLineArr = aInboxStyleJson.getJSONArray("notification_in_box_line");
			for(int i=0;i<inboxLineArr.length();i++) {
				inboxStyle.addLine(inboxLineArr.getString(i));
			}
		}
		if(aInboxStyleJson.has("notification_in_box_title")) {
			inboxStyle.setBigContentTitle(aInboxStyleJson.getString("notification_in_box_title"));
		}
		if(aInboxStyleJson.has("notification_in_box_summary")) {
			inboxStyle.setSummaryText(aInboxStyleJson.getString("notification_in_box_summary"));
		}
		builder.setStyle(inboxStyle);
	}

	private NotificationAction buildMapAction(JSONObject jSONObject) throws JSONException {
		
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + jSONObject.getString("url"))));
		return notificationAction;
	}

	private void initializeService() {
		disableComponents();
		// cancel the scheduled jobs
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			JobSchedulerService.cancelAllJobs(this);
		}
	}

	private void reinitializeListeners() {
		enableListeners();
	}

	/**
	 * Apply lights json for the given notification builder in order to configure notification light color and on/off patterns.
	 */
	private void applyLights(JSONObject lightsJson, Notification.Builder aBuilder) throws JSONException {
		int r=-1, g=-1, b=-1, onMs=-1, offMs=-1;
		
		if(lightsJson.has("red")) {
    		r = lightsJson.getInt("red");
		}
		if(lightsJson.has("green")) {
			g = lightsJson.getInt("green");
		}
		if(lightsJson.has("blue")) {
			b = lightsJson.getInt("blue");
		}
		if(lightsJson.has("on_ms")) {
			onMs = lightsJson.getInt("on_ms");
		}
		if(lightsJson.has("off_ms")) {
			offMs = lightsJson.getInt("off_ms");
		}
		
		if(r!=-1 && g!=-1 && b!=-1 && onMs!=-1 && offMs!=-1) {
			aBuilder.setLights(Color.rgb(r, g, b), onMs, offMs);
		}
	}


	private NotificationAction buildSmsAction(JSONObject jSONObject) throws JSONException {

		String message = jSONObject.getString("message");
		Uri smsUri = Uri.parse("smsto:" + jSONObject.getString("number"));
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", message);
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(intent);
		return notificationAction;
	}

	private NotificationAction buildStoreAction(JSONObject jSONObject) throws JSONException {
		
		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market:" + jSONObject.getString("url"))));
		return notificationAction;
	}

	private NotificationAction buildWebAction(JSONObject jSONObject) throws JSONException {

		NotificationAction notificationAction = new NotificationAction();
		notificationAction.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(jSONObject.getString("url"))));
		return notificationAction;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			if (intent == null || intent.getAction() == null) {
				if (IMSModule.tracingEnabled) {
					DebugService.logError("ims/IMSIntentService", "onHandleIntent()::: Intent is null or intent has no action");
					return;
				}
				return;
			}
			String action = intent.getAction();
			if (IMSModule.tracingEnabled) {
				DebugService.logDebug("ims/IMSIntentService", "onHandleIntent(action=" + action + ")");
			}
			if (action.equals(IMSModule.actionReceivedIdml)) {
				handleNotificationPosted(intent);
			} else if (action.equals(IMSModule.actionRestoreNotification)) {
				restoreActiveNotifications();
			} else if (action.equals(IMSModule.actionAppCreate)) {
				resetReceivers();
			} else if (action.equals(IMSModule.actionNotificationCleared)) {
				handleClearNotification2(intent);
			} else if (action.equals(IMSModule.actionResume)) {
				reinitializeListeners();
			} else if (action.equals(IMSModule.actionSuspend)) {
				initializeService();
			} else if (action.equals(IMSModule.actionNotificationSelected)) {
				handleNotificationAction(intent);
			} else if (action.equals(IMSModule.actionRegistered)) {
				enableListeners();
			}
		} finally {
			if (intent != null) {
				IMSBroadcastReceiver.completeIntent(intent);
			}
		}
	}
	
}
