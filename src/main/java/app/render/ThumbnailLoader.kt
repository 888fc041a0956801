/*
 * Produces tiles from a DrawableState through a SliceStore, which is fetched lazily from a
 * DateMath registry under a string key. It optionally scales the tiles down to fit requested
 * bounds. A Cursor2 built in the constructor shares currentValue with the loader and forwards
 * position changes to the store. createTile registers that cursor with HandlerScheduler for each
 * new slice. flush hands the store back to the registry and drops the cached reference, so the
 * next call obtains a fresh one.
 */
package app.render

import app.bitmap3.BitmapDecoder
import app.drawable2.DrawableState
import app.callbacks.Action0
import app.range.RangeUtils
import app.stream2.Cursor2
import app.stream2.DateMath
import app.stream2.HandlerScheduler
import app.stream2.SliceStore
import app.types.UnitResult
import app.tile.Tile
import java.util.concurrent.TimeUnit

internal class ThumbnailLoader : Surface {
    private val height: Int
    private val key: String
    private val pool: BitmapDecoder
    private val position: Cursor2
    private val registry: DateMath
    private val scaleToFit: Boolean
    private val source: DrawableState
    private val width: Int
    private val baseValue: Int
    /**
     * Shared with the position cursor below; always kept within 1..baseValue once set through that
     * cursor.
     */
    private var currentValue: Int

    private var listener: SliceStore? = null

    constructor(
        key: String?,
        state: DrawableState,
        pool: BitmapDecoder,
        registry: DateMath,
        scaleToFit: Boolean
    ) {
        // With no key given, the instance hash code becomes the key, so such loaders do not share
        // a store in the registry.
        this.key = key ?: (hashCode().toString() + "")
        this.source = state
        this.pool = pool
        this.registry = registry
        this.scaleToFit = scaleToFit
        this.width = state.width()
        this.height = state.height()
        this.baseValue = computeBaseValue(state)
        this.currentValue = this.baseValue
        this.position = object : Cursor2 {
            // Fixed at construction, while count() follows currentValue as it changes.
            private val capacity: Int = this@ThumbnailLoader.baseValue

            override fun capacity(): Int {
                return capacity
            }

            override fun count(): Int {
                return currentValue
            }

            public override fun setPosition(value: Int) {
                if ((value != this@ThumbnailLoader.currentValue)) {
                    // The value is clamped, so with baseValue 20 a request of 0 becomes 1 and 50
                    // becomes 20; the store is told only when the value actually differs.
                    this@ThumbnailLoader.currentValue = RangeUtils.coerceIn(value, 1, this@ThumbnailLoader.baseValue)
                    val store = obtainListener()
                    if ((store != null)) {
                        store.removeAt(this@ThumbnailLoader.currentValue)
                    }
                }
            }
        }
    }

    override fun drawTile(maxWidth: Int, maxHeight: Int, callback: Action0?) {
        // Nothing is attached unless both requested bounds and both source dimensions are
        // positive.
        if ((maxWidth > 0)) {
            if ((maxHeight > 0)) {
                val sourceWidth = this.width
                if ((sourceWidth > 0)) {
                    val sourceHeight = this.height
                    if ((sourceHeight > 0)) {
                        val size = computeSize(maxWidth, maxHeight)
                        val store = obtainListener()
                        if ((store != null)) {
                            // A null callback is replaced by a new CallFilterUtils, so the store
                            // always receives an action.
                            val action = (if ((callback != null)) callback else CallFilterUtils())
                            store.attach(size.second, size.second, action)
                        }
                    }
                }
            }
        }
    }

    override fun clear() {
        val store = obtainListener()
        if ((store != null)) {
            store.clear()
        }
        // If no store is cached, obtainListener fetches one before clearing it; flush then
        // releases it and drops the reference.
        this.flush()
    }

    override fun createTile(index: Int, maxWidth: Int, maxHeight: Int): Tile? {
        val size = computeSize(maxWidth, maxHeight)
        val store = obtainListener()
        val slice = if ((store == null)) null else store.createSlice(index, size.second, size.first)
        if ((slice != null)) {
            // Ties this slice to the position cursor so later position changes reach it.
            HandlerScheduler.register(position, slice)
        }
        return if ((slice == null)) null else slice.tile()
    }

    override fun flush() {
        val store = obtainListener()
        if ((store != null)) {
            DateMath.release(key, store)
        }
        this.listener = null
    }

    private fun computeSize(maxWidth: Int, maxHeight: Int): IntPair {
        if ((!scaleToFit)) {
            return IntPair(Integer.valueOf(this.width), Integer.valueOf(this.height))
        }
        var scaledWidth = this.width
        var scaledHeight = this.height
        // Scaling only ever shrinks. For 400x200 within 100x80, maxHeight is not larger, so the
        // width becomes min(100,400)=100 and the height becomes 100/2.0=50, truncated by toInt.
        if ((maxWidth < scaledWidth) || (maxHeight < scaledHeight)) {
            val ratio = (scaledWidth.toDouble() / scaledHeight)
            if ((maxHeight > maxWidth)) {
                scaledHeight = RangeUtils.coerceAtMost(maxHeight, scaledHeight)
                scaledWidth = (scaledHeight * ratio).toInt()
            } else {
                scaledWidth = RangeUtils.coerceAtMost(maxWidth, scaledWidth)
                scaledHeight = (scaledWidth / ratio).toInt()
            }
        }
        return IntPair(Integer.valueOf(scaledWidth), Integer.valueOf(scaledHeight))
    }

    private fun computeBaseValue(state: DrawableState): Int {
        // This is 1000 divided by the per-frame time, with a floor of 1. For example, duration
        // 2000 with 40 frames gives 1000/50=20; a per-frame time above 1000 gives 0, which is
        // raised to 1.
        return RangeUtils.coerceAtLeast(TimeUnit.SECONDS.toMillis(1L) / (state.duration() / state.frameCount()), 1L).toInt()
    }

    private fun obtainListener(): SliceStore? {
        if ((listener == null)) {
            // Cached until flush clears it, so repeated calls reuse one store per key.
            this.listener = this.registry.obtain(key, pool, source)
        }
        return listener
    }

    companion object {

        @JvmStatic
        fun getLogger(): UnitResult {
            return getDefaultLogger()
        }

        @JvmStatic
        fun getDefaultLogger(): UnitResult {
            return UnitResult
        }
    }
}
