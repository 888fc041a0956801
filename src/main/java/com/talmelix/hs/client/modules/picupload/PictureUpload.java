/*
 * Lets page script pick or take a picture through Android intents, turn it into compressed bytes,
 * keep exactly one such picture in memory, and then serve it as content or upload it. Each
 * ForegroundApi launcher builds an intent and hands it, together with a PictureCallback subclass,
 * to CoreFacade.launchForResult. When the result comes back, the callback decodes the image in two
 * passes: a bounds-only pass, then a sampled decode. It then rotates the image by its stored
 * orientation, compresses it through compressToBytes, stores it, and calls pictureChosen or
 * pictureCancel in the WebView. The stored pictureBytes and pictureMimeType are shared by the
 * callbacks, the "chosen-picture" content source, cropPhoto and uploadPicture, and they are only
 * touched while holding the module's monitor. onAppCreate must run first, because every path
 * reaches the ContentResolver and PackageManager through the retained context.
 */
package com.talmelix.hs.client.modules.picupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.core.ActivityResultCallback;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ContentOpener;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.core.ShellContentProvider;
import com.talmelix.hs.client.network.UploadRequest;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Module to let UI pick pictures (using android intents) and
 * then use that picture as a blob in other scripted framework
 * 'intents'.
 * <p></p>
 * Only one picture is kept at a time.
 */
public final class PictureUpload extends BaseModule {
    private static final String LOGTAG = "hs/modules/picupload";

    /** Is debug mode turned on for this build? Allows methods full of logging to not execute any. */
    private static final boolean debugEnabled = BuildConfig2.DEBUG;

    /** Retained Context reference */
    private Context context;

    /**
     * JPEG/PNG/WEBP quality from 0 to 100, passed to Bitmap.compress in compressToBytes.
     * setQuality maps a 0..1 fraction onto it, and configureSampling prefers quality over speed
     * when it is 50 or more.
     */
    int compressQuality  = 100;
    /**
     * Read when an intent is launched and by PickedPictureHandler. Because shouldSkipCrop returns
     * true, the "crop" extra and the crop-activity branches are only reached if that method
     * changes.
     */
    boolean cropEnabled  = true;
    /**
     * Only sent as the "scale" extra on the small-picture and scaled-photo intents; this class
     * does no scaling of its own based on it.
     */
    boolean scaleEnabled = true;
    /**
     * Decides both the encoding used by compressToBytes and the string getMimeType reports. The
     * intermediate file that adjustPhoto2 writes is always JPEG at quality 90, whatever this is
     * set to.
     */
    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Aspect ratio passed as the aspectX/aspectY extras to every crop and pick intent that carries
     * crop settings. setAspect sets both values together, without checking them.
     */
    int aspectX  = 1;
    int aspectY  = 1;
    /**
     * Intent flag bits built by setIntentFlags and applied with setFlags to pick and capture
     * intents, not to crop intents. Defaults to 0.
     */
    int intentFlags;

    // Storage of uploaded pictures
    byte[] pictureBytes;
    /**
     * Written together with pictureBytes each time a picture is stored, so an upload sends the
     * type that matches the bytes. forgetPicture clears only the bytes and leaves this value as it
     * was.
     */
    String pictureMimeType;

    public PictureUpload(CoreFacade facade) {
        super("picupload", facade);
    }

    @Override
    public synchronized void onAppCreate() {
        // The context is captured here under the module monitor. Every intent resolution,
        // ContentResolver read and pictures-directory lookup below goes through it, so none of
        // them may run before this method.
        this.context = ShellApplication.getContext();
    }

    /**
     * Registers the chosen picture as content.
     */
    @Override
    public void registerContent(HashMap<String,ContentOpener> hash) {
        // The key "chosen-picture" is how the content provider reaches the currently stored bytes;
        // each open reads whatever picture is stored at that moment.
        hash.put("chosen-picture", new PictureContentSource());
    }

    @Override
    public void registerForeground() {
        // The ForegroundApi instance is the object whose @JavascriptInterface methods page script
        // calls to launch pickers, adjust settings and upload.
        this.setForegroundAPI(new ForegroundApi());
    }

    /** Cropping is always skipped. */
    private static boolean shouldSkipCrop() {
        // With this fixed at true, choosePicture always takes launchRawPicker, the small-picture
        // and scaled-photo intents never get the "crop" extra, and PickedPictureHandler always
        // goes through handleSkipCrop.
        return true;
    }

    /**
     * Receives the result of a picture upload and reports it to the page script.
     */
    @SuppressLint("ParcelCreator")
    private final class UploadResultReceiver extends ResultReceiver {

        /**
         * Names of the script functions called on success and on failure; uploadPicture passes
         * "pictureUploaded" and "pictureUploadFailed".
         */
        private final String successAction;
        private final String failureAction;
        /**
         * The id is escaped once here, so every javascript: URL built in onReceiveResult embeds
         * the same escaped form as its first argument.
         */
        private final String callbackId;

        UploadResultReceiver(String successAction, String failureAction, String callId) {
            // Binding the receiver to ShellApplication.mainHandler makes onReceiveResult run on
            // that handler's thread, which is where the WebView is then driven.
            super(ShellApplication.mainHandler);
            this.successAction = successAction;
            this.failureAction = failureAction;
            this.callbackId    = StringUtils.escape(callId);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result code 2 means success and carries a payload, 1 means failure, and every other
            // code is dropped.
            String action;
            switch (resultCode) {
                case 2:
                    // The success payload string from resultData is escaped and becomes the second
                    // argument, giving successAction(callbackId,payload).
                    String esc = StringUtils.escape(resultData.getString("com.talmelix.ecid.cntnt"));
                    // The capacity is the sum of the three variable parts plus 64 characters of
                    // slack for "javascript:", the parentheses and the comma, so the builder
                    // should not need to grow.
                    final StringBuilder sb = new StringBuilder(esc.length() + callbackId.length() + successAction.length() + 64);
                    sb.append("javascript:").append(successAction).append('(').append(callbackId).append(',').append(esc).append(')');
                    action = sb.toString();
                    break;
                case 1:
                    // The failure call passes only the callback id, as failureAction(callbackId).
                    action = "javascript:" + failureAction + '(' + callbackId + ')';
                    break;
                default:
                    // Unknown result codes return before logging or touching the browser.
                    return; // don't log it.
            }
            if (debugEnabled) {
                Log.i(LOGTAG, "Executing: " + action);
            }
            // When no browser is attached, the built action is dropped; it is only logged, and
            // only in debug builds.
            WebView wv = PictureUpload.this.getBrowser();
            if (wv != null) {
                wv.loadUrl(action);
            } else if (debugEnabled) {
                Log.e(LOGTAG, "Could not load url: " + action + "; Browser null.");
            }
        }
    }

