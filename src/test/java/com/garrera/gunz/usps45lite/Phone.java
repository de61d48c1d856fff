package com.garrera.gunz.usps45lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's part in the tests: media info, the sounds asked for, touches, clicks, waits and
 * pixels on screen.
 */
class Phone {
	private static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

	/** Gives the media player its media info and starts listening for sounds */
	static void start() {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** @return whether a player was created for the raw resource */
	static boolean played(int rawId) {
		return plays(rawId) > 0;
	}

	/** @return how many players were created for the raw resource */
	static long plays(int rawId) {
		return players.stream().filter(p -> p.getSourceResId() == rawId).count();
	}

	/** Runs the main looper and lets the app's own threads go on until the condition holds */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ActivityController<MenuActivity> menu() {
		start();
		return Robolectric.buildActivity(MenuActivity.class).setup();
	}

	/** Plays and picks a mode button in the mode dialog: the game the menu asks for */
	static Intent play(MenuActivity menu, int modeButton) {
		menu.findViewById(R.id.b_play).performClick();
		click(modeButton);
		return shadowOf(menu).peekNextStartedActivityForResult().intent;
	}

	/** Starts the game the menu asks for and waits for its frames to be loaded */
	static ActivityController<AndroidGunz> game(ActivityController<MenuActivity> menu, int modeButton) {
		Intent intent = play(menu.get(), modeButton);
		ActivityController<AndroidGunz> game = Robolectric.buildActivity(AndroidGunz.class, intent).setup();
		View overlay = game.get().findViewById(R.id.loadingoverlay);
		waitFor(() -> overlay.getVisibility() != View.VISIBLE);
		return game;
	}

	/** Clicks a view of the dialog shown last */
	static void click(int viewId) {
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(viewId).performClick();
		idle();
	}

	static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Touches the range and waits for the shot to land, with the score it reached */
	static void shoot(AndroidGunz game, float x, float y, String score) {
		touch(game.findViewById(R.id.mainframe), x, y);
		waitFor(() -> text(game, R.id.b_score).equals(score) && !AndroidGunz.gunview.gunThread.isPlaying());
	}

	static String text(Activity a, int viewId) {
		return ((TextView) a.findViewById(viewId)).getText().toString();
	}

	/** @return the colour the view draws at a point */
	static int pixel(View v, float x, float y) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) x, (int) y);
	}

	/** Hands back a photo of one colour as the picker the game started would */
	static void pickPhoto(AndroidGunz game, int color) throws IOException {
		File file = File.createTempFile("photo", ".png");
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(game, MediaStore.Images.Media.DATA, file.getPath());
	}

	/**
	 * Hands back a content uri as the picker would: its provider gives no cursor when column is
	 * null, else one with that column and a row holding the path when the path is not null
	 */
	static void pick(AndroidGunz game, String column, String path) {
		Uri uri = Uri.parse("content://photos/" + column + "/" + path);
		if (column != null)
			shadowOf(game.getContentResolver()).setCursor(uri, new BaseCursor() {
				public int getColumnIndex(String name) {
					return name.equals(column) ? 0 : -1;
				}

				public boolean moveToFirst() {
					return path != null;
				}

				public String getString(int index) {
					return path;
				}

				public void deactivate() {
				}

				public void close() {
				}
			});
		Intent picker = shadowOf(game).peekNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
	}

	static void close(ActivityController<? extends Activity> c) {
		c.get().finish();
		c.pause().stop().destroy();
	}
}
