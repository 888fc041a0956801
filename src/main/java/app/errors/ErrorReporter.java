/*
 * Holds static entry points that report throwables, messages, library loads and records to the
 * ErrorListener array held in errorListeners. Each public method boxes its arguments and calls
 * dispatch with its own fixed selector. Dispatch casts the arguments back by position and then
 * reads the shared reference. When no array is set, or the array is empty, every branch returns
 * null and has no other effect.
 */
package app.errors;

import T3.h_2;

import com.facebook.soloader.D_2;
import com.facebook.soloader.w_2;

import java.util.concurrent.atomic.AtomicReference;

import app.loader2.MersenneRandom;

public abstract class ErrorReporter {
	/**
	 * Shared by all threads and null until some code sets an array. Dispatch only reads it,
	 * through get.
	 */
	public static final AtomicReference<ErrorListener[]> errorListeners = new AtomicReference<>();

	public static void reportError(Throwable errorType) {
		dispatch(415532, errorType);
	}

	public static void reportEmptyError() {
		dispatch(430923);
	}

	public static void reportErrorFlagged(Throwable throwable, boolean isPropertyIssue) {
		dispatch(61564, throwable, isPropertyIssue);
	}

	/**
	 * The int level is autoboxed to Integer here, and the matching branch unboxes it again.
	 */
	public static void logMessage(String message, int level) {
		dispatch(10265, message, level);
	}

	public static void reportWarning(Throwable throwable, boolean isWarning) {
		dispatch(436056, throwable, isWarning);
	}

	public static void logNamedMessage(String tag, String message, int level) {
		dispatch(241117, tag, message, level);
	}

	public static void reportException(Throwable throwable) {
		dispatch(241118, throwable);
	}

	public static void reportRecord(h_2 source) {
		dispatch(307809, source);
	}

	public static void reportCrash(Throwable throwable) {
		dispatch(143650, throwable);
	}

	/**
	 * Arguments go in the order w_2, String, then the boxed int, which is the order the
	 * three-argument branch casts them in.
	 */
	public static void reportLibraryLoad(w_2 first, String second, int third) {
		dispatch(112871, first, second, third);
	}

	public static void reportFailure(Throwable throwable) {
		dispatch(153912, throwable);
	}

	public static void reportSource(D_2 source) {
		dispatch(287293, source);
	}

	// Every branch fails with a NullPointerException once a listener has been registered.
	public static Object dispatch(int i, Object... args) {
		// The selector is reduced modulo a constant XORed with the next MersenneRandom value. Any
		// remainder from 2 to 13 picks a branch, and any other goes to default.
		switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
			case 2: {
				// A non-Throwable first argument fails here with ClassCastException, before the
				// listeners are read.
				Throwable throwable = (Throwable) args[0];
				ErrorListener[] listeners = errorListeners.get();
				// The null and length checks let a report pass quietly when no listener array has
				// been registered or the array is empty.
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 3: {
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 4: {
				// This branch unboxes a Boolean flag without keeping it, so a null or non-Boolean
				// second argument fails on that line.
				Throwable throwable = (Throwable) args[0];
				((Boolean) args[1]).booleanValue();
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 5: {
				// The level is unboxed only for its type check, and a null there throws before the
				// listeners are read.
				String message = (String) args[0];
				((Integer) args[1]).intValue();
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 6: {
				Throwable throwable = (Throwable) args[0];
				((Boolean) args[1]).booleanValue();
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 7: {
				String tag = (String) args[0];
				String message = (String) args[1];
				((Integer) args[2]).intValue();
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 8: {
				Throwable throwable = (Throwable) args[0];
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 9: {
				// The cast to h_2 lines up with the parameter type of reportRecord.
				h_2 source = (h_2) args[0];
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 10: {
				Throwable throwable = (Throwable) args[0];
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 11: {
				// The casts follow reportLibraryLoad's parameter types: w_2, String, then an
				// Integer that is unboxed but not kept.
				w_2 first = (w_2) args[0];
				String second = (String) args[1];
				((Integer) args[2]).intValue();
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 12: {
				Throwable throwable = (Throwable) args[0];
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			case 13: {
				// The cast to D_2 lines up with the parameter type of reportSource.
				D_2 source = (D_2) args[0];
				ErrorListener[] listeners = errorListeners.get();
				if (listeners != null && listeners.length > 0) {
					ErrorListener listener = listeners[0];
					throw null;
				}
				break;
			}
			// Leaves both args and the listener array untouched.
			default:
				return null;
		}
		return null;
	}
}
