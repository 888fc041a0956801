package app.callbacks;

import app.types.TypeMarker;

public interface Action5 extends TypeMarker {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);

    Object dispatch(int methodId, Object... args);
}
