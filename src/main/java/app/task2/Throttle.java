package app.task2;

public interface Throttle {
    Object dispatch(int mthId, Object... args);

    void onStart(int targetId);

    void onStop(int targetId);
}
