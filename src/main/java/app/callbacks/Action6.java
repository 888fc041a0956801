package app.callbacks;

import app.types.TypeMarker;

public interface Action6 extends TypeMarker {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);

    Object dispatch(int methodId, Object... args);
}
