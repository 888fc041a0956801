/*
 * Contract for objects that expose an ActivityResultRegistry alongside a generic integer-coded
 * dispatch entry.
 */
package activityresult;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultRegistryOwner {

    Object dispatch(final int arg0, final Object... arg1);

    ActivityResultRegistry getActivityResultRegistry();

}
