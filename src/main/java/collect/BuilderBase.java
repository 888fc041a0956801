package collect;

/** Base of the collection builders. */
public abstract class BuilderBase {
}
