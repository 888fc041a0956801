/*
 * Joins KGetterOwner and KBase into one type without declaring any members.
 */
package reflection.kotlin;

abstract public interface KAccessorBase extends KGetterOwner, KBase {}
