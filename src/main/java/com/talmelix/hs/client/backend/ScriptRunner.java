package com.talmelix.hs.client.backend;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsStringArrayResult;
import com.talmelix.hs.client.core.PhoneApi;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.frontend.BrowsingActivity;
import com.talmelix.hs.client.frontend.ForegroundState;
import com.talmelix.hs.client.frontend.PopupRequest;
import com.talmelix.hs.client.frontend.PopupShell;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Run scripting isolated from the main thread.
 */
public final class ScriptRunner {
	/** Cache of which class names scripts may see. */
	static SoftReference<HashMap<String, Boolean>> cache;

	private static final boolean DEBUG = BuildConfig2.SCRIPT_DEBUG;

	private static final ScriptEngine DEFAULT_ENGINE = new RhinoScriptRunner();
	private static ScriptEngine engine = DEFAULT_ENGINE;

	private final static class RhinoHost
			implements ClassShutter, ErrorReporter {
		public boolean b(Class<?> clazz) {
			if ((clazz.equals(String.class)) ||
					clazz.equals(TalmelixJS.class) ||
					clazz.equals(Object.class)) {
				return true;
			} else if (isClassAllowed(clazz.getName(), clazz)) {
				return true;
			} else {
				if (BuildConfig2.VERBOSE) {
					Logger.warning("hs/sr",
							"Access to class " + clazz.getName() + " restricted.");
				}
				return false;
			}
		}

		@Override
		public void warning(String message, String script, int line,
				String line_source, int offset) {
			Logger.warning("hs/sr", "At line #" + line + "," + offset + ": " + message);
		}

		@Override
		public void error(String message, String script, int line,
				String line_source, int offset) {
			Logger.notice("hs/sr", "At line #" + line + "," + offset + ": " + message);
		}

		@Override
		public boolean visibleToScripts(String fullClassName) {
			if (fullClassName.equals("java.lang.String")
					|| fullClassName.equals(TalmelixJS.class.getName())
					|| fullClassName.equals("java.lang.Object")) {
				return true;
			} else if (isClassAllowed(fullClassName, null)) {
				return true;
			} else {
				if (BuildConfig2.VERBOSE) {
					Logger.warning("hs/sr",
							"Access to class " + fullClassName + " restricted.");
				}
				return false;
			}
		}

		@Override
		public EvaluatorException runtimeError(String message, String script,
				int line, String line_source, int offset) {
			Logger.warnIf(DEBUG, "hs/sr",
					"Runtime error at line #" + line + "," + offset + ": "
							+ message);
			return new EvaluatorException(message, script, line, line_source,
					offset);
		}

		private boolean isClassAllowed(String name, Class<?> cl) {
			synchronized (ScriptRunner.class) {
				// Use a cache so we do not load classes over and over.
				SoftReference<HashMap<String, Boolean>> ref = cache;
				HashMap<String, Boolean> map = ref != null ? ref.get() : null;

				if (map != null) {
					Boolean entry = map.get(name);
					if (entry != null) {
						// 'true' means allowed
						return entry.booleanValue();
					}
				} else {
					map = new HashMap<String, Boolean>();
					cache = new SoftReference<HashMap<String, Boolean>>(map);
				}

				boolean allowed;
				try {
					if (cl == null) {
						cl = Class.forName(name);
					}
					allowed = cl.isAnnotationPresent(ScriptAPI.class);
				} catch (ClassNotFoundException e) {
					allowed = false; // unknown classes are not visible
				}
				map.put(name, Boolean.valueOf(allowed));
				return allowed;
			}
		}
	}

	/**
	 * Discard the cached decisions on which classes scripts may see.
	 */
	public static synchronized void resetCache() {
		cache = null;
	}

	private static class RhinoScriptRunner implements ScriptEngine {
		@Override
		public String execute(final Context context, final String script,
				final String[] args, final HashMap<String, String> results) {
			Logger.debugIf(DEBUG, "hs/sr", "Entering RhinoScriptRunner");
			org.mozilla.javascript.Context rhinoCtx =
					org.mozilla.javascript.Context.enter();
			try {
				RhinoHost shutter = new RhinoHost();

				rhinoCtx.setOptimizationLevel(-1);
				rhinoCtx.setClassShutter(shutter);
				rhinoCtx.setErrorReporter(shutter);

				ScriptableObject scope = rhinoCtx.initStandardObjects();
				{
					rhinoCtx.getWrapFactory().setJavaPrimitiveWrap(false);
				}
				ScriptableObject.putProperty(scope, "ceq",
						org.mozilla.javascript.Context.javaToJS(
								new TalmelixJS(context, rhinoCtx, scope, args, results),
								scope));
				Object result = rhinoCtx.evaluateString(scope, script, "script:", 1,
						null);
				String jsResult = org.mozilla.javascript.Context.toString(result);
				Logger.debugIf(DEBUG, "hs/sr", "Script result => " + jsResult);
				Logger.infoIf(DEBUG, "hs/sr", "Script result is "
						+ jsResult.length() + " characters");
				return jsResult;
			} catch (Throwable t) {
				if ((t instanceof EvaluatorException)
						|| (t instanceof EcmaError)) {
					Logger.error("hs/sr", t.getMessage(), t);
				} else {
					Logger.error("hs/sr",
							"Script failed due to exception: " + AppUtils.describeThrowable(t),
							t);
				}
				return null;
			} finally {
				org.mozilla.javascript.Context.exit();
			}
		}
	}

