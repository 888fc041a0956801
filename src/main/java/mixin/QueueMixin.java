package mixin;

/** Marks queues that take part in the app's extended queue operations. */
public interface QueueMixin {
}