    /**
     * This class is a wrapper for ActivityResultCallback.
     * Derived classes handle preparing and cleaning up callback data before and after
     * interacting with the UI.
     */
    private class PictureCallback implements ActivityResultCallback {
        /**
         * Either the escaped id or the literal text null, so it can be spliced straight into a
         * javascript: URL. For example, a null id produces pictureChosen(null).
         */
        final String callbackId;

        PictureCallback(String callbackId) {
            this.callbackId = (callbackId == null ? "null" : StringUtils.escape(callbackId));
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent result) {
            // The shared flow for all callbacks: on RESULT_OK, bytes come from savePickedPhoto2,
            // which subclasses override. Non-null bytes are stored and pictureChosen is called.
            // Any other result code, or null bytes, leads to pictureCancel. Both paths return
            // true.
            WebView wv = getBrowser();
            if (resultCode == Activity.RESULT_OK) {
                byte[] picture = savePickedPhoto2(result);
                if (picture != null) {
                    synchronized(PictureUpload.this) {
                        pictureBytes = picture;
                        // The mime type is read while still holding the lock, right after
                        // compressToBytes used compressFormat, so the stored type describes the
                        // stored encoding.
                        pictureMimeType = getMimeType();
                    }

                    wv.loadUrl("javascript:pictureChosen(" + callbackId + ")");
                    return true;
                }
            }
            wv.loadUrl("javascript:pictureCancel(" + callbackId + ')');
            return true;
        }

        /**
         * Handles the returned data from small picture selection completion.
         *
         * @param data information obtained from the late activity
         * @return the contents of the user-selected picture
         */
        protected byte[] savePickedPhoto2(Intent data) {
            // The base version serves chooseSmallPicture, whose intent asks for "return-data", so
            // the picker hands back the bitmap itself in the result extras instead of a Uri.
            Log.d(LOGTAG, "--> savePickedPhoto() " + data);
            Bundle bundle = data.getExtras();
            // Handle resolved intents that do not return picture data appropriately.
            if (bundle == null) {
                return null;
            }

            // The bitmap under the "data" extra is compressed as it is, with no sampling or
            // rotation applied.
            Bitmap bmp = bundle.getParcelable("data");
            // Handle resolved intents that do not return picture data appropriately.
            if (bmp == null) {
                return null;
            }

            Log.d(LOGTAG, "--> savePickedPhoto() returning picture bytes " + bmp);
            // compressToBytes recycles bmp and returns null if compression throws; null here makes
            // onActivityResult send pictureCancel.
            return compressToBytes(bmp);
        }
    }

    /**
     * Handles the result of the picture picker. When cropping is enabled the picked
     * picture is passed on to the crop activity, otherwise it is read directly.
     */
    private final class PickedPictureHandler extends PictureCallback {
        /**
         * tempFile and outputUri are null when this handler is built by launchRawPicker.
         * launchCropPicker supplies a temp file and its file: Uri, which becomes the crop
         * activity's output.
         */
        final File tempFile;
        final int outputWidth;
        final int outputHeight;
        Uri outputUri;

        PickedPictureHandler(int outputWidth, int outputHeight, String callbackId) {
            super(callbackId);
            this.tempFile     = null; // No temporary file needed.
            this.outputWidth  = outputWidth;
            this.outputHeight = outputHeight;
            this.outputUri    = null;
        }

        PickedPictureHandler(Uri outputUri, File tempFile, int outputWidth, int outputHeight, String callbackId) {
            super(callbackId);
            this.outputUri    = outputUri;
            this.tempFile     = tempFile;
            this.outputWidth  = outputWidth;
            this.outputHeight = outputHeight;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent result) {
            // While shouldSkipCrop returns true, every result goes through handleSkipCrop and
            // nothing below this point runs.
            if (PictureUpload.shouldSkipCrop()) {
                return handleSkipCrop(resultCode, result);
            }

            // Set when a crop activity takes over. The finally block then keeps tempFile, because
            // CropResultHandler now owns it and deletes it when the crop returns.
            boolean launchedCropFlow = false;

            // This return comes before the try, so neither pictureChosen nor pictureCancel is sent
            // for a null intent.
            if (result == null) {
                Log.e(LOGTAG, "ERROR: null Intent returned from Image Selection app.");
                return true;
            }

            try {
                WebView wv = getBrowser();
                if (resultCode == Activity.RESULT_OK) {
                    if (PictureUpload.this.cropEnabled) {
                        // User-picked picture. Launch the activity for editing it.
                        Uri pickedUri = result.getData();
                        if (pickedUri != null) {
                            if (pickedUri.toString().startsWith("file://")) {
                                Log.e(LOGTAG, "Image selection app returned illegal file:// uri - image ignored: " + pickedUri);
                            } else {
                                // cropPickedPhoto returns true only when a crop activity resolved
                                // and was launched; in that case the script callback comes later,
                                // from CropResultHandler.
                                launchedCropFlow = cropPickedPhoto(pickedUri);
                            }
                        }
                        return true;
                    } else {
                        byte[] picture = savePickedPhoto2(result);
                        if (picture != null) {
                            synchronized(PictureUpload.this) {
                                pictureBytes = picture;
                                pictureMimeType = getMimeType();
                            }

                            wv.loadUrl("javascript:pictureChosen(" + callbackId + ')');
                            return true;
                        }
                    }
                }
                wv.loadUrl("javascript:pictureCancel(" + callbackId + ')');
            } finally {
                // The temp file is deleted on every exit from the try unless a crop activity is
                // going to write into it.
                if ((!launchedCropFlow) && (this.tempFile != null)) {
                    this.tempFile.delete();
                }
            }
            return true;
        }

