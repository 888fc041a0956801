/*
 * Value key made of an API, its options and a session string. The hash is computed once in the
 * constructor from those three fields. equals compares the same three fields with Objects2.equal,
 * so keys that are equal also hash alike and are safe as map keys. equals, hashCode and getApiName
 * route through invoke, and create builds keys through invokeStatic.
 */
package api.connection;

import app.connect2.Objects2;
import app.loader2.MersenneRandom;

/**
 * Key made of an API, its options and a string, compared by value.
 */
public final class ConnectionKey {

    public final com.google.android.gms.common.api.a_2 api;
    public final com.google.android.gms.common.api.a_2.d_2 options;
    public final String sessionId;
    /**
     * Cached because all three inputs are final, so the value cannot drift from what equals
     * compares.
     */
    public final int keyHash;

    public ConnectionKey(com.google.android.gms.common.api.a_2 api, com.google.android.gms.common.api.a_2.d_2 options, String sessionId) {
        this.api = api;
        this.options = options;
        this.sessionId = sessionId;
        this.keyHash = Objects2.hash(api, options, sessionId);
    }

    /**
     * Factory routed through invokeStatic case 3; any other reduced selector would make this
     * return null.
     */
    public static ConnectionKey create(com.google.android.gms.common.api.a_2 api, com.google.android.gms.common.api.a_2.d_2 options,
            String sessionId) {
        return (ConnectionKey) invokeStatic(502743, api, options, sessionId);
    }

    public Object invoke(int field, Object... paramVarArgs) {
        Object result;
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 1:
                result = this.api.d();
                break;
            case 1861: {
                Object other = paramVarArgs[0];
                boolean equal = false;
                // A null argument gives false, the same reference gives true, and an object of
                // another class gives false without any field comparison.
                if (other != null) {
                    if (other == this) {
                        equal = true;
                    } else if (other instanceof ConnectionKey) {
                        ConnectionKey var2 = (ConnectionKey) other;
                        if (Objects2.equal(this.api, var2.api)
                                && Objects2.equal(this.options, var2.options)
                                && Objects2.equal(this.sessionId, var2.sessionId)) {
                            equal = true;
                        }
                    }
                }
                result = equal;
                break;
            }
            case 2824:
                result = this.keyHash;
                break;
            default:
                return null;
        }
        return result;
    }

    public static Object invokeStatic(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 3: {
                com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) paramVarArgs[0];
                com.google.android.gms.common.api.a_2.d_2 options = (com.google.android.gms.common.api.a_2.d_2) paramVarArgs[1];
                String sessionId = (String) paramVarArgs[2];
                return new ConnectionKey(api, options, sessionId);
            }
            default:
                return null;
        }
    }

    /**
     * The name comes from the API's d method and is not part of equality.
     */
    public final String getApiName() {
        return (String) invoke(1);
    }

    @Override
    public final boolean equals(Object other) {
        return (Boolean) invoke(242971, other);
    }

    @Override
    public final int hashCode() {
        return (Integer) invoke(505564);
    }
}
