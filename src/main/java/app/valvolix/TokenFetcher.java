/*
 * Declares fetching a token as a Task for the given request parameters, letting reflective lookup
 * failures propagate.
 */
package app.valvolix;

import tasks.Task;

public interface TokenFetcher {
    Task fetchToken(RequestParams request) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
