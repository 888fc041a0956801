/*
 * A ResultDispatcher for api 4 whose cases work on the connection's listener map with a null key.
 * This class handles reduced ids 4 to 7; any other value goes to ResultDispatcher.dispatch, which
 * handles run and the fail paths. Case 5 reads the map entry and yields false. Case 6 reads it and
 * yields null. Case 7 removes the entry and completes callback with Boolean.FALSE. Case 4 only
 * unboxes the flag.
 */
package api.connection;

import java.util.Map;

import app.codec.TokenInfo;
import app.loader2.MersenneRandom;

public final class ListenerResultDispatcher extends ResultDispatcher {

    @Override
    public final void complete(ConnectionOwner connectionOwner, boolean bl) {
        invoke(97474, connectionOwner, bl);
    }

    @Override
    public final void onExecute(ClientConnectionManager connectionManager) {
        invoke(446317, connectionManager);
    }

    @Override
    public final boolean hasFeature(ClientConnectionManager clientConnectionManager) {
        // Unboxing throws NullPointerException for any case that leaves result null.
        return (Boolean) invoke(133385, clientConnectionManager);
    }

    @Override
    public final TokenInfo[] getFeatures(ClientConnectionManager clientConnectionManager) {
        return (TokenInfo[]) invoke(333456, clientConnectionManager);
    }

    private Object invoke(int message_id, Object... message_state) {
        Boolean result = null;
        int reduced_id = message_id % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (reduced_id) {
            case 4: {
                ConnectionOwner connectionOwner = (ConnectionOwner) message_state[0];
                ((Boolean) message_state[1]).booleanValue();
                break;
            }
            case 5:
                androidx.appcompat.app.l_2.a(((ClientConnectionManager) message_state[0]).getListenerMap().get(null));
                result = false;
                break;
            case 6: {
                Map listenerMap = ((ClientConnectionManager) message_state[0]).getListenerMap();
                result = null;
                androidx.appcompat.app.l_2.a(listenerMap.get(null));
                break;
            }
            case 7:
                androidx.appcompat.app.l_2.a(((ClientConnectionManager) message_state[0]).getListenerMap().remove(null));
                // The callback is completed with FALSE after the removal, whatever the removal
                // returned.
                this.callback.e(Boolean.FALSE);
                break;
            default:
                return super.dispatch(reduced_id, message_state);
        }
        return result;
    }

    /**
     * Only the completion source is passed on, with api fixed at 4; paramStore is not stored.
     */
    public ListenerResultDispatcher(ParamStore paramStore, N4.k_2 completionSource) {
        super(4, completionSource);
    }

    @Override
    public Object dispatch(int message_id, Object... message_state) {
        return invoke(message_id, message_state);
    }
}
