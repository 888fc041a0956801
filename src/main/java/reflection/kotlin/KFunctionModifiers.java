/*
 * Extends KCallable and kotlin.Function with queries for the external, infix, inline, operator and
 * suspend modifiers.
 */
package reflection.kotlin;

abstract public interface KFunctionModifiers extends KCallable, kotlin.Function {

  boolean isExternal();

  boolean isInfix();

  boolean isInline();

  boolean isOperator();

  boolean isSuspend();
}
