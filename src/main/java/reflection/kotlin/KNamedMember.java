/*
 * Annotated element that exposes qualified and simple names and an isSameAs comparison.
 */
package reflection.kotlin;

abstract public interface KNamedMember extends CallFilterUtils, KAnnotated {

  String qualifiedName();

  String simpleName();

  boolean isSameAs(Object other);

  @Override
  int hashCode();
}
