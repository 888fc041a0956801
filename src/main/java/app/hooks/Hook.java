package app.hooks;

import app.items.Item;

public interface Hook {
    void apply(Item item);

    Object dispatch(int methodId, Object... args);
}
