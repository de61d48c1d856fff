/*
 * Follows the launcher intent through every activity it leads to. Each activity is built and set
 * up, then the main looper runs for ten seconds so timed steps can finish. The visible view tree
 * is printed through the recursive print helper and the decor view is drawn to a PNG. The intent
 * of the next started activity drives the loop, which stops when an activity starts none.
 */
package com.garrera.gunz.usps45lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a phone would: the launcher activity, then each activity it opens, printing
 * the views on screen and writing a PNG of each screen under target/.
 * Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// the phone's media info: each sound lasts half a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Context c = RuntimeEnvironment.getApplication();
		Intent intent = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		while (intent != null) {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			View root = a.getWindow().getDecorView();
			System.out.println("== " + cls.getSimpleName());
			print(root, "");
			// Uses the decor view's laid-out size; createBitmap throws if either side is zero.
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			// The path is relative to the working directory, and the target directory must already
			// exist.
			try (FileOutputStream out = new FileOutputStream("target/" + cls.getSimpleName() + ".png")) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// Removes the recorded intent and returns null when nothing was started, which ends
			// the loop.
			intent = shadowOf(a).getNextStartedActivity();
		}
	}

	private static void print(View v, String indent) {
		// Views that are not visible are skipped, along with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Views without an id are printed without a name.
		String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
		System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
