package app.scheduler;

/** A named queue that runs submitted work. */
public interface BaseScheduler {
}
