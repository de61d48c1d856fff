/*
 * Robolectric tests for the splash screen, the main menu and its dialogs, and the app's resource
 * table. The splash and menu are driven through their controllers and the main looper. Started
 * activities are checked as recorded intents rather than run. Results and out-of-memory reports
 * are fed back to the menu to check the dialogs it shows.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void splashPlaysThroughToTheMenu() {
		// The splash is built directly rather than through Phone.menu, so the sound recording has
		// to be started here.
		Phone.start();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Ten seconds of looper time lets the splash play through to starting the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, splash.get().findViewById(R.id.splash_a).getVisibility());
		assertTrue(Phone.played(R.raw.thump));
		assertTrue(Phone.played(R.raw.wrench));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		splash.pause().stop().destroy();
	}

	@Test
	public void backDuringTheSplashOpensNoMenu() {
		Phone.start();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back is pressed after one second and the splash is destroyed; the ten further seconds
		// then show that no menu start was still pending.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());
	}

	@Test
	public void playStartsTheGameInTheChosenModeForAResult() {
		ActivityController<MenuActivity> menu = Phone.menu();
		// The third mode button must put TARGET_MODE_ANIMATED2 in the game-mode extra; the default
		// of -1 makes a missing extra fail.
		Intent started = Phone.play(menu.get(), R.id.b_mode3);
		assertTrue(Phone.played(R.raw.meu_slideback));
		assertEquals(AndroidGunz.class.getName(), started.getComponent().getClassName());
		assertEquals(AndroidGunz.TARGET_MODE_ANIMATED2, started.getIntExtra(AndroidGunz.INTENT_EXTRA_GAMEMODE, -1));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Phone.close(menu);
	}

	@Test
	public void backAsksBeforeExiting() {
		ActivityController<MenuActivity> menu = Phone.menu();
		menu.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back shows the exit dialog; the main button dismisses it without finishing the menu.
		Phone.click(R.id.b_main);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(menu.get().isFinishing());
		menu.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// More games opens a VIEW intent, while exit now finishes the menu.
		Phone.click(R.id.b_moregames);
		assertEquals(Intent.ACTION_VIEW, shadowOf(menu.get()).getNextStartedActivity().getAction());
		Phone.click(R.id.b_exitnow);
		assertTrue(menu.get().isFinishing());
		menu.pause().stop().destroy();
	}

	@Test
	public void outOfMemoryReportsShowTheirDialog() {
		ActivityController<MenuActivity> menu = Phone.menu();
		Intent game = Phone.play(menu.get(), R.id.b_mode1);
		// Delivers the out-of-memory result code to the menu as the game's result, which shows a
		// dialog with an OK button.
		shadowOf(menu.get()).receiveResult(game, AndroidGunz.ACTIVITY_RESULT_OOM, null);
		Phone.click(R.id.b_ok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the bio screen's report is shown once, when the menu comes back
		BioActivity.OOM_ERROR = true;
		// Pausing and resuming makes the menu check the bio flag again; the flag is cleared once
		// its dialog is shown.
		menu.pause().resume();
		Phone.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.b_ok));
		assertFalse(BioActivity.OOM_ERROR);
		Phone.close(menu);
	}

	@Test
	public void packagedResourcesKeepTheIdsOfR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		// Walks every nested R class and compares each int field with the id that the packaged
		// resources give for the same type and name. Fields of other types, such as int arrays,
		// are skipped. getIdentifier returns 0 for names that were not packaged. The final count
		// makes sure the lookup actually found resources.
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				if (f.getType() != int.class)
					continue;
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.garrera.gunz.usps45lite");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					shipped++;
				}
			}
		}
		assertTrue(shipped > 100);
	}
}
