package com.garrera.gunz.usps45lite;

/**
 * Class to describe various attributes of the firearm
 * 	
 *
 */
public class FirearmConfig {
	/**
	 * Default for JohnWoo mode
	 */
	protected static final boolean DEFAULT_JOHNWOO = false;
	/**
	 * Default for Auto-Reload
	 */
	protected static final boolean DEFAULT_AUTORELOAD = true;
	/**
	 * Default for music repeat
	 */
	protected static final boolean DEFAULT_MUSIC_REPEAT = false;
	/**
	 * Default for headshots
	 */
	protected static final boolean DEFAULT_HEADSHOTS = false;
	/**
	 * Default for face detection
	 */
	protected static final boolean DEFAULT_FACEDETECT = false;
	/**
	 * Default for hitboxes
	 */
	protected static final boolean DEFAULT_HITBOXES = false;

	protected boolean johnWoo = DEFAULT_JOHNWOO;
	protected boolean autoReload = DEFAULT_AUTORELOAD;
	protected boolean hasMuzzleFlash = true;
	/**
	 * Firearm.preload clears this when shoot-last frames fail to load, so fire falls back to the
	 * normal shot.
	 */
	public boolean hasShootlastAnimation = false;
	/**
	 * Stays 0 if config parsing fails, so a new Firearm starts with an empty magazine.
	 */
	protected int magazineCap;
	protected int dischareAnimations;

	protected int muzzleFlashOffsetX;
	protected int muzzleFlashOffsetY;
}
