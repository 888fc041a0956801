package com.talmelix.hs.client.modules.ims.idml;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.vzw.ecid.R;

/**
 * IDML video player activity.
 */
public class IDMLVideoPlayerActivity extends Activity {

    private String title = null;
    private Uri videoUri = null;
    /**
     * This is the playback position in milliseconds. It is seeked to once the video is prepared.
     */
    private int position = 0;
    private MediaController mediaController = null;
    private VideoView videoView = null;
    private TextView titleView = null;
    private ProgressDialog progressDialog = null;

    /**
     * Dismiss the current progress dialog
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // save current playing position of the video
        position = videoView.getCurrentPosition();
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onPause()::: mPosition=" + position);
    }

    /**
     * Show a progress dialog with a specific message
     *
     * @param message message to show in progress dialog
     */
    private  void showProgress(final String message) {

        // we should show an indefinite progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let's see what we've got here
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onCreate()");

        // Is the intent ok?
        final Intent intent = getIntent();
        if (intent == null) {
            if (IMSModule.tracingEnabled)
                DebugService.logError("idml/IDMLVideoPlayerActivity", "onCreate()::: received null intent");
            // Nothing can be played, so the caller sees a cancellation.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // assume we can play the video, a problem in our error handler listener will change this
        setResult(RESULT_OK);

        // no window title, but show progress as video is prepared
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.idml_video_player);

        // Collect extras
        title = intent.getStringExtra("title");
        videoUri = intent.getData();

        // get reference to video view to play video
        videoView = (VideoView) findViewById(R.id.video_view);

        // show title of the video as specified
        if (title != null) {
            // titleView is assigned only when a title is given. Every later use of it is guarded
            // by the same title != null check.
            titleView = (TextView) findViewById(R.id.video_title_view);
            titleView.setText(String.format(getString(R.string.idml_now_playing), title));
        }

        // resume at the saved position, if possible, or start at the beginning
        if (savedInstanceState != null)
            position = savedInstanceState.getInt("media_position");
        else
            position = 0;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // retrieve and restore the current playing position of the video
        position = savedInstanceState.getInt("media_position");
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onRestoreInstanceState()::: mPosition=" + position);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // save current playing position of the video
        outState.putInt("media_position", position);
        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onSaveInstanceState()::: mPosition=" + position);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (IMSModule.tracingEnabled)
            DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onStart()::: mPosition=" + position);

        // configure media controller
        if (mediaController == null) {
            if (IMSModule.tracingEnabled)
                DebugService.logDebug("idml/IDMLVideoPlayerActivity", "onStart()::: creating mediacontroller");
            mediaController = new MediaController(this) {

                @Override
                public boolean dispatchKeyEvent(final KeyEvent event) {

                    // intercept key events forwarded from the media controller
                    // to stop playing on back button press.
                    boolean res = false;
                    // Back is consumed on key down only, so finish() runs once per press. All
                    // other keys keep the default behavior.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                            event.getAction() == KeyEvent.ACTION_DOWN) {

                        dismissProgress();
                        hide();
                        finish();
                        res = true;

                    } else
                        res = super.dispatchKeyEvent(event);

                    return res;
                }

                @Override
                public void hide() {
                    super.hide();

                    // toggle title visibility with media controller display
                    if (title != null)
                        titleView.setVisibility(View.GONE);
                }

                @Override
                public void show() {
                    super.show();

                    // get secondary progress from videoView
                    videoView.getBufferPercentage();

                    // toggle title visibility with media controller display
                    if (title != null)
                        titleView.setVisibility(View.VISIBLE);
                }

                @Override
                public void show(final int timeout) {
                    super.show(timeout);

                    // get secondary progress from videoView
                    videoView.getBufferPercentage();

                    // toggle title visibility with media controller display
                    if (title != null)
                        titleView.setVisibility(View.VISIBLE);
                }
            };
        }

        // local references for use in the listeners
        final VideoView video_view = videoView;
        // The anonymous listeners capture these finals. They refer to the same objects as the
        // fields.
        final MediaController media_controller = this.mediaController;

        // set listeners before we start getting things ready for media playback
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLVideoPlayerActivity", "setOnPreparedListener.onPrepared()::: mPosition=" + position + " duration=" + video_view.getDuration());

                // remove the indefinite progress bar
                dismissProgress();

                // resume at the saved position and start playing
                video_view.seekTo(position);
                video_view.start();
                media_controller.show();
            }
        });

        // on error, report cancellation back to the caller
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLVideoPlayerActivity", "setOnErrorListener.onError()::: what=" + what + "  extra=" + extra);

                // we really cannot proceed, handle internal error as gracefully as possible
                setResult(RESULT_CANCELED);
                dismissProgress();
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return true;
            }
        });

        // rewind when playback is complete
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer mp) {
                if (IMSModule.tracingEnabled)
                    DebugService.logDebug("idml/IDMLVideoPlayerActivity", "setOnCompletionListener.onCompletion():::");

                // go back to the start and keep the controls visible
                video_view.seekTo(0);
                // A timeout of 0 keeps the controller visible until hide() is called.
                media_controller.show(0);
            }
        });

        // set appropriate data source and prepare playback
        try {

            // show progress while buffering and prepare the video
            showProgress(getString(R.string.idml_loading));
            // The anchor is set before the controller is attached, so it has a view to position
            // against.
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();

        } catch (final Exception e) {
            if (IMSModule.tracingEnabled)
                DebugService.logInfo("idml/IDMLVideoPlayerActivity", "exception in onStart()::: " + e.getMessage());

            // oops, we couldn't even get started
            dismissProgress();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
