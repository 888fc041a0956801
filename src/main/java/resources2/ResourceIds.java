package resources2;

public abstract class ResourceIds {
    public static final int layoutId;

    static {
        layoutId = 0x7f0800a4;
    }
}
