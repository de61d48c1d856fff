package com.garrera.gunz.usps45lite;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with a font from the assets.
 */
public class FontView extends TextView {

	public FontView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param assetPath
	 *            font file under assets/, e.g. "fonts/tokyosoft.ttf"
	 */
	public void setFont(String assetPath) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
	}
}
