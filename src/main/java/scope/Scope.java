package scope;

/** The scope in which resolvers are looked up. */
public interface Scope {
}