	/**
	 * Run a script with the current script engine.
	 * 
	 * @param context
	 *            the context of the core engine
	 * 
	 * @return the script's result as a string, or null if the script is empty
	 *         or failed
	 */
	public static String runScript(final Context context, final String script,
			final String[] args, final HashMap<String, String> results) {
		if (script == null || script.trim().length() == 0) {
			Logger.info("hs/sr", "Null or empty script: nothing to run");
			return null;
		}

		ScriptEngine current;
		synchronized (engine) {
			current = engine;
		}
		return current.execute(context, script, args, results);
	}

	// ----------------------------------------------------------------
	// the class presented to JavaScript
	// ----------------------------------------------------------------
	/**
	 * The class to expose to JavaScript scripts.
	 */
	@ScriptAPI
	public static final class TalmelixJS extends PhoneApi {
		private final org.mozilla.javascript.Context rhinoContext;
		private final Scriptable scope;
		private final String[] args;
		private final HashMap<String, String> results;

		@ScriptAPI
		public final class PopupController {
			boolean force;
			long holdTime;
			double width, height;
			boolean requireScreen = true;
			boolean excludeFromRecents;
			String url;

			public boolean launchPopup() {
				if (url == null) {
					Logger.warnIf(DEBUG, "hs/jsapi", "Popup URL not set");
					return false;
				}

				if (requireScreen) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					if (!pm.isScreenOn()) {
						Logger.infoIf(DEBUG, "hs/jsapi", "The screen is off - nag the user some other way");
						return false;
					}
				}

				if (width >= 1d || height >= 1d) {
					Logger.infoIf(DEBUG, "hs/jsapi", "launchPopup() used with invalid width or height");
				}

				double constrainedH = Math.min(width, 0.99);
				double constrainedW = Math.min(height, 0.99);

				String normalizedURL = HttpClient
						.normalizeUrl(context, url);
				if (normalizedURL == null) {
					Logger.warnIf(DEBUG, "hs/jsapi", "Can't normalize URL: " + url);
					return false;
				}

				Intent intent = new Intent(context, PopupShell.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("com.talmelix.ecid.popup.width%", constrainedW);
				intent.putExtra("com.talmelix.ecid.popup.height%", constrainedH);
				intent.putExtra("com.talmelix.ecid.url$", normalizedURL);
				intent.putExtra("com.talmelix.ecid.popup.shield-time", holdTime);
				if (excludeFromRecents) {
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				}

				boolean posted = ForegroundState.tryLaunch(context, intent, force);
				if (!posted) {
					Logger.warnIf(DEBUG, "hs/jsapi", "Can't launch popup: forground activity active");
				}
				return posted;
			}

			public void setDimensions(double width, double height) {
				this.width = width;
				this.height = height;
			}

			public void setExcludeFromRecents(boolean excludeRecents) {
				excludeFromRecents = excludeRecents;
			}

			public void setForce(boolean force) {
				this.force = force;
			}

			public void setHoldTime(long milliseconds) {
				holdTime = milliseconds;
			}

			public void setRequireScreen(boolean requireScreen) {
				this.requireScreen = requireScreen;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public boolean updatePopup() {
				PopupShell.ShieldController sc = new PopupShell.ShieldController();
				if (url != null) {
					String normalized = HttpClient.normalizeUrl(context, url);
					if (normalized == null) {
						Logger.warnIf(DEBUG, "hs/jsapi", "Can't normalize URL: " + url);
						return false;
					}
					sc.url = normalized;
				}
				sc.shieldTimeMillis = holdTime;
				sc.width = Math.min(height, 0.99);
				sc.height = Math.min(width, 0.99);

				ForegroundState.post(sc);
				return sc.posted;
			}
		}

		TalmelixJS(final Context context,
				final org.mozilla.javascript.Context rhinoCtx,
				final Scriptable scope, final String[] args,
				final HashMap<String, String> results) {
			super(context);
			this.rhinoContext = rhinoCtx;
			this.scope = scope;
			this.args = args;
			this.results = results;
		}

		/**
		 * Load and run an include script with the default user agent and
		 * cookies.
		 */
		public boolean load(String connection) {
			return load(connection, AppUtils.getUserAgent(context),
					AppUtils.getCookies(context));
		}

