/*
 * Mirrors KGetterOwner for writes: set takes a receiver and a value in Function2 form, and setter
 * returns the nested signature.
 */
package reflection.kotlin;

import kotlin.jvm.functions.Function2;

abstract public interface KSetterOwner extends KBase, Function2 {

  KSetterSignature setter();

  Object set(Object receiver, Object value);

  interface KSetterSignature extends KFunctionModifiers, Function2 {}
}
