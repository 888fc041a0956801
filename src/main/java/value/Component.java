package value;

/** Base of the object helpers. */
public abstract class Component {
}
