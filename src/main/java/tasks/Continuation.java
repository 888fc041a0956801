package tasks;

import java.io.IOException;

public interface Continuation {

    public abstract Object then(Task task)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    public abstract Object dispatch(int i, Object... args)
            throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
