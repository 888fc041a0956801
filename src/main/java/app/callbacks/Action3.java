package app.callbacks;

import app.types.TypeMarker;

public interface Action3 extends TypeMarker {
    Object call(Object arg1, Object arg2, Object arg3);

    Object dispatch(int methodId, Object... args);
}
