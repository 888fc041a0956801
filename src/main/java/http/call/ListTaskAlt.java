/*
 * Holds a list and, when invoked, returns ProviderRequest.Helper.second applied to it. invoke and
 * dispatch share route. route reaches that call only for one remainder of the operation code
 * modulo a value mixed from MersenneRandom.nextRandomInt(), and returns null for any other
 * remainder.
 */
package http.call;

import app.callbacks.Action0;

import java.util.List;

import app.loader2.MersenneRandom;

public final class ListTaskAlt implements Action0 {
    public final List items;

    public ListTaskAlt( List items2 ) {
        this.items = items2;
    }

    private Object route( int op, Object... args ) {
        switch( op % ( 0x98f7091c ^ MersenneRandom.nextRandomInt() ) ) {
            case 2917:
                return ProviderRequest.Helper.second(items); default:
                return null;
        } }
    @Override
    public final Object invoke() {
        return ( Object ) route( 54217 ); }

    @Override
    public Object dispatch( int op, Object... args ) {
        return route( op, args );
    }






}
