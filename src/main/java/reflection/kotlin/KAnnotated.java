/*
 * Contract for elements that report their annotations as a raw List.
 */
package reflection.kotlin;

import java.util.List;

abstract public interface KAnnotated {

  List getAnnotations();
}
