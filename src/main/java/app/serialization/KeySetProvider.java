package app.serialization;

import java.util.Set;

public interface KeySetProvider {
    Set getKeys();

    Object dispatch(int i, Object... objArr);
}
