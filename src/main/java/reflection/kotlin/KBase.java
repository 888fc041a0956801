/*
 * Empty subtype of KCallable that declares nothing beyond its inherited members.
 */
package reflection.kotlin;

abstract public interface KBase extends KCallable {}
