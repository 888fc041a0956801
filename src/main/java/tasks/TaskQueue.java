/*
 * Queues TaskResultHandler objects and later delivers one task to each queued handler in FIFO
 * order. Both operations go through handle, whose case depends on the selector modulo 0x98f7091c
 * XORed with MersenneRandom.nextRandomInt(). Handlers are removed as they are delivered, so each
 * enqueue yields at most one delivery.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import app.loader2.MersenneRandom;

/**
 *
 * 任务结果处理器队列
 *
 * - 事件入队：将 TaskResultHandler 添加到等待队列
 * - 单消费者：同一时间只有一个线程消费队列，draining 标志防止重复消费
 * - 线程安全：所有队列操作都基于 synchronized
 */
public final class TaskQueue {

    /**
     * 线程同步锁
     */
    public final Object lock = new Object();

    /**
     * 待处理的 TaskResultHandler 队列，首次入队时创建。
     */
    public Queue queue;

    /**
     * 当前是否有线程正在消费队列。
     */
    public boolean draining;

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                TaskResultHandler event = (TaskResultHandler) args[0];
                synchronized (this.lock) {
                    if (queue == null) {
                        queue = new ArrayDeque<>();
                    }
                    queue.add(event);
                    break;
                }
            }
            case 2: {
                Task task = (Task) args[0];
                synchronized (this.lock) {
                    // Returns at once if no queue has been created or another thread is already
                    // draining; that drainer also picks up handlers added in the meantime.
                    if (queue == null || draining) {
                        break;
                    }
                    draining = true;
                }
                // The lock is held only around poll and the flag, not around deliverResult, so a
                // handler can enqueue again without blocking; a handler enqueued after the final
                // empty poll stays queued until the next drainQueue call.
                while (true) {
                    TaskResultHandler event;
                    synchronized (this.lock) {
                        event = (TaskResultHandler) queue.poll();
                        if (event == null) {
                            draining = false;
                            break;
                        }
                    }
                    // If deliverResult throws, the loop exits without clearing draining, so later
                    // drainQueue calls return immediately.
                    event.deliverResult(task);
                }
                break;
            }
            default:
                return null;
        }
        return null;
    }

    /**
     * 将事件添加到队列
     *
     * @param event 要添加的事件处理器
     */
    public final void enqueue(TaskResultHandler event) {
        this.handle(492481, event);
    }

    /**
     * 消费并处理队列中的所有事件
     *
     * 同一时间只有一个线程进行队列消费，持续处理新加入的事件，直到队列清空。
     *
     * @param task 提交给事件处理器处理的任务数据
     */
    public final void drainQueue(Task task) {
        this.handle(210332, task);
    }

    /**
     * 按编号分派调用
     * @param i 调用编号
     * @param args 参数列表
     * @return 处理结果
     */
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
