/*
 * Builds an analytics bundle holding the fixed integer 1 and this task's long value, then logs it
 * as one event through the broker's analytics instance when called. The bundle keys and the event
 * name are all produced at run time from seeded values rather than stored as plain text.
 */
package app.crash;

import android.os.Bundle;

import java.util.concurrent.Callable;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public class BundleTask implements Callable<Void>{
  public final Broker owner;
  public final long value;

  public BundleTask(Broker owner, long value){
    this.owner = owner;
    this.value = value;
  }

  @Override
  public Void call(){
    return execute();
  }

  public Void execute(){
    Bundle simpleBundle = new Bundle();
    // Both key and offset come from RandomSource.seed() XORed with a constant and narrowed to
    // short, and both feed the per-character shift below.
    short key = (short) (RandomSource.seed() ^ 0xffffed11);
    short offset = (short) (RandomSource.seed() ^ 0xffff879f);
    // decode the encoded string
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int count = 0;
    while(reader.hasNext()){
      int code = reader.next();
      CharTransform transform = CharTransform.forChar(code);
      // Each character is moved back by key plus its index, then offset is added, using the
      // transform picked for that character. Only codes[0..count) is filled, and that range forms
      // the bundle key.
      codes[count] = transform.fromValue(transform.toValue(code) - (key + count) + offset);
      count++;
    }
    simpleBundle.putInt(new String(codes, 0, count), 1);
    simpleBundle.putLong(CipherTable.decodeShifted("",
        (short) (SeedRandom.seed() ^ 0x5367)), this.value);
    Broker.getAnalytics(owner).logEvent(RuntimeHelper.mixKey("", (short) (RandomSource3.seed() ^ 0x7bb3),
        (short) (RandomSource3.seed() ^ 0x7a22)), simpleBundle);
    return null;
  }
}
