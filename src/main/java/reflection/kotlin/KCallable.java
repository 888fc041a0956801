/*
 * Reflective callable contract: callers can invoke it with positional arguments through call or
 * with a map through callBy. It also reports its parameters, type parameters, return type and
 * visibility, and whether it is abstract, final or open.
 */
package reflection.kotlin;

import java.util.List;
import java.util.Map;
import kotlin.reflect.KType;
import kotlin.reflect.KVisibility;

abstract public interface KCallable extends KAnnotated {

  Object call(Object... args);

  Object callBy(Map args);

  List getParameters();

  KType getReturnType();

  List getTypeParameters();

  KVisibility getVisibility();

  boolean isAbstract();

  boolean isFinal();

  boolean isOpen();
}
