package app.render

import app.bitmap3.BitmapPool
import app.callbacks.Action0
import app.drawable2.CallInfo2

/** Decides which frames are made ready ahead of drawing, and hands each to the filter. */
internal interface Surface {
    fun bindSource(filter: CallFilter, pool: BitmapPool, info: CallInfo2, start: Int, onComplete: Action0?)
}
