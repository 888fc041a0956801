package app.loader2

// String-hiding helper: a seed source that SchedulerModule imports but never calls, so it holds nothing.
object KeyShift
