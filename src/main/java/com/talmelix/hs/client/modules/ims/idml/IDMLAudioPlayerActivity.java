/*
 * Plays one audio URI given in the starting intent's data, with an on-screen MediaController that
 * stays visible and drives playback through this activity's MediaPlayerControl methods. onCreate
 * reads the URI, an optional "title" extra and a "media" type extra, and restores a saved
 * position. onStart then builds the controller and a MediaPlayer, shows a spinner for media type 2
 * and prepares the player, whose prepared listener starts from zero or seeks to the saved
 * position. onStop and onDestroy release the player and clear the fields, so each onStart builds a
 * new one. Load and playback errors finish the activity with RESULT_CANCELED.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.vzw.ecid.R;

public class IDMLAudioPlayerActivity extends Activity implements MediaController.MediaPlayerControl {
	
	private MediaController mediaController;
	private MediaPlayer mediaPlayer;
	/**
	 * Playback position in milliseconds; once the player is prepared, 0 means start from the
	 * beginning and any other value means seek.
	 */
	private int mediaPosition = 0;
	private Uri mediaUri;
	/**
	 * Set from the "media" extra, which defaults to 1; only the value 2 shows a loading spinner.
	 */
	private int mediaType;
	private ProgressDialog progressDialog = null;
	
	private void dismissProgressDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	private void showProgressDialog(String msg)
	{
		// The dialog cannot be cancelled by the user, so it stays until dismissProgressDialog is
		// called from the prepared, error, exception or back-key paths.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// Getters return 0 or false while mediaPlayer is null, which is the case before onStart
		// and after onStop or onDestroy release it.
		return (mediaPlayer != null) ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferPercentage() {
		// Reports playback progress rather than buffered data, e.g. a position of 30,000 ms in a
		// 120,000 ms track gives 25.
		return (mediaPlayer != null) ? (mediaPlayer.getCurrentPosition() * 100) / mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        try {
        	// The controller is shown only once the window is attached, since it pops up over its
        	// anchor view; 0 means no timeout.
        	if ( mediaController != null) mediaController.show(0);
        } catch (Exception e) {
       		if (IMSModule.tracingEnabled) DebugService.logInfo("idml/IDMLAudioPlayerActivity", "exception in onAttachedToWindow()::: " + e.getMessage());
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (IMSModule.tracingEnabled) DebugService.logDebug("idml/IDMLAudioPlayerActivity", "onCreate()");

		Intent intent = getIntent();
		if (intent == null)
		{
			if (IMSModule.tracingEnabled) DebugService.logError("idml/IDMLAudioPlayerActivity", "onCreate()::: received null intent");
			// Calling finish() inside onCreate makes Android skip onStart, so the player setup
			// never runs without an intent.
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// OK is set up front; error paths later overwrite it with RESULT_CANCELED.
			setResult(RESULT_OK);

			// Window features must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			requestWindowFeature(Window.FEATURE_PROGRESS);
			setContentView(R.layout.idml_audio_player);

			mediaUri = intent.getData();
			String title = intent.getStringExtra("title");
			mediaType = intent.getIntExtra("media", 1);
			if (title != null) {
				TextView textView = (TextView)findViewById(R.id.audio_title_view);
				textView.setText(String.format(getString(R.string.idml_now_playing), title));
				textView.setVisibility(View.VISIBLE);
			}
			if (savedInstanceState != null) {
				// A recreated activity resumes at the stored position instead of at the start.
				mediaPosition = savedInstanceState.getInt("media_position");
			} else {
				mediaPosition = 0;
			}
		}
	}

	@TargetApi(19)
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			mediaController = null;
			mediaPosition = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			// Captures where playback stopped before onStop releases the player.
			mediaPosition = mediaPlayer.getCurrentPosition();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mediaPosition = savedInstanceState.getInt("media_position");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("media_position", mediaPosition);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	
		if (IMSModule.tracingEnabled) DebugService.logDebug("idml/IDMLAudioPlayerActivity", "onStart()::: mPosition=" + mediaPosition);
		
		if (mediaController == null) {
			mediaController = new MediaController(this){
				@Override
		        public boolean dispatchKeyEvent(KeyEvent event) {
					boolean ret = false;
				    // Back on key-down closes the activity instead of going through the
				    // controller's own key handling, and dismisses the spinner first.
				    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						dismissProgressDialog();
						hide();
						finish();
						ret = true;
				    } else {
				    	ret = super.dispatchKeyEvent(event);
				    }
				    return ret;
		        }
				@Override
				public void show(int timeout) {
					// Every show call keeps the controller up until it is hidden, whatever timeout
					// it asks for.
					super.show(0);
				}
			};
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView(findViewById(R.id.audio_view));
		}
		
		if (mediaPlayer == null ) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (IMSModule.tracingEnabled) DebugService.logDebug("idml/IDMLAudioPlayerActivity", "setOnPreparedListener.onPrepared()::: ");
					dismissProgressDialog();
					if (mediaPosition == 0) {
						mp.start();
					} else {
						// A non-zero position is restored by seeking only, so playback then waits
						// for play on the controller.
						mp.seekTo(mediaPosition);
					}
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (IMSModule.tracingEnabled) DebugService.logDebug("idml/IDMLAudioPlayerActivity", "setOnErrorListener.onError()::: what=" + what + "  extra=" + extra);
					setResult(RESULT_CANCELED);
					dismissProgressDialog();
					finish();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener.
					return true;
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// After the track ends, the controller is shown again so the user can replay
					// or seek.
					mediaController.show(0);
				}
			});
		}
		
		if (mediaType == 2) {
			// If we're starting at position zero, the content is probably initially loading
			if (mediaPosition == 0) {
				// Position 0 shows the loading message and any other position shows the reloading
				// message.
				showProgressDialog(getString(R.string.idml_loading));
			} else {
				showProgressDialog(getString(R.string.idml_reloading));
			}
		}
		
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(mediaUri.toString());
			// prepare() blocks the main thread until the source is ready or throws; a source that
			// cannot be set or prepared lands in the catch, which closes the activity.
			mediaPlayer.prepare();
		} catch (Exception e) {
			if (IMSModule.tracingEnabled) DebugService.logInfo("idml/IDMLAudioPlayerActivity", "exception in onStart()::: " + e.getMessage());
			dismissProgressDialog();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (mediaPlayer != null) {
			// The player is released on every stop, and onStart creates and prepares a new one
			// when the activity returns.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			mediaController = null;
			mediaPosition = 0;
		}
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch-down toggles the controller; returning false leaves the event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show(0);
			}
		}
		return false;
	}
	
	@Override
	public void pause() {
		// pause and start check the playing state first, so repeated controller taps only call
		// MediaPlayer when the state actually changes.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public void start() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

}
