/*
 * Drives the range's target modes through Robolectric with native graphics. Each test opens the
 * menu, starts a game with a mode button, then reads the gun thread's targets, touches them and
 * waits for the score text, drawn pixels or the headshot sound. The targets move on the gun
 * thread, so the tests wait on conditions and hold the view's monitor while they read positions or
 * pixels.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedTest {
	private ActivityController<MenuActivity> menu;
	private ActivityController<AndroidGunz> game;

	@Before
	public void start() {
		menu = Phone.menu();
	}

	@After
	public void close() {
		Phone.close(game);
		Phone.close(menu);
	}

	/** @return the smallest step a target was seen to move */
	private float step(Target t) throws InterruptedException {
		// The loop spins until x changes, five times, and keeps the smallest forward move; a wrap
		// back to the left edge is negative and is skipped. With TARGET_SPEED at 3, mode 1 gives 3
		// and mode 2 gives 6.
		float step = Float.MAX_VALUE;
		for (int i = 0; i < 5; i++) {
			float from = t.x;
			while (t.x == from)
				Thread.sleep(1);
			if (t.x > from)
				step = Math.min(step, t.x - from);
		}
		return step;
	}

	/** Touches the middle of a moving target once it stands fully on the range */
	private void shootAt(Target t) {
		// Waiting for x to fall between 0 and 200 keeps the whole target on the range and clear of
		// the wrap.
		Phone.waitFor(() -> t.x > 0 && t.x < 200);
		synchronized (AndroidGunz.gunview) {
			// The +32 and +48 offsets aim at the sprite's middle, and OFFSET_LEVEL0 is added
			// because landShot subtracts it. Holding the view's monitor stops the thread from
			// moving the target between reading x and touching.
			Phone.touch(game.get().findViewById(R.id.mainframe), t.x + 32, t.y + 48 + Target.OFFSET_LEVEL0);
		}
		// The gun thread lands the shot on a later step, so the test has to wait.
		Phone.waitFor(() -> t.down);
	}

	private void importBluePhoto() throws Exception {
		game.get().findViewById(R.id.b_menu).performClick();
		Phone.click(R.id.b_target);
		Phone.click(R.id.b_target_import);
		Phone.pickPhoto(game.get(), Color.BLUE);
	}

	@Test
	public void targetsMoveAndFasterInMode2() throws Exception {
		game = Phone.game(menu, R.id.b_mode2);
		float slow = step(AndroidGunz.gunview.gunThread.targetList[0]);
		Phone.close(game);
		game = Phone.game(menu, R.id.b_mode3);
		float fast = step(AndroidGunz.gunview.gunThread.targetList[0]);
		assertTrue(slow > 0);
		assertTrue(fast > slow);
	}

	@Test
	public void aHitKnocksATargetDownAndScores() {
		game = Phone.game(menu, R.id.b_mode2);
		shootAt(AndroidGunz.gunview.gunThread.targetList[0]);
		Phone.waitFor(() -> Phone.text(game.get(), R.id.b_score).equals("100"));
	}

	@Test
	public void aHostageHitCostsScore() {
		game = Phone.game(menu, R.id.b_mode3);
		// The thread marks only the last target as the hostage.
		Target hostage = AndroidGunz.gunview.gunThread.targetList[3];
		assertTrue(hostage.hostage);
		shootAt(hostage);
		Phone.waitFor(() -> Phone.text(game.get(), R.id.b_score).equals("-250"));
	}

	@Test
	public void anImportedPhotoBecomesTheSecondTargetAndCanBeHit() throws Exception {
		game = Phone.game(menu, R.id.b_mode2);
		importBluePhoto();
		Target photo = AndroidGunz.gunview.gunThread.targetList[1];
		Phone.waitFor(() -> photo.x > 0 && photo.x < 200);
		synchronized (AndroidGunz.gunview) {
			// Read under the monitor so that x and the drawn frame agree.
			assertEquals(Color.BLUE, Phone.pixel(AndroidGunz.gunview, photo.x + 32, photo.y + 48));
		}
		shootAt(photo);
		Phone.waitFor(() -> Phone.text(game.get(), R.id.b_score).equals("100"));
	}

	@Test
	public void aShotInsideAFaceIsAHeadshotWithTheFaceOptionsOn() throws Exception {
		game = Phone.game(menu, R.id.b_mode1);
		importBluePhoto();
		synchronized (AndroidGunz.gunview) {
			// The face is added directly, with coordinates relative to the target's top left, so
			// no detection runs.
			AndroidGunz.gunview.faces.add(new RectF(40, 40, 120, 140));
		}
		// the face's left edge, on the target at (79, 85)
		assertEquals(Color.BLUE, Phone.pixel(AndroidGunz.gunview, 119, 175));
		AndroidGunz.currentWeapon.setEnableHitboxes(true);
		assertEquals(Color.RED, Phone.pixel(AndroidGunz.gunview, 119, 175));

		// With the face options off, a shot at relative point (80, 90), inside the face, scores a
		// plain 100.
		Phone.shoot(game.get(), 159, 175 + Target.OFFSET_LEVEL0, "100");
		AndroidGunz.currentWeapon.setEnableFaceDetection(true);
		AndroidGunz.currentWeapon.setEnableHeadshots(true);
		// With both options on, the same shot adds the 500 headshot score: 100 + 500 = 600.
		Phone.shoot(game.get(), 159, 175 + Target.OFFSET_LEVEL0, "600");
		Phone.waitFor(() -> Phone.played(R.raw.headshot));
	}
}
