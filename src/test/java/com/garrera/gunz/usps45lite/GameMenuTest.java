/*
 * Robolectric tests for the in-game menu dialog. Before each test a menu activity is built and the
 * game is started from it in the first mode; after each test the game is closed first, then the
 * menu. Each test opens the dialog with the game's menu button, clicks through its buttons, and
 * checks drawn range pixels, toasts, started intents or the weapon's state. The tests read
 * AndroidGunz statics such as gunview, currentWeapon and musicPlayer directly, so those refer to
 * whichever game was built last.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.CheckBox;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameMenuTest {
	private ActivityController<MenuActivity> menu;
	/**
	 * Reassigned in the options test, so close() finishes the second game rather than the first.
	 */
	private ActivityController<AndroidGunz> game;

	@Before
	public void start() {
		// Phone.menu clears the recorded media players and resets their media info first, so play
		// counts start at zero in every test.
		menu = Phone.menu();
		// Phone.game returns only once the loading overlay is no longer visible, so tests can
		// touch the range at once.
		game = Phone.game(menu, R.id.b_mode1);
	}

	@After
	public void close() {
		// Each close calls finish and then pause, stop and destroy.
		Phone.close(game);
		Phone.close(menu);
	}

	private void open(int button) {
		game.get().findViewById(R.id.b_menu).performClick();
		// Phone.click idles the main looper before and after the click, so the dialog the menu
		// button showed exists when the button is looked up.
		Phone.click(button);
	}

	@Test
	public void quitInTheGunMenuLeavesTheGame() {
		open(R.id.b_quit);
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void theOptionsKeyOpensTheGunMenu() {
		// Calling the options-menu hook directly takes the place of the key press; the idle lets
		// the dialog it shows appear.
		game.get().onPrepareOptionsMenu(null);
		Phone.idle();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.b_target).isShown());
	}

	@Test
	public void browseSelectsTheTargetOnTheRange() {
		open(R.id.b_target);
		Phone.click(R.id.b_target_browse);
		Phone.click(R.id.b_target_next);
		Phone.click(R.id.b_target_select);
		// Browse, next and select put the next target on the range, and its centre is expected to
		// draw in this colour rather than TARGET_COLOR.
		assertEquals(0xFFFFC800, Phone.pixel(AndroidGunz.gunview, GameTest.X, GameTest.Y));
	}

	@Test
	public void refreshClearsTheHoles() {
		// shoot waits until the score reads 100 and the gun thread stops playing, so the hole is
		// already drawn at the centre.
		Phone.shoot(game.get(), GameTest.X, GameTest.TOUCH_Y, "100");
		assertEquals(Color.BLACK, Phone.pixel(AndroidGunz.gunview, GameTest.X, GameTest.Y));
		open(R.id.b_target);
		Phone.click(R.id.b_target_refresh);
		assertEquals(GameTest.TARGET_COLOR, Phone.pixel(AndroidGunz.gunview, GameTest.X, GameTest.Y));
	}

	@Test
	public void anImportedPhotoBecomesTheTarget() throws Exception {
		open(R.id.b_target);
		Phone.click(R.id.b_target_import);
		// peek leaves the chooser request in place, so pickPhoto can still answer that same
		// request.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game.get()).peekNextStartedActivityForResult().intent.getAction());
		Phone.pickPhoto(game.get(), Color.BLUE);
		assertEquals(Color.BLUE, Phone.pixel(AndroidGunz.gunview, GameTest.X, GameTest.Y));
		// The finish toast is the import-finished message followed by " 0".
		assertEquals(game.get().getString(R.string.t_message_import_finished) + " 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anImportThatGivesNoPictureLeavesTheTarget() throws Exception {
		// A real file on disk whose bytes do not decode as an image.
		File text = File.createTempFile("notes", ".txt");
		Files.write(text.toPath(), "no picture".getBytes());
		// no cursor, a file that is no picture, no data column, no row
		String[][] picks = { { null, null }, { MediaStore.Images.Media.DATA, text.getPath() },
				{ MediaStore.Images.Media.DISPLAY_NAME, text.getPath() }, { MediaStore.Images.Media.DATA, null } };
		// Every case opens the dialog and presses import again, because each pick answers the
		// chooser request started last; after each one the default target must still show at the
		// centre.
		for (String[] pick : picks) {
			open(R.id.b_target);
			Phone.click(R.id.b_target_import);
			Phone.pick(game.get(), pick[0], pick[1]);
			assertEquals(GameTest.TARGET_COLOR, Phone.pixel(AndroidGunz.gunview, GameTest.X, GameTest.Y));
		}
	}

	@Test
	public void optionsAreAppliedConfirmedAndKeptForTheNextGame() {
		open(R.id.b_options);
		// Turning on John Woo mode shows the infinity symbol in place of the round count.
		Phone.click(R.id.cb_johnwoo);
		assertEquals(game.get().getString(R.string.t_message_option_enabled), ShadowToast.getTextOfLatestToast());
		assertEquals(game.get().getString(R.string.symbol_infinity), Phone.text(game.get(), R.id.round_count));
		Phone.click(R.id.cb_autoreload);
		assertEquals(game.get().getString(R.string.t_message_option_disabled), ShadowToast.getTextOfLatestToast());
		Phone.close(game);

		// A second game started from the same menu has to pick up both switches from the saved
		// options.
		game = Phone.game(menu, R.id.b_mode1);
		assertEquals(game.get().getString(R.string.symbol_infinity), Phone.text(game.get(), R.id.round_count));
		assertFalse(AndroidGunz.currentWeapon.config.autoReload);
		open(R.id.b_options);
		assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_johnwoo)).isChecked());
		assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_autoreload)).isChecked());
	}

	@Test
	public void theLiteBuildWithholdsFaceOptions() {
		open(R.id.b_options);
		// These are the three face options. The toast is reset before every click so each
		// assertion sees only that click's toast.
		for (int option : new int[] { R.id.cb_fd, R.id.cb_fd_hitbox, R.id.cb_headshot }) {
			ShadowToast.reset();
			Phone.click(option);
			assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(option)).isChecked());
			assertEquals(game.get().getString(R.string.t_message_upgrade), ShadowToast.getTextOfLatestToast());
		}
		// Reading the switches back from the saved options shows that the refused clicks were not
		// stored.
		Options saved = MenuActivity.getOptions(game.get());
		assertFalse(saved.getSwitch("pkfd") || saved.getSwitch("pkhitbox") || saved.getSwitch("pkheadshot"));
		assertFalse(AndroidGunz.currentWeapon.isEnableFaceDetection());
	}

	@Test
	public void musicPlaysTheChosenTrackUntilNone() {
		open(R.id.b_music);
		Phone.click(R.id.music_select_halo);
		Phone.click(R.id.b_ok);
		assertTrue(Phone.played(R.raw.music_halo));
		assertTrue(AndroidGunz.musicPlayer.isPlaying());
		// Pausing the game stops the music and resuming starts it again.
		game.pause();
		assertFalse(AndroidGunz.musicPlayer.isPlaying());
		game.resume();
		assertTrue(AndroidGunz.musicPlayer.isPlaying());

		open(R.id.b_music);
		Phone.click(R.id.music_select_none);
		Phone.click(R.id.b_ok);
		// Choosing no track clears the playing flag.
		assertFalse(AndroidGunz.isMusicPlaying);
	}
}
