package com.garrera.gunz.usps45lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Abstract definition of a firearm
 * 
 */
class Firearm {
	/*
	 * ***********************************************
	 * Variables and constants
	 */
	/**
	 * Stage constant for reload animation
	 */
	protected static final String ANIM_STAGE_RELOAD = "reload";
	/**
	 * Stage constant for the shoot animation
	 */
	protected static final String ANIM_STAGE_SHOOT = "shoot";
	/**
	 * Stage constant for drawing animation
	 */
	protected static final String ANIM_STAGE_DRAW = "draw";
	/**
	 * Stage constant for special final shot animation
	 */
	protected static final String ANIM_STAGE_SHOOTLAST = "shootlast";

	/**
	 * Level constant as the first level for animation
	 */
	protected static final int ANIM_LEVEL_FIRST = 1;

	/**
	 * Sound stage for the slide locking back. It plays on an empty trigger pull without
	 * auto-reload, and after the last round when a shoot-last animation exists.
	 */
	protected static final String ANIM_SOUND_SLIDEBACK = "slideback";

	// Weapon Names used in the application
	/**
	 * The Beretta M9
	 */
	protected static final String WEAPON_BERETTA_M9 = "m9";

	/**
	 * The Desert Eagle
	 */
	protected static final String WEAPON_DESERT_EAGLE = "deagle";
	
	/**
	 * The MEU 1911
	 */
	protected static final String WEAPON_MEU_1911 = "meu";

	/**
	 * Animation XML names are built as prefix + gunName + "_" + stage, plus a level for shoot
	 * only, e.g. "x_meu_shoot1" or "x_meu_reload".
	 */
	private static final String DRAWABLE_PREFIX = "x_";

	/**
	 * Config and bio files are raw resources named prefix + weapon id, e.g. "config_meu" for the
	 * default gun name.
	 */
	private static final String CONFIG_PREFIX = "config_";
	private static final String CONFIG_TAGNAME_MAGAZINECAPACITY = "magazineCapacity";
	private static final String CONFIG_TAGNAME_DISCHARGEANIMS = "dischargeAnimations";
	private static final String CONFIG_TAGNAME_MFLASHOFFSETX = "muzzleFlashOffsetX";
	private static final String CONFIG_TAGNAME_MFLASHOFFSETY = "muzzleFlashOffsetY";
	private static final String CONFIG_TAGNAME_MFLASHENABLED = "hasMuzzleFlash";

	private static final String BIOXML_PREFIX = "bio_";
	private static final String BIO_TAGNAME_ACTION = "actionType";
	private static final String BIO_TAGNAME_CNAME = "cartridgeName";
	private static final String BIO_TAGNAME_CFPS = "cartridgeVelocity";
	private static final String BIO_TAGNAME_CPOWER = "cartridgePower";
	private static final String BIO_TAGNAME_CRANGE = "cartridgeRange";
	private static final String BIO_TAGNAME_DESC = "description";
	private static final String BIO_TAGNAME_YEAR = "designedYear";
	private static final String BIO_TAGNAME_AUTHOR = "designer";
	private static final String BIO_TAGNAME_ROF = "fireRate";
	private static final String BIO_TAGNAME_HISTORY = "history";
	private static final String BIO_TAGNAME_LENGTH = "length";
	private static final String BIO_TAGNAME_LENGTHB = "lengthBarrel";
	private static final String BIO_TAGNAME_USEDBY = "usedBy";
	private static final String BIO_TAGNAME_USEDWAR = "usedWars";
	private static final String BIO_TAGNAME_WEIGHT = "weight";
	private static final String BIO_TAGNAME_FEED = "feedType";

	/**
	 * Vibration length in milliseconds, used once per discharge.
	 */
	private static long gunVibrateTime = 100L;

	/**
	 * Flag to enable/disable logging
	 */
	protected static final boolean DBG_MODE = false;

