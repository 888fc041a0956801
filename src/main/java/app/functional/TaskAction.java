package app.functional;

public interface TaskAction {
    void run();

    Object dispatch(int i, Object... objArr);
}
