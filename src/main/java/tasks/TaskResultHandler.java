package tasks;

/**
 * 任务结果处理器接口
 *
 * 实现此接口的类在 Task 状态更新时收到通知并执行相应的处理逻辑。
 */
public interface TaskResultHandler {

    /**
     * 将任务结果投递给处理器
     *
     * @param task 状态已更新的任务实例
     */
    void deliverResult(Task task);

    /**
     * 按编号分派调用
     * @param i 调用编号
     * @param args 参数列表
     * @return 处理结果
     */
    Object dispatch(int i, Object... args);

}
