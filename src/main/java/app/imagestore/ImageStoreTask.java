/*
 * Holds an ImageStoreManager, a URI and success and error callbacks, and when run hands all four
 * to ImageStoreManager's static method a. run goes through store with a fixed code. Remainder 4001
 * makes that call, and any other remainder does nothing.
 */
package app.imagestore;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.camera.ImageStoreManager;

import app.loader2.MersenneRandom;

public final class ImageStoreTask implements Runnable {
    public final ImageStoreManager imageStore;
    public final String uri;
    public final Callback successCallback;
    public final Callback errorCallback;

    public ImageStoreTask(ImageStoreManager imageStoreManager, String uri, Callback successCallback, Callback errorCallback) {
        this.imageStore = imageStoreManager;
        this.uri = uri;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    // Runs the operation selected by the call code reduced with the runtime key.
    private Object store(int code, Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.getKey())) {
            case 4001:
                ImageStoreManager.a(imageStore, uri, successCallback, errorCallback);
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        // No arguments are passed because the branch reads the four fields, and the returned value
        // is discarded.
        store(306671);
    }

    public Object dispatch(int code, Object... args) {
        return store(code, args);
    }
}
