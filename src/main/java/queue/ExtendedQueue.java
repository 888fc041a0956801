/*
 * Combines the indexed queue contract with QueueMixin and declares nothing of its own.
 */
package queue;

import mixin.QueueMixin;

public interface ExtendedQueue extends IndexedQueue, QueueMixin {
}
