/*
 * Captures a FailureTask handler, an interceptor list and a URL, and on invoke passes all three to
 * FailureTask.create and returns what that builds. The three final fields are set once in the
 * constructor and read only in route. invoke and dispatch share route, which takes the creating
 * case only for one remainder of the operation code modulo a value mixed from
 * MersenneRandom.nextRandomInt() and returns null otherwise.
 */
package http.call;

import app.callbacks.Action0;

import java.util.List;

import app.loader2.MersenneRandom;

public final class RequestTask implements Action0 {
    public final FailureTask handler;
    public final List interceptors;
    public final String url;

    public RequestTask( FailureTask handler, List interceptors, String url ) {
        this.handler = handler;
        this.interceptors = interceptors;
        this.url = url;
    }


    private Object route( int op, Object... args ) {
        switch( op % ( 0x98f7091c ^ MersenneRandom.nextRandomInt() ) ) {
            case 2917:
                // Arguments are passed in the same order as the constructor received them.
                return FailureTask.create( handler, interceptors, url );
            default:
                return null;
        } }
    @Override
    public final Object invoke() {
        return ( Object ) route( 490267 ); }

    @Override
    public Object dispatch( int op, Object... args ) {
        return route( op, args );
    }

}
