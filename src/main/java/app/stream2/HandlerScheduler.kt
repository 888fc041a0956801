/*
 * Gives each HeaderEntry a step size and counts memory, disk and network outcomes, then moves
 * every pending entry's target down or up depending on the outcome mix. Callers report outcomes
 * through addPending. adjustCounters reads and zeroes the counters, applies the steps, clears
 * pending and calls scheduleFlush. When the object initializes, flushTask and cleanupTask are
 * passed to the lazily provided handler. scheduleFlush and scheduleCleanup later pass them again
 * with a 2_000L or 10_000L argument. cleanupExpired trims DateMath.shared before a cutoff ten
 * seconds in the past.
 */
package app.stream2

import android.os.Handler
import android.os.HandlerThread

import java.lang.reflect.InvocationTargetException
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import app.types.Lazies
import app.range.RangeUtils
import app.loader2._u1ac3
import app.loader2._u1ac5u863
import app.loader2._u1acau863
import app.loader2._u1aceu863
import app.loader2._u1ad3u867
import app.loader2._u1ad4u870
import app.loader2._u1ad9u867
import app.loader2._u863_2
import app.loader2.u861u863
import app.loader2.u862_
import app.loader2.u862u863
import app.loader2.u865
import app.loader2.u866__2
import app.loader2.u870u867

object HandlerScheduler {
    /**
     * The step for each entry is 20% of its capacity, truncated. adjustCounters adds or subtracts
     * it and then empties the map.
     */
    val pending = ConcurrentHashMap<HeaderEntry, Int>()
    /**
     * The counters are atomic so that concurrent increments and the getAndSet reset in
     * adjustCounters do not lose counts.
     */
    val memoryHits = AtomicInteger(0)
    val diskHits = AtomicInteger(0)
    val networkHits = AtomicInteger(0)

    /**
     * The handler getter casts this lazy value, so HandlerProvider must produce a Handler.
     */
    val handlerLazy = Lazies.of(HandlerProvider())
    private val handler: Handler
        get() = handlerLazy.value as Handler
    /**
     * Every read starts a new HandlerThread and returns a Handler on its looper, whose thread name
     * is built at runtime.
     */
    val main: Handler
        get() = Handler(HandlerThread(u862_.___19("", (_u1ad4u870.___18() xor 0xffffb5f8.toInt()).toShort())).apply { start() }.looper)

    val flushTask = FirstTask()
    val cleanupTask = SecondTask()

