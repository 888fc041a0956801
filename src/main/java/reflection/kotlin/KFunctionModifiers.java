package reflection.kotlin;

/**
 * Modifier flags for a function; getter and setter signatures both reuse this interface.
 */
abstract public interface KFunctionModifiers extends KCallable, Z7.g_2 {

  boolean isExternal();

  boolean isInfix();

  boolean isInline();

  boolean isOperator();

  boolean isSuspend();
}
