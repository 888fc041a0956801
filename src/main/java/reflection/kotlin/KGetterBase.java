/*
 * A KBase that is also a Kotlin Function0, with a value read through the no-argument get.
 */
package reflection.kotlin;

abstract public interface KGetterBase extends KBase, kotlin.jvm.functions.Function0 {

  Object get();
}
