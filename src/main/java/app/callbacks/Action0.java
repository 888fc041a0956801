package app.callbacks;

import app.types.TypeMarker;

public interface Action0 extends TypeMarker {
    Object invoke();

    Object dispatch(int methodId, Object... args);
}