    init {
        // Both tasks are handed to the handler through methods resolved at runtime.
        val flushHandler = handler
        // The class name is rebuilt one unit at a time. Each unit's codec value is offset by a key
        // mixed with the position, and the loop runs until the reader is exhausted.
        val classKey = (u866__2.___18() xor 0x6f47).toShort()
        val classStep = (u866__2.___18() xor 0xa6c).toShort()
        val classChars = IntArray("".length)
        val classReader = _u1ad3u867("")
        var classLength = 0
        while (classReader.`_᫕__10`()) {
            val unit = classReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            val value = codec.`_᫝__4`(unit)
            classChars[classLength] = codec.`_᫏__4`((u862_.___18[classLength % u862_.___18.size].toInt() xor (classKey + classKey + classLength * classStep)) + value)
            classLength++
        }
        val flushHandlerClass = Class.forName(String(classChars, 0, classLength))
        val flushParameterTypes = arrayOf<Class<*>>(Class.forName(_u1ac5u863.`ࡰ`("",
                (_u1ad4u870.___18() xor 0xffffdf8a.toInt()).toShort())))
        val flushArguments = arrayOf<Any>(flushTask)
        val nameKey = (u870u867.___18() xor 0x4fef).toShort()
        val nameChars = IntArray("".length)
        val nameReader = _u1ad3u867("")
        var nameLength = 0
        while (nameReader.`_᫕__10`()) {
            val unit = nameReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            nameChars[nameLength] = codec.`_᫏__4`((nameKey.toInt() xor nameLength) + codec.`_᫝__4`(unit))
            nameLength++
        }
        // getMethod only finds public methods, including inherited ones, so the resolved name must
        // be public on that class.
        val flushMethod = flushHandlerClass.getMethod(String(nameChars, 0, nameLength), *flushParameterTypes)
        try {
            flushMethod.isAccessible = true
            flushMethod.invoke(flushHandler, *flushArguments)
        } catch (e: InvocationTargetException) {
            // Rethrowing the cause lets the invoked method's own exception propagate instead of
            // the reflection wrapper.
            throw e.cause!!
        }
        // The cleanup task goes through the same pattern as the flush task, with its own
        // runtime-built class and method names.
        val cleanupHandler = handler
        val cleanupClassKey = (u870u867.___18() xor 0x54e1).toShort()
        val cleanupClassOffset = (u870u867.___18() xor 0xdc4).toShort()
        val cleanupClassChars = IntArray("".length)
        val cleanupClassReader = _u1ad3u867("")
        var cleanupClassLength = 0
        while (cleanupClassReader.`_᫕__10`()) {
            val unit = cleanupClassReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            cleanupClassChars[cleanupClassLength] = codec.`_᫏__4`(cleanupClassKey + cleanupClassLength + codec.`_᫝__4`(unit) - cleanupClassOffset)
            cleanupClassLength++
        }
        val cleanupHandlerClass = Class.forName(String(cleanupClassChars, 0, cleanupClassLength))
        val cleanupParameterTypes = arrayOf<Class<*>>(Class.forName(u861u863.`ࡪ`("", (_u1ad9u867.___18() xor 0xffffe20a.toInt()).toShort())))
        val cleanupArguments = arrayOf<Any>(cleanupTask)
        val cleanupMethod = cleanupHandlerClass.getMethod(_u1aceu863.`_᫐`("", (_u1ad4u870.___18() xor 0xffff88b9.toInt()).toShort(),
                (_u1ad4u870.___18() xor 0xffff9ffe.toInt()).toShort()), *cleanupParameterTypes)
        try {
            cleanupMethod.isAccessible = true
            cleanupMethod.invoke(cleanupHandler, *cleanupArguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    /**
     * Gives the request a step in pending, then increments the counter for the outcome's kind.
     */
    fun addPending(request: HeaderEntry, outcome: ErrorHandler) {
        if (!pending.contains(request)) {
            // For example, capacity 12 gives 2.4, truncated to 2. Capacity 4 gives 0, so that
            // entry's target never moves.
            pending[request] = (request.capacity() * 0.2f).toInt()
        }

        when (outcome.kind()) {
            ErrorHandler.Kind.MEMORY  -> memoryHits.incrementAndGet()
            ErrorHandler.Kind.DISK    -> diskHits.incrementAndGet()
            ErrorHandler.Kind.NETWORK -> networkHits.incrementAndGet()
        }
    }

    fun adjustCounters() {
        // Reading and zeroing in one step means each round only sees outcomes reported since the
        // previous one.
        val allMemory = memoryHits.getAndSet(0).toFloat()
        val allFS = diskHits.getAndSet(0).toFloat()
        val allNetwork = networkHits.getAndSet(0).toFloat()
        val allReqs = allMemory + allFS + allNetwork

        // With no outcomes, pending keeps its entries for the next round and only the flush is
        // rescheduled.
        if (allReqs > 0f) {
            val fracMem = allMemory / allReqs
            val fracFs = allFS / allReqs
            val fracNet = allNetwork / allReqs

            // Too many disk or network hits shrink the targets, almost only memory hits grow them.
            if (fracFs > 0.25f || fracNet > 0.1f) {
                pending.entries.forEach { (plan, delta) ->
                    applyDelta(plan, -delta)
                }
            } else if (fracMem > 0.98f) {
                pending.entries.forEach { (plan, delta) ->
                    applyDelta(plan, delta)
                }
            }
            // The map is cleared after every non-empty round, changed or not, so only entries
            // reported again get a step next time.
            pending.clear()
        }
        // The Boolean from scheduleFlush is ignored.
        scheduleFlush()
    }

    fun cleanupExpired() {
        // The cutoff is ten seconds before the current wall-clock time.
        val cutoffTime = System.currentTimeMillis() - 10_000L
        val cutoffDate = Date(cutoffTime)

        DateMath.shared.trimBefore(cutoffDate)
        scheduleCleanup()
    }

    /**
     * Passes cleanupTask and 10_000L to a method on handler whose class, parameter type and name
     * are all resolved at runtime. It returns that method's result cast to Boolean, so a
     * non-Boolean result would throw.
     */
    private fun scheduleCleanup(): Boolean {
        val cleanupHandler = handler
        val task = cleanupTask
        val classKey = (u866__2.___18() xor 0x2b0).toShort()
        val classStep = (u866__2.___18() xor 0x864).toShort()
        val classChars = IntArray("".length)
        val classReader = _u1ad3u867("")
        var classLength = 0
        while (classReader.`_᫕__10`()) {
            val unit = classReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            classChars[classLength] = codec.`_᫏__4`(((classLength * classStep) xor classKey.toInt()) + codec.`_᫝__4`(unit))
            classLength++
        }
        val handlerClass = Class.forName(String(classChars, 0, classLength))
        val parameterTypes = arrayOf<Class<*>>(Class.forName(_u1acau863.`_ᪿ`("",
                (u865.___18() xor 0x3dea).toShort())), java.lang.Long.TYPE)
        val arguments = arrayOf<Any>(task, 10_000L)
        val method = handlerClass.getMethod(_u863_2.`_᫑`("",
                (_u1ad9u867.___18() xor 0xffffb735.toInt()).toShort(), (_u1ad9u867.___18() xor 0xffffcfbf.toInt()).toShort()),
                *parameterTypes)
        val result = try {
            method.isAccessible = true
            method.invoke(cleanupHandler, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return result as Boolean
    }

    /**
     * Works like scheduleCleanup but passes flushTask with 2_000L, and builds the parameter type
     * name in its own loop.
     */
    private fun scheduleFlush(): Boolean {
        val flushHandler = handler
        val task = flushTask
        val classKey = (_u1ad9u867.___18() xor 0xfffff41a.toInt()).toShort()
        val classOffset = (_u1ad9u867.___18() xor 0xffffe253.toInt()).toShort()
        val classChars = IntArray("".length)
        val classReader = _u1ad3u867("")
        var classLength = 0
        while (classReader.`_᫕__10`()) {
            val unit = classReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            classChars[classLength] = codec.`_᫏__4`(codec.`_᫝__4`(unit) - (classKey + classLength) + classOffset)
            classLength++
        }
        val handlerClass = Class.forName(String(classChars, 0, classLength))
        // Both slots are filled before getMethod runs. The second is primitive long, which matches
        // the 2_000L argument.
        val parameterTypes = arrayOfNulls<Class<*>>(2)
        val typeKey = (u870u867.___18() xor 0x355a).toShort()
        val typeChars = IntArray("".length)
        val typeReader = _u1ad3u867("")
        var typeLength = 0
        while (typeReader.`_᫕__10`()) {
            val unit = typeReader.`_᫉__4`()
            val codec = _u1ac3.`ࡧ`(unit)
            typeChars[typeLength] = codec.`_᫏__4`(codec.`_᫝__4`(unit) - (typeKey + typeKey + typeLength))
            typeLength++
        }
        parameterTypes[0] = Class.forName(String(typeChars, 0, typeLength))
        parameterTypes[1] = java.lang.Long.TYPE
        val arguments = arrayOf<Any>(task, 2_000L)
        val method = handlerClass.getMethod(u862u863.`_᫘`("",
                (u865.___18() xor 0x36ad).toShort(), (u865.___18() xor 0x33de).toShort()), *parameterTypes)
        val result = try {
            method.isAccessible = true
            method.invoke(flushHandler, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return result as Boolean
    }

    private fun applyDelta(plan: HeaderEntry, delta: Int) {
        // The floor is half the capacity, at least 1.0, truncated. For example, capacity 10 gives
        // 5 and capacity 1 gives 1.
        val minPool = RangeUtils.atLeast(plan.capacity() * 0.5f, 1.0f).toInt()
        // With capacity 10, target 6 and delta -2, the result 4 is clamped up to 5. With target 9
        // and delta 2, 11 is clamped down to 10.
        val newTarget = RangeUtils.clamp(plan.target() + delta, minPool, plan.capacity())
        // setTarget is only called when clamping actually changes the value.
        if (newTarget != plan.target()) {
            plan.setTarget(newTarget)
        }
    }
}
