package app.task2;

public interface DelayPolicy {
    boolean isReady();

    DelayPolicy next();

    DelayPolicy copy();

    int getDelay();

    Object dispatch(int mthId, Object... args);
}