	/**
	 * Shared variable caching the bitmaps for the firearm
	 */
	public static Bitmap[] fireAnimation;
	/**
	 * Cached bitmaps for the last shot (empty) of the firearm
	 */
	public Bitmap[] fireLastAnimation;

	/**
	 * Cached bitmaps for the reload animation of the firearm
	 */
	public Bitmap[] reloadAnimation;

	/**
	 * Static and shared: every new Firearm replaces it, and destroy cancels and nulls it, so
	 * onDischarge must not run after destroy.
	 */
	private static Timer timer;
	/**
	 * Shared by all instances. fire reads it to refuse shots while a reload plays, and onDischarge
	 * reads it to skip vibration.
	 */
	private static String currentAnimationName = null;

	/**
	 * Sound job set by fire. onDischarge starts it on a new thread, except for reload and empty
	 * slide-back, which fire starts itself.
	 */
	private static Runnable soundPlaylist = null;

	protected String gunName = WEAPON_MEU_1911;
	/**
	 * Highest discharge animation level. Higher levels fall back to level 1 in getAnimation and
	 * getSoundId, and setAnimation rejects them.
	 */
	protected int gunDischargeAnimsCount = 1;

	private boolean enableHeadshots = false;

	private boolean enableFaceDetection = false;
	
	private boolean enableHitboxes = false;

	protected FirearmConfig config = null;

	/**
	 * Stage and level used by getSoundId(); only setAnimation changes them.
	 */
	private String currentStage = null;
	private int currentLevel = ANIM_LEVEL_FIRST;

	/**
	 * Rounds left in the magazine
	 */
	public int roundsLeft = 0;

	private boolean ready = false;
	private boolean isFiring = false;

	/**
	 * shotCount keeps growing until setShotCount resets it, while shotTimer wraps from 49 back to
	 * 0.
	 */
	private int shotCount = 0;
	private int shotTimer = 0;

	protected static final int DOUBLETAP_DELAY = 50;

	/**
	 * Up to five players at once, so overlapping shot sounds can play together.
	 */
	private MediaPlayer[] mpPool = new MediaPlayer[5];

	/**
	 * Reference to the current FirearmView
	 */
	public FirearmView fv;

	/**
	 * Constructor
	 * 
	 * @param weapon
	 *            name of the weapon to use
	 */
	public Firearm(String weapon) {
		// gunName must be set before parseConfig, since the config resource name is built from it.
		gunName = weapon;
		config = new FirearmConfig();
		parseConfig();

		// reset round count to magazine capacity
		roundsLeft = config.magazineCap;
		// The view is taken from AndroidGunz at construction, so it must already exist; preload,
		// fire and destroy all dereference it.
		fv = AndroidGunz.gunview;

		// we tell the user the round count if we're playing a normal game
		if (!config.johnWoo) {
			AndroidGunz.setRoundCount(roundsLeft);
		}

		// setup timer
		timer = new Timer();
	}

	/**
	 * Get the number of shots since last reset
	 * 
	 * @return shotCount
	 */
	public int getShotCount() {
		return shotCount;
	}

