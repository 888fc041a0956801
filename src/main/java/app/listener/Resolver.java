/*
 * Contract for resolving a Resolver from a class and a Scope, plus the shared dispatch method.
 */
package app.listener;

import scope.Scope;

public interface Resolver {
    Resolver resolve(Class type, Scope scope);

    Object dispatch(int token, Object... payload);
}
