/*
 * Acts on a Boolean decision. False forgets the current session, clears the reporter and saves
 * null to the store. True logs a message, records the decision in the broker's policy and chains
 * ConfirmCallback onto the earlier task on the broker's executor.
 */
package app.crash;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.NativeBridge;
import app.loader2.RandomSource3;
import app.loader2.StringCharReader;
import app.page.LogSink;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

public class ConfirmTask implements SuccessContinuation<Boolean, Void> {
  public final Broker owner;

  public final Task previous;

  public ConfirmTask(Broker owner, Task previous){
    this.owner = owner;
    this.previous = previous;
  }

  @Override
  public Task<Void> then(Boolean enabled) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException {
    return onResult(enabled);
  }

  /**
   * enabled is unboxed directly, so a null Boolean throws NullPointerException here.
   */
  public Task<Void> onResult(Boolean enabled) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException {
    if(!enabled.booleanValue()){
      LogSink.getInstance().logDebug(NativeBridge.decodeString("",
          (short) (RandomSource3.seed() ^ 0x72fe)));
      // The disable path runs forgetSession, clearAll and a null save in that order, then
      // completes with null without touching the policy.
      Broker.forgetSession(owner.currentSession());
      Broker.reporterOf(owner).clearAll();
      owner.store.save(null);
      return Tasks.forResult(null);
    }

    LogSink logSink = LogSink.getInstance();
    short key = (short) (LongStore.seed() ^ 0xffffd2b2);
    short step = (short) (LongStore.seed() ^ 0xffffd178);
    // decode the encoded string
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int count = 0;
    while(reader.hasNext()){
      int code = reader.next();
      CharTransform transform = CharTransform.forChar(code);
      // Each shift is the CipherTable.TABLE entry at the index modulo the table length, XORed with
      // count*step+key. Because * and + bind tighter than ^, the XOR applies to the whole sum.
      codes[count] = transform.fromValue(transform.toValue(code) - (CipherTable.TABLE[count % CipherTable.TABLE.length] ^ count * step + key));
      count++;
    }
    logSink.logInfo(new String(codes, 0, count));

    boolean enabledValue = enabled.booleanValue();
    Broker.policyOf(owner).setEnabled(enabledValue);

    // previous must yield a SyncConfig, since its success result is handed to ConfirmCallback.
    return previous.onSuccessTask(Broker.configOf(owner).executor,
                                  new ConfirmCallback(this));
  }
}
