package com.garrera.gunz.usps45lite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * The range, drawn as a plain View: backdrop, target(s) with their bullet holes, the gun's
 * current frame and the muzzle flash. Its gunThread steps the animation and the moving targets.
 */
public class FirearmView extends View {
	/**
	 * One of AndroidGunz.TARGET_MODE_DEFAULT, TARGET_MODE_ANIMATED and TARGET_MODE_ANIMATED2
	 */
	protected static int targetMode = AndroidGunz.TARGET_MODE_DEFAULT;
	/**
	 * Run by the gun thread when an animation ends, if set
	 */
	protected static Runnable rAnimationFinished = null;

	/** Delay between two animation steps in milliseconds */
	private static final int FRAME_DELAY = 40;
	private static final int SCORE_HIT = 100;
	private static final int SCORE_HEADSHOT = 500;
	/** A hostage hit costs score */
	private static final int SCORE_HOSTAGE = -250;
	/** Pixels a moving target travels each step in mode 1; mode 2 doubles it */
	private static final float TARGET_SPEED = 3f;
	/** Moving targets: top of the first lane, gap to the second lane, gap between targets */
	private static final int LANE_TOP = 60;
	private static final int LANE_GAP = 150;
	private static final int TARGET_GAP = 110;

	/**
	 * Set while frames play only to be loaded
	 */
	protected boolean preloading = false;
	protected FirearmThread gunThread;

	private Bitmap range;
	private Bitmap bulletHole;
	private Bitmap targetHolder;
	private Bitmap targetDown;
	private Paint hitboxPaint = new Paint();

	private Bitmap[] frames;
	private Bitmap idleFrame;
	private int frame;
	private boolean playing = false;
	private boolean discharge = false;
	/** The discharge of the animation that started is still to come */
	private boolean shotPending = false;
	private int flashOffsetX;
	private int flashOffsetY;

	/** Target of the default mode, and the imported image shown in its place when set */
	private Bitmap target;
	private Bitmap customTarget;
	/** Bullet holes, relative to the target's top left corner, oldest first */
	private ArrayList<PointF> holes = new ArrayList<PointF>();
	/** Faces found on the custom target, relative to its top left corner */
	protected ArrayList<RectF> faces = new ArrayList<RectF>();

	public FirearmView(Context context) {
		super(context);
		Resources res = context.getResources();
		range = BitmapFactory.decodeResource(res, R.drawable.range);
		bulletHole = BitmapFactory.decodeResource(res, R.drawable.bhole1);
		targetHolder = BitmapFactory.decodeResource(res, R.drawable.target_holder);
		targetDown = BitmapFactory.decodeResource(res, R.drawable.target_down);
		target = BitmapFactory.decodeResource(res, Target.DEFAULT_TARGET);
		hitboxPaint.setStyle(Paint.Style.STROKE);
		hitboxPaint.setStrokeWidth(2);
		hitboxPaint.setColor(Color.RED);
		gunThread = new FirearmThread(res);
		gunThread.start();
	}

	/**
	 * @param idle
	 *            frame shown while no animation plays
	 */
	public synchronized void setIdleAnimation(Bitmap idle) {
		idleFrame = idle;
	}

	/**
	 * @param x
	 *            left of the muzzle flash, from the left of the gun's frame
	 * @param y
	 *            top of the muzzle flash, from the top of the gun's frame
	 */
	public synchronized void setFlashOffset(int x, int y) {
		flashOffsetX = x;
		flashOffsetY = y;
	}

	/**
	 * @param stage
	 *            the stage the frames show, one of Firearm's ANIM_STAGE constants
	 */
	public synchronized void setAnimationFrames(Bitmap[] frames, String stage) {
		this.frames = frames;
	}

	/**
	 * @param discharge
	 *            whether the next animation fires a shot on its first frame
	 */
	public synchronized void setGunDischarge(boolean discharge) {
		this.discharge = discharge;
	}

	public synchronized void startAnimation() {
		frame = 0;
		shotPending = discharge;
		playing = frames != null && frames.length > 0;
	}

	public synchronized void stopAnimation() {
		playing = false;
		shotPending = false;
	}

	/**
	 * Show frames once without a discharge, so that they are loaded before the game starts
	 */
	public synchronized void preload(Bitmap[] frames, boolean play) {
		preloading = true;
		setAnimationFrames(frames, null);
		setGunDischarge(false);
		if (play)
			startAnimation();
	}

