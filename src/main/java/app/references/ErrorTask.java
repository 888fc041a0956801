package app.references;

/** Frees a value (a bitmap) once nothing holds it any more. */
public interface ErrorTask {
    void execute(Object value);

    Object dispatch(int key, Object... stack);
}
