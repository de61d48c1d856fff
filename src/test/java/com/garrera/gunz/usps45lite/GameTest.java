/*
 * Robolectric tests for the shooting range: loading, firing, holes, score, sounds, vibration,
 * reloading and leaving. Touches go to the mainframe view 'Target.OFFSET_LEVEL0' pixels below the
 * point they land on the range. Each test builds its own game, waits through Phone helpers for the
 * app's threads, and checks drawn pixels and the counter and score texts. Media players are
 * counted through the create listener Phone installs.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import java.text.NumberFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/** Center of the default target on the 320x470 screen, and the touch that hits it */
	static final float X = 160;
	/**
	 * Y is in range-view coordinates, where pixels are read; touches use TOUCH_Y.
	 */
	static final float Y = 192;
	/**
	 * For example, a touch at (160, TOUCH_Y) on the mainframe lands at (160, 192) on the range.
	 */
	static final float TOUCH_Y = Y + Target.OFFSET_LEVEL0;
	/**
	 * The colour the default target draws at its centre when it has no hole.
	 */
	static final int TARGET_COLOR = 0xFF00C853;

	/**
	 * The menu is built before every test, but the game only inside each test, so close() must
	 * allow for a null game.
	 */
	private ActivityController<MenuActivity> menu;
	private ActivityController<AndroidGunz> game;

	@Before
	public void start() {
		menu = Phone.menu();
	}

	@After
	public void close() {
		if (game != null)
			Phone.close(game);
		Phone.close(menu);
	}

	@Test
	public void loadingOverlayGoesOnceTheFramesArePreloaded() {
		// By the time Phone.game returns, the overlay has gone and both frame arrays are filled.
		game = Phone.game(menu, R.id.b_mode1);
		assertEquals(View.GONE, game.get().findViewById(R.id.label_loading).getVisibility());
		assertTrue(AndroidGunz.currentWeapon.fireAnimation.length > 0);
		assertTrue(AndroidGunz.currentWeapon.reloadAnimation.length > 0);
		assertEquals("7", Phone.text(game.get(), R.id.round_count));
	}

	@Test
	public void aShotOnTheTargetFiresHolesItAndScores() {
		game = Phone.game(menu, R.id.b_mode1);
		View range = AndroidGunz.gunview;
		Bitmap flash = BitmapFactory.decodeResource(game.get().getResources(), R.drawable.mflash);
		// Reference colour taken from the centre of the flash drawable.
		int flashColor = flash.getPixel(flash.getWidth() / 2, flash.getHeight() / 2);
		// The touch and the pixel read run while this test holds the range view's monitor, so any
		// code synchronizing on that view waits until the flash has been checked.
		synchronized (range) {
			Phone.touch(game.get().findViewById(R.id.mainframe), X, TOUCH_Y);
			// the flash shows above the gun with the discharge frame
			assertEquals(flashColor, Phone.pixel(range, 160 - 64 + 40 + 24, 470 - 96 - 8 + 24));
		}
		// The counter drops from 7 to 6 right after the touch, before any waiting.
		assertEquals("6", Phone.text(game.get(), R.id.round_count));
		Phone.waitFor(() -> Phone.text(game.get(), R.id.b_score).equals("100"));
		assertEquals(Color.BLACK, Phone.pixel(range, X, Y));
		Phone.waitFor(() -> Phone.played(R.raw.meu_shoot1));
		Vibrator vibrator = (Vibrator) game.get().getSystemService(Context.VIBRATOR_SERVICE);
		// The shot vibrates the phone for 100 ms.
		Phone.waitFor(() -> shadowOf(vibrator).getMilliseconds() == 100);
	}

	@Test
	public void aShotOffTheTargetScoresNothing() {
		game = Phone.game(menu, R.id.b_mode1);
		// Lands at (20, 100) on the range, off the target: the score stays "0" and no black hole
		// is drawn there.
		Phone.shoot(game.get(), 20, 100 + Target.OFFSET_LEVEL0, "0");
		assertEquals("6", Phone.text(game.get(), R.id.round_count));
		assertNotEquals(Color.BLACK, Phone.pixel(AndroidGunz.gunview, 20, 100));
	}

	@Test
	public void atMostFiveShotSoundsPlayAtOnce() throws InterruptedException {
		game = Phone.game(menu, R.id.b_mode1);
		// shot sounds that go on for a minute keep their players busy
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		for (int i = 1; i <= 5; i++)
			Phone.shoot(game.get(), X, TOUCH_Y, String.valueOf(100 * i));
		Phone.waitFor(() -> Phone.plays(R.raw.meu_shoot1) == 5);
		// The sixth shot still scores 600, but it must not create a sixth player; the sleep gives
		// a late player time to appear before the count.
		Phone.shoot(game.get(), X, TOUCH_Y, "600");
		Thread.sleep(500);
		assertEquals(5, Phone.plays(R.raw.meu_shoot1));
	}

	@Test
	public void aRecreatedGameShowsItsOwnCounterAndOverlay() {
		game = Phone.game(menu, R.id.b_mode1);
		// The recreated activity reloads its frames, so the test waits for its own loading label
		// to go.
		game.recreate();
		Phone.waitFor(() -> game.get().findViewById(R.id.label_loading).getVisibility() == View.GONE);
		Phone.shoot(game.get(), X, TOUCH_Y, "100");
		assertEquals("6", Phone.text(game.get(), R.id.round_count));
	}

	@Test
	public void theOldestHolesGiveWayToNewOnes() {
		game = Phone.game(menu, R.id.b_mode1);
		// John Woo mode, shown as an infinite round count in the options test, lets the loop fire
		// more than seven shots.
		AndroidGunz.currentWeapon.setJohnWooMode(true);
		for (int i = 0; i <= Target.MAX_BULLETHOLES; i++) {
			// Fires MAX_BULLETHOLES + 1 shots. x steps 6 px and wraps every 24 shots; y steps 15
			// px every 8. Shot 0 hits (90, TOUCH_Y-90), shot 1 (96, TOUCH_Y-90), shot 8 (138,
			// TOUCH_Y-75). The expected score is formatted with the locale's grouping, as the
			// score text is compared as a string.
			Phone.shoot(game.get(), 90 + 6 * (i % 24), TOUCH_Y - 90 + 15 * (i / 8), NumberFormat.getInstance().format(100 * (i + 1)));
		}
		// the first hole is gone, the second stays
		assertEquals(TARGET_COLOR, Phone.pixel(AndroidGunz.gunview, 90, Y - 90));
		assertEquals(Color.BLACK, Phone.pixel(AndroidGunz.gunview, 96, Y - 90));
	}

	@Test
	public void theShotAfterTheLastRoundReloads() {
		game = Phone.game(menu, R.id.b_mode1);
		// Seven shots empty the magazine; the counter then reads "0".
		for (int i = 1; i <= 7; i++)
			Phone.shoot(game.get(), X, TOUCH_Y, String.valueOf(100 * i));
		assertEquals("0", Phone.text(game.get(), R.id.round_count));
		// Both touches fall inside one hold of the range view's monitor, so the second arrives
		// while the reload the first started is still going on.
		synchronized (AndroidGunz.gunview) {
			Phone.touch(game.get().findViewById(R.id.mainframe), X, TOUCH_Y);
			// a pull while the reload plays is ignored
			Phone.touch(game.get().findViewById(R.id.mainframe), X, TOUCH_Y);
		}
		assertEquals("7", Phone.text(game.get(), R.id.round_count));
		Phone.waitFor(() -> Phone.played(R.raw.meu_reload));
	}

	@Test
	public void withoutAutoReloadAnEmptyPullClicksAndTheCounterReloads() {
		// Auto reload is switched off in the saved options before the game starts, so the game
		// reads the switch when it loads.
		MenuActivity.getOptions(menu.get()).setSwitch("pkoar", false);
		game = Phone.game(menu, R.id.b_mode1);
		for (int i = 1; i <= 7; i++)
			Phone.shoot(game.get(), X, TOUCH_Y, String.valueOf(100 * i));
		// Clears the recorded players, so the slide-back sound the menu played when the mode was
		// chosen is not counted.
		Phone.start();
		// The empty pull fires nothing, so the score stays at 700.
		Phone.shoot(game.get(), X, TOUCH_Y, "700");
		assertEquals("0", Phone.text(game.get(), R.id.round_count));
		Phone.waitFor(() -> Phone.played(R.raw.meu_slideback));
		// Touching the round counter reloads the magazine by hand.
		Phone.touch(game.get().findViewById(R.id.round_count), 5, 5);
		assertEquals("7", Phone.text(game.get(), R.id.round_count));
		Phone.waitFor(() -> Phone.played(R.raw.meu_reload));
	}

	@Test
	public void backLeavesTheGame() {
		game = Phone.game(menu, R.id.b_mode1);
		// A back key press finishes the game.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.get().isFinishing());
	}
}
