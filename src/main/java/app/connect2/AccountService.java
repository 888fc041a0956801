package app.connect2;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;

/** The binder interface that hands out the account a service call acts for. */
public interface AccountService extends IInterface {
    Account getAccount();

    Object dispatch(int method, Object... args);

    abstract class Stub {
        /** The account service behind the binder, reached through a proxy; null for no binder. */
        public static AccountService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new AccountProxy(binder);
        }
    }
}
