/*
 * Builds Handlers from a Looper, either by plain construction or by a static factory on Handler
 * called through reflection. It also holds a shared dispatcher created at load time and a nullable
 * Choreographer slot.
 */
@file:JvmName("HandlerDispatcherFactory")

package app.handler

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import app.loader2._u1ad4u863
import app.loader2._u1ad5u867
import app.loader2._u863
import app.loader2.u862u863
import app.loader2.u865
import app.loader2.u870u867

/** 由反射取得的 Looper 创建的调度器，创建失败时为 null */
@JvmField
val sharedDispatcher: CallFilterUtils? = runCatching {
    // The whole block runs inside runCatching, so a failure at any step leaves sharedDispatcher
    // null instead of throwing during initialization: a missing class or method, the invocation,
    // or the Looper cast.
    val name = u862u863.`_᫘`("", (u870u867.___18() xor 0x24e).toShort(), (u870u867.___18() xor 0x6795).toShort())
    val cls = Class.forName(name)
    // Calls a static no-argument method (null receiver) on the looked-up class and casts its
    // result to Looper.
    val looper = cls.getDeclaredMethod(
        _u863.`_ᫌ`("", (u865.___18() xor 0x27c2).toShort()),
    ).apply { isAccessible = true }.invoke(null)
    app.handler.HandlerDispatcher(createHandler(looper as Looper, true))
}.getOrNull()

/**
 * @param looper 由 Looper 构造 Handler
 * @param useStaticFactory 是否通过反射调用 Handler 的静态方法创建
 * @return 初始化后的 [Handler]
 */
fun createHandler(looper: Looper, useStaticFactory: Boolean): Handler {
    // Without the static factory, the handler comes from the public Handler(Looper) constructor.
    if (!useStaticFactory) return Handler(looper)
    // Looks up a static Handler method that takes one Looper and calls it with a null receiver.
    // Its result is cast to Handler, and a failure here propagates to the caller.
    return Handler::class.java
        .getDeclaredMethod(
            _u1ad4u863.`ࡡ`("", (_u1ad5u867.___18() xor 0xffff9137.toInt()).toShort(), (_u1ad5u867.___18() xor 0xffffcaf8.toInt()).toShort()),
            *arrayOf(Looper::class.java)
        )
        .invoke(null, looper) as Handler
}

/** Choreographer 实例 */
@JvmField
@Volatile
var choreographer: Choreographer? = null
