package support;

import java.util.HashSet;

/** A set of scopes (or keys) pending for a connection. */
public class ScopeSet<E> extends HashSet<E> {
}
