/*
 * A locked task that stores the manager's pending clients as the controller's notify status, then
 * passes the resolved account and that status to each client in the supplied list, in list order.
 */
package api.connection;

import java.util.ArrayList;
import java.util.List;

public final class CallbackNotifier extends LockedTask {
    public final ArrayList clients;
    public final SignInConnectionManager connectionManager;

    public CallbackNotifier(SignInConnectionManager manager, ArrayList clients) {
        super(manager, null);
        this.connectionManager = manager;
        this.clients = clients;
    }

    @Override
    public final void execute() {
        SignInConnectionManager manager = this.connectionManager;
        // The status is written before the loop and read back from the controller state inside it,
        // so every client in one run receives the same value.
        SignInConnectionManager.getController(manager).state.notifyStatus = SignInConnectionManager.getPendingClients(manager);
        List clientList = this.clients;
        int size = clientList.size();

        for(int index = 0; index < size; ++index) {
            // Each element is cast to this client type; an element of any other type makes the
            // cast throw and stops the remaining notifications.
            com.google.android.gms.common.api.a_2.f_2 client = (com.google.android.gms.common.api.a_2.f_2)clientList.get(index);
            SignInConnectionManager current = this.connectionManager;
            client.q(SignInConnectionManager.getResolvedAccount(current), SignInConnectionManager.getController(current).state.notifyStatus);
        }

    }
}
