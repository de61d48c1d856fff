/*
 * Runs the game and the bio screen on a BitmapFactory that throws OutOfMemoryError for the gun's
 * animation frames. Both tests use the NoMemoryForFrames shadow through the class-level Config.
 * The tests check how each activity reports running out of memory: the game through its result
 * code, the bio screen through the static flag the menu reads on resume.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OutOfMemoryTest.NoMemoryForFrames.class)
public class OutOfMemoryTest {

	/** A phone with too little memory for the gun's animation frames */
	@Implements(BitmapFactory.class)
	public static class NoMemoryForFrames extends ShadowNativeBitmapFactory {
		/**
		 * Throws for any resource whose entry name starts with z_anim_usp45_, and decodes every
		 * other resource through the native shadow.
		 */
		@Implementation
		protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
			if (res.getResourceEntryName(id).startsWith("z_anim_usp45_"))
				throw new OutOfMemoryError();
			return ShadowNativeBitmapFactory.decodeResource(res, id, opts);
		}
	}

	@Test
	public void theGameFinishesWithTheOutOfMemoryResult() {
		ActivityController<MenuActivity> menu = Phone.menu();
		// The game is built from the intent the menu started for a result, so its result code can
		// be read back.
		ActivityController<AndroidGunz> game = Robolectric.buildActivity(AndroidGunz.class,
				Phone.play(menu.get(), R.id.b_mode1)).setup();
		Phone.idle();
		assertTrue(game.get().isFinishing());
		// The result code is set before the game finishes.
		assertEquals(AndroidGunz.ACTIVITY_RESULT_OOM, shadowOf(game.get()).getResultCode());
		game.pause().stop().destroy();
		Phone.close(menu);
	}

	@Test
	public void theBioScreenReportsToTheMenu() {
		ActivityController<MenuActivity> menu = Phone.menu();
		// The info button starts the bio screen. That screen finishes during setup and sets the
		// static flag, which MenuTest shows the menu reporting on resume.
		menu.get().findViewById(R.id.b_info).performClick();
		ActivityController<BioActivity> bio = Robolectric.buildActivity(BioActivity.class,
				shadowOf(menu.get()).getNextStartedActivity()).setup();
		assertTrue(bio.get().isFinishing());
		assertTrue(BioActivity.OOM_ERROR);
		bio.pause().stop().destroy();
		Phone.close(menu);
	}
}
