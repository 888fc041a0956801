package tasks;

/**
 * Listener that is told about the success, failure and cancellation of a task.
 */
public interface CompletionListener
    extends OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {}