	/**
	 * Stop the gun thread and let go of the frames, which the firearm recycles next
	 */
	public void destroy() {
		gunThread.running = false;
		gunThread.interrupt();
		try {
			gunThread.join();
		} catch (InterruptedException e) {
			// do nothing
		}
		synchronized (this) {
			playing = false;
			frames = null;
			idleFrame = null;
		}
	}

	public synchronized void setCustomTarget(Bitmap image) {
		customTarget = image;
		faces.clear();
	}

	public synchronized void unsetCustomTarget() {
		customTarget = null;
		faces.clear();
	}

	/**
	 * Find the faces on the custom target
	 * 
	 * @return the number of faces found, at most Target.FD_MAX_FACES
	 */
	public synchronized int detectCurrentFaces() {
		faces.clear();
		if (customTarget == null)
			return 0;
		// the detector reads only RGB_565 bitmaps
		Bitmap image = customTarget.copy(Bitmap.Config.RGB_565, false);
		FaceDetector.Face[] found = new FaceDetector.Face[Target.FD_MAX_FACES];
		int count = new FaceDetector(image.getWidth(), image.getHeight(), Target.FD_MAX_FACES)
				.findFaces(image, found);
		image.recycle();
		PointF mid = new PointF();
		for (int i = 0; i < count; i++) {
			found[i].getMidPoint(mid);
			float r = found[i].eyesDistance();
			faces.add(new RectF(mid.x - r, mid.y - r, mid.x + r, mid.y + 1.5f * r));
		}
		return count;
	}

	/**
	 * @return the default mode's target: the imported image when set
	 */
	private Bitmap currentTarget() {
		return customTarget != null ? customTarget : target;
	}

	/**
	 * Where the default mode's target stands: centered, a third of the way down
	 */
	private RectF targetRect() {
		Bitmap t = currentTarget();
		float left = (getWidth() - t.getWidth()) / 2f;
		float top = (getHeight() - t.getHeight()) / 3f;
		return new RectF(left, top, left + t.getWidth(), top + t.getHeight());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		int w = getWidth();
		int h = getHeight();
		c.drawBitmap(range, null, new Rect(0, 0, w, h), null);
		if (targetMode == AndroidGunz.TARGET_MODE_DEFAULT) {
			RectF r = targetRect();
			c.drawBitmap(currentTarget(), r.left, r.top, null);
			for (PointF p : holes) {
				c.drawBitmap(bulletHole, r.left + p.x - bulletHole.getWidth() / 2f,
						r.top + p.y - bulletHole.getHeight() / 2f, null);
			}
			Firearm weapon = AndroidGunz.getCurrentFirearm();
			if (weapon != null && weapon.isEnableHitboxes()) {
				for (RectF face : faces) {
					c.drawRect(face.left + r.left, face.top + r.top, face.right + r.left,
							face.bottom + r.top, hitboxPaint);
				}
			}
		} else {
			for (int i = 0; i < gunThread.targetList.length; i++) {
				Target t = gunThread.targetList[i];
				Bitmap sprite = gunThread.sprite(i);
				float bottom = t.y + sprite.getHeight();
				c.drawBitmap(targetHolder, t.x + (sprite.getWidth() - targetHolder.getWidth()) / 2f, bottom, null);
				if (t.down)
					c.drawBitmap(targetDown, t.x, bottom - targetDown.getHeight(), null);
				else
					c.drawBitmap(sprite, t.x, t.y, null);
			}
		}
		Bitmap gun = playing ? frames[frame] : idleFrame;
		if (gun != null) {
			float left = (w - gun.getWidth()) / 2f;
			float top = h - gun.getHeight();
			c.drawBitmap(gun, left, top, null);
			// the flash shows with the discharge frame
			if (playing && discharge && frame == 0 && gunThread.flashAnimation != null)
				c.drawBitmap(gunThread.flashAnimation, left + flashOffsetX, top + flashOffsetY, null);
		}
	}

	/**
	 * Steps the gun's animation and the moving targets, lands the shots and has the view redrawn
	 */
	class FirearmThread extends Thread {
		public Bitmap flashAnimation;
		/** Point touched for the last shot */
		public PointF impactOffset;
		/** Image drawn for targetList[1], rebuilt from its sprite when null */
		public Bitmap hostageView2;
		/** Moving targets of the animated modes */
		public Target[] targetList;
		private volatile boolean running = true;

