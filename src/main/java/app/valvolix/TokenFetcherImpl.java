/*
 * Implements TokenFetcher by handing each request to a ValvoLixManager and returning its
 * checkValvoLix result as the Task. Both fetchToken and the public dispatch go through the same
 * private dispatcher, so outside callers can also reach the manager by code.
 */
package app.valvolix;

import app.loader2.MersenneRandom;
import tasks.Task;

public final class TokenFetcherImpl implements TokenFetcher {
    public final ValvoLixManager client;

    public TokenFetcherImpl(ValvoLixManager client) {
        this.client = client;
    }


    public final Task fetchToken(RequestParams request) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        return (Task) dispatchFetch(221032, request);
    }

    private Object dispatchFetch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        Object result = null;
        int rnd = MersenneRandom.nextRandomInt();
        switch(code % (rnd^0x98F7091C)) {
            case 442:
                {
                    RequestParams _request = (RequestParams)args[0];
                    return client.checkValvoLix(_request);
                }
        }
        // Any code that reduces to no case yields null, which fetchToken then returns as a null
        // Task.
        return result;
    }

    public Object dispatch(int code, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        return dispatchFetch(code, args);
    }
}
