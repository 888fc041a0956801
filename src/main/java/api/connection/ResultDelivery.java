/*
 * A locked callback that, when the controller runs it, passes its stored sign-in response to
 * SignInConnectionManager.handleSignInResponse together with the manager it was built for.
 */
package api.connection;

import app.signin.SignInResponse;

public final class ResultDelivery extends LockedCallback {
    public final SignInResponse response;
    public final SignInConnectionManager manager;

    public ResultDelivery(OwnerRef owner, ConnectionCallbacks callbacks, SignInConnectionManager manager, SignInResponse response) {
        super(callbacks);
        this.manager = manager;
        this.response = response;
    }

    @Override
    public final void run() {
        SignInConnectionManager.handleSignInResponse(this.manager, this.response);
    }
}