	/**
	 * Set the shots fired count
	 * 
	 * @param shotCount
	 *            new shot count
	 */
	public void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}

	/**
	 * Cleanup items used
	 */
	public void destroy() {
		// Frames are recycled here, so no view may draw them after destroy.
		timer.cancel();
		timer = null;
		fv.destroy();
		fv = null;
		soundPlaylist = null;
		for (MediaPlayer mp : mpPool) {
			if (mp != null)
				mp.release();
		}

		if (fireAnimation != null) {
			for (Bitmap b : fireAnimation) {
				b.recycle();
			}
		}
		// fireAnimation is static, so it is nulled even when absent; the next preload then reloads
		// it.
		fireAnimation = null;

		if (fireLastAnimation != null) {
			for (Bitmap b : fireLastAnimation) {
				b.recycle();
			}
			fireLastAnimation = null;
		}

		if (reloadAnimation != null) {
			for (Bitmap b : reloadAnimation) {
				b.recycle();
			}
			reloadAnimation = null;
		}
	}

	/**
	 * Load the animations of FirearmView into the FirearmThread
	 */
	protected void preload() {
		// retrieve GUI items
		if (fireAnimation == null)
			fireAnimation = getAnimation(ANIM_STAGE_SHOOT, ANIM_LEVEL_FIRST);
		// Shoot frames are static and loaded once per destroy cycle; reload frames belong to this
		// instance.
		if (reloadAnimation == null)
			reloadAnimation = getAnimation(ANIM_STAGE_RELOAD);
		
		// The idle image is the last shoot frame, so an empty shoot animation would throw here.
		fv.setIdleAnimation(fireAnimation[fireAnimation.length - 1]);

		if (config.hasMuzzleFlash && fv.gunThread.flashAnimation == null) {
			fv.gunThread.flashAnimation = Util
					.getDefaultMuzzleFlashBitmap(AndroidGunz.getCtx());
		}

		// The shoot-last animation is optional: if loading throws, the flag is cleared and fire
		// uses the normal shot path.
		if (config.hasShootlastAnimation)
			try {
				fireLastAnimation = getAnimation(ANIM_STAGE_SHOOTLAST);
			} catch (Exception e) {
				config.hasShootlastAnimation = false;
				fireLastAnimation = null;
			}

		fv.setFlashOffset(config.muzzleFlashOffsetX,
				config.muzzleFlashOffsetY);

		// Preloading is chained. When the shoot frames finish, this callback swaps in the reload
		// preload. That one's completion reports onPreloadFinished, clears preloading and removes
		// the callback.
		FirearmView.rAnimationFinished = new Runnable() {
			@Override
			public void run() {
				fv.preload(reloadAnimation, true);
				FirearmView.rAnimationFinished = new Runnable() {
					@Override
					public void run() {
						AndroidGunz.onPreloadFinished();
						fv.preloading = false;
						FirearmView.rAnimationFinished = null;
					}
				};
			}
		};
		// Starts the chain; it must come after rAnimationFinished is set so the first completion
		// finds it.
		fv.preload(fireAnimation, true);
	}

	/**
	 * Fire the firearm / advance used cartridge and do whatever the weapon
	 * needs to do<br/>
	 * Load shooting sound and animation array
	 * 
	 * @param impact
	 *            Impact offset from the point of screen touched. This is used to
	 *            ensure that the impact is visible to user since the fingers
	 *            are most likely obscuring the area of impact on the GUI
	 */
	protected boolean fire(PointF impact) {
		return fire(false, impact);
	}

	/**
	 * Fire the firearm / advance used cartridge and do whatever the weapon
	 * needs to do<br/>
	 * If test is true, the reload sound is not started and the round counter
	 * display is not updated
	 * 
	 * @param test
	 *            If true, the fire request is being called for an effects test
	 * @param impact
	 *            Impact offset from the point of screen touched. This is used to
	 *            ensure that the impact is visible to user since the fingers
	 *            are most likely obscuring the area of impact on the GUI
	 * 
	 * @return Boolean true if the shot was fired, false if weapon empty
	 * 
	 * @note: in JohnWoo mode no bullets will be deducted
	 */
	protected boolean fire(boolean test, PointF impact) {
		boolean shotFired = false;
		isFiring = true;

		// A running reload cannot be interrupted: the pull is ignored and false is returned.
		if (currentAnimationName != null
				&& currentAnimationName.equals(ANIM_STAGE_RELOAD)
				&& fv.gunThread.isPlaying()) {
			isFiring = false;
			return shotFired;
		}

		// Any other running animation is cut so the new shot starts from its first frame.
		if (fv.gunThread.isPlaying()) {
			fv.stopAnimation();
		}
		fv.gunThread.impactOffset = impact;

		// An empty magazine only matters outside JohnWoo mode, where rounds are never deducted.
		if ((!config.johnWoo) && roundsLeft <= 0) {
			// Without auto-reload only the slide-back sound plays and nothing fires. A count of -1
			// skips this and reloads anyway.
			if (!config.autoReload && roundsLeft != -1) {
				soundPlaylist = new Runnable() {
					@Override
					public void run() {
						Util.createOneshot(AndroidGunz.getCtx(),
								getSoundId(ANIM_SOUND_SLIDEBACK), true);
					}
				};
				new Thread(soundPlaylist).start();
				isFiring = false;
				return shotFired;
			}
			// reset the round countdown
			roundsLeft = config.magazineCap;
			// A reload fires no shot: shotFired stays false, and its sound is started further down
			// unless test is set.
			currentAnimationName = ANIM_STAGE_RELOAD;
			fv.setAnimationFrames(reloadAnimation, ANIM_STAGE_RELOAD);
			fv.setGunDischarge(false);

			soundPlaylist = new Runnable() {
				@Override
				public void run() {
					Util.createOneshot(AndroidGunz.getCtx(),
							getSoundId(ANIM_STAGE_RELOAD), true);
				}
			};
		} else if (roundsLeft == 1) {
			// Last round: use the shoot-last frames when present, otherwise clear the animation
			// name.
			if (config.hasShootlastAnimation) {
				currentAnimationName = ANIM_STAGE_SHOOTLAST;
				fv.setAnimationFrames(fireLastAnimation,
						ANIM_STAGE_SHOOTLAST);
			} else {
				currentAnimationName = null;
			}
			fv.setGunDischarge(true);
			// Plays the shot sound, waits 75 ms, then plays slide-back only when a shoot-last
			// animation exists.
			soundPlaylist = new Runnable() {
				@Override
				public void run() {
					playSoundBlocking(getSoundId());
					try {
						Thread.sleep(75);
					} catch (InterruptedException e) {
						// do nothing and let's continue
					}
					if (config.hasShootlastAnimation) {
						Util.createOneshot(AndroidGunz.getCtx(),
								getSoundId(ANIM_SOUND_SLIDEBACK), true);
					}
				}
			};
			shotFired = true;
			if (!config.johnWoo)
				roundsLeft--;
		} else {
			// load the default display animation
			currentAnimationName = null;
			fv.setAnimationFrames(fireAnimation, ANIM_STAGE_SHOOT);
			fv.setGunDischarge(true);
			soundPlaylist = new Runnable() {
				@Override
				public void run() {
					playSoundBlocking(getSoundId());
				}
			};
			shotFired = true;
			if (!config.johnWoo)
				roundsLeft--;
		}

		fv.startAnimation();

		if (!test) {
			// if it's a reload, it's a new thread (non-blocking)
			if (currentAnimationName != null
					&& currentAnimationName.equals(ANIM_STAGE_RELOAD)) {
				// Only the reload sound starts here; shot sounds wait for onDischarge.
				new Thread(soundPlaylist).start();
			}
			// counters always let user know if we're playing normal game
			if (!config.johnWoo) {
				AndroidGunz.setRoundCount(roundsLeft);
			}
		}

		// Counters move only for a fired shot, never for a reload or an empty pull.
		if (shotFired) {
			shotCount++;
			shotTimer++;

			if (shotTimer >= 50) {
				shotTimer = 0;
			}
		}

		isFiring = false;
		return shotFired;
	}

	/**
	 * Refer to current animation according to current pre-set values
	 * 
	 * @param stage
	 *            Animation stage to get
	 * @param level
	 *            Animation level to get
	 * 
	 * @return boolean true if successful only if level is within bounds
	 * 
	 */
	public boolean setAnimation(String stage, int level) {
		// Levels above the count are rejected with nothing changed; there is no lower bound check.
		if (level > gunDischargeAnimsCount)
			return false;
		currentStage = stage;
		currentLevel = level;
		// Also sets the shared animation name that fire checks for a running reload.
		currentAnimationName = stage;
		return true;
	}

	/**
	 * Get bitmaps array of animation stage
	 * 
	 * @param stage
	 *            Animation stage to get
	 */
	public Bitmap[] getAnimation(String stage) {
		return getAnimation(stage, ANIM_LEVEL_FIRST);
	}

	/**
	 * Return the bitmaps of the requested animation
	 * 
	 * @param stage
	 *            Animation stage to get
	 * @param level
	 *            Animation level to get
	 */
	public Bitmap[] getAnimation(String stage, int level) {
		String ident;

		// Only shoot has levels. With a count of 1, level 3 becomes "x_meu_shoot1".
		if (stage.equals(ANIM_STAGE_SHOOT)) {
			if (level > gunDischargeAnimsCount)
				level = ANIM_LEVEL_FIRST;
			ident = DRAWABLE_PREFIX + gunName + "_" + stage + level;
		} else {
			ident = DRAWABLE_PREFIX + gunName + "_" + stage;
		}
		int xmlId = AndroidGunz
				.getCtx()
				.getResources()
				.getIdentifier(ident, "xml",
						AndroidGunz.getCtx().getPackageName());
		return Util.getAnimationFrames(AndroidGunz.getCtx(), xmlId);
	}

	/**
	 * Get the currently set animation sound
	 * 
	 * @return int resource id of currently set animation sound
	 */
	public int getSoundId() {
		return getSoundId(currentStage, currentLevel);
	}

	/**
	 * Get the animation sound for the stage specified, using level 0
	 * 
	 * @param stage
	 *            Animation stage to get
	 * @return int resource id requested
	 */
	public int getSoundId(String stage) {
		// Level 0 is within range, so for shoot this yields e.g. "meu_shoot0" rather than level 1.
		return getSoundId(stage, 0);
	}

	/**
	 * Retrieves the sound Id requested
	 * 
	 * @param stage
	 *            Animation stage to get
	 * @param level
	 *            Animation level to get
	 * @return int resource id requested
	 */
	public int getSoundId(String stage, int level) {
		String ident;

		if (stage.equals(ANIM_STAGE_SHOOT)) {
			if (level > gunDischargeAnimsCount)
				level = ANIM_LEVEL_FIRST;
			// Same naming as the animations but without the "x_" prefix, looked up among raw
			// resources.
			ident = gunName + "_" + stage + level;
		} else {
			ident = gunName + "_" + stage;
		}
		return AndroidGunz.getCtx().getResources()
				.getIdentifier(ident, "raw", AndroidGunz.getCtx().getPackageName());
	}

	/**
	 * Get information about the gun being used
	 */
	public static FirearmBio getBio(Context c, String weaponId) {
		FirearmBio fb = new FirearmBio();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;

		try {
			builder = factory.newDocumentBuilder();
			String ident = BIOXML_PREFIX + weaponId;
			int resId = c.getResources().getIdentifier(ident, "raw", c.getPackageName());
			Document document = builder.parse(c.getResources().openRawResource(resId));

			// Fields are read in this order. A missing tag, empty element or parse error stops
			// reading: earlier fields keep their values and the rest stay null.
			fb.actionType = document.getElementsByTagName(BIO_TAGNAME_ACTION).item(0).getFirstChild()
					.getNodeValue();
			fb.cartdrigeName = document.getElementsByTagName(BIO_TAGNAME_CNAME).item(0).getFirstChild()
					.getNodeValue();
			fb.cartdrigeVelocity = document.getElementsByTagName(BIO_TAGNAME_CFPS).item(0).getFirstChild()
					.getNodeValue();
			fb.cartridgePower = document.getElementsByTagName(BIO_TAGNAME_CPOWER).item(0).getFirstChild()
					.getNodeValue();
			fb.cartridgeRange = document.getElementsByTagName(BIO_TAGNAME_CRANGE).item(0).getFirstChild()
					.getNodeValue();
			fb.description = document.getElementsByTagName(BIO_TAGNAME_DESC).item(0).getFirstChild()
					.getNodeValue();
			fb.designedYear = document.getElementsByTagName(BIO_TAGNAME_YEAR).item(0).getFirstChild()
					.getNodeValue();
			fb.designer = document.getElementsByTagName(BIO_TAGNAME_AUTHOR).item(0).getFirstChild()
					.getNodeValue();
			fb.fireRate = document.getElementsByTagName(BIO_TAGNAME_ROF).item(0).getFirstChild()
					.getNodeValue();
			fb.history = document.getElementsByTagName(BIO_TAGNAME_HISTORY).item(0).getFirstChild()
					.getNodeValue();
			fb.length = document.getElementsByTagName(BIO_TAGNAME_LENGTH).item(0).getFirstChild()
					.getNodeValue();
			fb.lengthBarrel = document.getElementsByTagName(BIO_TAGNAME_LENGTHB).item(0).getFirstChild()
					.getNodeValue();
			fb.usedBy = document.getElementsByTagName(BIO_TAGNAME_USEDBY).item(0).getFirstChild()
					.getNodeValue();
			fb.usedWars = document.getElementsByTagName(BIO_TAGNAME_USEDWAR).item(0).getFirstChild()
					.getNodeValue();
			fb.weight = document.getElementsByTagName(BIO_TAGNAME_WEIGHT).item(0).getFirstChild()
					.getNodeValue();
			fb.feed = document.getElementsByTagName(BIO_TAGNAME_FEED).item(0).getFirstChild()
					.getNodeValue();
		} catch (Exception e) {
			return fb;
		}

		return fb;
	}

	/**
	 * Parse configuration for the given firearm
	 */
	public void parseConfig() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// do nothing and return
		}
		if (builder != null) {
			try {
				String ident = CONFIG_PREFIX + gunName;
				int resId = AndroidGunz.getCtx().getResources()
						.getIdentifier(ident, "raw", AndroidGunz.getCtx().getPackageName());
				Document document = builder.parse(AndroidGunz.getCtx().getResources()
						.openRawResource(resId));
				// All tags are read before anything is assigned, so a missing tag leaves config
				// untouched.
				String magCapacity = document
						.getElementsByTagName(CONFIG_TAGNAME_MAGAZINECAPACITY).item(0)
						.getFirstChild().getNodeValue();
				String dischargeAnimations = document
						.getElementsByTagName(CONFIG_TAGNAME_DISCHARGEANIMS).item(0)
						.getFirstChild().getNodeValue();
				String mFlashOffsetX = document.getElementsByTagName(
						CONFIG_TAGNAME_MFLASHOFFSETX).item(0).getFirstChild()
						.getNodeValue();
				String mFlashOffsetY = document.getElementsByTagName(
						CONFIG_TAGNAME_MFLASHOFFSETY).item(0).getFirstChild()
						.getNodeValue();
				String mFlashEnabled = document
						.getElementsByTagName(CONFIG_TAGNAME_MFLASHENABLED).item(0)
						.getFirstChild().getNodeValue();

				// A non-numeric value stops assignment partway. If magazineCap stays 0, the first
				// trigger pull goes to the empty-magazine path.
				config.magazineCap = Integer.parseInt(magCapacity);
				config.dischareAnimations = Integer.parseInt(dischargeAnimations);
				config.muzzleFlashOffsetX = Integer.parseInt(mFlashOffsetX);
				config.muzzleFlashOffsetY = Integer.parseInt(mFlashOffsetY);
				// Any value other than the exact text "false" enables the flash.
				config.hasMuzzleFlash = !mFlashEnabled.equals("false");
				// Options are applied only after a full parse; on any failure johnWoo keeps its
				// default.
				config.johnWoo = MenuActivity.getOptions(AndroidGunz.getCtx()).getSwitch("pkojw");
			} catch (Exception e) {
				// do nothing and return
			}
		}
	}

	/**
	 * Play a sound on the first free slot of the player pool
	 * 
	 * @return true if a free slot was found
	 */
	private boolean playSoundBlocking(int res) {
		// Takes the first empty or idle slot, releasing an idle player before creating a new one.
		// The pool owns its players, so they do not release themselves when done.
		for (int i = 0; i < mpPool.length; i++) {
			MediaPlayer mpObj = mpPool[i];
			if (mpObj == null || !mpObj.isPlaying()) {
				if (mpObj != null) {
					mpObj.release();
				}
				mpObj = mpPool[i] = MediaPlayer.create(AndroidGunz.getCtx(), res);
				if (mpObj != null) {
					mpObj.start();
				}
				// Returns true even when MediaPlayer.create returns null. When all five are
				// playing, the sound is dropped and false is returned.
				return true;
			}
		}
		return false;
	}

	/**
	 * Called on gun discharge: plays the queued sound and vibrates unless
	 * reloading
	 */
	public static void onDischarge() {
		// Each discharge starts the queued job on its own thread. The same job runs again on the
		// next discharge until fire replaces it.
		if (soundPlaylist != null) {
			new Thread(soundPlaylist).start();
		}

		// vibrate gun discharge if not reloading
		if (currentAnimationName != ANIM_STAGE_RELOAD)
			timer.schedule(new TimerTask() {
				// The 1 ms delay runs the vibration on the timer thread instead of the caller's.
				@Override
				public void run() {
					((AndroidGunz) AndroidGunz.getCtx()).getVibrator().vibrate(
							gunVibrateTime);
				}
			}, 1l);
	}

	/**
	 * Change target mode when it occurs
	 * 
	 * @param mode
	 *            of displaying the target on the view
	 */
	public static void setTargetMode(int mode) {
		FirearmView.targetMode = mode;
	}

	/**
	 * @return the isReady
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * @param jwMode
	 *            Set JohnWoo mode on or off
	 */
	public void setJohnWooMode(boolean jwMode) {
		config.johnWoo = jwMode;
	}

	/**
	 * @param autoReloadMode
	 *            Set autoReload on or off
	 */
	public void setAutoReload(boolean autoReloadMode) {
		config.autoReload = autoReloadMode;
	}

	/**
	 * @param enableHeadshots
	 *            the enableHeadshots to set
	 */
	public void setEnableHeadshots(boolean enableHeadshots) {
		this.enableHeadshots = enableHeadshots;
	}

	/**
	 * @return the enableHeadshots
	 */
	public boolean isEnableHeadshots() {
		return enableHeadshots;
	}

	/**
	 * @param enableFaceDetection
	 *            the enableFaceDetection to set
	 */
	public void setEnableFaceDetection(boolean enableFaceDetection) {
		this.enableFaceDetection = enableFaceDetection;
	}

	/**
	 * @return the enableFaceDetection
	 */
	public boolean isEnableFaceDetection() {
		return enableFaceDetection;
	}

	/**
	 * @param enableHitboxes the enableHitboxes to set
	 */
	public void setEnableHitboxes(boolean enableHitboxes) {
		this.enableHitboxes = enableHitboxes;
	}

	/**
	 * @return the enableHitboxes
	 */
	public boolean isEnableHitboxes() {
		return enableHitboxes;
	}

	/**
	 * @param isFiring the isFiring to set
	 */
	public void setFiring(boolean isFiring) {
		this.isFiring = isFiring;
	}

	/**
	 * @return the isFiring
	 */
	public boolean isFiring() {
		return isFiring;
	}

}
