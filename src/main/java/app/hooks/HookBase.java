package app.hooks;

import app.items.Item;

public abstract class HookBase {
    public final int end;
    public final int start;

    public HookBase(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public abstract void apply(Item item) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    public abstract Object dispatch(int methodId, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