        protected boolean cropPickedPhoto(Uri pickedUri) {
            // Builds the crop request: aspect from module settings, output size from this handler,
            // output written to outputUri, and JPEG as the requested format.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            Log.d(LOGTAG, "cropPhoto: " + pickedUri);
            cropIntent.setDataAndType(pickedUri, "image/*");

            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", PictureUpload.this.aspectX);
            cropIntent.putExtra("aspectY", PictureUpload.this.aspectY);
            cropIntent.putExtra("outputX", this.outputWidth);
            cropIntent.putExtra("outputY", this.outputHeight);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.outputUri);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            if (cropIntent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                // The new handler receives tempFile as its temp file to delete and null as its
                // source file, because the picked picture belongs to the picker and must not be
                // deleted.
                CropResultHandler cb = new CropResultHandler(this.outputUri,
                        this.tempFile,
                        null,
                        this.outputWidth,
                        this.outputHeight,
                        this.callbackId);

                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        cropIntent,
                        cb,
                        R.string.no_photo_taker_title,
                        R.string.no_photo_taker);
                return true;
            }
            // No activity handles the crop action, so the caller's finally block deletes the temp
            // file.
            return false;
        }


        /**
         * Handles the picked picture without cropping it.
         */
        boolean handleSkipCrop(int resultCode, Intent result) {
            // The same store-and-notify flow as the base class, except that tempFile is always
            // deleted afterwards, because no crop activity will write into it.
            Log.d(LOGTAG, "Skip cropping");
            try {
                WebView wv = getBrowser();
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(LOGTAG, "mImageUri: " + this.outputUri);
                    Log.d(LOGTAG, "Result data:  " + result);
                    byte[] picture = savePickedPhoto2(result);
                    if (picture != null) {
                        synchronized(PictureUpload.this) {
                            pictureBytes = picture;
                            pictureMimeType = getMimeType();
                        }
                        // With the raw picker outputUri is null, so this call returns null
                        // straight away without touching the file system.
                        toLocalUri(this.outputUri);
                        Log.d(LOGTAG, "javascript: pictureChosen");
                        wv.loadUrl("javascript:pictureChosen(" + callbackId + ')');
                        return true;
                    }
                }
                Log.d(LOGTAG, "javascript: pictureCancel");
                wv.loadUrl("javascript:pictureCancel(" + callbackId + ')');
            } finally {
                if (this.tempFile != null) {
                    this.tempFile.delete();
                }
            }
            return true;
        }


        /**
         * Reads the picked picture from the Uri returned by the picker, scaled and rotated.
         *
         * @param data information obtained from the late activity
         * @return the contents of the user-selected picture
         */
        @Override
        protected byte[] savePickedPhoto2(Intent data) {
            // Reads the picture at the Uri the picker returned. It decodes once for bounds only,
            // picks a sample size, then reopens the stream and decodes again, because the first
            // pass consumes its stream. For example, a 4000x3000 source with a 1000x1000 target
            // gives inSampleSize min(4,3) = 3.
            Uri uri = data.getData();
            ContentResolver cr = PictureUpload.this.context.getContentResolver();
            InputStream inputStream = null;
            InputStream unconsumedInput = null;
            try {
                Log.d(LOGTAG, "savePickedPhoto() - uri: " + uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                unconsumedInput = cr.openInputStream(uri);
                BitmapFactory.decodeStream(unconsumedInput, null, options);
                configureSampling(options, outputWidth, outputHeight);
                inputStream = cr.openInputStream(uri);
                Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (srcBitmap != null) {
                    // Orientation is looked up for the picker's own Uri; the result may be a new,
                    // rotated bitmap.
                    srcBitmap = applyExifRotation(srcBitmap, uri, cr);
                    if (srcBitmap != null) {
                        return compressToBytes(srcBitmap);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including an unreadable Uri or a null data Uri, yields null, which
                // onActivityResult turns into pictureCancel.
                if (debugEnabled) {
                    Log.e(LOGTAG, "Exception processing chosen large picture: " + e);
                }
            } finally {
                AppUtils.closeQuietly(unconsumedInput);
                AppUtils.closeQuietly(inputStream);
            }
            return null;
        }
    }


    /**
     * Handles a scaled photo that the camera saved into a temporary file.
     */
    private final class TakenPhotoHandler extends PictureCallback {
        /**
         * The temp file created by takeScaledPhoto, passed to the camera as a file: Uri through
         * EXTRA_OUTPUT.
         */
        final File photoFile;
        final int targetWidth;
        final int targetHeight;

        TakenPhotoHandler(File photoFile, int targetWidth, int targetHeight, String callbackId) {
            super(callbackId);
            this.photoFile = photoFile;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent result) {
            try {
                // Reuses the base store-and-notify flow, whose savePickedPhoto2 call lands in the
                // override below. The finally block deletes the photo file whether the photo was
                // chosen, cancelled, or an exception was thrown.
                return super.onActivityResult(resultCode,result);
            } finally {
                // Clean up unnecessary files.
                this.photoFile.delete();
            }
        }

        /**
         * Reads the photo from the temporary file, scaled and rotated.
         *
         * @param data information obtained from the late activity
         * @return the contents of the taken photo
         */
        @Override
        protected byte[] savePickedPhoto2(Intent data) {
            // The photo is read from the file path rather than from the result intent, which is
            // ignored.
            String photoPath = this.photoFile.getAbsolutePath();

            if (debugEnabled) {
                Log.i(LOGTAG, "Photo was saved to " + photoPath);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            configureSampling(options, this.targetWidth, this.targetHeight);
            // If the camera wrote nothing, the file still holds only the single zero byte written
            // by createTempFile, so decoding returns null and the script gets pictureCancel.
            Bitmap srcBitmap = BitmapFactory.decodeFile(photoPath, options);
            if (srcBitmap != null) {
                ContentResolver cr = PictureUpload.this.context.getContentResolver();
                // A file: Uri is built for the orientation lookup; when the resolver query yields
                // no cursor, applyExifRotation reads EXIF data from the Uri's path.
                srcBitmap = applyExifRotation(srcBitmap, Uri.fromFile(this.photoFile), cr);
                if (srcBitmap != null) {
                    return compressToBytes(srcBitmap);
                }
            }
            return null;
        }
    }


    /**
     * Handles a full-size photo taken by the camera.
     */
    private final class CameraPhotoHandler extends PictureCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * captureFile and captureUri are the file and FileProvider Uri the camera writes into.
         * cropFile and cropUri are a second temp file and its Uri, meant for crop output. Both
         * files come from takePhoto.
         */
        final File captureFile;
        final File cropFile;
        Uri captureUri;
        Uri cropUri;
        final int targetWidth;
        final int targetHeight;

        CameraPhotoHandler(Uri captureUri, File captureFile, Uri cropUri, File cropFile, int targetWidth, int targetHeight, String callbackId) {
            super(callbackId);
            this.captureUri = captureUri;
            this.captureFile = captureFile;
            this.cropUri = cropUri;
            this.cropFile = cropFile;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        /**
         * Rewrites the picture at the given Uri as a scaled and rotated JPEG.
         */
        @SuppressWarnings("resource")
        private void adjustPhoto2(Uri capturedImageUri) {
            // Rewrites the picture in place as a sampled, rotated JPEG, so that later reads and
            // the crop app see an upright, reduced image.
            ContentResolver cr = PictureUpload.this.context.getContentResolver();
            InputStream unconsumedInput = null;
            InputStream inputStream = null;
            FileOutputStream adjustedFile = null;
            try {
                // Get dimensions of the uri
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                unconsumedInput = cr.openInputStream(capturedImageUri);
                BitmapFactory.decodeStream(unconsumedInput, null, options);
                configureSampling(options, this.targetWidth, this.targetHeight);
                inputStream = cr.openInputStream(capturedImageUri);

                // Adjust the size of the image
                Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (srcBitmap == null) {
                    return;
                }
                if (debugEnabled) {
                    Log.e(LOGTAG, "adjustPhoto() dimensions x:" + this.targetWidth + " ,y:" + this.targetHeight);
                }
                srcBitmap = applyExifRotation(srcBitmap, capturedImageUri, cr);
                if (srcBitmap == null) {
                    return;
                }

                // The Uri path is treated as a file path. For a content Uri it is not one, so the
                // directory check fails and nothing is written; onActivityResult calls toLocalUri
                // first to map it to a real file.
                String tmpfile = capturedImageUri.getPath();
                if (tmpfile == null) {
                    return;
                }
                // Writing is allowed only inside the app's external pictures directory, as checked
                // on canonical paths by isInPicturesDir.
                if (!PictureUpload.this.isInPicturesDir(new File(tmpfile))) {
                    if (debugEnabled) {
                        Log.e(LOGTAG, "adjustPhoto() file is outside the pictures directory: " + tmpfile);
                    }
                    return;
                }
                // Opening the stream truncates the file; from here on a failure can leave it empty
                // or partly written.
                adjustedFile = new FileOutputStream(tmpfile);
                if (debugEnabled) {
                    Log.e(LOGTAG, "adjustPhoto() compressing to JPEG");
                }

                // The output is fixed at JPEG, quality 90, regardless of compressFormat. The final
                // bytes are produced later, when savePhotoFromUri or CropResultHandler re-decodes
                // the file.
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, 90, adjustedFile);
            } catch (Throwable e) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Exception processing adjust picture: " + e);
                }
            } finally {
                AppUtils.closeQuietly(unconsumedInput);
                AppUtils.closeQuietly(inputStream);
                AppUtils.closeOutputQuietly(adjustedFile);
            }
        }

        /**
         * Launches the crop activity on the taken photo at the given Uri.
         *
         * @return true if the crop activity was launched.
         */
        protected boolean cropTakenPhoto(Uri pictureUri) {
            // Shrinks and rotates the file first, so the crop app receives the adjusted image.
            adjustPhoto2(pictureUri);

            // Look for the temp file that the picture was just taken to
            Uri pictureUri2 = null;
            File pictureFile = new File(pictureUri.getPath());
            if (pictureFile.exists()) {
                long length = pictureFile.length();
                if (debugEnabled) Log.i(LOGTAG, "Length of " + pictureFile +": " + length);
                // The crop app receives a FileProvider Uri rather than a file: Uri. If the file is
                // missing, pictureUri2 stays null and the intent carries no data.
                pictureUri2 = PictureUpload.this.getFileProviderUri(pictureFile);
            } else if (debugEnabled) {
                Log.i(LOGTAG, "tempfile for cropping does NOT exist!");
            }

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(pictureUri2, "image/*");

            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", PictureUpload.this.aspectX);
            cropIntent.putExtra("aspectY", PictureUpload.this.aspectY);
            cropIntent.putExtra("outputX", this.targetWidth);
            cropIntent.putExtra("outputY", this.targetHeight);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cropUri);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            if (cropIntent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                // The crop handler gets cropFile as its temp file and captureFile as its source
                // file, so both are deleted once the crop returns.
                CropResultHandler cb = new CropResultHandler(this.cropUri,
                        this.cropFile,
                        this.captureFile,
                        this.targetWidth,
                        this.targetHeight,
                        this.callbackId);
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        cropIntent,
                        cb,
                        R.string.no_photo_taker_title,
                        R.string.no_photo_taker);
                return true;
            }
            return false;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {}

        /** Queries the data paths of external images, ordered by date taken. */
        @Override
        public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
            // Only loader id 1 is served. It queries the DATA column of external images, ordered
            // by DATE_TAKEN ascending; any other id returns null.
            if (loaderId == 1) {
                String[] projection = new String[]{ MediaStore.Images.Media.DATA };
                return new CursorLoader(PictureUpload.this.context,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                        MediaStore.Images.Media.DATE_TAKEN);
            }
            return null;
        }

        /**
         * Crops the most recently taken image.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader , Cursor cursor) {
            // An empty or null cursor does nothing. Otherwise the last row, the newest image, is
            // cropped if its file still exists.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToLast();// newest row (ordered by date taken ascending)
                String path = cursor.getString(0);// 1st col is data

                File tmpFile = new File(path);
                if (tmpFile.exists()) {
                    cropTakenPhoto(Uri.fromFile(tmpFile));
                }
            }
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent result) {
            try {
                WebView wv = getBrowser();

                // Cameras given EXTRA_OUTPUT may return a null intent or one without data, so the
                // captureUri the photo was written to is used as the fallback.
                if (resultCode == Activity.RESULT_OK) {
                    Uri pictureUri = null;

                    if (result != null) {
                        pictureUri = result.getData();
                    }
                    if (pictureUri == null) {
                        pictureUri = this.captureUri;
                    }

                    if (pictureUri != null) {
                        if (debugEnabled) {
                            Log.d(LOGTAG, "Image URI: " + pictureUri);
                        }
                        pictureUri = PictureUpload.this.toLocalUri(pictureUri);
                        adjustPhoto2(pictureUri);
                        // Reads back the file adjustPhoto2 just rewrote; this path stores the
                        // photo directly and never launches a crop.
                        byte[] picture = savePhotoFromUri(pictureUri);
                        if (picture != null) {
                            synchronized(PictureUpload.this) {
                                pictureBytes = picture;
                                pictureMimeType = getMimeType();
                            }

                            wv.loadUrl("javascript:pictureChosen(" + callbackId + ')');
                            return true;
                        }
                    }
                }
                wv.loadUrl("javascript:pictureCancel(" + callbackId + ')');
            } finally {
                // Both temp files are removed on every exit, including the unused crop target.
                if (this.cropFile != null) {
                    this.cropFile.delete();
                }
                if (this.captureFile != null) {
                    this.captureFile.delete();
                }
            }
            return true;
        }

        @SuppressWarnings("resource")
        protected byte[] savePhotoFromUri(Uri uri) {
            byte[] result = null;
            ContentResolver cr = PictureUpload.this.context.getContentResolver();
            InputStream unconsumedInput = null;
            InputStream inputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                unconsumedInput = cr.openInputStream(uri);
                BitmapFactory.decodeStream(unconsumedInput, null, options);
                configureSampling(options, this.targetWidth, this.targetHeight);
                inputStream = cr.openInputStream(uri);

                Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (srcBitmap != null) {
                    srcBitmap = applyExifRotation(srcBitmap, uri, cr);
                    if (srcBitmap != null) {
                        result = compressToBytes(srcBitmap);
                    } else if (debugEnabled) {
                        Log.d(LOGTAG, "saveTakenPhoto returning null after rotation.");
                    }
                }
            } catch (Throwable e) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Exception processing PictureTakenActivity.savePickedPhoto picture: " + e);
                }
                // Any failure leaves result null, which the caller turns into pictureCancel.
                result = null;
            } finally {
                AppUtils.closeQuietly(unconsumedInput);
                AppUtils.closeQuietly(inputStream);
            }
            return result;
        }
    }


    /**
     * Handles the result of the crop activity.
     */
    private final class CropResultHandler extends PictureCallback {
        final File tempFile;
        /**
         * The Uri the crop app was asked to write to. savePickedPhoto2 replaces it if the crop
         * result names a different Uri.
         */
        Uri outputUri;
        // If the capture file still needs to be deleted...
        final File sourceFile;
        final int targetWidth;
        final int targetHeight;

        CropResultHandler(Uri outUri, File tmpfile, File capturefile, int width, int height, String cbid) {
            super(cbid);
            this.outputUri = outUri;
            this.tempFile = tmpfile;
            this.sourceFile = capturefile;
            this.targetWidth = width;
            this.targetHeight = height;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent result) {
            // The same store-and-notify flow as the base class, but the finally block removes both
            // the crop output file and any capture file, whatever the outcome.
            try {
                WebView wv = getBrowser();
                if (resultCode == Activity.RESULT_OK) {
                    byte[] picture = savePickedPhoto2(result);
                    if (picture != null) {
                        synchronized(PictureUpload.this) {
                            pictureBytes = picture;
                            pictureMimeType = getMimeType();
                        }

                        wv.loadUrl("javascript:pictureChosen(" + callbackId + ')');
                        return true;
                    }
                }
                wv.loadUrl("javascript:pictureCancel(" + callbackId + ')');
            } finally {
                if (this.tempFile != null) {
                    this.tempFile.delete();
                }
                if (this.sourceFile != null) {
                    this.sourceFile.delete();
                }
            }
            return true;
        }

        /**
         * Reads the cropped picture, scaled and rotated.
         *
         * @param data information obtained from the late activity
         * @return the contents of the cropped picture
         */
        @SuppressWarnings("resource")
        @Override
        protected byte[] savePickedPhoto2(Intent data) {
            byte[] result = null;
            ContentResolver cr = PictureUpload.this.context.getContentResolver();
            InputStream unconsumedInput = null;
            InputStream inputStream = null;
            try {
                // A crop app may write somewhere other than the requested output and report that
                // place in the result data; reading then follows that Uri.
                if ((data != null) && (data.getData() != null)) {
                    if (debugEnabled) {
                        Log.d(LOGTAG, "Replacing requested image Uri with: " + data.getData());
                    }
                    this.outputUri = data.getData();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // If outputUri is null here, opening it fails; the Throwable catch turns that into
                // null and the caller sends pictureCancel.
                unconsumedInput = cr.openInputStream(this.outputUri);
                BitmapFactory.decodeStream(unconsumedInput, null, options);
                configureSampling(options, this.targetWidth, this.targetHeight);
                inputStream = cr.openInputStream(this.outputUri);

                Bitmap srcBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (srcBitmap != null) {
                    srcBitmap = applyExifRotation(srcBitmap, this.outputUri, cr);
                    if (srcBitmap != null) {
                        result = compressToBytes(srcBitmap);
                    }
                }
            } catch (Throwable e) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Exception processing chosen picture: " + e);
                }
                result = null;
            } finally {
                AppUtils.closeQuietly(unconsumedInput);
                AppUtils.closeQuietly(inputStream);
            }
            return result;
        }
    }


    /**
     * Serves the chosen picture as content.
     */
    private final class PictureContentSource implements ContentOpener {
        @Override
        public ParcelFileDescriptor openContent(List<String> pathSegments, ShellContentProvider provider) throws IOException {
            byte[] picture;
            synchronized (PictureUpload.this) {
                picture = PictureUpload.this.pictureBytes;
            }
            // With no stored picture, opening the content throws; the exception carries a message
            // only in debug builds.
            if (picture == null) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "No picture uploaded");
                    throw new RuntimeException("No picture has been chosen");
                }
                throw new RuntimeException();
            }
            return ShellContentProvider.createPipeFromBytes(picture);
        }
    }


    /** Pictures are produced with the given mime type. */
    String getMimeType() {
        // Covers the same three formats setFormat accepts; any format other than PNG or WEBP is
        // reported as image/jpeg.
        if (this.compressFormat.equals(Bitmap.CompressFormat.PNG)) {
            return "image/png";
        } else if (this.compressFormat.equals(Bitmap.CompressFormat.WEBP)) {
            return "image/webp";
        } else {
            return "image/jpeg";
        }
    }


    /**
     * Maps a content: URI to the file of the same name in the app's pictures
     * directory, if that file exists.
     *
     * @return the local file URI or the orig URI
     */
    Uri toLocalUri(Uri pictUri) {
        // Null stays null, and non-content schemes are returned unchanged. A content Uri is mapped
        // to the file with the same last path segment in the external pictures directory, but only
        // if that file exists.
        if (pictUri == null) {
            return null;
        }
        if (debugEnabled) {
            Log.i(LOGTAG, "URI original: " + pictUri);
        }

        if (pictUri.getScheme().toLowerCase(Locale.US).equals("content")) {
            // If getExternalFilesDir returns null, the built path starts with "null", and
            // isInPicturesDir rejects it because its own directory lookup is also null.
            File storageDir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String picturePath = pictUri.getLastPathSegment();
            Uri renamedUri = Uri.parse("file://" +storageDir +'/' +picturePath);

            String renamedPath = renamedUri.getPath();
            File renamedFile = (renamedPath == null) ? null : new File(renamedPath);
            // The canonical-path check keeps the result inside the pictures directory even when
            // the decoded last segment contains separators or "..".
            if ((renamedFile != null) && isInPicturesDir(renamedFile) && renamedFile.exists()) {
                return renamedUri;
            } else if (debugEnabled) {
                Log.e(LOGTAG, "URI modified file DOES NOT EXIST!: " + renamedUri);
            }
        }
        return pictUri;
    }

    /** Whether the given file lies inside the app's external pictures directory. */
    private boolean isInPicturesDir(File file) {
        // Both paths are made canonical, which resolves ".." and symbolic links, before the prefix
        // test. An IOException or a missing directory counts as outside.
        File dir = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if ((dir == null) || (file == null)) {
            return false;
        }
        try {
            // The trailing separator stops a sibling such as Pictures2 from matching the Pictures
            // prefix, and it also means the directory itself does not count as inside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Gets a FileProvider Uri for the given file, using the authority
     * "&lt;package name&gt;.fileprovider".
     *
     * @param fileArg - The file we want to construct a FileProvider
     *     compatible Uri for.
     * @return A new Uri or null if any kind of failure.
     */
    Uri getFileProviderUri(File fileArg) {
        if (fileArg == null) {
            if (debugEnabled) {
                Log.e(LOGTAG, "ERROR: getNewFileProviderUri() null file arg");
            }
            return null;
        }
        try {
            // The authority is the package name plus ".fileprovider". FileProvider throws
            // IllegalArgumentException for a file outside its configured paths, and that case
            // returns null.
            Uri tmpFileUri = FileProvider.getUriForFile(this.context,
                    this.context.getPackageName() +".fileprovider",
                    fileArg);

            Log.d(LOGTAG, "getNewFileProviderUri() returning: " + tmpFileUri);
            return tmpFileUri;
        }
        catch (IllegalArgumentException ex) {
            if (PictureUpload.debugEnabled) {
                Log.e(LOGTAG, "IllegalArgumentException getting FileProvider URI for file: " +fileArg +" ,Exc: " +ex);
            }
            return null;
        }
    }

    /**
     * Ask the picture to compress into a byte array. The bitmap is recycled.
     * @return the resulting byte array
     */
    byte[] compressToBytes(Bitmap bmp) {
        // Starts with a 32 KiB buffer. Closing a ByteArrayOutputStream has no effect, so the bytes
        // are still available afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(32768);
        try {
            bmp.compress(this.compressFormat, this.compressQuality, baos);
            baos.close();
            return baos.toByteArray();
        } catch (Throwable e) {
            Log.e(LOGTAG, "Got exception accessing image: " + e);
            return null;
        } finally {
            // The bitmap is recycled even when compression fails, so callers must not use it after
            // this call.
            bmp.recycle();
        }
    }

    /**
     * Rotates the picture by the orientation found for the given Uri.
     * If the picture needs no rotation, it is returned unchanged.
     */
    Bitmap applyExifRotation(Bitmap imageData, Uri pictureUri, ContentResolver cr) {
        int exifOrientation = 0;
        // First asks the resolver for the ORIENTATION column. The stored degrees are used only
        // when exactly one row comes back; any other row count means no rotation, with no EXIF
        // fallback.
        Cursor cursor = cr.query(pictureUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count == 1) {
                cursor.moveToFirst();
                exifOrientation = cursor.getInt(0);
            }
            cursor.close();
        } else {
            // The Uri could not be queried, so read the EXIF data of its path instead.
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(pictureUri.getPath());
            } catch (IOException ex) {
                if (debugEnabled) {
                    Log.w(LOGTAG, "Read image execption: " + ex);
                }
            }

            if (exif != null) {
                int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifOrientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifOrientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifOrientation = 270;
                    break;
                }
            }
        }

        if (exifOrientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(exifOrientation);
            // Rotation builds a new filtered bitmap; a 4000x3000 image rotated by 90 becomes
            // 3000x4000. The input bitmap is not recycled here.
            return Bitmap.createBitmap(imageData, 0, 0, imageData.getWidth(), imageData.getHeight(), matrix, true);
        } else {
            return imageData;
        }
    }


    /** Devise a reasonable sampling rate. Alter the options arg as a result. */
    void configureSampling(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        // Clearing inJustDecodeBounds lets the caller reuse the same options, with outWidth and
        // outHeight from the bounds pass, for the real decode.
        options.inJustDecodeBounds = false;
        // Integer division, taking the smaller ratio so neither side falls below its target. A
        // source smaller than the target gives 0, which BitmapFactory treats as 1. Targets must be
        // non-zero, or the division throws ArithmeticException.
        options.inSampleSize = Math.min((options.outWidth / targetWidth), (options.outHeight / targetHeight));
        options.inPurgeable = true;
        // Quality is favoured over decode speed only when the compression quality is 50 or more.
        options.inPreferQualityOverSpeed = (this.compressQuality >= 50);
    }

    @ScriptAPI
    public final class ForegroundApi {

        @JavascriptInterface
        public boolean canTakePhoto() {
            PackageManager pm = PictureUpload.this.context.getPackageManager();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // True when at least one activity can handle ACTION_IMAGE_CAPTURE with the default
            // category.
            return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        @JavascriptInterface
        public boolean canTakeScaledPhoto() {
            // Also requires mounted external storage, which createTempFile needs for the photo
            // file.
            return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && canTakePhoto());
        }

        @JavascriptInterface
        public void forgetPicture() {
            synchronized (PictureUpload.this) {
                // Only the bytes are cleared. Afterwards havePicture returns false and opening the
                // content source throws.
                PictureUpload.this.pictureBytes = null;
            }
        }

        @JavascriptInterface
        public boolean havePicture() {
            synchronized (PictureUpload.this) {
                return PictureUpload.this.pictureBytes != null;
            }
        }

        /**
         * Lets the user pick a picture, cropping it when cropping is enabled.
         */
        @JavascriptInterface
        public void choosePicture(int targetWidth, int targetHeight, String callbackId) {
            // Because shouldSkipCrop returns true, every call takes the raw picker, whatever
            // cropEnabled is set to.
            if ((!PictureUpload.this.cropEnabled) || PictureUpload.shouldSkipCrop()) {
                Log.d(LOGTAG, "chooseRawPicture().");
                launchRawPicker(targetWidth, targetHeight, callbackId);
            } else {
                Log.d(LOGTAG, "chooseCroppedPicture().");
                launchCropPicker(targetWidth, targetHeight, callbackId);
            }
        }

        /**
         * Launches the picture picker without cropping.
         */
        private void launchRawPicker(int targetWidth, int targetHeight, String callbackId) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setFlags(PictureUpload.this.intentFlags);

            pickIntent.setType("image/*");
            Intent intent = pickIntent;

            // When no picker resolves, nothing is launched and the script receives no callback.
            if (intent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                PickedPictureHandler cb = PictureUpload.this.new PickedPictureHandler(targetWidth, targetHeight, callbackId);
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        intent,
                        cb,
                        R.string.no_photo_picker_title,
                        R.string.no_photo_picker);
            }
        }

        /**
         * Launches the picture picker; the picked picture is cropped into a temporary file.
         * Falls back to a small picture if the temporary file cannot be created.
         */
        private void launchCropPicker(int targetWidth, int targetHeight, String callbackId) {
            // The temp file is named after the callback id and later becomes the crop output. If
            // it cannot be created, the small-picture flow is used instead.
            File tmpFile = createTempFile(callbackId);
            if (tmpFile == null) {
                chooseSmallPicture(targetWidth, targetHeight, callbackId);
                return;
            }

            Uri tmpFileUri = Uri.fromFile(tmpFile);
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            pickIntent.setFlags(PictureUpload.this.intentFlags);

            pickIntent.setType("image/*");
            Intent intent = pickIntent;

            if (intent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                Log.d(LOGTAG, "Picture acquired: " +tmpFileUri);
                // The pick intent does not carry the temp Uri; the handler keeps it and passes it
                // on when it launches the crop.
                PickedPictureHandler cb = PictureUpload.this.new PickedPictureHandler(tmpFileUri,
                        tmpFile,
                        targetWidth,
                        targetHeight,
                        callbackId);
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        intent,
                        cb,
                        R.string.no_photo_taker_title,
                        R.string.no_photo_taker);
            }
        }

        @JavascriptInterface
        public boolean setFormat(String format) {
            if (debugEnabled) {
                Log.d(LOGTAG, "script setting image format: " +format);
            }
            // Only the exact upper-case names are accepted, and any other name returns false
            // without changing the format. A null format throws here.
            if (format.equals("JPEG")) {
                PictureUpload.this.compressFormat = Bitmap.CompressFormat.JPEG;
            } else if (format.equals("PNG")) {
                PictureUpload.this.compressFormat = Bitmap.CompressFormat.PNG;
            } else if (format.equals("WEBP")) {
                PictureUpload.this.compressFormat = Bitmap.CompressFormat.WEBP;
            } else {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Unsupported format: " +format);
                }
                return false;
            }
            return true;
        }

        /** Quality is given as a fraction between 0 and 1. */
        @JavascriptInterface
        public void setQuality(double quality) {
            // Clamped to the range 0..1, then truncated. For example, 0.85 gives 85, 0.999 gives
            // 99, 1.7 gives 100, and -0.2 or NaN give 0.
            PictureUpload.this.compressQuality = (int)(100 * Math.max(0, Math.min(quality, 1.0)));
        }

        @JavascriptInterface
        public void setCrop(boolean crop) {
            PictureUpload.this.cropEnabled = crop;
        }

        @JavascriptInterface
        public void setScale(boolean scale) {
            PictureUpload.this.scaleEnabled = scale;
        }

        @JavascriptInterface
        public void setAspect(int xAspect, int yAspect) {
            PictureUpload.this.aspectX = xAspect;
            PictureUpload.this.aspectY = yAspect;
        }

        @JavascriptInterface
        public void setIntentFlags(String[] flagValues) {
            // The flags are rebuilt from scratch on each call, so an empty array clears them all
            // back to 0.
            PictureUpload.this.intentFlags = 0;
            for (String str: flagValues) {
                PictureUpload.this.intentFlags |= AppUtils.parseIntentFlag(str);
            }
        }

        @JavascriptInterface
        public void choosePicture(int targetWidth, int targetHeight) {
            // With no callback id, the script's pictureChosen or pictureCancel receives null.
            choosePicture(targetWidth, targetHeight, null);
        }

        /**
         * Lets the user pick a small picture of at most 160x160 pixels, returned
         * directly by the picker.
         *
         * @param targetWidth
         * @param targetHeight
         * @param callbackId
         */
        @JavascriptInterface
        public void chooseSmallPicture(int targetWidth, int targetHeight, String callbackId) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
            // Each side is capped at 160 on its own; for example, 400x100 becomes 160x100.
            targetWidth = Math.min(targetWidth, 160);
            targetHeight = Math.min(targetHeight, 160);

            pickIntent.setFlags(PictureUpload.this.intentFlags);
            pickIntent.setType("image/*");

            // While shouldSkipCrop returns true, this extra is never added.
            if (PictureUpload.this.cropEnabled && !PictureUpload.shouldSkipCrop()) {
                pickIntent.putExtra("crop", "true");
            }

            pickIntent.putExtra("scale", PictureUpload.this.scaleEnabled);
            pickIntent.putExtra("aspectX", PictureUpload.this.aspectX);
            pickIntent.putExtra("aspectY", PictureUpload.this.aspectY);
            pickIntent.putExtra("outputX", targetWidth);
            pickIntent.putExtra("outputY", targetHeight);
            // "return-data" asks the picker to put the bitmap in the result's "data" extra, which
            // the base PictureCallback reads.
            pickIntent.putExtra("return-data", true);
            Intent intent = pickIntent;

            if (intent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                // A plain PictureCallback is used, so the returned bitmap is compressed without
                // sampling or rotation.
                PictureCallback cb = PictureUpload.this.new PictureCallback(callbackId);
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        intent,
                        cb,
                        R.string.no_photo_picker_title,
                        R.string.no_photo_picker);
            }
        }

        @JavascriptInterface
        public void chooseSmallPicture(int targetWidth, int targetHeight) {
            chooseSmallPicture(targetWidth, targetHeight, null);
        }

        @JavascriptInterface
        public void takeScaledPhoto(int targetWidth, int targetHeight, String callbackId) {
            File photoFile = createTempFile(callbackId);
            if (photoFile == null) {
                // Without a temp file the camera is not launched, but the script still receives
                // pictureCancel, posted asynchronously.
                postCancel(callbackId);
                return;
            }

            TakenPhotoHandler cb = PictureUpload.this.new TakenPhotoHandler(photoFile, targetWidth, targetHeight, callbackId);
            // Launch the photo taker.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.setFlags(PictureUpload.this.intentFlags);
            if (PictureUpload.this.cropEnabled && !PictureUpload.shouldSkipCrop()) {
                intent.putExtra("crop", "true");
            }
            intent.putExtra("scale", PictureUpload.this.scaleEnabled);
            intent.putExtra("aspectX", PictureUpload.this.aspectX);
            intent.putExtra("aspectY", PictureUpload.this.aspectY);
            intent.putExtra("outputX", targetWidth);
            intent.putExtra("outputY", targetHeight);
            // The camera writes the full photo into the temp file, which TakenPhotoHandler reads
            // by path and then deletes.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

            if (intent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        intent,
                        cb,
                        R.string.no_photo_taker_title,
                        R.string.no_photo_taker);
            }
        }

        /**
         * Crops the stored picture to the given rectangle.
         *
         * @return true if the picture was cropped.
         */
        @JavascriptInterface
        public boolean cropPhoto(int x, int y, int width, int height) {
            boolean pictureAvailable;
            synchronized (PictureUpload.this) {
                // This check only lets the call return false early; the bytes are taken for real
                // below.
                pictureAvailable = (PictureUpload.this.pictureBytes != null);
            }

            if (!pictureAvailable) {
                return false;
            }

            try {
                byte[] inputImageBytes;
                synchronized (PictureUpload.this) {
                    inputImageBytes = PictureUpload.this.pictureBytes;
                    // The stored picture is removed while it is being decoded, so concurrent
                    // readers see no picture until the cropped bytes are stored.
                    PictureUpload.this.pictureBytes = null;
                }

                // If the stored bytes cannot be decoded, they are put back and the call returns
                // false.
                Bitmap orig = BitmapFactory.decodeByteArray(inputImageBytes, 0, inputImageBytes.length);
                // Image decoding could fail and we need to handle and finish processing here.
                if (orig == null) {
                    synchronized (PictureUpload.this) {
                        // Note, if we uploaded a new picture during that time, this would write over it...
                        PictureUpload.this.pictureBytes = inputImageBytes;
                    }

                    return false;
                }

                // The rectangle must lie inside the decoded bitmap: x + width no wider than it and
                // y + height no taller. For example, 800x600 with (100,50,400,300) gives a 400x300
                // crop.
                Bitmap croppedBmp = Bitmap.createBitmap(orig, x, y, width, height);
                orig.recycle();
                byte[] croppedBytes = compressToBytes(croppedBmp);

                synchronized (PictureUpload.this) {
                    pictureBytes = croppedBytes;
                    pictureMimeType = getMimeType();
                }
                return true;
            } catch (Throwable e) {
                // Any exception, such as a rectangle outside the bitmap, returns false.
                return false;
            }
        }


        @JavascriptInterface
        public void takePhoto(String callbackId, int targetWidth, int targetHeight) {
            // Launch the photo taker.
            File cropFile = createTempFile(null);
            if (cropFile == null) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "takePhoto() failed: Could not create temp file for PicMe.");
                }
                return;
            }

            // Create a target file for cropping
            File cropFile2 = createTempFile(callbackId);
            if (cropFile2 == null) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "takePhoto() failed: Could not create cropped temp file for PicMe.");
                }
                // The first file is deleted when the second cannot be created.
                cropFile.delete();
                return;
            }

            // Constructed but not used.
            new PictureCallback(callbackId);
            // Launch the photo taker.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Photo will be taken at this location, tracked in the CameraPhotoHandler
            Uri captureUri = PictureUpload.this.getFileProviderUri(cropFile);
            Uri cropUri = PictureUpload.this.getFileProviderUri(cropFile2);
            // The camera needs FileProvider Uris; if either file lies outside the provider's
            // paths, the capture is abandoned.
            if ((captureUri == null) || (cropUri == null)) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Taken or cropped file uri is null. PicMe capture failed.");
                }
                return;
            }

            captureIntent.setFlags(PictureUpload.this.intentFlags);
            // The camera writes into the capture file through its FileProvider Uri;
            // CameraPhotoHandler later maps that Uri back to the file with toLocalUri.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            if (captureIntent.resolveActivity(PictureUpload.this.context.getPackageManager()) != null) {
                if (debugEnabled) {
                    Log.d(LOGTAG, "Launching camera intent with FP uri: " +captureUri);
                }
                // The handler receives both Uris and both files, and deletes both files once the
                // camera returns.
                CameraPhotoHandler cb = PictureUpload.this.new CameraPhotoHandler(captureUri, cropFile, cropUri, cropFile2, targetWidth, targetHeight, callbackId);
                CoreFacade.getInstance().launchForResult(PictureUpload.this,
                        captureIntent,
                        cb,
                        R.string.no_photo_taker_title,
                        R.string.no_photo_taker);
            }
        }

        @JavascriptInterface
        public void takeScaledPhoto(int targetWidth, int targetHeight) {
            takeScaledPhoto(targetWidth, targetHeight, null);
        }

        @JavascriptInterface
        public void takePhoto(int targetWidth, int targetHeight) {
            takePhoto(null, targetWidth, targetHeight);
        }

        @JavascriptInterface
        public void takePhoto(String callbackId) {
            // Overloads without a size use 360x360 as the sampling target.
            takePhoto(callbackId, 360, 360);
        }

        @JavascriptInterface
        public void takePhoto() {
            takePhoto(null, 360, 360);
        }

        /**
         * Upload a picture.
         */
        @JavascriptInterface
        public void uploadPicture(String serviceUri, String callbackId) {
            byte[] pictureBytesToUpload;
            String mimeType;
            synchronized (PictureUpload.this) {
                // The bytes and mime type are taken together under one lock, so the upload sends a
                // matching pair even if a new picture arrives afterwards.
                pictureBytesToUpload = PictureUpload.this.pictureBytes;
                mimeType = PictureUpload.this.pictureMimeType;
            }

            if (pictureBytesToUpload == null) {
                // With no stored picture nothing is sent, and neither pictureUploaded nor
                // pictureUploadFailed is called.
                return;
            }

            UploadResultReceiver resultReceiver = new UploadResultReceiver("pictureUploaded", "pictureUploadFailed", callbackId);
            // The receiver later calls pictureUploaded(id, payload) for result code 2 or
            // pictureUploadFailed(id) for code 1.
            ShellApplication.executeWithWakeLock(new UploadRequest(resultReceiver, serviceUri, mimeType, pictureBytesToUpload));
        }

        private void postCancel(final String callbackId) {
            // With RESULT_CANCELED, the base flow skips savePickedPhoto2, so the null intent is
            // never read and only pictureCancel is sent.
            final ActivityResultCallback cb = new PictureCallback(callbackId);
            Runnable cancelProcess = new Runnable() {
                @Override
                public void run() {cb.onActivityResult(Activity.RESULT_CANCELED,null);}
            };
            // Posting the cancel to the main handler means the script callback runs after the
            // calling method has returned, on the handler's thread.
            ShellApplication.mainHandler.post(cancelProcess);
        }

        /**
         * Creates a temporary file in the app's external pictures directory. If a name is
         * passed, its letters and digits are used in the file name.
         *
         * @return returns a temporary file to be used for photo taking
         */
        private File createTempFile(String callbackId) {
            // Both mounted external storage and a resolvable pictures directory are required;
            // otherwise the method returns null and the caller falls back or gives up.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "ERROR: Temp file creation failed. No external storage!");
                }
                return null;
            }

            File photoDir = PictureUpload.this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (photoDir == null) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Could not get a path to the external storage");
                }
                return null;
            }

            StringBuilder filename = new StringBuilder("temp");
            // Try our best to not have files that clash
            if (callbackId == null) {
                // Without a callback id, a value from the shared counter makes the name unique,
                // for example temp5.img.
                String unique = Long.toString(ShellApplication.uniqueKeyCounter.getAndIncrement());
                filename.append(unique);
            } else {
                // Make safe filename pieces for FileProvider paths
                for (int i = 0, len = callbackId.length(); i < len; i++) {
                    // Letters and digits are kept and every other character becomes a dot, so
                    // "cb-12:x" gives tempcb.12.x.img. The same id always maps to the same file
                    // name.
                    char c = callbackId.charAt(i);
                    if (!Character.isLetterOrDigit(c)) {
                        c = '.';
                    }
                    filename.append(c);
                }
            }

            File photoFile = new File(photoDir, filename.append(".img").toString());
            try (FileOutputStream fout = new FileOutputStream(photoFile)) {
                // Writing one zero byte creates the file, or truncates an existing one, so it
                // exists before a camera or crop app writes into it.
                fout.write(0);
            } catch (Throwable e) {
                if (debugEnabled) {
                    Log.e(LOGTAG, "Exception initializing temporary file, deleting: " +e);
                }
                // On any write failure the partly created file is removed and null is returned.
                photoFile.delete();
                return null;
            }
            return photoFile;
        }
    }
}
