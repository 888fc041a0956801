/*
 * Runs coroutine work on an Android Handler. dispatch and scheduleResume each find a Handler
 * method by reflection, call it with the block, and read its Boolean result. A false result goes
 * to postRunnable, which cancels the job and hands the block to the fallback dispatcher so it
 * still runs. isDispatchNeeded uses the immediate flag to skip queuing when the caller is already
 * on the Handler's Looper thread. Each non-immediate instance creates an immediate twin that
 * shares its handler and name, and equals/hashCode count both fields.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import app.coroutines.CancellationSupport
import app.coroutines.DelayScheduler
import app.coroutines.DispatcherRegistry
import app.coroutines.ErrorHandler
import app.range.RangeUtils
import app.session.HeaderEntry
import app.types.UnitResult
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CancellationException
import app.loader2._u1abfu863
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1aceu863
import app.loader2._u1ad1_
import app.loader2._u1ad3__2
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870
import app.loader2._u1ad5u867
import app.loader2._u1ad9u867
import app.loader2.u862_
import app.loader2.u866__2
import app.loader2.u868u863

/**
 * Dispatches the execution of tasks on a [Handler] thread
 *
 * [handler] 负责处理 [dispatch] 任务的 Handler，
 * [name] 该 Handler 对应调度器的名称，
 * [immediate] 如果为 `true` ，则在已经处于调度线程时，将立即执行（而不重新排队）
 */
