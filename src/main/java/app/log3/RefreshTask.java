/*
 * TaskAction that holds a ProfileSyncer and, when run, has dispatchEntry call
 * ProfileSyncer.refreshProvider on it if the computed case is 4001.
 */
package app.log3;

import app.functional.TaskAction;
import app.loader2.MersenneRandom;
import com.talmelix.callfilter.ProfileSyncer;

public final class RefreshTask implements TaskAction {
  public final ProfileSyncer filter;

  public RefreshTask(ProfileSyncer filter) {
    this.filter = filter;
  }

  @Override
  public final void run() {
    dispatchEntry(91211);
  }

  @Override
  public Object dispatchEntry(int longVal, Object... instance) {
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001:
            ProfileSyncer.refreshProvider(filter);
            return null;
    }
    // Other remainders skip the refresh and return null.
    return null;
  }
}
