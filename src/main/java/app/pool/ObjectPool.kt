/*
 * Keeps a lazily filled, doubling array of pooled items and hands them out under the pool's lock.
 * acquire scans the slots from cursor, wrapping round and creating items for empty slots, until an
 * item's tryAcquire accepts this pool. release decrements count, detaches the item and, after the
 * lock is left, sends an event to each listener that detach returned.
 */
package app.pool

import app.types.Messages
import app.types.UnitResult

abstract class ObjectPool {
    @JvmField
    var slots: Array<PooledItem?>? = null
    @JvmField
    var count: Int = 0
    @JvmField
    var cursor: Int = 0

    abstract fun create(): PooledItem
    abstract fun newArray(size: Int): Array<PooledItem?>

    fun acquire(): PooledItem {
        return synchronized(this) {
            var arr = slots
            if (arr == null) {
                arr = newArray(2)
                slots = arr
            } else if (count >= arr.size) {
                // Doubling keeps items at their indices: a size-2 array with count 2 becomes size
                // 4, and slots 2 and 3 stay null until create fills them.
                arr = arr.copyOf(arr.size * 2)
                slots = arr
            }

            var i = cursor
            var item: PooledItem
            do {
                item = arr[i] ?: run {
                    val created = create()
                    arr[i] = created
                    created
                }
                i++
                if (i >= arr.size) i = 0
            } while (!item.tryAcquire(this))
            cursor = i
            count++
            item
        }
    }

    fun release(item: PooledItem) {
        val dropped = synchronized(this) {
            // When count drops to 0 the cursor resets, so the next scan starts at slot 0.
            count--
            if (count == 0) cursor = 0
            item.detach(this)
        }
        dropped.forEach { it?.onEvent(Messages.wrap(UnitResult.success)) }
    }

    fun currentSlots(): Array<PooledItem?>? = slots

    // Method ids are taken modulo 5130.
    open fun dispatch(m: Int, vararg args: Any?): Any? = when (m % 5130) {
        1 -> acquire()
        4 -> {
            release(args[0] as PooledItem)
            null
        }
        5 -> slots
        else -> null
    }
}