class HandlerDispatcher(
    private val handler: Handler,
    private val name: String?,
    private val immediate: Boolean
) : CallFilterUtils(), DelayScheduler {

    /**
     * Secondary constructor that always builds a non-immediate dispatcher; name defaults to null,
     * so toString then falls back to the handler's own text.
     */
    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * The twin's own immediate flag is true, so its immediateDispatcher is itself and construction
     * stops after one extra instance.
     */
    private val immediateDispatcher: HandlerDispatcher =
        if (immediate) this else HandlerDispatcher(handler, name, true)

    override fun getImmediate(): HandlerDispatcher {
        return immediateDispatcher
    }

    /** 任务被拒绝时，取消 [context] 中的任务，并改由另一调度器执行 [block] */
    private fun postRunnable(context: HeaderEntry, block: Runnable) {
        // The cancellation message is a fixed prefix, then this dispatcher's toString, then a
        // suffix built in the loop below.
        val builder = StringBuilder()
            .append(
                _u1ac5u863.`_᫄`(
                    "",
                    (_u1ad4u870.___18() xor 0xffffc9ad.toInt()).toShort(),
                    (_u1ad4u870.___18() xor 0xffff8dde.toInt()).toShort()
                )
            )
            .append(this)
        val key = (u866__2.___18() xor 0x7675).toShort()
        val codePoints = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val codeUnit = reader.`_᫉__4`()
            val decoder = _u1ac3.`ࡧ`(codeUnit)
            codePoints[count] = decoder.`_᫏__4`(key + key + count + decoder.`_᫝__4`(codeUnit))
            count++
        }
        val message = builder.append(String(codePoints, 0, count)).toString()
        // The job in context is cancelled before the block is handed on. The block itself is still
        // dispatched, so its code runs on the fallback dispatcher instead of being dropped.
        CancellationSupport.cancel(context, CancellationException(message))
        DispatcherRegistry.fallback().dispatch(context, block)
    }

    /** 仅当未开启 immediate，或当前线程的 Looper 不是该 Handler 的 Looper 时才需要调度 */
    override fun isDispatchNeeded(context: HeaderEntry): Boolean {
        // A non-immediate dispatcher always needs a dispatch. An immediate one needs it only off
        // the handler's thread; a thread with no Looper gives null from myLooper, which never
        // matches, so it dispatches too.
        return !immediate || Looper.myLooper() != handler.looper
    }

    /** 投递到 Handler 队列，投递失败时按拒绝处理 */
    override fun dispatch(context: HeaderEntry, block: Runnable) {
        val handler = this.handler
        val handlerClass = Class.forName(
            _u1acau863.`_ᪿ`("", (_u1ad3__2.___18() xor 0x5b53).toShort())
        )
        val key = (_u1ad5u867.___18() xor 0xffff9ace.toInt()).toShort()
        val step = (_u1ad5u867.___18() xor 0xffffb2f5.toInt()).toShort()
        val codePoints = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val codeUnit = reader.`_᫉__4`()
            val decoder = _u1ac3.`ࡧ`(codeUnit)
            codePoints[count] = decoder.`_᫏__4`(
                decoder.`_᫝__4`(codeUnit) - (u862_.___18[count % u862_.___18.size] xor count * step + key)
            )
            count++
        }
        val parameterTypes = arrayOf<Class<*>>(Class.forName(String(codePoints, 0, count)))
        val method = handlerClass.getMethod(
            _u1abfu863.`_᫚`(
                "",
                (_u1ad5u867.___18() xor 0xffffead1.toInt()).toShort(),
                (_u1ad5u867.___18() xor 0xffffa9f2.toInt()).toShort()
            ),
            *parameterTypes
        )
        // The reflective call passes block as the only argument; its result must be a Boolean, or
        // the cast below throws.
        val posted = try {
            method.isAccessible = true
            method.invoke(handler, block)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception the target method threw rather than the reflection wrapper; a
            // wrapper with no cause turns into a NullPointerException here.
            throw e.cause!!
        }
        // A false return means the Handler did not accept the block, so it is treated as a
        // rejection.
        if (!(posted as Boolean)) {
            postRunnable(context, block)
        }
    }

    /**
     * 延迟投递 [ResumeRunnable]：投递成功时，在取消时将其从队列中移除；
     * 投递失败时按拒绝处理。
     */
    override fun scheduleResume(timeMillis: Long, continuation: ErrorHandler) {
        // One ResumeRunnable instance is both posted and later removed on cancellation, so the two
        // must be the same object.
        val block = ResumeRunnable(continuation, this)
        val handler = this.handler
        // Caps the delay at 4611686018427387903 (Long.MAX_VALUE / 2); for example Long.MAX_VALUE
        // comes out as that cap, while 500 passes unchanged.
        val delay = RangeUtils.coerceAtMost(timeMillis, 4611686018427387903L)
        val handlerClass = Class.forName(
            _u1aceu863.`_᫐`(
                "",
                (_u1ad3__2.___18() xor 0x19ea).toShort(),
                (_u1ad3__2.___18() xor 0x6f07).toShort()
            )
        )
        val key = (_u1ad9u867.___18() xor 0xfffff108.toInt()).toShort()
        val codePoints = IntArray("".length)
        val reader = _u1ad3u867("")
        var count = 0
        while (reader.`_᫕__10`()) {
            val codeUnit = reader.`_᫉__4`()
            val decoder = _u1ac3.`ࡧ`(codeUnit)
            codePoints[count] = decoder.`_᫏__4`(decoder.`_᫝__4`(codeUnit) - (key + key + key + count))
            count++
        }
        val parameterTypes = arrayOf<Class<*>>(Class.forName(String(codePoints, 0, count)), Long::class.java)
        val method = handlerClass.getMethod(
            u868u863.`_᫅`(
                "",
                (_u1ad1_.___18() xor 0x2bbe).toShort(),
                (_u1ad1_.___18() xor 0x4f5b).toShort()
            ),
            *parameterTypes
        )
        val posted = try {
            method.isAccessible = true
            method.invoke(handler, block, delay)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // When the post succeeds, a cancellation handler removes the queued block, so a cancelled
        // continuation is not resumed later by the Handler.
        if (posted as Boolean) {
            continuation.invokeOnCancellation {
                handler.removeCallbacks(block)
                UnitResult.VALUE
            }
        } else {
            // When the post is rejected, the continuation's context is cancelled and the runnable
            // goes to the fallback dispatcher.
            postRunnable(continuation.context, block)
        }
    }

    /** Handler 为同一实例且 immediate 标志相同时视为相等 */
    override fun equals(other: Any?): Boolean {
        return other is HandlerDispatcher && other.handler === handler &&
                other.immediate == immediate
    }

    /**
     * Uses identity hashing to match the === check in equals; 1231 and 1237 are the values
     * Boolean.hashCode gives for true and false.
     */
    override fun hashCode(): Int {
        return System.identityHashCode(handler) xor if (immediate) 1231 else 1237
    }

    override fun toString(): String {
        // A non-null result from the superclass's toStringInternal takes precedence over the name
        // and handler text.
        toStringInternal()?.let { return it }
        val str = name ?: handler.toString()
        return if (immediate) str + u862_.`ࡧ`("", (_u1ad9u867.___18() xor 0xfffff453.toInt()).toShort()) else str
    }

    /**
     * Runnable queued by scheduleResume; when the Handler runs it, it resumes the continuation
     * with UnitResult.VALUE, passing the owning dispatcher.
     */
    class ResumeRunnable(
        private val continuation: ErrorHandler,
        private val dispatcher: HandlerDispatcher
    ): Runnable {
        override fun run() {
            continuation.resumeUndispatched(dispatcher, UnitResult.VALUE)
        }

    }
}
