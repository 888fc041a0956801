/*
 * Contract for a host that runs a React Native runtime. It covers the current activity and
 * developer-support and debug settings. It also covers the red box and dev menu, live reload, JS
 * reloading and polling, and creating and removing root views for named components. Because it
 * extends JSExceptionHandler, every implementation also receives JavaScript exceptions. Error
 * handlers and listeners are registered under a string tag.
 */
package host;

import android.app.Activity;
import android.view.View;

import app.surface.SurfaceDelegate;
import app.util.Tracer;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;

public interface ReactHost extends JSExceptionHandler {

	Activity getCurrentActivity();

	void setUseDeveloperSupport(final boolean enable);

	void addErrorHandler(final String tag, final ErrorHandler errorHandler);

	Tracer getRedBox(final String tag);

	void hideRedBox();

	SurfaceDelegate getSurfaceDelegate();

	void registerListener(final String tag, final HostListener hostListener);

	String getJsBundleFile();

	void setDebugMode(boolean validBundle);

	interface HostListener {
	}

	void showDevMenu();

	void hideDevMenu();

	void setLiveReload(boolean enable);

	void reloadJs();

	String getMainComponentName();

	View createView(final String componentName);

	void onContextReady(ReactContext context);

	void removeView(final View view);

	void attachContext(ReactContext context);

	boolean isDevSupportEnabled();

	boolean isReloadEnabled();

	void setDevOptions(final EnableSwitch switch1);

	void handleReloadShortcut();

	void startPolling();

	void stopPolling();

}
