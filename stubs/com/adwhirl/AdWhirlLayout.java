/*
 * Stand-in for the AdWhirl ad banner (an ad service, not rebuilt here): an empty layout that
 * keeps what it is given and shows no ads.
 */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	private int maxWidth;
	private int maxHeight;
	private AdWhirlInterface adWhirlInterface;

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxWidth(int width) {
		maxWidth = width;
	}

	public void setMaxHeight(int height) {
		maxHeight = height;
	}

	public void setAdWhirlInterface(AdWhirlInterface i) {
		adWhirlInterface = i;
	}
}
