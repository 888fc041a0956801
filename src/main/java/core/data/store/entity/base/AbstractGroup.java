package core.data.store.entity.base;

import java.util.List;

/** A named group with a member count and its members. */
public abstract class AbstractGroup {
    public abstract List members();

    public abstract int count();

    public abstract String name();

    public abstract Object dispatch(int selector, Object... args);

    public abstract static class Builder {
        public abstract AbstractGroup build();

        public abstract Builder members(List members);

        public abstract Builder count(int count);

        public abstract Builder name(String name);

        public abstract Object dispatch(int selector, Object... args);
    }
}
