/*
 * Receives sign-in responses while holding its manager only weakly. Each response is posted to the
 * manager's controller as a ResultDelivery; once the manager has been garbage-collected, responses
 * are dropped silently.
 */
package api.connection;

import java.lang.ref.WeakReference;

import app.signin.SignInResponse;
import app.signin.SignInStubBase;

public final class OwnerRef extends SignInStubBase {
    public final WeakReference<SignInConnectionManager> managerRef;

    public OwnerRef(SignInConnectionManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    @Override
    public final void onResponse(SignInResponse response) {
        SignInConnectionManager manager = this.managerRef.get();
        if(manager != null) {
            SignInConnectionManager.getController(manager).post(new ResultDelivery(this, manager, manager, response));
        }

    }
}
