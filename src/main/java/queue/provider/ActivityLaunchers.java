package queue.provider;

/** A module of serializers, looked up by the classes they serialize. */
public abstract class ActivityLaunchers {
}
