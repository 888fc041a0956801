package app.items;

/** What a hook is applied to. */
public interface Item {
}
