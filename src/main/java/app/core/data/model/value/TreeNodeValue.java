/*
 * Abstract value type for one node of a tree. Readers get the parent, children, level, kind and
 * label from the getters. Instances come from the nested builder, whose setters return the builder
 * so they chain until build().
 */
package app.core.data.model.value;

import java.util.List;

/** A labelled tree node with its parent, children, kind and level. */
public abstract class TreeNodeValue {
    public abstract TreeNodeValue getParent();

    public abstract List getChildren();

    public abstract int getLevel();

    public abstract String getKind();

    public abstract String getLabel();

    /**
     * Has no default body here, unlike SpanValue, so every subclass must route its own codes.
     */
    public abstract Object invoke(int seq, Object... args);

    public abstract static class TreeNodeValueBuilder {
        public abstract TreeNodeValue build();

        public abstract TreeNodeValueBuilder setParent(TreeNodeValue parent);

        public abstract TreeNodeValueBuilder setChildren(List children);

        public abstract TreeNodeValueBuilder setLevel(int level);

        public abstract TreeNodeValueBuilder setKind(String kind);

        public abstract TreeNodeValueBuilder setLabel(String label);

        public abstract Object invoke(int seq, Object... args);
    }
}
