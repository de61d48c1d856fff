/*
 * Exercises the bio screen through Robolectric, starting it with the intent the menu's info button
 * launched. The tests check the fact texts, back leaving the screen, the flyby playing to its end
 * and replaying, and the info panel paging with its clamped forward and back buttons.
 */
package com.garrera.gunz.usps45lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BioTest {
	private ActivityController<MenuActivity> menu;
	private ActivityController<BioActivity> bio;

	@Before
	public void start() {
		menu = Phone.menu();
		menu.get().findViewById(R.id.b_info).performClick();
		// Building from the menu's own started intent gives the activity what the menu would send
		// it.
		bio = Robolectric.buildActivity(BioActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
	}

	@After
	public void close() {
		Phone.close(bio);
		Phone.close(menu);
	}

	private void click(int viewId) {
		bio.get().findViewById(viewId).performClick();
	}

	private boolean shown(int viewId) {
		return bio.get().findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	@Test
	public void infoShowsTheGunsFactsAndBackLeaves() {
		assertEquals(".45 ACP", Phone.text(bio.get(), R.id.v_cname));
		assertEquals("John M. Browning", Phone.text(bio.get(), R.id.v_designer));
		assertEquals("7-round detachable box magazine", Phone.text(bio.get(), R.id.v_feed));
		assertTrue(Phone.text(bio.get(), R.id.label_1).contains("M1911"));
		bio.get().onBackPressed();
		assertTrue(bio.get().isFinishing());
	}

	@Test
	public void theFlybyPlaysAndReplays() {
		AnimationDrawable flyby = (AnimationDrawable) ((ImageView) bio.get().findViewById(R.id.flybycon)).getDrawable();
		assertEquals(4, flyby.getNumberOfFrames());
		// Two seconds is well past the four 100 ms frames, so the one-shot flyby rests on its last
		// frame, index 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(flyby.getFrame(3), flyby.getCurrent());
		click(R.id.b_flyby_start);
		// The replay click restarts at once from the first frame.
		assertEquals(flyby.getFrame(0), flyby.getCurrent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(flyby.getFrame(3), flyby.getCurrent());
	}

	@Test
	public void theInfoPanelPagesThroughTheSpecs() {
		assertFalse(shown(R.id.infoPanel));
		click(R.id.b_openinfo);
		assertTrue(shown(R.id.infoPanel) && shown(R.id.specs1));
		click(R.id.b_fwd);
		assertTrue(shown(R.id.specs2) && !shown(R.id.specs1));
		click(R.id.b_fwd);
		// This click is made on the last page; the forward clamp keeps the third page shown.
		click(R.id.b_fwd);
		assertTrue(shown(R.id.specs3) && !shown(R.id.specs2));
		click(R.id.b_back);
		assertTrue(shown(R.id.specs2) && !shown(R.id.specs3));
		// Closing hides the panel but leaves the current page index at the second page.
		click(R.id.b_closeinfo);
		assertFalse(shown(R.id.infoPanel));
	}
}
