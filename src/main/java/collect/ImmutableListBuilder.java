package collect;

public final class ImmutableListBuilder extends ElementBuilder {
    public ImmutableListBuilder() {
        super(4);
    }
    public final ImmutableListBuilder addElement(Object element) {
        super.append(element);
        return this;
    }
    public final ImmutableList build() {
        this.isShared = true;
        return ImmutableList.asImmutableList(this.elements, this.size);
    }
}
