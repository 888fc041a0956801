package com.talmelix.hs.client.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;
import android.webkit.JavascriptInterface;

import com.talmelix.ecid.BuildConfig;
import com.talmelix.ecid.R;
import com.talmelix.hs.client.backend.BackendCleanup;
import com.talmelix.hs.client.backend.BackendRetry;
import com.talmelix.hs.client.backend.OfflineNetwork;
import com.talmelix.hs.client.backend.ScheduledNotification;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.frontend.AsyncHttpTask;
import com.talmelix.hs.client.frontend.BrowsingActivity;
import com.talmelix.hs.client.frontend.ForegroundState;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkHelper;
import com.talmelix.hs.client.network.NetworkHelper.ConnectionMode;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DefaultCallback;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.FabricInitializer;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.HttpClient.HttpResult;
import com.talmelix.hs.client.utils.HttpResults;
import com.talmelix.hs.client.utils.Hasher;
import com.talmelix.hs.client.utils.KeyPinRequest;
import com.talmelix.hs.client.utils.KeyPinStore;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.MessageLog;
import com.talmelix.hs.client.utils.PackageInfos;
import com.talmelix.hs.client.utils.Permissions;
import com.talmelix.hs.client.utils.RequestBuilder;
import com.talmelix.hs.client.utils.Roles;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.TimeUtils;
import com.talmelix.hs.client.wsp.WarmSocketProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sip.parse.lib.core.model.SipMessage;

@ScriptAPI
public abstract class PhoneApi
{
	/*
	 * -----------------------------------------------------------------------
	 * Shared across all script API objects
	 * -----------------------------------------------------------------------
	 */
	
	public static ConcurrentHashMap<String, String> scrapbook = new ConcurrentHashMap<String, String>(16, 0.75f, 2);
	
	public Context context;
    private MessageLog messageLog = null;
    static String ecidPackage = null;
    static String nameIdPackage = null;
    static String sprintPackage = null;
    
    private String[] splitArgs(String csvArgs)
    {
    	if (csvArgs == null)
    		return null;
    	
    	StringTokenizer st = new StringTokenizer(csvArgs, ",");
    	int size = st.countTokens();
    	
    	if (size <= 0)
    		return null;
    	
    	String[] result = new String[size];
    	
    	for (int i = 0; i < size; i++)
    	{
    		result[i] = st.nextToken().trim();
    	}
    	
    	return result;
    }
    
    private static String[] apiPath(String extraPathElement)
    {
    	if (extraPathElement != null)
    		return new String[] { "api", extraPathElement };
    	
    	return new String[] { "api" };
    }
    
    private void scheduleBootupContact(long delayMillis, String baseReason)
    {
    	Logger.info("hs/jsapi",
    			"Requesting bootup contact in " + DurationParser.format(delayMillis) + " because " + baseReason);
    	
		PendingIntent intent = ShellService.createAlarmIntent(context, false, baseReason + "-delay-" + TimeUtils.delayTag(delayMillis));
		AlarmHandler.scheduleAlarmAfter(context, intent, delayMillis);
    }
    
