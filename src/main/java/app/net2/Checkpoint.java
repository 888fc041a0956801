package app.net2;

/** A name and version number read from a package's meta-data ("name/number"). */
public final class Checkpoint {
    public static final Checkpoint EMPTY = new Checkpoint("", 0L);

    public final String name;
    public final long number;

    public Checkpoint(String name, long number) {
        this.name = name;
        this.number = number;
    }
}
