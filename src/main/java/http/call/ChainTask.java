/*
 * Wraps an Action0 so that invoking the task passes it to ProviderRequest.resolve and returns that
 * result. invoke and dispatch both go through route. route reaches the resolving case only for one
 * remainder of the operation code modulo a value mixed from MersenneRandom.nextRandomInt(), and
 * otherwise returns null.
 */
package http.call;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class ChainTask implements Action0 {
    public final Action0 chain;

    public ChainTask( Action0 chain ) {
        this.chain = chain;
    }

    private Object route( int op, Object... args ) {
        switch( op % ( 0x98f7091c ^ MersenneRandom.nextRandomInt() ) ) {
            case 2917:
                return ProviderRequest.resolve(chain); default:
                return null;
        } }
    @Override
    public final Object invoke() {
        return ( Object ) route( 208117 ); }

    @Override
    public Object dispatch( int op, Object... args ) {
        return route( op, args );
    }






}