    private void sendBootupContactNow(boolean force, String baseReason)
    {
    	Logger.info("hs/jsapi", "Bootup contact requested via API");
    	
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 3);
		intent.putExtra("com.talmelix.ecid.force-now", force);
		intent.putExtra("com.talmelix.ecid.reason", baseReason + (force ? "_now" : ""));
		ServiceLauncher.start(context, intent);
    }
    
    public static void setEcidPackage(String packageName)
    {
    	ecidPackage = packageName;
    }
    
    public static void setNameIdPackage(String packageName)
    {
    	nameIdPackage = packageName;
    }
    
    public static void setSprintPackage(String packageName)
    {
    	sprintPackage = packageName;
    }
    
    /*
	 * -----------------------------------------------------------------------
	 * Data structures
	 * -----------------------------------------------------------------------
	 */
    
	/* object returned to the script from the HTTP transaction calls */
	@ScriptAPI
	public static final class HTTPResults extends JsObjectResult
	{
		private HttpResult response;
		
		protected HTTPResults()
		{
			valid = false;
		}
		
		protected HTTPResults(HttpResult tx)
		{
			if (tx == null)
			{
				valid = false;
			}
			else
			{
				response = tx;
			}
		}
		
		@JavascriptInterface public String getContent()
		{
			return response.content;
		}
			
		@JavascriptInterface public String getContentType()
		{
			return response.contentType;
		}
		
		@JavascriptInterface public String getFinalURL()
		{
			return response.finalUrl;
		}
		
		@JavascriptInterface public JsStringArrayResult getHeader(String headerName)
		{
			if (response.headers != null)
			{
				String[] headerValues = (String[]) response.headers.get(headerName);
				if (headerValues != null)
				{
					return new JsStringArrayResult(headerValues);
				}
			}
			
			return new JsStringArrayResult(new String[0]);
		}
	}
	
	/* object returned to the script from the getPackageMetadata() call */
	@ScriptAPI
	public static final class PackageMetaDataAccessor extends JsObjectResult
	{
		private final Map<String, String> metadata;
		
		PackageMetaDataAccessor(Map<String, String> metaDataMap)
		{
			metadata = metaDataMap;
		}
		
		@JavascriptInterface public String get(String name)  // can return null if not found
		{
			return metadata.get(name);
		}
	}
	
	@ScriptAPI
	public final class IntentBuilder extends JsObjectResult
	{
		String action = Intent.ACTION_MAIN;
		Bundle extras;
		int flags;
		String uri;
		ComponentName component;
		String mimeType;
		Intent baseIntent; // null or canned intent
		ArrayList<String> categories;
		
		private Bundle extras()
		{
			if (extras == null)
			{
				extras = new Bundle();
			}
			
			return extras;
		}
		
		private Intent buildIntent()
		{
			Intent i = baseIntent;
			
			if (i == null)
			{
				i = new Intent();
				
				if (component != null)
					i.setComponent(component);
			}
			
			if (action != null)
				i.setAction(action);
			
			if (categories != null)
			{
				for (String cat : categories)
					i.addCategory(cat);
			}
			
			if (extras != null)
				i.putExtras(extras);
			
			i.setFlags(flags);
			
			if (uri != null)
			{
				i.setData(Uri.parse(uri));
				
				if (uri.startsWith("content://com.talmelix.hs.scp/"))
				{
					// provide temporary permission for this URI to the target activity
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
			
			if (mimeType != null)
				i.setType(mimeType);
			
			return i;
		}
		
		@JavascriptInterface public void actionCall()
		{
			action = Intent.ACTION_CALL;
		}
		
		@JavascriptInterface public void actionDial()
		{
			action = Intent.ACTION_DIAL;
		}
		
		@JavascriptInterface public void actionEdit()
		{
			action = Intent.ACTION_EDIT;
		}
		
		@JavascriptInterface public void actionSendTo()
		{
            action = Intent.ACTION_SENDTO;
		}
		
		@JavascriptInterface public void actionView()
		{
			action = Intent.ACTION_VIEW;
		}
		
		@JavascriptInterface public void addCategory(String category)
		{
			if (categories == null)
				categories = new ArrayList<String>();
			
			categories.add(category);		
		}
		
		@JavascriptInterface public void categoryAlternative()
		{
			addCategory(Intent.CATEGORY_ALTERNATIVE);
		}
		
		@JavascriptInterface public void categoryBrowsable()
		{
			addCategory(Intent.CATEGORY_BROWSABLE);
		}
		
		@JavascriptInterface public void categoryDefault()
		{
			addCategory(Intent.CATEGORY_DEFAULT);
		}
		
		@JavascriptInterface public void categoryHome()
		{
			addCategory(Intent.CATEGORY_HOME);
		}
		
		@JavascriptInterface public void categoryLauncher()
		{
			addCategory(Intent.CATEGORY_LAUNCHER);
		}
		
		@JavascriptInterface public void categoryPreference()
		{
			addCategory(Intent.CATEGORY_PREFERENCE);
		}
		
		@JavascriptInterface public void component(String className)
		{
			baseIntent = context.getPackageManager().getLaunchIntentForPackage(className);
			action = null;
		}
		
		@JavascriptInterface public void component(String className, String prefixClassName)
		{
			component = new ComponentName(className, prefixClassName);
		}
		
		@JavascriptInterface public void putBooleanExtra(String name, boolean value)
		{
			extras().putBoolean(name, value);
		}
		
		@JavascriptInterface public void putDoubleExtra(String name, double d)
		{
			extras().putDouble(name, d);
		}
		
		@JavascriptInterface public void putIntExtra(String name, int value)
		{
			extras().putInt(name, value);
		}
		
		@JavascriptInterface public void putLongExtra(String name, long value)
		{
			extras().putLong(name, value);
		}
		
		@JavascriptInterface public void putStringExtra(String name, String value)
		{
			extras().putString(name, value);
		}
		
		@JavascriptInterface public void sendBroadcast()
		{
			context.sendBroadcast(buildIntent());
		}
		
		@JavascriptInterface public void setAction(String actionName)
		{
			action = actionName;
		}
		
		@JavascriptInterface public void setFlag(String value)
		{
			if (value.length() == 0)
			{
				flags = 0;
			}
			else if (value.charAt(0) == '-')
			{
				flags &= ~AppUtils.parseIntentFlags(value.substring(1));
			}
			else
			{
				flags |= AppUtils.parseIntentFlags(value);
			}
		}
		
		@JavascriptInterface public void setMimeType(String value)
		{
			mimeType = value;
		}
		
		@JavascriptInterface public boolean setMimeTypeFromUri()
		{
			if (uri == null)
				return false;
			
			mimeType = HttpClient.guessMimeType(uri);
			
			if (mimeType == null)
			{
				Logger.error("hs/jsapi", "Unable to guess mime type for " + uri);
				return false;
			}
			
			return true;
		}
		
		@JavascriptInterface public void setUri(String value)
		{
			uri = value;
		}
		
		@JavascriptInterface public boolean startActivity()
		{
			try
			{
				ShellApplication.recordLaunchTime();
				Intent intent = buildIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
			catch (ActivityNotFoundException anfe)
			{
				Logger.errorTrace("hs/jsapi", "Can't start Activity.", anfe);
				return false;
			}
		}
		
		@JavascriptInterface public boolean startActivityForResult()
		{
			class ActivityResultListener implements ActivityResultCallback
			{
				@Override public boolean onActivityResult(int resultCode, Intent data)
				{
					String result = null;
					
					switch (resultCode)
					{
					case Activity.RESULT_OK:
						result = "javascript:com_talmelix_activity_result_ok()";			
						break;
						
					case Activity.RESULT_CANCELED:
						result = "javascript:com_talmelix_activity_result_canceled()";
						break;
						
					default:
						result = "javascript:com_talmelix_activity_result_undefined()";
						break;
					}
					
					ForegroundState.dispatch(new BrowsingActivity.UrlLoadCallback(result));
					
					return true;
				}
			}
			
			try
			{
				ActivityResultListener listener = new ActivityResultListener();
				Intent intent = buildIntent();
				ForegroundState.enqueue(new BrowsingActivity.ActivityStartCallback(intent, listener));
				return true;
			} catch (ActivityNotFoundException anfe) {
				Logger.errorTrace("hs/jsapi", "Can't start Activity.", anfe);
				return false;
			}
		}
		
		@JavascriptInterface public boolean startService()
		{
			return ServiceLauncher.start(context, buildIntent());
		}
	}
	
	@ScriptAPI
	public final class NotifChanEditor {
		public String
			id = "",
			name = "",
			description = "",
			sound = "";

		public boolean
			showBadge = false,
			bypassDnd = false,
			showLights = false,
			vibrate = false;

		public int
			lockScreenVisibility = 0,
			importance = 3;

		public long[]
			vibPattern = null;

		NotifChanEditor() {}

		@JavascriptInterface public void setBypassDnd(boolean bypass){bypassDnd = bypass;}
		@JavascriptInterface public void setDescription(String s){description = s;}
		@JavascriptInterface public void setID(String id_in){id = id_in;}
		@JavascriptInterface public void setImportance(int i){importance = i;}
		@JavascriptInterface public void setLockScrnVisible(int i){lockScreenVisibility = i;}
		@JavascriptInterface public void setName(String s){name = s;}
		@JavascriptInterface public void setShowBadge(boolean b){showBadge = b;}
		@JavascriptInterface public void setShowLED(boolean b){showLights = b;}
		@JavascriptInterface public void setSound(String s){sound = s;}
		@JavascriptInterface public void setVibPattern(long[] vib){vibPattern = vib.clone();}
		@JavascriptInterface public void setVibrate(boolean b){vibrate = b;}
	}

	@ScriptAPI
	public final class NotificationEditor
	{
		ScheduledNotification notification;

		String cancellationToken;
		
		NotificationEditor()
		{
			notification = new ScheduledNotification();
		}
		
		NotificationEditor(String handle)
		{
			ScheduledNotification n = ShellService.getNotification(handle);
			
			if (n != null)
			{
				synchronized (n)
				{
					// make a copy of the original since it may be updated in place
					notification = new ScheduledNotification(n);
				}
			}
			else
			{
				notification = new ScheduledNotification();
			}
		}
		
		@JavascriptInterface public void addAction(String [] action)
		{
			if (!notification.addAction(action))
			{
				Logger.error("hs/jsapi", "Attempt to add action failed.");
			}
		}

		@JavascriptInterface public void clearAllActions()
		{
			notification.clearActions();
		}

		@JavascriptInterface public void clearArgs()
		{
			notification.mScriptArgs = null;
		}
		
		@JavascriptInterface public int getActionCount()
		{
			return notification.getActionCount(); 
		}

		@JavascriptInterface public String getCancellationToken()
		{
			return cancellationToken;
		}

		@JavascriptInterface public int getCustomColor()
		{
			return notification.mNotifyColor;
		}

		@JavascriptInterface public int getProgressBarCurrentVal()
		{
			return notification.mProgressCurr;
		}

		@JavascriptInterface public int getProgressBarMax()
		{
			return notification.mProgressMax;
		}

		@JavascriptInterface public boolean isCustomColorUsed()
		{
			return notification.mNotifyUseColor;

		}

		@JavascriptInterface public boolean isProgressBarIndeterminate()
		{
			return notification.mProgessIndeterminate;
		}

		@JavascriptInterface public void scheduleNotification()
		{
			if (notification.mNotifyUrl == null)
			{
				Logger.error("hs/jsapi", "Attempt to notify with null URL");
				return;
			}
			
			ShellService.addNotification(context, notification);
			cancellationToken = notification.mCancellationToken;
			notification = new ScheduledNotification(notification); // reset after call to use the same builder object
		}
		
		@JavascriptInterface public void setArg(int index, String value)
		{
			int num = index + 1;

			if (notification.mScriptArgs == null)
			{
				// create an array of the appropriate length filled with empty strings
				notification.mScriptArgs = new String[num];
				Arrays.fill(notification.mScriptArgs, "");
			}
			else if (notification.mScriptArgs.length < num)
			{
				// allocate a new array and fill it with empty strings
				String[] newArgs = new String[num];
				int len = notification.mScriptArgs.length;
				System.arraycopy(notification.mScriptArgs, 0, newArgs, 0, len);
				Arrays.fill(newArgs, len, num, "");

				// put the new array into the notification
				notification.mScriptArgs = newArgs;
			}

			// insert the new value into the appropriate index
			notification.mScriptArgs[index] = value;
		}
		
		@JavascriptInterface public void setAutoCancel(boolean autoCancel)
		{
			notification.mAutoCancel = autoCancel;
		}
		
		@JavascriptInterface public void setBackground(boolean background)
		{
			notification.mBackground = background;
		}
		
		@JavascriptInterface public void setBigText(String text)
		{
			notification.mNotifyBigText = text;
		}

		@JavascriptInterface public void setChannelId(String channelId)
		{
			notification.mNotifyChannelId = channelId;
		}

		@JavascriptInterface public void setCustomColor(int color)
		{
			notification.mNotifyColor = color;
		}

		@JavascriptInterface public void setDeleteIntentId(int id)
		{
			notification.mDeleteIntentId = id;
		}
		
		@JavascriptInterface public void setHandle(String handle)
		{
			notification.mNotifyHandle = handle;
		}
		
		@JavascriptInterface public void setLargeIcon(String url, boolean circle)
		{
			notification.mNotifyLargeIcon = null;
			notification.mNotifyLargeIconCircle = false;

			if (TextUtils.isEmpty(url))
			{
				// this is okay, we just won't set the icon
				return;
			}

			String absoluteIconUrl = HttpClient.resolveUrl(context, url);

			if (absoluteIconUrl == null)
			{
				Logger.error("hs/jsapi", "Invalid URL for large icon: " + url);
				return;
			}

			notification.mNotifyLargeIcon = absoluteIconUrl;
			notification.mNotifyLargeIconCircle = circle;
		}

		@JavascriptInterface public void setLights(int onMs, int offMs, double r, double g, double b)
		{
			// scale each 0..1 component to 0..255
			int red = (int) Math.min(Math.round(Math.max(r, 0.0) * 255.0), 255L);
			int green = (int) Math.min(Math.round(Math.max(g, 0.0) * 255.0), 255L);
			int blue = (int) Math.min(Math.round(Math.max(b, 0.0) * 255.0), 255L);

			notification.mLightOn = onMs;
			notification.mLightOff = offMs;
			notification.mLightColor = red << 16 | green << 8 | blue;
		}
		
		@JavascriptInterface public void setNumber(int number)
		{
			notification.mNotifyNumber = number;
		}

		@JavascriptInterface public void setPriority(String value)
		{
			notification.mPriority = value;
		}
		
		@JavascriptInterface public void setProgressBar(int rangeMax, int val, boolean indeterminate)
		{
			notification.mProgessIndeterminate = indeterminate;
			notification.mProgressCurr = val;
			notification.mProgressMax = rangeMax;
		}
		
		@JavascriptInterface public void setSmallIcon(String handle)
		{
			notification.mNotifySmallIcon = handle;
		}
		
		@JavascriptInterface public void setSound(String uri)
		{
			notification.mNotifySound = uri;
		}
		
		@JavascriptInterface public void setSubText(String text)
		{
			notification.mNotifySubText = text;
		}
		
		@JavascriptInterface public void setSwipe(boolean swipe)
		{
			notification.mSwipe = swipe;
		}
		
		@JavascriptInterface public void setText(String text)
		{
			notification.mNotifyText = text;
		}
		
		@JavascriptInterface public void setTicker(String text)
		{
			notification.mNotifyTicker = text;
		}
		
		@JavascriptInterface public void setTimeDisplay(boolean display) {
			notification.mShowTime = display;
		}
		
		@JavascriptInterface public void setTitle(String title)
		{
			notification.mNotifyTitle = title;
		}
		
		@JavascriptInterface public void setUrl(String url)
		{
			notification.mNotifyUrl = url;
		}
		
		@JavascriptInterface public void setVibrate(long[] pattern)
		{
			notification.mVibrate = pattern.clone();
		}
		
		@JavascriptInterface public void updateNotification()
		{
			if (notification.mNotifyHandle == null)
			{
				Logger.error("hs/jsapi", "Attempt to update notification with null handle");
				return;
			}
			
			ShellService.updateNotification(context, notification);
		}

		@JavascriptInterface public void useCustomColor(boolean useColor)
		{
			notification.mNotifyUseColor = useColor;
		}
	}
	
	static class PreCacheCallback implements NetworkCallback
	{
		final String url;
		
		PreCacheCallback(String u)
		{
			url = u;
		};
		
		@Override
		public void onFetched(final Context context)
		{
			ShellApplication.executeWithWakeLock(new Runnable()
			{
				@Override
				public void run()
				{
					HttpClient.download(url,
							AppUtils.getDefaultUser(context),
							AppUtils.getDefaultPassword(context),
							new DefaultCallback(),
							ShellService.resolveSettings(context, null),
							null);
				}
			});
		}

		@Override
		public boolean requiresConnection()
		{
			return true;
		}

		@Override
		public CoreHandler getHandler()
		{
			return ShellService.intentHandler;
		}
	}

	/* throws on a worker thread to test crash reporting */
	static class CrashTask implements Callable<String>
	{
		@Override
		public String call()
		{
			Logger.info("hs/jsapi", "In crash thread");
			throw new RuntimeException("Test Crash");
		}
	}
		
	/*
	 * -----------------------------------------------------------------------
	 * Methods exposed to JavaScript
	 * -----------------------------------------------------------------------
	 */
	
	protected PhoneApi(Context context)
	{
		this.context = context;
		this.messageLog = new MessageLog();
	}
	
	@JavascriptInterface public String absoluteUrl(String parameter)
	{
		return HttpClient.resolveUrl(context, parameter);
	}

	@JavascriptInterface public int addKeyPin(String pin)
	{
		try
		{
			JSONObject pinJson = new JSONObject(pin);
			KeyPinRequest pinRequest = new KeyPinRequest(pinJson);

			if (!pinRequest.isValid())
			{
				return -1;
			}

			int pinType = pinRequest.getType();

			// Verify the type is one of the two valid types
			if (pinType != 1 && pinType != 2) {
				return -2;
			}

			// Do not allow wildcard pinning
			if (pinRequest.matchesHost("*"))
			{
				return -4;
			}

			return KeyPinStore.getInstance().addPin(pinRequest);
		}
		catch (JSONException je)
		{
			Logger.errorTrace("hs/jsapi", "Error addingg key pin.", je);
			return -1;
		}
	}

	@JavascriptInterface public int areNotificationsEnabled()
	{
		return ShellService.getNotificationStatus(context);
	}

	protected void preCache(String urlDebugName, String unresolvedUrl, String optionalSettings)
	{
		if (unresolvedUrl == null)
		{
			Logger.error("hs/jsapi", "Invalid url to pre-cache: " + urlDebugName);
			return;
		}

		int settings = NetworkRouter.parseNetPath(optionalSettings);
		PreCacheCallback callback = new PreCacheCallback(unresolvedUrl);
		NetworkRouter.dispatchForService(context, settings, callback, unresolvedUrl);
	}

	/*
	 * Perform a HTTP request without presenting the response to the user.
	 */
	@JavascriptInterface public void backgroundHttpRequest(String url)
	{
		ShellApplication.executeWithWakeLock(new AsyncHttpTask(url));
	}
	
	@JavascriptInterface public String baseRefUrl()
	{
		return AppUtils.getBaseRefUrl(context);
	}
	
	@JavascriptInterface public void cancelNotification(String handle)
	{
		if (handle == null)
		{
			Logger.error("hs/jsapi", "Attempt to cancel notification with null handle");
			return;
		}
		
		ShellService.cancelNotification(context, handle);
	}
	
	@JavascriptInterface public boolean comparePhoneNumber(String p1, String p2)
	{
		return android.telephony.PhoneNumberUtils.compare(p1, p2);
	}
	
	@JavascriptInterface public void copyTextToClipboard(String label, String text)
	{
		AppUtils.copyTextToClipboard(context, label, text);
	}
	
	@JavascriptInterface public void copyUriToClipboard(String label, String uri)
	{
		AppUtils.copyUriToClipboard(context, label, uri);
	}

    @JavascriptInterface
    public void crash(String reporter)
    {
        Logger.warn("hs/jsapi", "Not a debug build: not crashing.");
    }

    @JavascriptInterface
    public void crash()
    {
    	Logger.info("hs/jsapi", "Crash test");
    	
    	// crash on a different thread as well as this one
    	ShellApplication.getExecutor().submit(new CrashTask());
    	
    	Logger.info("hs/jsapi", "Waiting for exception");
    	int a = 1000 / 0;
    }

    /**
     * Pop open a builder that the caller can use to conveniently
     * make an Intent for a given role.
     * @param role one of the android roles
     * @return builder object that lets caller fill out the Intent and dispatch it
     */
    @JavascriptInterface public IntentBuilder createRoleRequestIntent(String role)
    {
    	IntentBuilder tb = new IntentBuilder();
    	tb.action = null;
    	tb.baseIntent = Roles.createRequestIntent(context, role);
    	return tb;
    }

    @JavascriptInterface public boolean debugHeadersEnabled()
    {
		return HttpClient.debugHeadersEnabled();
    }
    
    /**
     * Delete all the notification channels
     */
    @JavascriptInterface public void deleteAllNotifChannels()
    {
    	ScheduledNotification.deleteAllChannels(context);
    }

    /**
     * Delete all script-writable key/value pairs.
     */
    @JavascriptInterface public void deleteAllProperties()
    {
    	AppUtils.deleteAllProperties(context);
    }

    @JavascriptInterface public void deleteProperty(String key)
    {
		if (key == null)
		{
            Logger.warn("hs/jsapi", "Null name in deleteProperty call");
			return;
		}

		AppUtils.deleteProperty(context, key);
    }

    @JavascriptInterface public void deleteProvidedContentValue(String name)
    {
    	CoreFacade.storeContent(null, name, ".provided-content");
    }

    /**
     * Create a NotifChanEditor() with name id of "" for unspecified default channel
     * @return A NotifChanEditor object. Will always return a valid object.
     */
    @JavascriptInterface public NotifChanEditor editNotifChannel()
    {
    	return new NotifChanEditor();
    }

    /**
     * Create a new NotificationEditor() for the shell service to schedule
     * @return A NotificationEditor object. Will always return a valid object.
     */
    @JavascriptInterface public NotificationEditor editNotification()
    {
		return new NotificationEditor();
    }

    /**
     * Create a NotificationEditor() holding a copy of an existing notification
     * @param handle handle of the notification to edit
     * @return A NotificationEditor object. Will always return a valid object.
     */
    @JavascriptInterface public NotificationEditor editNotification(String handle)
    {
		return new NotificationEditor(handle);
    }

    @JavascriptInterface
    public long elapsedRealtime()
    {
		return SystemClock.elapsedRealtime();
    }
	
	@JavascriptInterface public String formatLocalTime(long millis, String format)
	{
		int flags;
		
		if (format.equals("date-only"))
		{
			flags = DateUtils.FORMAT_SHOW_DATE;
		}
		else if (format.equals("time-only"))
		{
			// this will switch between 12- and 24-hr depending on user's setting
			flags = DateUtils.FORMAT_SHOW_TIME;
		}
		else
		{
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
		}
		
		return DateUtils.formatDateTime(context, millis, flags);
	}
	
	/*
	 * Format a long-form phone number (5551212, 8005551212) into the local format (555-1212, 800-555-1212) 
	 */
	@JavascriptInterface public String formatPhoneNumber(String unformattedNumber)
	{
		return PhoneNumberUtils.formatNumber(unformattedNumber);
	}
	
	/**
	 * Format time using a SimpleDateFormat pattern
	 * @param timeMillis
	 * @param format
	 * @return
	 */
	@JavascriptInterface
	public String formatTime(long timeMillis, String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(new Date(timeMillis));
	}

	/*
	 * Get the Cell Info as a string
	 */
	@JavascriptInterface public String getAllCellInfo() {
		return AppUtils.getAllCellInfo(context);
	}

	/**
	 * Return all the notification channels as a string.
	 * @return the channel list, or null if there is none
	 */
	@JavascriptInterface public String getAllNotifChannels()
	{
		ArrayList<String> templist;
		templist = ScheduledNotification.getChannelList(context);
		if(templist == null)
		{
			return null;
		}
		return templist.toString();
	}

    @JavascriptInterface
    public String getAllProperties()
    {
		return AppUtils.getAllProperties();
    }

    @JavascriptInterface public String getAndroidId()
	{
		return AppUtils.getAndroidId(context);
	}

    @JavascriptInterface public int getApiLevel()
	{
		return Integer.valueOf("31");
	}
	
	/*
	 * Return list of all the permissions granted to the app.
	 */
	@JavascriptInterface public JsStringArrayResult getAppGrantedPermissions()
	{
		String[] p = Permissions.getGrantedPermissions(context);
		return new JsStringArrayResult(p);
	}

	/**
	 * Return the client's human-readable app name
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getAppName() {
		return ShellApplication.getContext().getResources().getString(R.string.app_name);
	}

	/**
	 * Return list of permissions the app requests.
	 */
	@JavascriptInterface public JsStringArrayResult getAppRequestedPermissions()
	{
		String[] p = Permissions.getRequestedPermissions(context);
		return new JsStringArrayResult(p);
	}

	/**
	 * Returns the list of permissions that the application requests but does not have.
	 */
	@JavascriptInterface
	public JsStringArrayResult getAppRevokedPermissions()
	{
		String[] p = Permissions.getRevokedPermissions(context);
		return new JsStringArrayResult(p);
	}
	
	/*
	 * Return the running Android API level
	 */
	@JavascriptInterface public int getAvailableApiLevel()
	{
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * getBatteryInfo
	 *
	 * @return battery info */
	@JavascriptInterface public String getBatteryInfo()
	{
		return String.valueOf(AppUtils.getBatteryInfo(context));
	}
	
	@JavascriptInterface public String getBuildBrand()
	{
		return AppUtils.getBuildBrand();
	}
	
	@JavascriptInterface public String getBuildDevice()
	{
		return AppUtils.getBuildDevice();
	}
	
	@JavascriptInterface public String getBuildDisplay()
	{
		return AppUtils.getBuildDisplay();
	}	
	
	@JavascriptInterface public String getBuildFingerprint()
	{
		return AppUtils.getBuildFingerprint();
	}
	
	@JavascriptInterface public String getBuildId()
	{
		return AppUtils.getBuildId();
	}

	@JavascriptInterface
	public String getBuildTag() {
		return BuildConfig2.buildTag;
	}

	@JavascriptInterface public String getBuildManufacturer()
	{
		return AppUtils.getBuildManufacturer();
	}
	
	@JavascriptInterface public String getBuildModel()
	{
		return AppUtils.getBuildModel();
	}
	
	@JavascriptInterface public String getBuildProduct()
	{
		return AppUtils.getBuildProduct();
	}
	
	@JavascriptInterface public String getBuildSerial()
	{
		return AppUtils.getBuildSerial(context);
	}

	@JavascriptInterface
	public String getBuildTags() {
		return AppUtils.getBuildTags();
	}

	@JavascriptInterface public String getBuildType()
	{
		return AppUtils.getBuildType();
	}

	@JavascriptInterface public int getCallState()
	{
		return AppUtils.getCallState(context);
	}

    @JavascriptInterface
    public String getDefaultCipherSuites()
    {
	    return HttpResults.getDefaultCipherSuites();
    }
	
	@JavascriptInterface public float getDisplayDensity()
	{
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}
	
	@JavascriptInterface public float getFontScale()
	{
		Configuration cfg = context.getResources().getConfiguration();
		return cfg.fontScale;
	}
	
	/*
	 * Get the IMSI
	 */
	@JavascriptInterface public String getIMSI() {
		return AppUtils.getImsi(context);
	}
	
	/*
	 * Get all the IP addresses on the system as a string
	 */
	@JavascriptInterface public String getIpAddresses()
	{
		return AppUtils.getIpAddresses();
	}
	
    @JavascriptInterface
    public String getItemId()
    {
		return AppUtils.getItemId(context);
    }
	
    /**
     * Get the different identifiers available for TM devices
     *
     * @return A string describing the identifiers in JSON format
     */
    @JavascriptInterface public String getJsonOfTmDeviceIdentifiers()
    {
		return AppUtils.getJsonOfTmDeviceIdentifiers(context);
    }

    /**
     * Return a list of all the key pins currently cached for the app
     */
    @JavascriptInterface
    public String getKeyPins()
	{
		return KeyPinStore.getInstance().listPins(true);
	}

    @JavascriptInterface public String getLanguageSetting()
	{
		Locale l = Locale.getDefault();
		return l.toString();
	}
	
	/*
	 * Get the MDN
	 */
	@JavascriptInterface public String getMDN() {
		return AppUtils.getMdn(context);
	}
	
	/*
	 * Get the MEID
	 */
	@JavascriptInterface public String getMEID() {
		return AppUtils.getMeid(context);
	}

    @JavascriptInterface public String getMessageLog(String tenantId)
    {
    	if (messageLog == null)
    		return "{}";
	    return messageLog.getLog(tenantId);
    }

    @JavascriptInterface public String getNetworkCountryIso()
	{
		return AppUtils.getNetworkCountryIso(context);
	}

    @JavascriptInterface public String getNetworkDataType()
	{
		return AppUtils.getNetworkDataType(context);
	}
	
	@JavascriptInterface public String getNetworkOperator()
	{
		return AppUtils.getNetworkOperator(context);
	}
	
	@JavascriptInterface public String getNetworkOperatorName()
	{
		return AppUtils.getNetworkOperatorName(context);
	}
	
	@JavascriptInterface public String getNetworkTraffic()
	{
		return String.valueOf(AppUtils.getNetworkTraffic());
	}

	/**
	 * @return the names of the properties in the "op.prefs" store */
	@JavascriptInterface public JsStringArrayResult getOpPropertyNames()
	{
		SharedPreferences set = context.getSharedPreferences("op.prefs", Context.MODE_PRIVATE);
		Map<String, ?> allPreferencesMap = set.getAll();
		String[] names = allPreferencesMap.keySet().toArray(new String[0]);
		return new JsStringArrayResult(names);
	}

	/**
	 * Return the package information for the package identified by the passed name string
	 * @param packageName
	 * @param flags
	 * @return the package information as a string
	 */
    @JavascriptInterface public String getPackageInfo(String packageName, int flags)
    {
		return PackageInfos.toJson(PackageInfos.getPackageInfo(packageName, flags)).toString();
    }

	/*
	 * Ask for the meta-data of a given package.
	 * To retrieve a value from the meta-data, pass the name to the object
	 * that is returned.  If you are looking for a value that isn't there - it will be
	 * null
	 */
	@JavascriptInterface public PackageMetaDataAccessor getPackageMetadata(String packageName)
	{
		if (packageName == null)
		{
			Logger.warn("hs/jsapi", "Null package name in getPackageMetadata");
			packageName = "";
		}
		BackendCleanup bc = BackendCleanup.getInstance(context);
		Map<String, String> metaData = bc.getMetadata(packageName); 
		return new PackageMetaDataAccessor(metaData);
	}

    @JavascriptInterface
    public String getPackageName()
    {
		return ShellApplication.getContext().getPackageName();
    }

    @JavascriptInterface public int getPhoneType()
	{
		return AppUtils.getPhoneType(context);
	}

	/*
	 * Get a property from the driver's cache.
	 * Values stored with another type are returned as strings.
	 */
	@JavascriptInterface public String getProperty(String key)
	{
		if (key == null)
		{
            Logger.warn("hs/jsapi", "Null name in getProperty call");
			return null;
		}
		
		SharedPreferences set = context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
		
		try
		{
			return set.getString(key,  null);
		}
		catch (ClassCastException e)
		{
			// the value is not stored as a string, convert it
			Map<String, ?> allPrefs = set.getAll();
			Object value = allPrefs.get(key);
			
			if (value != null)
			{
				return value.toString();
			}
			else
			{
				return null;
			}
		}
		catch (Throwable t)
		{
            Logger.warnTrace("hs/jsapi", "Error calling getProperty(" + key + ") :: " + t, t);
			return null;
		}
	}

	/**
     * getPropertyNames
     *
     * @return the names of the properties in the "pp.prefs" store */
    @JavascriptInterface public JsStringArrayResult getPropertyNames()
    {
        SharedPreferences set = context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        Map<String, ?> allPreferences = set.getAll();
		String[] result = allPreferences.keySet().toArray(new String[0]);
        return new JsStringArrayResult(result);
    }

	@JavascriptInterface
	public String getRadioVerison()
	{
		return AppUtils.getRadioVersion();
	}

	@JavascriptInterface
	public String getRawItemId() {
		return BuildConfig2.rawItemId;
	}
	
	@JavascriptInterface public String getSIMSerial()
	{
		return AppUtils.getSimSerial(context);
	}
	
	@JavascriptInterface public String getSimOperator()
	{
		return AppUtils.getSimOperator(context);
	}
	
	@JavascriptInterface public int getSimState()
	{
		return AppUtils.getSimState(context);
	}

	@JavascriptInterface
	public abstract String executionMode();

    @JavascriptInterface
    public String getSupportedCipherSuites()
    {
	    return HttpResults.getSupportedCipherSuites();
    }

	/**
	 * getTelnoFromClipboard
	 * @return a string containing the phone number from the clipboard */
    @JavascriptInterface public String getTelnoFromClipboard()
    {
		return AppUtils.getTelnoFromClipboard();
    }

    @JavascriptInterface
    public long getTimeSinceLastWspAck()
    {
    	return WarmSocketProtocol.elapsedSinceStart();
    }

	@JavascriptInterface
	public boolean hasOptionalFeature(String name)
	{
		String result = BuildConfig.featureFlags.get(name);
		
		if (TextUtils.isEmpty(result))
			return false;

		return result.equals("true");
	}

	@JavascriptInterface
	public boolean hasPlatformFeature(String name)
	{
		String feature = null;
		
		if (name.equals("bluetooth"))
			feature = PackageManager.FEATURE_BLUETOOTH;
		else if (name.equals("camera"))
			feature = PackageManager.FEATURE_CAMERA;
		else if (name.equals("location"))
			feature = PackageManager.FEATURE_LOCATION;
		else if (name.equals("location-gps"))
			feature = PackageManager.FEATURE_LOCATION_GPS;
		else if (name.equals("location-network"))
			feature = PackageManager.FEATURE_LOCATION_NETWORK;
		else if (name.equals("microphone"))
			feature = PackageManager.FEATURE_MICROPHONE;
		else if (name.equals("nfc"))
			feature = PackageManager.FEATURE_NFC;
        else if (name.equals("wifi"))
            feature = PackageManager.FEATURE_WIFI;
		else
			return false;
		
		PackageManager pm = context.getPackageManager();
		
		return pm.hasSystemFeature(feature);
	}

	/**
	 * Perform a hashing operation
	 * @param parameter
	 * @param salt
	 * @param digestName - such as, "SHA-1"
	 * @return
	 */
	@JavascriptInterface
	public String hash(String parameter, String salt, String digestName)
	{
		return Hasher.hash(parameter, salt, digestName);
	}

	@JavascriptInterface public boolean haveNotification(String handle)
	{
		if (handle == null)
		{
			Logger.error("hs/jsapi", "Attempt to check for notification with null handle");
			return false;
		}
		
		return ShellService.hasNotification(handle);
	}

	@JavascriptInterface public boolean haveOrWillGetPermission(String type)
	{
		return Permissions.haveOrWillGetPermission(context, type);
	}
	
	/*
	 * Return true if the app has the given permission
	 */
	@JavascriptInterface public boolean haveSelfPermission(String type)
	{
		return Permissions.haveSelfPermission(context, type);
	}

	/*
	 * Return true if the app has the given permission group
	 */
	@JavascriptInterface public boolean haveSelfPermissionGroup(String group)
	{
		return Permissions.haveSelfPermissionGroup(context, group);
	}

	/*
	 * Return true if the app has each of the the given permissions
	 */
	@JavascriptInterface public boolean haveSelfPermissions(String[] types)
	{
		return Permissions.haveSelfPermissions(context, types);
	}

	/*
	 * Return HTTP authorization header value 
	 */
	@JavascriptInterface public String httpAuthorization(String user, String password)
	{
		return AppUtils.httpAuthorization(user, password, context);
	}
	
	/**
	 * httpDeleteTransaction
	 * @param parameter URL to send the DELETE request to
	 * @param user username, null to use the stored one
	 * @param password password, null to use the stored one
	 * @param nettype network connection type
	 * @param optionalSettings optional comma separated extra settings for the connection
	 * @return an HTTPResults object
	 * @see HTTPResults
	 */
	@JavascriptInterface public HTTPResults httpDeleteTransaction(String parameter, String user, String password, String nettype, String optionalSettings)
	{
		if (parameter == null)
		{
			Logger.error("hs/jsapi", "Attempt to HTTP DELETE with invalid parameters");
			return new HTTPResults();
		}
		
		parameter = HttpClient.resolveUrl(context, parameter);

		if (parameter == null)
		{
			return new HTTPResults();
		}
		else if (!HttpClient.isValidUrl(parameter))
		{
			Logger.error("hs/jsapi", "Invalid URL to DELETE to: " + parameter);
			return new HTTPResults();
		}

		// use the stored username and password if none is passed in
		if (user == null)
		{
			user = AppUtils.getDefaultUser(context);
		}
		
		if (password == null)
		{
			password = AppUtils.getDefaultPassword(context);
		}

		int connTypeInt = NetworkRouter.parseNetPath(nettype);
		HttpResult response = null;
		
		ConnectionMode conn = NetworkHelper.open(context, parameter, connTypeInt);
		
		if (conn.waitForConnection(30000L))
		{
			response = HttpClient.delete(parameter, user, password, ShellService.resolveSettings(context, null), splitArgs(optionalSettings));
		}

		conn.release(context);

		if (response == null)
		{
			return new HTTPResults();
		}

		return new HTTPResults(response);
	}

	@JavascriptInterface public HTTPResults httpDeleteTransaction(String parameter, String user, String password)
	{
		return httpDeleteTransaction(parameter, user, password, null, null);
	}

	@JavascriptInterface public HTTPResults httpDeleteTransaction(String parameter, String user, String password, String nettype)
	{
		return httpDeleteTransaction(parameter, user, password, nettype, null);
	}

	@JavascriptInterface public HTTPResults httpFetch(String parameter, String user, String password, boolean allowErrors, String nettype, String optionalSettings)
	{
		if (parameter == null)
		{
			Logger.error("hs/jsapi", "Attempt to HTTP download with invalid parameters");
			return new HTTPResults();
		}
		
		if (user == null)
		{
			user = AppUtils.getDefaultUser(context);
		}
		
		if (password == null)
		{
			password = AppUtils.getDefaultPassword(context);
		}
		
		int connTypeInt = NetworkRouter.parseNetPath(nettype);
		HttpResult response = null;
		
		ConnectionMode conn = NetworkHelper.open(context, parameter, connTypeInt);
		
		if (conn.waitForConnection(30000L))
		{
			response = HttpClient.fetch(parameter, user, password, !allowErrors, ShellService.resolveSettings(context, null), splitArgs(optionalSettings));
		}
		
		conn.release(context);
		
		if (response == null)
		{
			return new HTTPResults();
		}
		else
		{
			return new HTTPResults(response);
		}
	}

	@JavascriptInterface public HTTPResults httpFetch(String parameter, String user, String password, boolean allowErrors)
	{
		return httpFetch(parameter, user, password, allowErrors, null);
	}

	@JavascriptInterface public HTTPResults httpFetch(String parameter, String user, String password, boolean allowErrors, String nettype)
	{
		return httpFetch(parameter, user, password, allowErrors, nettype, null);
	}

	/**
	 * httpPutTransaction
	 *
	 * Performs an http PUT request.
	 * @param parameter the url
	 * @param input the content of the request
	 * @param format the MIME type of the content
	 * @param user the user name
	 * @param password the password
	 * @param nettype the network type
	 * @param optionalSettings optional comma separated extra settings for the connection
	 * @return an HTTPResults object
	 * @see HTTPResults */
	@JavascriptInterface
	public HTTPResults httpPutTransaction(String parameter, String input, 
			String format, String user, String password, String nettype, String optionalSettings)
	{
        if (parameter == null || input == null || format == null)
		{
			Logger.error("hs/jsapi", "Attempt to HTTP PUT with invalid parameters");
            return new HTTPResults();
        }

		parameter = HttpClient.resolveUrl(context, parameter);

		if (parameter == null)
		{
			return new HTTPResults();
		}
        else if (!HttpClient.isValidUrl(parameter))
        {
            Logger.error("hs/jsapi", "Invalid URL to PUT to: " + parameter);
            return new HTTPResults();
        }

        // use the stored username and password if none is passed in
        if (user == null)
        {
            user = AppUtils.getDefaultUser(context);
        }

        if (password == null)
        {
            password = AppUtils.getDefaultPassword(context);
        }

        byte[] payload = input.getBytes(ShellApplication.UTF8);
        int connTypeInt = NetworkRouter.parseNetPath(nettype);
        HttpResult response = null;

        ConnectionMode conn = NetworkHelper.open(context, parameter, connTypeInt);

        if (conn.waitForConnection(30000L))
        {
            response = HttpClient.put(parameter, user, password, payload, format, ShellService.resolveSettings(context, null), splitArgs(optionalSettings));
        }

        conn.release(context);

        if (response == null)
        {
            return new HTTPResults();
        }

        return new HTTPResults(response);
	}

	@JavascriptInterface
	public HTTPResults httpPutTransaction(String parameter, String input, String format, String user, String password)
	{
		return httpPutTransaction(parameter, input, format, user, password, null);
	}

	@JavascriptInterface
	public HTTPResults httpPutTransaction(String parameter, String input, String format, String user, String password, String nettype)
	{
		return httpPutTransaction(parameter, input, format, user, password, nettype, null);
	}

    /**
     * httpRequest
     * @return the result of the request described by the options, as a string */
    @JavascriptInterface public String httpRequest(String options)
	{
    	RequestBuilder request = new RequestBuilder();
        request.load(options);
		return request.toJson().toString();
	}

    @JavascriptInterface
    public void httpScheduleGet(String url, String connTypeValue, String jsonSettings, String jsonSignUplod, String jsonNotification)
    {
        OfflineNetwork.enqueueRequest(url, connTypeValue, jsonSettings, jsonSignUplod, apiPath(jsonNotification));
    }

    @JavascriptInterface
    public void httpScheduleGet(String url, String connTypeValue, String jsonNotification)
    {
    	OfflineNetwork.enqueueDefaultCredentialsRequest(url, connTypeValue, apiPath(jsonNotification));
    }

    @JavascriptInterface
    public void httpSchedulePost(String url, String connTypeValue, String user, String password, String jsonNotification, String content, String contentType)
    {
    	OfflineNetwork.enqueueContentRequest(user, password, url, connTypeValue, apiPath(jsonNotification), contentType, content.getBytes(ShellApplication.UTF8));
    }

    @JavascriptInterface
    public void httpSchedulePost(String url, String connTypeValue, String jsonNotification, String content, String contentType)
    {
    	OfflineNetwork.enqueueDefaultCredentialsContentRequest(url, connTypeValue, apiPath(jsonNotification), contentType, content.getBytes(ShellApplication.UTF8));
    }

	/**
	 * httpUploadTransaction
	 *
	 * Performs an http upload request.
	 * @param parameter the url
	 * @param input the content of the request
	 * @param format the MIME type of the content
	 * @param user the user name
	 * @param password the password
	 * @param nettype the network type
	 * @param optionalSettings optional comma separated extra settings for the connection
	 * @return an HTTPResults object
	 * @see HTTPResults */
	@JavascriptInterface
	public HTTPResults httpUploadTransaction(String parameter, String input,
			String format, String user, String password, String nettype, String optionalSettings)
	{
        if (parameter == null || input == null || format == null)
		{
			Logger.error("hs/jsapi", "Attempt to HTTP upload with invalid parameters");
            return new HTTPResults();
        }

		parameter = HttpClient.resolveUrl(context, parameter);

		if (parameter == null)
		{
			return new HTTPResults();
		}
        else if (!HttpClient.isValidUrl(parameter))
        {
            Logger.error("hs/jsapi", "Invalid URL to upload to: " + parameter);
            return new HTTPResults();
        }

        // use the stored username and password if none is passed in
        if (user == null)
        {
            user = AppUtils.getDefaultUser(context);
        }

        if (password == null)
        {
            password = AppUtils.getDefaultPassword(context);
        }

        byte[] payload = input.getBytes(ShellApplication.UTF8);
        int connTypeInt = NetworkRouter.parseNetPath(nettype);
        HttpResult response = null;

        ConnectionMode conn = NetworkHelper.open(context, parameter, connTypeInt);

        if (conn.waitForConnection(30000L))
        {
            response = HttpClient.upload(parameter, user, password, payload, format, ShellService.resolveSettings(context, null), splitArgs(optionalSettings));
        }

        conn.release(context);

        if (response == null)
        {
            return new HTTPResults();
        }

        return new HTTPResults(response);
	}

	@JavascriptInterface
	public HTTPResults httpUploadTransaction(String parameter, String input, String format, String user, String password)
	{
		return httpUploadTransaction(parameter, input, format, user, password, null);
	}

	@JavascriptInterface
	public HTTPResults httpUploadTransaction(String parameter, String input, String format, String user, String password, String nettype)
	{
		return httpUploadTransaction(parameter, input, format, user, password, nettype, null);
	}

	@JavascriptInterface public JsStringArrayResult installedPackageList()
	{
		return new JsStringArrayResult(BackendCleanup.getInstalledPackages(context));
	}

	@JavascriptInterface public IntentBuilder intentBuilder()
	{
		return new IntentBuilder();
	}

	/**
	 * Parse a time interval string
	 * @param interval
	 * @return the interval in milliseconds, 0 if it can't be parsed
	 */
	@JavascriptInterface public long intervalMillis(String interval)
	{
		long millis;

		try
		{
			millis = DurationParser.parse(interval);
		}
		catch (Throwable t)
		{
			Logger.errorTrace("hs/jsapi", "Invalid time interval: '" + interval + "'", t);
			millis = 0L;
		}

		return millis;
	}

	@JavascriptInterface public boolean is24HourFormat()
	{
		return DateFormat.is24HourFormat(context);
	}

    /**
     * Add a new notification channel and set its parameters
     * @param id identifier for channel
     * @param name Name to give the channel in settings menu
     * @param description Description that also appears in settings menu
     * @param importance Android importance level
     * @return whether or not the channel creation was successful.
     */
    @JavascriptInterface public boolean notifChannelCreate(String id, String name, String description, String importance)
	{
        return ScheduledNotification.createChannel(context, id, name, description, importance);
	}

    /**
     * Add a new notification channel and set its parameters
     * @param editor A NotifChanEditor containing the properties of the notification channel to be.
     * @return whether or not the channel creation was successful.
     */
    @JavascriptInterface public boolean notifChannelCreate(NotifChanEditor editor)
    {
		if (editor == null) {
			Logger.error("hs/jsapi", "Bad argument, cannot create notification channel");
			return false;
		} else {
			return ScheduledNotification.createChannel(context, editor.id, editor.name, editor.description,
				editor.showBadge, editor.bypassDnd, editor.lockScreenVisibility, editor.showLights,
				editor.vibrate, editor.vibPattern, editor.sound, editor.importance);
		}
    }

	/**
	 * Delete the notification channel identified by the String supplied.
	 * @param channelId id of channel to delete
	 */
	@JavascriptInterface public void notifChannelDelete(String channelId) {
		if(TextUtils.isEmpty(channelId)) {
			Logger.error("hs/jsapi", "Bad argument, cannot delete notification channel");
		} else {
			Logger.debug("hs/jsapi", "Deleting notification channel: " + channelId);
			ScheduledNotification.deleteChannel(context, channelId);
		}
	}

    /**
     * Checks to see whether a channel with the given ID already exists.
     * @param channelID id to be checked for availability
     * @return whether the channel exists
     */
    @JavascriptInterface public boolean notifChannelExists(String channelID)
    {
		return ScheduledNotification.checkChannel(context, channelID) != null;
    }

    /**
     * Map a single permission to its permission group
     * @param permission permission needing a group
     * @return group that permission is a member of
     */
	@JavascriptInterface public String permissionToPermissionGroup(String permission)
	{
		return Permissions.toPermissionGroup(permission);
	}

	@JavascriptInterface public void preCacheUrl(String parameter)
	{
		preCacheUrl(parameter, null);
	}

	public abstract void preCacheUrl(String parameter, String network);
	
	@JavascriptInterface public void purgeCache()
	{
		HttpClient.purgeCache();
		ForegroundState.enqueue(new BrowsingActivity.CacheFlushCallback());
	}
	
	@JavascriptInterface
	public String randomUuid()
	{
		UUID quickerThanYou = UUID.randomUUID();
		return quickerThanYou.toString();
	}

	/**
	 * readFile
	 *
	 * @param parameter
	 * @return the lines of the file, or the entries of the directory
	 */
    @JavascriptInterface public JsStringArrayResult readFile(String parameter)
	{
		List<String> content = new ArrayList<String>();
		if(!TextUtils.isEmpty(parameter))
    	{
			/*
			Allow only alphanumeric and underscore segments, each optionally
			preceded by a dot and followed by a dash, dot or forward slash
			 */
    		if(parameter.matches("[/]?([.]?[a-zA-Z0-9_]+[-./]?)+"))
	    	{
	    		try {
					String path = context.getFilesDir().getCanonicalPath();
					String filesDir = path.substring(0, path.indexOf("/files")); // get the path without "files" at the end
					File f = new File(parameter);
					if(f.isDirectory())
					{
						Collections.addAll(content, f.list());
					}
					else
					{
						String canonicalPath = f.getCanonicalPath();
						// files inside the app's own data directory are refused
						if(canonicalPath.indexOf(filesDir) == 0)
						{
							Logger.warn("hs/jsapi", "File name is not valid.");
						}
						else
						{
							// Open the file and add all of the lines in it to content
							try(BufferedReader br = new BufferedReader(new FileReader(f)))
							{
								for(String line; (line = br.readLine()) != null; )
								{
									content.add(line);
								}
							}
						}
					}
				}
	    		catch(FileNotFoundException fnfe)
	    		{
	    			Logger.warnTrace("hs/jsapi", "File not found", fnfe);
	    		}
	    		catch(IOException ie)
	    		{
	    			Logger.errorTrace("hs/jsapi", "Could not read file: " + parameter, ie);
	    		}
			}
			else
	    	{
				Logger.warn("hs/jsapi", "File name is not valid.");
	    	}
    	}
    	else
    	{
			Logger.warn("hs/jsapi", "Could not read file: " + parameter);
    	}
		String[] result = content.toArray(new String[0]);
		return new JsStringArrayResult(result);
	}

	/**
	 * Remove a key pin.
	 * @param pin
	 * @return
	 */
	@JavascriptInterface
	public int removeKeyPin(String pin)
	{
		return KeyPinStore.getInstance().removePin(pin);
	}

	/**
	 * reportCustomEvent
	 *
	 * A pipe to send a custom event to the crashlytics event reporting tool
	 *
	 * @param event the name of the event
	 * @param attributes a JSON object string of attributes to put in the details of the event. Use "" for none.
	 */
    @JavascriptInterface
    public void reportCustomEvent(String event, String attributes)
	{
		Bundle bundle = new Bundle();

		if(!TextUtils.isEmpty(event))
		{
			if (!TextUtils.isEmpty(attributes))
			{
				try
				{
					JSONObject atts = new JSONObject(attributes);
					Iterator<String> itr = atts.keys();
					while (itr.hasNext())
					{
						String key = itr.next();
						bundle.putString(key, String.valueOf(atts.get(key)));
					}
				}
				catch (Throwable t)
				{
					Logger.errorTrace("hs/jsapi", "Couldn't get custom attributes.", t);
				}
			}
			Logger.info("hs/jsapi", "Reporting custom event: " + "event");
			FabricInitializer.logCustomEvent(event, bundle);
		}
		else
		{
			Logger.warn("hs/jsapi", "Event name was null; ignoring.");
		}
	}
	
	/**
	 * reportPurchase
	 *
	 * A pipe to send a purchase to the crashlytics Purchase tool.
	 *
	 * @param itemName the name of the item purchased
	 * @param priceInCents price of the item
	 * @param currencyCode local currency code for purchase
	 * @param itemType any string in the key 'item-type'
	 * @param itemId any string in the key 'item-id'
	 * @param success whether the purchase was successfully made
	 */
	@JavascriptInterface
	public void reportPurchase(String itemName, double priceInCents, String currencyCode, String itemType, String itemId, boolean success)
	{
		Bundle bundle = new Bundle();
	    try
		{
            if(TextUtils.isEmpty(itemName) || priceInCents <  0 || TextUtils.isEmpty(currencyCode))
            {
                // Fail silently
            }
            else
            {
            	bundle.putString("item-name", itemName);
            	bundle.putString("item-price", BigDecimal.valueOf(priceInCents).toString());
            	// Might throw IllegalArgumentException for a bad currency code
            	bundle.putString("currency", Currency.getInstance(currencyCode).toString());
            	if (!TextUtils.isEmpty(itemType))
            	{
            		bundle.putString("item-type", itemType);
            	}
            	if (!TextUtils.isEmpty(itemId))
            	{
            		bundle.putString("item-id", itemId);
            	}

				Logger.info("hs/jsapi", "Reporting purchase: " + bundle);
				FabricInitializer.logPurchase(bundle);
            }
		}
	    catch (Throwable t)
		{
    	 	Logger.warn("hs/jsapi", "Crashlytics crashed reporting purchase." + t);
		}
	}
	
	/*
	 * -----------------------------------------------------------------------
	 * Bootup contact
	 * -----------------------------------------------------------------------
	 */
	
	@JavascriptInterface public void requestBootupContact(String reason)
	{
		requestBootupContactWReason(reason, "javascript");
	}

    @JavascriptInterface
    public void requestBootupContact()
    {
		sendBootupContactNow(false, "javascript");
    }

    @JavascriptInterface
    public void requestBootupContactUnique(String baseReason, long delayMillis)
    {
		requestBootupContactUniqueWReason(baseReason, delayMillis, "javascript");
    }

    /**
     *
     * @param destinationID must be unique string within this application
     * @param delayMillis
     * @param baseReason
     */
    @JavascriptInterface
    public void requestBootupContactUniqueWReason(String destinationID, long delayMillis, String baseReason)
	{
    	Logger.info("hs/jsapi",
    			"Requesting unique bootup contact in " + DurationParser.format(delayMillis) + " because " + baseReason);
    	
		String reason = baseReason + "-delay-" + TimeUtils.delayTag(delayMillis);
    	
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 3);
		intent.putExtra("com.talmelix.ecid.reason", reason);
		
    	Uri uniquifierTag = Uri.parse("pinkypie://com.talmelix.ecid/" + destinationID);
    	
		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent pi = AlarmHandler.createOneShotPendingIntent(context, uniquifierTag, intent, flags);
		AlarmHandler.scheduleAlarmAfter(context, pi, delayMillis);
	}
    
    /**
     * requestBootupContact
     * @param numericOrBooleanArg "true", "false" or a delay in milliseconds
     * @param baseReason
     */
	@JavascriptInterface public void requestBootupContactWReason(String numericOrBooleanArg, String baseReason)
	{
		if ("true".equals(numericOrBooleanArg))
		{
			sendBootupContactNow(true, baseReason);
		}
		else if ("false".equals(numericOrBooleanArg))
		{
			sendBootupContactNow(false, baseReason);
		}
		else
		{
			try
			{
				long delayMillis = Long.parseLong(numericOrBooleanArg);
				scheduleBootupContact(delayMillis, baseReason);
			}
			catch (NumberFormatException e)
			{
				Logger.errorTrace("hs/jsapi",
						"requestBootupContactWReason(" + numericOrBooleanArg + "," + baseReason +"): parameter invalid", e);
			}
		}
	}

	@JavascriptInterface public void requestBootupContactWReason(String baseReason)
	{
		sendBootupContactNow(false, baseReason);
	}

	/**
	 * This function restarts the hs shell (container) process
	 */
	@JavascriptInterface
	public void restartContainerDueToAndroidFrameworkLeaks()
	{
		ShellApplication.restartContainerProcess(context, false);
	}

	/**
     * Instruct the shell service to remove the given package
     * @param parameter
     */
	@JavascriptInterface public void schedulePackageDelete(String parameter)
	{
		if (parameter == null)
		{
			Logger.error("hs/jsapi", "Attempt to delete a package with a null name");
			return;
		}
		
		ShellService.requestPackageDelete(context, parameter);
	}
	
	@JavascriptInterface public void schedulePackageDownload(String parameter, String packageName)
	{
		schedulePackageDownload(parameter, packageName, null);
	}
	
	@JavascriptInterface public void schedulePackageDownload(String parameter, String packageName, String shaSig)
	{
		if (parameter == null || packageName == null)
		{
			Logger.error("hs/jsapi", "Attempt to download a package with invalid parameters");
			return;
		}
		
		// re-map the package name if one has been configured
		
		if (!TextUtils.isEmpty(ecidPackage))
			packageName = ecidPackage;
		else if (!TextUtils.isEmpty(nameIdPackage))
			packageName = nameIdPackage;
		else if (!TextUtils.isEmpty(sprintPackage))
			packageName = sprintPackage;
		
		ShellService.installPackage(context, parameter, packageName, shaSig);
	}
	/**
	 * schedulePropertyDownload
	 *
	 * @param parameter
	 * @param delayMillis
	 */
	@JavascriptInterface
	public void schedulePropertyDownload(String parameter, long delayMillis)
	{
		schedulePropertyDownload(parameter, delayMillis, null);
	}

	/**
	 * schedulePropertyDownload
	 *
	 * downloads properties from the server
	 *
	 * @param parameter the URL to the server
	 * @param delayMillis the number of milliseconds delay on the alarm call
	 * @param nettype what kind of network connection to use to communicate to the server
	 */
	@JavascriptInterface
	public void schedulePropertyDownload(String parameter, long delayMillis, String nettype)
	{
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 1);
		intent.putExtra("com.talmelix.ecid.URL", parameter);
		intent.putExtra("com.talmelix.ecid.taint?", false);		
		intent.putExtra("com.talmelix.ecid.netpath", NetworkRouter.parseNetPath(nettype));
		
		if (delayMillis == 0)
		{
			ServiceLauncher.start(context, intent);
		}
		else
		{
    		Uri uniquifierTag = Uri.parse("pinkypie://com.talmelix.ecid/prop.0." + parameter.hashCode());
			
			int flags = PendingIntent.FLAG_ONE_SHOT; 
			PendingIntent pi = AlarmHandler.createOneShotPendingIntent(context, uniquifierTag, intent, flags);
			AlarmHandler.scheduleAlarmAfter(context, pi, delayMillis);
		}
	}

    @JavascriptInterface
	public void scheduleScriptString(String _id, long delayMillis)
	{
		scheduleScriptString(_id, delayMillis, null);
	}

    /**
     * queue a script to run on the client
     * @param _id the script to be queued
     * @param delayMillis number of milliseconds before queueing the script
     * @param args
     */
    @JavascriptInterface
	public void scheduleScriptString(String _id, long delayMillis, String[] args)
	{
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 5);
		intent.putExtra("com.talmelix.ecid.js", _id);
		
		if (args != null)
		{
			intent.putExtra("com.talmelix.ecid.argv[]", args);
		}
		
		if (delayMillis == 0)
		{
			ServiceLauncher.start(context, intent);
		}
		else
		{
			StringBuilder propArgs = new StringBuilder(32).append(_id.hashCode());

			if (args != null)
			{
				for (int i = 0; i < args.length; i++)
				{
					propArgs.append('.');
					propArgs.append(args[i].hashCode());
				}
			}

			Uri uniquifierTag = Uri.parse("pinkypie://com.talmelix.ecid/script.1." + propArgs.toString());

			int flags = PendingIntent.FLAG_ONE_SHOT;

			PendingIntent pi = AlarmHandler.createOneShotPendingIntent(context, uniquifierTag, intent, flags);
			AlarmHandler.scheduleAlarmAfter(context, pi, delayMillis);
		}
	}

	@JavascriptInterface public void scheduleScriptUrl(String url, long delayMillis)
	{
		scheduleScriptUrl(url, delayMillis, null);
	}

	@JavascriptInterface public void scheduleScriptUrl(String url, long delayMillis, String networkType)
	{
		scheduleScriptUrl(url, delayMillis, networkType, null);
	}

	/**
	 * scheduleScriptUrl
	 * @param scriptUrl
	 * @param delayMillis
	 * @param networkType
	 * @param args
	 */
	@JavascriptInterface
	public void scheduleScriptUrl(String scriptUrl, long delayMillis, String networkType, String[] args)
	{
		Intent intent = new Intent(context, ShellService.class);
		intent.putExtra("com.talmelix.ecid.service", 4);
		intent.putExtra("com.talmelix.ecid.URL", scriptUrl);
		intent.putExtra("com.talmelix.ecid.taint?", false);
		intent.putExtra("com.talmelix.ecid.netpath", NetworkRouter.parseNetPath(networkType));

        if (args != null)
        {
            intent.putExtra("com.talmelix.ecid.argv[]", args);
        }
		
		if (delayMillis == 0)
		{
			ServiceLauncher.start(context, intent);
		}
		else
		{
			StringBuilder urlArgs = new StringBuilder(32).append(scriptUrl.hashCode());

            if (args != null)
            {
            	for (int i = 0; i < args.length; i++)
            	{
            		urlArgs.append('.');
            		urlArgs.append(args[i].hashCode());
            	}
            }

    		Uri uniquifierTag = Uri.parse("pinkypie://com.talmelix.ecid/script.0." + urlArgs.toString());
			
			int flags = PendingIntent.FLAG_ONE_SHOT;
			
			PendingIntent pi = AlarmHandler.createOneShotPendingIntent(context, uniquifierTag, intent, flags);
			AlarmHandler.scheduleAlarmAfter(context, pi, delayMillis);
		}
	}
	
	@JavascriptInterface
	public void scrapbookClear()
	{
		scrapbook.clear();
	}
	
	@JavascriptInterface
	public String scrapbookGet(String key)
	{
		return scrapbook.get(key);
	}
	
	@JavascriptInterface
	public void scrapbookPut(String key, String value)
	{
		scrapbook.put(new String(key), new String(value));
	}
	
	@JavascriptInterface
	public String scrapbookRemove(String key)
	{
		return scrapbook.remove(key);
	}
    
    /**
     * @param number destination for the SMS
     * @param message body to send
     * @return Return true if the SMS was successfully sent or false otherwise
     */
    @JavascriptInterface public boolean sendSMS(String number, String message)
    {
        return AppUtils.sendSms(context, number, message);
    }
	
	/**
	 * serverDownUrl
	 *
	 * @return the URL to show when the server is down */
	@JavascriptInterface public String serverDownUrl()
	{
        return AppUtils.getServerDownUrl(context);
	}

	/**
	 * Sets a name/value in the key value store
	 *
	 * @param key must not be null; an existing value is overwritten
	 * @param unencrypted must not be null
	 */
	@JavascriptInterface public void setProperty(String key, String unencrypted)
	{
		if(key == null)
		{
            Logger.warn("hs/jsapi", "Null name in setProperty call");
			return;
		}
		else if(unencrypted == null)
		{
            Logger.warn("hs/jsapi", "Null value in setProperty call");
			return;
		}

		AppUtils.setProperty(context, key, unencrypted);
	}

    @JavascriptInterface
    public void setProvidedContentValue(String parameter, String value)
    {
    	byte[] bytes = value.getBytes(ShellApplication.UTF8);
    	CoreFacade.storeContent(bytes, parameter, ".provided-content");
    }

    @JavascriptInterface public boolean sipTest(String sipMessage)
	{
		if (sipMessage == null)
		{
			Logger.info("hs/jsapi", "Input is null");
			return false;
		}
		Logger.info("hs/jsapi", "Test Message:\n" + sipMessage);
		try
		{
			SipMessage out = new SipMessage(sipMessage);
			Logger.info("hs/jsapi", "Cname: " + out.getCallerName());
			Logger.info("hs/jsapi", "Telno: " + out.getTelno());
			Logger.info("hs/jsapi", "PicUrl: " + out.getPictureUrl());
			Logger.info("hs/jsapi", "Fname: " + out.getFirstName());
			Logger.info("hs/jsapi", "Lname: " + out.getLastName());
			Logger.info("hs/jsapi", "Bname: " + out.getBusinessName());
			Logger.info("hs/jsapi", "Has Flags header " + out.hasFlagsHeader());
			
			Logger.info("hs/jsapi", "Flags: " + (int) out.getFlags());
			Logger.info("hs/jsapi", "PrevSer: " + out.getPreviousSerial());
			Logger.info("hs/jsapi", "NextSer: " + out.getNextSerial());
			Logger.info("hs/jsapi", "PicId: " + out.getPictureId());
			Logger.info("hs/jsapi", "Extras: " + out.getExtras());
			return true;
		}
		catch (Exception e)
		{
            Logger.warn("hs/jsapi", "sipTest:" + e);
		}
		catch (Throwable t)
		{
            Logger.warn("hs/jsapi", "sipTest throwable:" + t);
		}
		return false;
	}

	@JavascriptInterface public JsStringArrayResult stringList(String[] input)
	{
		return new JsStringArrayResult(input.clone());
	}

	@JavascriptInterface
	public boolean testCarrierAccessPrivileges()
	{
		TelephonyManager tMan = (TelephonyManager) ShellApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (!tMan.hasCarrierPrivileges())
		{
			Logger.warn("hs/jsapi", "Carrier Privileges are not granted!");
			return false;
		}
		      
	    return true;
	}

	/*
	 * Expose the trace setting to the JS layer
	 */
	@JavascriptInterface public boolean traceEnabled()
	{
		return BuildConfig2.traceEnabled;
	}
	
	/**
	 * Move any locally downloaded package to the current build for this APK
	 */
	@JavascriptInterface public void updatePackageToCurrent()
	{
		BackendRetry.updatePackageToCurrent(context);
	}
	
	@JavascriptInterface
	public long uptimeMillis()
	{
		return SystemClock.uptimeMillis();
	}

	@JavascriptInterface public String contentPrefx()
	{
		return "content://com.talmelix.hs.scp/";
	}

	@JavascriptInterface public String getPlatform()
	{
		return "android";
	}
	
	@JavascriptInterface public int getPlatformApiVersion()
	{
		return 1;
	}

	@JavascriptInterface public String getSoftwareVersion()
	{
		return "12.1.0 2021-10-22 c3cacda192@c3cacda19";
	}

    @JavascriptInterface public boolean isAccessibilityEnabled()
    {
        final AccessibilityManager am = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        return am.isEnabled();
    }

    @JavascriptInterface public boolean isAccessibilityTouchExplorationEnabled()
    {
        final AccessibilityManager am = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);

		return am.isTouchExplorationEnabled();
    }

	/**
	 * isAutoRevokeWhitelisted
	 *
	 * @return true if the app is exempted from the automatic
	 *   revocation of permissions
	 */
	@JavascriptInterface public boolean isAutoRevokeWhitelisted() {
		return context.getPackageManager().isAutoRevokeWhitelisted(
			context.getApplicationContext().getPackageName());
	}

	@JavascriptInterface public boolean isCarrierNetworkAvailable()
	{
		return AppUtils.isCarrierNetworkAvailable(context);
	}
	
	@JavascriptInterface public boolean isNetworkAvailable()
	{
		return AppUtils.isNetworkAvailable(context);
	}
	
	@JavascriptInterface public boolean isNetworkRoaming()
	{
		return AppUtils.isNetworkRoaming(context);
	}

	@JavascriptInterface public boolean isRoleAvailable(String role)
	{
		return Roles.isRoleAvailable(context, role);
	}

	@JavascriptInterface public boolean isRoleHeld(String role)
	{
		return Roles.isRoleHeld(context, role);
	}

	@JavascriptInterface public boolean isWifiNetworkAvailable()
	{
		return AppUtils.isWifiNetworkAvailable(context);
	}
	
	@JavascriptInterface public String landingPad()
	{
		return AppUtils.getLandingPad(context);
	}

	/*
	 * Log a string for troubleshooting
	 * @param parameter message to log
	 */
	@JavascriptInterface public void log(String parameter)
	{
		Logger.info("hs/jsapi", "Script: " + parameter);
	}
	
	/**
	 * moduleVersion
	 *
	 * @param moduleName
	 * @return module version number, -1 if the module is unknown
	 */
	@JavascriptInterface public int moduleVersion(String moduleName)
	{
		CoreFacade core = CoreFacade.getInstance();
		BaseModule module = core.modules.get(moduleName);
		
		if (module != null)
			return module.version;
		
		return -1;
	}
}
