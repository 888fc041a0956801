package reflection.kotlin;

/**
 * Receiverless getter: get takes no argument, unlike KGetterOwner.get(receiver).
 */
abstract public interface KGetterBase extends KBase, o8.a_2 {

  Object get();
}
