package app.connect2;

import android.accounts.Account;
import android.os.Binder;
import android.util.Log;

/** Asks an account service for its account under this process's own identity. */
public final class AccountAccessor {
    private AccountAccessor() {
    }

    /** The service's account; null when there is no service or the call fails. */
    public static Account getAccount(AccountService service) {
        if (service == null) {
            return null;
        }
        long identity = Binder.clearCallingIdentity();
        try {
            return service.getAccount();
        } catch (Exception e) {
            Log.w(AccountAccessor.class.getSimpleName(), e);
            return null;
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }
}
