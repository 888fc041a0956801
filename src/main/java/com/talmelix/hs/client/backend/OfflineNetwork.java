package com.talmelix.hs.client.backend;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.AppStorage;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Background service subsystem that handles offline networking.
 *
 * Requests passed to {@link #enqueueRequest(String, String, String, String, String[])},
 * {@link #enqueueDefaultCredentialsRequest(String, String, String[])} and their content
 * variants are queued, persisted in a binary file, and uploaded in the order received
 * once the network is available. A retry alarm is scheduled 10 seconds ahead. If retries
 * are exhausted, the request is failed and an optional script is launched. If the request
 * succeeds, an optional script is launched as well.
 */
public final class OfflineNetwork {

    private static final boolean loggingEnabled = BuildConfig2.LOG_ERRORS;

    /**
     * Guarded by the OfflineNetwork class monitor, both in scheduleRetry and in
     * OfflineSaver.run.
     */
    static boolean retryScheduled;

    /**
     * Queue of incomplete web transaction objects to upload whenever network connectivity
     * becomes available. This field will be assigned in the <tt>loadPendingRequests()</tt>
     * method.
     */
    static ConcurrentLinkedQueue<OfflineRequest> pendingRequests;

    /**
     * Type of internal offline request.
     *
     * A request is constructed by supplying each of the relevant fields to the
     * <tt>enqueueRequest()</tt>, <tt>enqueueContentRequest()</tt>, <tt>enqueueDefaultCredentialsRequest()</tt>,
     * or <tt>enqueueDefaultCredentialsContentRequest()</tt> static method of this class.
     */
    final static class OfflineRequest implements Serializable {

        /**
         * Username portion of the credentials for authentication. It should always
         * be <tt>null</tt> if the <tt>mUseDefaultCredentials</tt> flag is set.
         */
        String mUsername;

        /**
         * Password portion of the credentials for authentication. It should always
         * be <tt>null</tt> if the <tt>mUseDefaultCredentials</tt> flag is set.
         */
        String mPassword;

        /**
         * Indication that default application credentials should be used for authentication.
         * The default credentials are retrieved at the time the offline request is
         * performed, not at the time the request is staged.
         */
        boolean mUseDefaultCredentials;

        /**
         * URL of web transaction request to back end.
         */
        String mRequestUrl;

        /**
         * Optional content set as the request's payload (post). If no content is sent, then
         * this field will be <tt>null</tt>.
         */
        byte[] mContent;

        /**
         * MIME content type of submitted content, or <tt>null</tt> if there is none.
         */
        String mContentType;

        /**
         * Optional URL of client script to run upon processing of offline request,
         * regardless if it succeeded or failed. This field is <tt>null</tt> in case
         * no script will be launched.
         */
        String mScriptUrl;

        /**
         * Extra arguments to pass to the script, after the result arguments. These
         * arguments are passed to <tt>ShellService.fetchScript()</tt>. Never <tt>null</tt>;
         * an empty array stands for no arguments.
         */
        String[] mExtraArgs;

        /**
         * Number of remaining retries. It is decremented on each failed attempt; a
         * failed attempt with no retries left fails the request.
         */
        int mRetryCounter;

        /**
         * Performs the web transaction. The following behavior applies:
         * <ul>
         * <li>If the transaction succeeds, an "on success" script is launched.</li>
         * <li>If the transaction fails, then the retry counter is decremented.</li>
         * <li>If no retries are left, the request is failed and an "on failure"
         * script is launched.</li>
         * </ul>
         *
         * @param context
         *            Running application context.
         *
         * @return <tt>true</tt>
         *         if the request has either failed or succeeded.
         */
        boolean transaction(Context context) {
            // No second argument is supplied when resolving the HTTP settings.
            final HttpClient.HttpCallback callback = ShellService.resolveSettings(
                    context, null);
            /*
             * Resolve the credentials, either from the request, or from the
             * current settings.
             */
            final String username, password;
            if (mUseDefaultCredentials) {
                username = AppUtils.getUsername(context);
                password = AppUtils.getPassword(context);
            } else {
                username = mUsername;
                password = mPassword;
            }
            final HttpClient.HttpResult result;
            if (mContent != null) {
                result = HttpClient.post(mRequestUrl, username, password, mContent, mContentType,
                        callback, null);
            } else {
                result = HttpClient.get(mRequestUrl, username, password, false, callback,
                        null);
            }
            // A null result is the only failure signal. Any non-null result, whatever its status,
            // completes the request as a success.
            if (result == null) {
                // With the counter starting at 5, a request gets at most 6 attempts before it is
                // failed.
                if (mRetryCounter > 0) {
                    --mRetryCounter;
                    // false keeps the request at the head of the queue.
                    return false;
                }
                fail();
            } else {
                if (mScriptUrl != null) {
                    // Result arguments come first, e.g. two extra args give {"offline-success",
                    // status, body, extra0, extra1}. mExtraArgs must not be null here; every
                    // enqueue method substitutes an empty array.
                    final String[] nextArgs = new String[mExtraArgs.length + 3];
                    nextArgs[0] = "offline-success";
                    nextArgs[1] = result.status;
                    nextArgs[2] = result.body;
                    System.arraycopy(mExtraArgs, 0, nextArgs, 3, mExtraArgs.length);
                    ShellService.fetchScript(mScriptUrl, nextArgs);
                }
            }
            return true;
        }

        /**
         * Terminates the request by launching a failure script, if any. No other
         * action is taken.
         */
        public void fail() {
            if (mScriptUrl != null) {
                // Two extra args give {"offline-failure", extra0, extra1}.
                final String[] failArgs = new String[mExtraArgs.length + 1];
                failArgs[0] = "offline-failure";
                System.arraycopy(mExtraArgs, 0, failArgs, 1, mExtraArgs.length);
                ShellService.fetchScript(mScriptUrl, failArgs);
            }
        }
    }

    /**
     * Loads previously stored requests from the file storage location. If a stored
     * queue is loaded and is not empty, offline upload processing is scheduled.
     * Otherwise the file is removed and an empty queue is used.
     */
    public static void loadPendingRequests() {
        final Context context = ShellApplication.getContext();
        final File dirFile = context.getFilesDir();
        final File offFile = new File(dirFile, "offline.bin");
        if (offFile.exists()) {
            try (final FileInputStream fileStream = new FileInputStream(offFile);
                 final BufferedInputStream bufferStream = new BufferedInputStream(fileStream);
                 final ObjectInputStream objStream = new ObjectInputStream(bufferStream);) {
                // The stored object is the whole queue, as written by OfflineSaver.saveRequests.
                final Object mainObj = objStream.readObject();
                if (mainObj instanceof ConcurrentLinkedQueue<?>) {
                    // Only the container type is checked; the element types are not verified.
                    @SuppressWarnings("unchecked")
                    final ConcurrentLinkedQueue<OfflineRequest> constQueue =
                            (ConcurrentLinkedQueue<OfflineRequest>) mainObj;
                    pendingRequests = constQueue;
                    /*
                     * Pending requests are not empty then we need to set
                     * up a dispatch to flush out the queue.
                     */
                    if (!pendingRequests.isEmpty())
                        NetworkRouter.dispatch(context, 1,
                                new OfflineFlushHandler());
                    // Returning here keeps the file. Every other outcome falls through to delete
                    // it.
                    return;
                }
            } catch (Throwable x) {
                if (loggingEnabled)
                    Log.e("hs/offnet", "Exception reading offline requests file: " + x);
            }
            offFile.delete();
        }
        pendingRequests = new ConcurrentLinkedQueue<>();
    }

    /**
     * Flushes any pending offline requests by running them all serially. Any
     * successfully processed requests are taken out of the queue. Any requests
     * which fail after exhausting their retries are discarded.
     */
    private static final class OfflineFlushHandler implements NetworkCallback {

        @Override
        public CoreHandler getHandler() {
            // Flush work runs on the background service's dispatcher.
            return BackgroundService.dispatcher;
        }

        /**
         * Serially runs all requests in the pending queue. Requests that
         * succeed, or fail with no retries left, are removed from the queue;
         * failing requests with retries left have their retry counter
         * decremented and are run again.
         *
         * @return <tt>true</tt> if any request was processed.
         */
        private boolean drainQueue(Context context) {
            boolean updated = false;
            // The loop ends only when the queue is empty. A failing request is retried on the spot
            // until it completes or exhausts its retries.
            while (!pendingRequests.isEmpty()) {
                updated = true;
                // Peek-then-poll keeps a request queued until its transaction completes, so the
                // upload order is preserved.
                final OfflineRequest req = pendingRequests.peek();
                if (req.transaction(context))
                    pendingRequests.poll();
            }
            return updated;
        }

        @Override
        public void onFetched(Context context) {
            // After any processing, a retry alarm is armed, unless one is already pending.
            if (drainQueue(context)) {
                scheduleRetry();
            }
            // Picks up requests offered while draining, so they are not left waiting for another
            // trigger.
            if (!pendingRequests.isEmpty())
                NetworkRouter.dispatch(context, 1, this);
        }

        @Override
        public boolean isSticky() {
            return true;
        }
    }

    /**
     * Storage delegate that writes the pending requests to persistent storage
     * on flush.
     */
    final static class OfflineSaver implements AppStorage {

        /**
         * Serializes writes of the offline requests file.
         */
        final static Object saveLock = new Object();

        @Override
        public void run(Context context) {
            // Clearing the flag lets the next scheduleRetry arm a fresh alarm.
            synchronized (OfflineNetwork.class) {
                OfflineNetwork.retryScheduled = false;
            }
            // Serializes file writes so concurrent flushes do not interleave output to the same
            // file.
            synchronized (saveLock) {
                saveRequests();
            }
        }

        /**
         * Writes the pending requests to the offline requests file, or removes the
         * file if there are none. On an I/O error the file is removed.
         */
        private void saveRequests() {
            final Context context = ShellApplication.getContext();
            final File dirFile = context.getFilesDir();
            final File offFile = new File(dirFile, "offline.bin");
            // An empty queue leaves no file, so the next load starts with an empty queue without
            // reading anything.
            if (pendingRequests.isEmpty()) {
                if (offFile.exists())
                    offFile.delete();
                return;
            }
            try (final FileOutputStream fileStream = new FileOutputStream(offFile);
                 final BufferedOutputStream bufferStream = new BufferedOutputStream(fileStream);
                 final ObjectOutputStream objStream = new ObjectOutputStream(bufferStream);) {
                objStream.writeObject(pendingRequests);
            } catch (IOException x) {
                // Removes a partially written file so a later load does not read truncated data.
                offFile.delete();
                if (loggingEnabled)
                    Log.e("hs/offnet", "I/O exception writing offline requests file: " + x);
            }
        }
    }

    /**
     * At most one retry alarm is pending at a time. The flag is cleared only by
     * OfflineSaver.run.
     */
    static synchronized void scheduleRetry() {
        if (!retryScheduled) {
            final Context context = ShellApplication.getContext();
            final Intent offIntent = new Intent(context, BackgroundService.class);
            offIntent.putExtra("com.talmelix.ecid.service", 6);
            final Uri offUri = Uri.parse("pinkypie://com.talmelix.ecid/offline.0");
            // 10000 ms is the documented 10-second retry delay. The one-shot intent fires once.
            AlarmHandler.scheduleAlarmAfter(context,
                    AlarmHandler.createOneShotPendingIntent(context, offUri, offIntent,
                            PendingIntent.FLAG_ONE_SHOT),
                    10000L);
            retryScheduled = true;
        }
    }

    /**
     * Special case: request without content, with auto credentials.
     */
    public static void enqueueDefaultCredentialsRequest(String requestUrl,
            String scriptUrl, String[] extraArgs) {
        final OfflineRequest offReq = new OfflineRequest();
        offReq.mRetryCounter = 5;
        offReq.mUseDefaultCredentials = true;
        offReq.mRequestUrl = requestUrl;
        offReq.mContent = null;
        offReq.mScriptUrl = scriptUrl;
        // Normalized to an empty array because transaction and fail read its length without a null
        // check.
        offReq.mExtraArgs = (extraArgs == null) ? new String[0] : extraArgs;
        addRequest(offReq);
    }

    /**
     * Special case: request with content, with auto credentials.
     */
    public static void enqueueDefaultCredentialsContentRequest(String requestUrl,
                                                               String scriptUrl, String[] extraArgs,
                                                               String contentType, byte[] content) {
        final OfflineRequest offReq = new OfflineRequest();
        offReq.mRetryCounter = 5;
        offReq.mUseDefaultCredentials = true;
        offReq.mRequestUrl = requestUrl;
        offReq.mContent = content;
        offReq.mContentType = contentType;
        offReq.mScriptUrl = scriptUrl;
        offReq.mExtraArgs = (extraArgs == null) ? new String[0] : extraArgs;
        addRequest(offReq);
    }

    /**
     * General case: request with fixed credentials, but no content.
     */
    public static void enqueueRequest(String username, String password, String requestUrl,
                                      String scriptUrl, String[] extraArgs) {
        final OfflineRequest offReq = new OfflineRequest();
        offReq.mRetryCounter = 5;
        offReq.mUseDefaultCredentials = false;
        offReq.mUsername = username;
        offReq.mPassword = password;
        offReq.mRequestUrl = requestUrl;
        offReq.mContent = null;
        offReq.mScriptUrl = scriptUrl;
        offReq.mExtraArgs = (extraArgs == null) ? new String[0] : extraArgs;
        addRequest(offReq);
    }

    public static void enqueueContentRequest(String username, String password, String requestUrl,
                                             String scriptUrl, String[] extraArgs, String contentType,
                                             byte[] content) {
        final OfflineRequest offReq = new OfflineRequest();
        offReq.mRetryCounter = 5;
        offReq.mUseDefaultCredentials = false;
        offReq.mUsername = username;
        offReq.mPassword = password;
        offReq.mRequestUrl = requestUrl;
        offReq.mContent = content;
        offReq.mContentType = contentType;
        offReq.mScriptUrl = scriptUrl;
        offReq.mExtraArgs = (extraArgs == null) ? new String[0] : extraArgs;
        addRequest(offReq);
    }

    /**
     * Every enqueue variant funnels through here, so the bound and scheduling apply uniformly.
     */
    private static void addRequest(OfflineRequest offReq) {
        /*
         * The queue is bounded: the oldest requests are failed to make room.
         */
        while (pendingRequests.size() >= 512)
            pendingRequests.poll().fail();
        pendingRequests.offer(offReq);
        scheduleRetry();
        final Context context = ShellApplication.getContext();
        // A new flush handler is dispatched for every added request.
        NetworkRouter.dispatch(context, 1,
                new OfflineFlushHandler());
    }
}
