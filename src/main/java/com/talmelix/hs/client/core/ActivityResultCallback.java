package com.talmelix.hs.client.core;

import android.content.Intent;

/** Receives the result of an activity started for result; see {@link CoreFacade#registerResultCallback}. */
public interface ActivityResultCallback {
    boolean onActivityResult(int resultCode, Intent data);
}