		public boolean load(String url, String userAgent, String cookies) {
			try {

				String normalized = HttpClient.normalizeUrl(context, url);
				if (normalized == null) {
					Logger.warnIf(DEBUG, "hs/jsapi", "Requested include script URL is invalid: " + url);
					return false;
				}

				HttpClient.HttpResult result = HttpClient.fetch(normalized, userAgent,
						cookies, true, null, null);
				if (result == null) {
					Logger.warnIf(DEBUG, "hs/jsapi", "Unable to load include script " + url);
					return false;
				}
				Object r = rhinoContext.compileString(result.content, url, 1, null)
						.exec(rhinoContext, scope);
				if (DEBUG && r != org.mozilla.javascript.Context.getUndefinedValue()) {
					if (!(r instanceof Function)) {
						Logger.debugIf(DEBUG, "hs/jsapi",
								"Included script " + url + " yielded "
										+ org.mozilla.javascript.Context.toString(r));
					}
				}
			} catch (Throwable t) {
				Logger.errorIf(DEBUG, "hs/jsapi", "Error processing script at " + url + ": "
						+ t, t);
				return false;
			}
			return true;
		}

		public boolean load(final String connection, final String userAgent,
				final String cookies, final boolean isIntegration,
				final String postData) {
			String url =
					HttpClient.normalizeUrl(context, connection);
			if (url == null) {
				Logger.warnIf(DEBUG, "hs/jsapi", "Invalid URL: " + connection);
				return false;
			}

			final PhoneApi.HTTPResults r = httpFetch(url, userAgent,
					cookies, isIntegration, postData);
			if (r == null) {
				Logger.warnIf(DEBUG, "hs/jsapi", "Fetch of " + url + " failed");
				return false;
			}
			try {
				rhinoContext.evaluateString(scope, r.getContent(),
						r.getFinalURL(), 1, null);
			} catch (Throwable t) {
				final String message = AppUtils.describeThrowable(t);
				Logger.error("hs/jsapi",
						"Script at " + r.getFinalURL() + "failed due to exception: " + message,
						t);
				return false;
			}

			return true;
		}

		/** Pass the arguments we were given by our invoker. */
		public String getArg(int which) {
			if (args != null && which < args.length) {
				return args[which];
			} else {
				return "";
			}
		}

		/**
		 * Retrieve the number of arguments we were given to pass to other
		 * scripts, if they are the front-end.
		 */
		public int getArgCount() {
			if (args == null) {
				return 0;
			} else {
				return args.length;
			}
		}

		/**
		 * Retrieve the arguments we were given to pass to other scripts, if they
		 * are the front end.
		 */
		public JsStringArrayResult getArgs() {
			String[] stringArray = args != null ? args : new String[0];
			return new JsStringArrayResult(stringArray);
		}

		/**
		 * Return a module's background interface, registering it first if
		 * needed.
		 */
		public Object getModule(final String name) {
			if (name == null) {
				Logger.warnIf(DEBUG, "hs/jsapi", "Null module name requested");
				return null;
			}
			BaseModule desiredModule =
					CoreFacade.getInstance().modules.get(name);

			if (desiredModule != null) {
				if (desiredModule.backgroundApi == null) {
					Logger.infoIf(DEBUG, "hs/jsapi",
							"Trying to register background API for module: " + desiredModule.name);
					desiredModule.registerBackground();
				}
				return desiredModule.backgroundApi;
			} else {
				Logger.warnIf(DEBUG, "hs/jsapi",
						"Module " + name + " not found");
				return null;
			}
		}

		@Override
		public String executionMode() {
			return "backend";
		}

		public void putResult(String key, String value) {
			if (results != null) {
				results.put(key, value);
			}
		}

		public void navigateTo(String uri, String mode) {
			String normalized = HttpClient.normalizeUrl(context, uri);
			if (normalized == null) {
				Logger.warnIf(DEBUG, "hs/jsapi", "Invalid URL to navigate to: " + uri);
				return;
			}

			Intent renavigate = new Intent(context, WebShell.class);
			renavigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			ShellApplication.putUrlExtra(renavigate, normalized);
			renavigate.putExtra("com.talmelix.ecid.fe.renavigate?", true);
			renavigate.putExtra("com.talmelix.ecid.fe.update-url?",
					mode.equals("force"));
			ShellApplication.releaseStartupLock();
			context.startActivity(renavigate);
		}

		public boolean callFrontendScript(String uri, String[] arguments) {
			return callFrontendScript(uri, arguments, null);
		}

		public boolean callFrontendScript(String uri, String[] arguments,
				String type) {
			PopupRequest req = new PopupRequest();
			req.url = uri;
			req.args = arguments;

			if (type == null) {
				req.target = BrowsingActivity.class;
			} else if (type.equals("popup")) {
				req.target = PopupShell.class;
			} else if (type.equals("webshell")) {
				req.target = WebShell.class;
			} else {
				Logger.warnIf(DEBUG, "hs/jsapi", "Unknown type target: " + type);
				return false;
			}

			ForegroundState.post(req);
			return req.handled;
		}

		public boolean callFrontendScript(final String uri) {
			return callFrontendScript(uri, null);
		}

		// ----------------------------------------------------------------
		// Pre-touching of URLs
		// ----------------------------------------------------------------
		@Override
		public void preCacheUrl(final String url, final String userAgent) {
			preCache(url, HttpClient.normalizeUrl(context, url),
					userAgent);
		}

		// ----------------------------------------------------------------
		// Popup techniques
		// ----------------------------------------------------------------
		public PopupController getPopupController() {
			return new PopupController();
		}
	}
}