		FirearmThread(Resources res) {
			setDaemon(true);
			int[] sprites = { R.drawable.hostage1, R.drawable.hostage2, R.drawable.hostage3, R.drawable.hostage4 };
			targetList = new Target[sprites.length];
			for (int i = 0; i < sprites.length; i++) {
				targetList[i] = new Target();
				targetList[i].sprite = BitmapFactory.decodeResource(res, sprites[i]);
				targetList[i].x = i * TARGET_GAP;
				targetList[i].y = LANE_TOP + (i % 2) * LANE_GAP;
			}
			targetList[sprites.length - 1].hostage = true;
		}

		public boolean isPlaying() {
			synchronized (FirearmView.this) {
				return playing;
			}
		}

		/**
		 * Clear the bullet holes
		 */
		public void refreshTarget() {
			synchronized (FirearmView.this) {
				holes.clear();
			}
			postInvalidate();
		}

		/**
		 * Put the target of a drawable on the range, without holes
		 */
		public void changeTargetResource(int resId) {
			Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
			synchronized (FirearmView.this) {
				target = b;
				holes.clear();
			}
			postInvalidate();
		}

		private Bitmap sprite(int i) {
			if (i != 1)
				return targetList[i].sprite;
			if (hostageView2 == null) {
				hostageView2 = Bitmap.createScaledBitmap(targetList[1].sprite, targetList[0].sprite.getWidth(),
						targetList[0].sprite.getHeight(), true);
			}
			return hostageView2;
		}

		@Override
		public void run() {
			while (running) {
				boolean changed;
				boolean discharged = false;
				boolean finished = false;
				synchronized (FirearmView.this) {
					changed = playing || targetMode != AndroidGunz.TARGET_MODE_DEFAULT;
					if (playing) {
						if (shotPending) {
							shotPending = false;
							discharged = true;
						} else if (++frame >= frames.length) {
							playing = false;
							finished = true;
						}
					}
					// targets move once the range has its size
					if (targetMode != AndroidGunz.TARGET_MODE_DEFAULT && getWidth() > 0)
						moveTargets();
				}
				if (discharged) {
					Firearm.onDischarge();
					landShot();
				}
				Runnable r = rAnimationFinished;
				if (finished && r != null)
					r.run();
				if (changed)
					postInvalidate();
				try {
					sleep(FRAME_DELAY);
				} catch (InterruptedException e) {
					// destroy wakes the thread to end it
				}
			}
		}

		private void moveTargets() {
			float speed = targetMode == AndroidGunz.TARGET_MODE_ANIMATED2 ? 2 * TARGET_SPEED : TARGET_SPEED;
			for (Target t : targetList) {
				t.x += speed;
				// past the right edge it comes back standing from the left
				if (t.x > getWidth()) {
					t.x = -t.sprite.getWidth();
					t.down = false;
				}
			}
		}

		/**
		 * Land the shot just above the point touched: a hole and a score on the target, a
		 * headshot inside a face, a moving target knocked down
		 */
		private void landShot() {
			int score = 0;
			boolean headshot = false;
			Firearm weapon = AndroidGunz.getCurrentFirearm();
			synchronized (FirearmView.this) {
				float x = impactOffset.x;
				float y = impactOffset.y - Target.OFFSET_LEVEL0;
				if (targetMode == AndroidGunz.TARGET_MODE_DEFAULT) {
					RectF r = targetRect();
					if (r.contains(x, y)) {
						PointF hole = new PointF(x - r.left, y - r.top);
						holes.add(hole);
						if (holes.size() > Target.MAX_BULLETHOLES)
							holes.remove(0);
						score = SCORE_HIT;
						for (RectF face : faces) {
							if (face.contains(hole.x, hole.y) && weapon.isEnableFaceDetection()
									&& weapon.isEnableHeadshots()) {
								headshot = true;
								score = SCORE_HEADSHOT;
							}
						}
					}
				} else {
					// the target drawn last is the one on top
					for (int i = targetList.length - 1; i >= 0; i--) {
						Target t = targetList[i];
						Bitmap sprite = sprite(i);
						if (!t.down && new RectF(t.x, t.y, t.x + sprite.getWidth(), t.y + sprite.getHeight()).contains(x, y)) {
							t.down = true;
							score = t.hostage ? SCORE_HOSTAGE : SCORE_HIT;
							break;
						}
					}
				}
			}
			if (headshot)
				AndroidGunz.onHeadshot();
			if (score != 0)
				AndroidGunz.updateScore(score);
		}
	}
}
