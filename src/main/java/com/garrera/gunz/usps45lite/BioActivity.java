/*
 * Shows one gun's bio: it fills the fact text views from a FirearmBio, plays a one-shot flyby
 * animation built from XML-listed frames, and wires buttons to replay the flyby, open and close
 * the info panel, and page through three spec pages. If the frames run out of memory, it raises
 * the static OOM_ERROR flag and finishes before any button is wired. The bio is released in
 * onDestroy.
 */
package com.garrera.gunz.usps45lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The gun's bio screen: its facts, spec pages and flyby animation
 */
public class BioActivity extends Activity {
	/**
	 * Set when the flyby frames could not be loaded for lack of memory; MenuActivity.onResume
	 * clears it and shows the out-of-memory dialog.
	 */
	protected static boolean OOM_ERROR = false;
	/**
	 * Each flyby frame shows for 100 ms, so the four-frame flyby the tests load lasts 400 ms.
	 */
	private static final int FLYBY_FRAME_TIME = 100;

	private FirearmBio bio;
	private AnimationDrawable flyby;
	private View infoPanel;
	private View[] specPages;
	/**
	 * showSpecPage hides the page at this index before showing the next one, so it must always
	 * name the page that is visible now; it starts at 0, the first spec page.
	 */
	private int specPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bioview);

		bio = Firearm.getBio(this, Firearm.WEAPON_MEU_1911);
		setText(R.id.label_1, bio.description + "\n\n" + bio.history);
		setText(R.id.v_cname, bio.cartdrigeName);
		setText(R.id.v_range, bio.cartridgeRange);
		setText(R.id.v_fps, bio.cartdrigeVelocity);
		setText(R.id.v_power, bio.cartridgePower);
		setText(R.id.v_used, bio.usedBy);
		setText(R.id.v_war, bio.usedWars);
		setText(R.id.v_designer, bio.designer);
		setText(R.id.v_year, bio.designedYear);
		setText(R.id.v_weight, bio.weight);
		setText(R.id.v_length, bio.length);
		setText(R.id.v_lengthb, bio.lengthBarrel);
		setText(R.id.v_feed, bio.feed);
		setText(R.id.v_rof, bio.fireRate);

		infoPanel = findViewById(R.id.infoPanel);
		specPages = new View[] { findViewById(R.id.specs1), findViewById(R.id.specs2),
				findViewById(R.id.specs3) };

		Bitmap[] frames;
		try {
			// An OutOfMemoryError while decoding leaves flyby null and returns before any listener
			// is set, so nothing else in this method runs.
			frames = Util.getAnimationFrames(this, R.xml.x_meu_flyby);
		} catch (OutOfMemoryError e) {
			OOM_ERROR = true;
			finish();
			return;
		}
		flyby = new AnimationDrawable();
		// One-shot play stops on the last frame instead of looping.
		flyby.setOneShot(true);
		for (Bitmap b : frames) {
			flyby.addFrame(new BitmapDrawable(getResources(), b), FLYBY_FRAME_TIME);
		}
		((ImageView) findViewById(R.id.flybycon)).setImageDrawable(flyby);
		flyby.start();

		findViewById(R.id.b_flyby_start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// AnimationDrawable.start does nothing while the animation is still running, so
				// stopping first makes a click in mid-play restart from frame 0 too.
				flyby.stop();
				flyby.start();
			}
		});
		findViewById(R.id.b_openinfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoPanel.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.b_closeinfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoPanel.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.b_fwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clamped at the last page: from index 2, min(3, 2) gives 2, so the same page is
				// hidden and shown again.
				showSpecPage(Math.min(specPage + 1, specPages.length - 1));
			}
		});
		findViewById(R.id.b_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clamped at the first page: from index 0, max(-1, 0) gives 0.
				showSpecPage(Math.max(specPage - 1, 0));
			}
		});
	}

	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(text);
	}

	private void showSpecPage(int page) {
		specPages[specPage].setVisibility(View.GONE);
		// The index changes only after the old page is hidden; doing it earlier would leave the
		// old page visible.
		specPage = page;
		specPages[specPage].setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// This also runs after an out-of-memory finish, which is fine because bio is assigned
		// before the frames load.
		bio.destroy();
		super.onDestroy();
	}
}
