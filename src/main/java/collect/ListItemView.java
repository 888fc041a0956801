package collect;

public final class ListItemView extends IndexedBase {
    public final ImmutableList list;
    public ListItemView(ImmutableList list, int index) {
        super(list.size(), index);
        this.list = list;
    }
    @Override
    public final Object get(int index) {
        return this.list.get(index);
    }
}
