/*
 * Combines KBase with Function1: get reads a value from a receiver, and getter returns the nested
 * signature type.
 */
package reflection.kotlin;

import kotlin.jvm.functions.Function1;

abstract public interface KGetterOwner extends KBase, Function1 {

  KGetterSignature getter();

  Object get(Object receiver);

  interface KGetterSignature extends KFunctionModifiers, Function1 {}
}
