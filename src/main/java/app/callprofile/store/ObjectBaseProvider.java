/*
 * Exposes the value of ObjectBase.getSerializer() as a zero-argument action. Both invoke and
 * dispatch go through route, which picks a case from the token modulo a key made by XOR-ing a
 * constant with RouteKey.nextRandomInt().
 */
package app.callprofile.store;

import app.callbacks.Action0;
import loader2.RouteKey;

import com.talmelix.callfilter.db.ObjectBase;

public final class ObjectBaseProvider implements Action0 {
    @Override
    public final Object invoke() {
        return route(490267);
    }

    private Object route(int token, Object... payload) {
        int key = 0x98f7091c ^ RouteKey.nextRandomInt();
        // Only case 2917 fetches the value; any other remainder falls through to null, so callers
        // of invoke must accept a null result.
        switch (token % key) {
            case 2917:
                return ObjectBase.getSerializer();
        }
        return null;
    }

    @Override
    public Object dispatch(int token, Object... payload) {
        return route(token, payload);
    }
}
