package com.garrera.gunz.usps45lite;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Resource helpers shared by the game and the bio screen
 */
class Util {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/**
	 * Decode the frames an XML resource lists, each an item with an android:drawable.
	 * 
	 * @return at most AndroidGunz.MAX_ANIMATION_FRAMES bitmaps, in list order
	 */
	public static Bitmap[] getAnimationFrames(Context c, int xmlId) {
		Resources res = c.getResources();
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		XmlResourceParser parser = res.getXml(xmlId);
		try {
			while (parser.next() != XmlResourceParser.END_DOCUMENT
					&& frames.size() < AndroidGunz.MAX_ANIMATION_FRAMES) {
				if (parser.getEventType() == XmlResourceParser.START_TAG && parser.getName().equals("item")) {
					int drawableId = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
					frames.add(BitmapFactory.decodeResource(res, drawableId));
				}
			}
		} catch (Exception e) {
			throw new Resources.NotFoundException("Bad frame list " + xmlId);
		} finally {
			parser.close();
		}
		return frames.toArray(new Bitmap[frames.size()]);
	}

	public static Bitmap getDefaultMuzzleFlashBitmap(Context c) {
		return BitmapFactory.decodeResource(c.getResources(), R.drawable.mflash);
	}

	/**
	 * Create a player for a sound that releases itself when it completes
	 * 
	 * @param start
	 *            start playing at once
	 * @return the player, or null when the sound can't be loaded
	 */
	public static MediaPlayer createOneshot(Context c, int resId, boolean start) {
		MediaPlayer mp = MediaPlayer.create(c, resId);
		if (mp != null) {
			mp.setOnCompletionListener(AndroidGunz.mpComplete);
			if (start)
				mp.start();
		}
		return mp;
	}
}
