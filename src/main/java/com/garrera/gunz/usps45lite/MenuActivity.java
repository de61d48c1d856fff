package com.garrera.gunz.usps45lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Activity for the main menu
 *
 *
 */
public class MenuActivity extends Activity {
	/**
	 * Static so Firearm can reach it through getOptions. onCreate replaces it with one built on
	 * the application context.
	 */
	private static Options options;
	private static final boolean SHOW_VIDEO = false;
	private ImageView vCon;

	/**
	 * Releases each one-shot player when it completes, so create and start need no other cleanup.
	 */
	protected static MediaPlayer.OnCompletionListener mpComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().makeActive();
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.mainmenu);

		// The application context keeps the static field from holding this activity.
		options = new Options(getApplicationContext());

		ImageView bPlay = (ImageView) findViewById(R.id.b_play);
		ImageView bInfo = (ImageView) findViewById(R.id.b_info);

		vCon = (ImageView) findViewById(R.id.vid_intro);

		vCon.bringToFront();
		vCon.setBackgroundResource(R.drawable.mainmenu);

		bPlay.bringToFront();
		bInfo.bringToFront();

		bPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-null player is started; playback failure is ignored so the dialog
				// still opens.
				MediaPlayer mp = MediaPlayer.create(MenuActivity.this, R.raw.meu_slideback);
				if (mp != null) {
					try {
						mp.setOnCompletionListener(mpComplete);
						mp.start();
					} catch (IllegalStateException e) {
						// do nothing
					}
				}
				// weapon selection dialog
				showDialog(6);
			}
		});

		bInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPlayer mp = MediaPlayer.create(MenuActivity.this, R.raw.meu_slideback);
				if (mp != null) {
					mp.setOnCompletionListener(mpComplete);
					mp.start();
				}

				Intent i = new Intent(MenuActivity.this, BioActivity.class);
				startActivity(i);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// handle before it kills our app: ask to confirm closing
			showDialog(8);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Cleared before showing, so the out-of-memory dialog appears once per error.
		if (BioActivity.OOM_ERROR) {
			BioActivity.OOM_ERROR = false;
			// out of memory error dialog
			showDialog(7);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored.
		switch (resultCode) {
		// out of memory error returned
		case AndroidGunz.ACTIVITY_RESULT_OOM:
			showDialog(7);
			break;
		default:
			// do nothing
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids 6, 7 and 8 are built by Menus.prepareDialog.
		return Menus.prepareDialog(MenuActivity.this, id);
	}

	/**
	 * Utility function to obtain options. If not set, then create entry
	 *
	 * @return Options
	 */
	public static Options getOptions(Context c) {
		// Created on first use when onCreate has not run yet.
		if (options == null) {
			options = new Options(c);
		}
		return options;
	}
}
