package com.garrera.gunz.usps45lite;

import android.graphics.Bitmap;

public class Target {

	protected int TYPE_CURRENT = TYPE_BROWSE;
	
	protected static final int TYPE_BROWSE = 0x01;
	protected static final int TYPE_CUSTOM = 0x02;
	
	public static final int OFFSET_LEVEL0 = 40;
	public static final int MAX_BULLETHOLES = 24;	
	
	protected static final boolean DBG_MODE = false;
	
	public static final int DEFAULT_TARGET = R.drawable.target4;
	
	protected TargetSource TARGET_SOURCE;
	
	public static final int FD_MAX_FACES = 2;

	/** Image of a moving target */
	protected Bitmap sprite;
	/** Top left corner of a moving target */
	protected float x;
	protected float y;
	/** A hostage hit costs score */
	protected boolean hostage = false;
	/** Knocked down by a hit */
	protected boolean down = false;
	
}
