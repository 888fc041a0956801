package app.async

import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

/** Hands out the executors that the work of each kind runs on. */
interface Broker {
    /** Network work. */
    fun a(): Executor

    /** Work that must run one task at a time. */
    fun b(): Executor

    /** Lightweight background work. */
    fun c(): Executor

    /** Disk reads. */
    fun d(): Executor

    /** Disk writes. */
    fun e(): Executor

    /** Decoding. */
    fun f(): Executor

    /** Delayed and repeated background work. */
    fun g(): ScheduledExecutorService
}
