/*
 * Callback contract for a connection attempt: a connect carrying an AccountService and a Set, a
 * failure carrying a Status2, or a suspension carrying an int code, plus the id-based
 * invokeDispatch entry.
 */
package api.connection;

import app.codec.Status2;
import app.connect2.AccountService;

import java.util.Set;

public interface ResultCallbacks {

    public abstract void onConnect(AccountService accountservice, Set set);

    public abstract void onFailure(Status2 status2);

    public abstract void onSuspended(int i);

    public abstract Object invokeDispatch(int fontSize, Object... objFuncParams33);
}
