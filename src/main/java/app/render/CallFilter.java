/*
 * Predicate that decides from a bitmap pool, call details and flags whether a call is accepted.
 */
package app.render;

import app.bitmap3.BitmapPool;
import app.drawable2.CallInfo2;

public interface CallFilter {

	boolean accept(BitmapPool bitmapCache, CallInfo2 callInfo, int flags);

}
