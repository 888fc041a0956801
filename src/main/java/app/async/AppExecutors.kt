/*
 * Builds five thread pools at construction and hands them out through the Broker accessors a to g.
 * Each pool uses its own NamedThreadFactory at background priority with a runtime-decoded name
 * prefix. The network, main and scheduled pools get i threads, disk gets two and single gets one.
 */
package app.async

import android.os.Process
import support.KeyTable
import app.loader2.LongStore
import app.loader2.ReflectiveLoader3
import app.loader2.SeedTable
import support.StringDecoder
import support.StringMasker
import support.StringShifter
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * i sizes three pools, and newFixedThreadPool throws IllegalArgumentException below one, so i must
 * be at least one.
 */
class AppExecutors(i: Int) : Broker {

    /**
     * Kotlin runs property initializers and init blocks in source order, so this pool exists
     * before the init block builds the others.
     */
    @JvmField
    val diskExecutor: Executor = Executors.newFixedThreadPool(
        2, NamedThreadFactory(
            Process.THREAD_PRIORITY_BACKGROUND,
            StringDecoder.decode(
                "",
                (ReflectiveLoader3.getIntValue() xor 0xffffd63b.toInt()).toShort()
            ), true
        )
    )

    @JvmField
    val networkExecutor: Executor
    @JvmField
    val mainExecutor: Executor
    @JvmField
    val singleExecutor: Executor
    @JvmField
    val scheduledExecutor: ScheduledExecutorService

    override fun a(): Executor {
        return networkExecutor
    }

    override fun b(): Executor {
        return singleExecutor
    }

    override fun c(): Executor {
        return mainExecutor
    }

    /**
     * d, e and f all return this same two-thread pool, so work sent through any of them competes
     * for those two threads.
     */
    override fun d(): Executor {
        return diskExecutor
    }

    override fun e(): Executor {
        return diskExecutor
    }

    override fun f(): Executor {
        return diskExecutor
    }

    override fun g(): ScheduledExecutorService {
        return scheduledExecutor
    }

    init {
        networkExecutor = Executors.newFixedThreadPool(
            i, NamedThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND,
                KeyTable.decode(
                    "",
                    (ReflectiveLoader3.getIntValue() xor 0xffff84ef.toInt()).toShort()
                ), true
            )
        )
        // The scheduled pool reuses this name
        val sharedPoolName = StringMasker.unmask(
            "",
            (SeedTable.state() xor 0x7c61).toShort(),
            (SeedTable.state() xor 0x5b2f).toShort()
        )
        mainExecutor = Executors.newFixedThreadPool(
            i, NamedThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND,
                sharedPoolName, true
            )
        )
        singleExecutor = Executors.newFixedThreadPool(
            1, NamedThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND,
                StringShifter.unshift(
                    "",
                    (LongStore.getCachedInt() xor 0xffffd447.toInt()).toShort()
                ), true
            )
        )
        // Shares the prefix with mainExecutor but has its own factory and counter, so both pools
        // can hold threads with identical names.
        scheduledExecutor = Executors.newScheduledThreadPool(
            i, NamedThreadFactory(
                Process.THREAD_PRIORITY_BACKGROUND, sharedPoolName, true
            )
        )
    }

    companion object
}
