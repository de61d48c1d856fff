/*
 * Runs the shooting screen. onCreate inflates the main layout, builds a fresh FirearmView inside
 * the guncon frame, creates a Firearm with switches read from MenuActivity's options, shows the
 * loading overlay and posts the firearm preload. Nearly all state is static (context, views,
 * weapon, handler, music player, score), so static callbacks such as dialog buttons, option
 * toggles and onPreloadFinished act on the most recently created instance through ctx. A press on
 * the main layout fires the weapon at the touch point while neither the loading flag nor the ad
 * flag is set. Music follows the "pkmusic" and "pkmrp" options and is paused and resumed with the
 * activity lifecycle.
 */
package com.garrera.gunz.usps45lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.adapters.AdWhirlAdapter;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Android Gunz launcher activity. This represents the main shooting area
 */
public class AndroidGunz extends Activity implements AdWhirlLayout.AdWhirlInterface {

	/** Whether the Google market is available */
	public final static boolean HAS_GOOGLE_MARKET = true;
	/** Use default skt ads */
	public final static boolean ENABLE_SKT = false;
	/** Enable lite mode */
	public final static boolean LITE_MODE = true;
	/** Minimum VM heap size at start */
	public final static long INITIAL_HEAP_SIZE = (4 * 1024 * 1024);
	/** Maximum amount of animation frames */
	public static final int MAX_ANIMATION_FRAMES = 64;
	/** Nag screen duration in milliseconds */
	public static final int NAG_SCREEN_TIME = 5000;
	/** Shots allowed before nagging */
	public static final int NAG_SHOTS_ALLOWED = 50;

	/** Runtime options */
	public final static boolean DBG_MODE = false;

	/** AdWhirl SDK Key */
	public static final String ADWHIRL_SDK_KEY = "YOUR_ADWHIRL_SDK_KEY";
	/** AdSense id for adwhirl */
	public static final String ADSENSE_ID = "YOUR_ADSENSE_ID";
	/** Class to add AdWhirl ads to our view */
    private static AdWhirlLayout adWhirlLayout;
	/**
	 * Guards onPreloadFinished so that its ad setup runs only the first time; being static and
	 * never reset here, it stays set for later instances in the same process.
	 */
	private static boolean adWhirlOn = false;
    /**
     * Works on the static layout that onCreate looks up and on ctx, so it must run after onCreate;
     * onPreloadFinished posts it to the handler.
     */
    public void startAdWhirl(){
        // Refresh the AdWhirl config every five minutes
        AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

        // To enable testing of AdWhirl
        AdWhirlTargeting.setTestMode(false);
        // Sizes are in dp and are scaled by screen density, e.g. density 1.5 caps the ad at 480 by
        // 78 pixels (the cast truncates any fraction).
        int diWidth = 320; int diHeight = 52;
        float density = getResources().getDisplayMetrics().density;
        adWhirlLayout.setMaxWidth((int)(diWidth * density));
        adWhirlLayout.setMaxHeight((int)(diHeight * density));
        
        String[] keywords = getResources().getStringArray(R.array.ad_keywords);
        // Turning the resource array into a set collapses any duplicate keywords.
        HashSet<String> keywordHash = new HashSet<String>(Arrays.asList(keywords));
        AdWhirlTargeting.setKeywordSet(keywordHash);
        
        // set any AdSense specific metadata
        AdWhirlAdapter.setGoogleAdSenseAppName("GunZ");
        AdWhirlAdapter.setGoogleAdSenseCompanyName(getString(R.string.adsense_co_name));
        AdWhirlAdapter.setGoogleAdSenseChannel(ctx.getString(R.string.adsense_channels));
        AdWhirlAdapter.setGoogleAdSenseExpandDirection("BOTTOM");        
    }
    
    
	/**
	 * Finishes whichever instance ctx points to, i.e. the last one that ran onCreate.
	 */
	public static void kill() {
		((AndroidGunz)ctx).finish();
	}
    
	/**
	 * Shared by one-shot sounds: each player is released when playback ends, so it cannot be
	 * restarted afterwards; onHeadshot attaches it.
	 */
	protected static final MediaPlayer.OnCompletionListener mpComplete = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    /**
     * Returning false tells MediaPlayer the error was not handled, so any completion listener on
     * the same player is also called.
     */
    protected static final MediaPlayer.OnErrorListener mpError = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mp.release();
            return false;
        }
    };


    /**
     * Various config options related to targets.
     */
    
	public final static int TARGET_MODE_DEFAULT = 0;
	/**
	 * Target modes arrive as the INTENT_EXTRA_GAMEMODE extra; onActivityResult and the target
	 * buttons treat every mode other than TARGET_MODE_DEFAULT as animated.
	 */
	public final static int TARGET_MODE_ANIMATED = 1;
	public final static int TARGET_MODE_ANIMATED2 = 2;

	/** Activity id for select photo intent*/
	public static final int ACTIVITY_RESULT_SELECTPHOTO = 890;
	/**
	 * Result code set when preloading the firearm runs out of memory, just before the activity
	 * finishes, so the caller can tell why it closed.
	 */
	public static final int ACTIVITY_RESULT_OOM = 891;
	/**
	 * Read in onCreate; an intent without this extra gets TARGET_MODE_DEFAULT.
	 */
	public static final String INTENT_EXTRA_GAMEMODE = "gunz_mode";

	/** Bitmap to be drawn in the target*/
	private Bitmap importedImage = null;
	/** Reference to the main frame */
	private RelativeLayout mainLayout;
	/**Whether if currently playing music**/
    protected static boolean isMusicPlaying = false;
	/** Global number typeface resource */
	protected static Typeface arFont;
	/** Loading screen overlay shown over game board */
	private static RelativeLayout loadingScreen = null;
	/**
	 * Set as soon as the overlay is requested, before its runnable runs, so repeated show or hide
	 * calls post only once; it also blocks firing in the touch listener.
	 */
	private static boolean loadingScreenOn = false;
	/**
	 * Also blocks firing in the touch listener while true.
	 */
	private static boolean adScreenOn = false;
    /** Application context */
    private static Context ctx = null;
    /** Current Firearm object */
    public static Firearm currentWeapon = null;
    /** FirearmView graphics view */
    protected static FirearmView gunview = null;
    /** Main game container frame for GUI widgets */
    protected static FrameLayout guncon = null;
    /** Indicates current rounds left label */
	protected static TextView roundCount = null;
	/** Score view **/
    private static int currentScore = 0;
	/**
	 * Running total that updateScore changes at once on each call; currentScore then steps toward
	 * it for display.
	 */
	private static int finalScore = 0;
    private static TextView scoreView = null;
	private static RelativeLayout roundView = null;
	/** Options submenu buttons */
	protected static ImageView bMenu = null;
	/** Main handler */
	protected static Handler mHandler = null;
	/** Music player ;) **/
	protected static MediaPlayer musicPlayer = null;
	/** Animate loading screen **/
	private static Runnable rShowLoadingScreen = new Runnable(){
		// Posted at the front of the handler queue by showGameLoadingScreen; the label fades
		// between opaque and invisible every 750 ms until rHideLoadingScreen clears the animation.
		public void run() {
			Animation fade = new AlphaAnimation(1f,0f);
			fade.setRepeatCount(Animation.INFINITE);
			fade.setRepeatMode(Animation.REVERSE);
			fade.setDuration(750);
			loadingScreen.setBackgroundResource(R.drawable.loading_bg);
			loadingScreen.setVisibility(View.VISIBLE);
			loadingScreen.bringToFront();
			TextView tv = (TextView)loadingScreen.findViewById(R.id.label_loading);
			tv.setTextColor(0xFF444444);
			tv.setTypeface(arFont);
			tv.startAnimation(fade);
		}
	};
	/**
	 * Undoes the overlay and then raises the game views in order (container, round display, score,
	 * menu button), so each later view sits above the earlier ones.
	 */
	private static Runnable rHideLoadingScreen = new Runnable(){
		public void run() {
			TextView tv = (TextView)loadingScreen.findViewById(R.id.label_loading);
			tv.clearAnimation();
			tv.setVisibility(View.GONE);
			loadingScreen.setBackgroundResource(0);
			loadingScreen.setVisibility(View.INVISIBLE);
			guncon.bringToFront();
			roundView.bringToFront();
			scoreView.bringToFront();
			bMenu.bringToFront();
			
			//keep the ad view on top
			if (adWhirlLayout!= null){
                // Raised last so the ad stays above every game view.
                adWhirlLayout.bringToFront();
            }
			
		}
	};
	/** Vibrator */
	private Vibrator vibrator;
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        // These fields are static: each instance finds its own views, so a recreated activity
        // does not update the views of the one it replaced.
        super.onCreate(savedInstanceState);        
        // Create the root layout
        setContentView(R.layout.main);
        // Store application context statically
        ctx = this;
        // Initialize members
        mHandler = new Handler();
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        bMenu = (ImageView)findViewById(R.id.b_menu);
        // mainLayout is an instance field, so on a new instance it is null and is looked up here.
        if (mainLayout == null) mainLayout = (RelativeLayout)findViewById(R.id.mainframe);
        roundCount = (TextView)findViewById(R.id.round_count);
        //loading screen
        loadingScreen = (RelativeLayout)findViewById(R.id.loadingoverlay);
        //round view
        roundView = (RelativeLayout)findViewById(R.id.round_display);
        // retrieve system vibrator from service
        if (vibrator == null) setVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        
        //set up ad whirl
        adWhirlLayout = (AdWhirlLayout)findViewById(R.id.ad_con);
        adWhirlLayout.setBackgroundColor(Color.TRANSPARENT);
        // Registers this activity to receive adWhirlGeneric callbacks.
        adWhirlLayout.setAdWhirlInterface(this);
        //show loading overlay
        showGameLoadingScreen();
        // Perform other heavy tasks in initialization screen
        int inGameMode = getIntent().getIntExtra(INTENT_EXTRA_GAMEMODE, TARGET_MODE_DEFAULT);
        // Set before the view and weapon are built, since Firearm keeps the mode statically.
        Firearm.setTargetMode(inGameMode);
    	
        /** Drop any previous container and view so they get rebuilt **/
        if (guncon != null){
            // Clearing both makes the check below create a new FirearmView for this activity
            // instead of keeping one made by an earlier instance.
            guncon = null;
            gunview = null;
        }  
        
        if (gunview == null){
            gunview = new FirearmView(this);
            // This fixed id lets onRestoreInstanceState find the view again inside guncon.
            gunview.setId(791);
        }   
        
    	guncon = (FrameLayout)findViewById(R.id.guncon);

    	// Empties the frame first so only the new view is in it.
    	guncon.removeAllViews();
    	guncon.addView(gunview); 
    	currentWeapon = new Firearm("meu");
    	
    	//set options for gun
    	currentWeapon.setEnableFaceDetection(MenuActivity.getOptions(this).getSwitch("pkfd", false));
    	// Each switch defaults to off when no option was saved; auto-reload below uses
    	// FirearmConfig's default instead.
    	currentWeapon.setEnableHeadshots(MenuActivity.getOptions(this).getSwitch("pkheadshot", false));
    	currentWeapon.setEnableHitboxes(MenuActivity.getOptions(this).getSwitch("pkhitbox", false));
    	currentWeapon.setAutoReload(MenuActivity.getOptions(this).getSwitch("pkoar", FirearmConfig.DEFAULT_AUTORELOAD));
        
    	bMenu.setOnClickListener(gunMenuListener);
    	roundCount.setOnTouchListener(roundCountListener);
    	//handle john woo mode
    	if (currentWeapon.config.johnWoo){
    		// With this mode on, the counter shows the infinity symbol instead of a number.
    		setRoundCount(ctx.getString(R.string.symbol_infinity));
    	}
    	mainLayout.setOnTouchListener(touchListener);
    	// Posted rather than called, so the preload runs on the UI thread after onCreate has
    	// returned.
    	mainLayout.post(loadDefaultFirearm);
    	//set typeface
    	arFont = Typeface.createFromAsset(getCtx().getAssets(), "fonts/armalite.ttf");
    	scoreView = (TextView)findViewById(R.id.b_score);
    	scoreView.setTypeface(arFont);
    	scoreView.setTextColor(Color.RED);
    	scoreView.setTextSize(25);
    }

    /**
     * Applies the change to finalScore at once and then posts a run of display values stepping
     * toward it: size up to 100 steps by 2, 101 to 500 by 4, larger by 10. For example, from 1000
     * with amount 250: finalScore 1250, step 4, count 62; 62 steps reach 1248, the 63rd would be
     * 1252, is capped at 1250 and ends the loop, so 63 posts are queued and the last shows 1250.
     * Because count+1 steps always overshoot, currentScore always ends equal to finalScore. An
     * amount of zero only leaves finalScore unchanged.
     */
    public static void updateScore(int amount){
    	 //init vars
    	 int skip = 0;
    	 finalScore = finalScore + amount;
    	 int pamount = Math.abs(amount);
    	 //determine increment
    	 if (pamount <= 100)
    		 skip  = 2;
    	 else if (pamount > 100 && pamount <= 500) 
    		 skip  = 4;
    	 else 
    		 skip  = 10;
    	 
    	 int count = pamount/skip;
    	 if (amount > 0){
    	      for(int x = 0; x <= count; x++){
    	    	 currentScore = currentScore + skip;
    	    	 boolean capped = false;
    	    	 if (currentScore > finalScore){
    	    		currentScore = finalScore;
    	    		capped = true;
    	    	 }
    	    	 // Each runnable carries the value as it was when posted, since currentScore keeps
    	    	 // changing before the queued runnables run on the handler's thread.
    	    	 mHandler.post(new ParamRunnable(currentScore){
    	        		public void run(){
    	        			int val = (Integer) getParam();
    	        			scoreView.setText(NumberFormat.getInstance().format(val));
    	        			scoreView.invalidate();
    	        		}
    	        	});
    	      	 if (capped) return;
    	      }     
    	 }
    	 else if (amount < 0){
    		  // Mirror of the increasing branch, e.g. -30 steps by 2 sixteen times and is capped
    		  // on the sixteenth.
    		  for(int x = 0; x <= count; x++){
     	    	 currentScore = currentScore - skip;
     	    	 boolean capped = false;
     	    	 if (currentScore < finalScore){
     	    		currentScore = finalScore;
     	    		capped = true;
     	    	 }
                 mHandler.post(new ParamRunnable(currentScore){
                	public void run(){
                		int val = (Integer) getParam();
                		scoreView.setText(NumberFormat.getInstance().format(val));
                		scoreView.invalidate();
                	}
                 });
     	      	 if (capped) return;
     	      }     
    	 }
    	 
    }

	/**
	 * Returns false when there is no player or start throws IllegalStateException, which onResume
	 * uses to fall back to a fresh startMusicPlayer.
	 */
	public static boolean resumeMusicPlayer(){
		if (musicPlayer != null){
			try{
				musicPlayer.start();
				return true;
			}
			catch (IllegalStateException ex){

			}
		}
		return false;
	}
	
	public static void startMusicPlayer(){
		// An empty track name means no music; otherwise the name selects the raw resource "music_"
		// plus the name.
		String musicTrack = MenuActivity.getOptions(ctx).getString("pkmusic");
        //stop current music player regardless of flag status
   		stopMusicPlayer();
   		// A paused or finished player is not released by the stop; it is replaced here.
   		if (musicPlayer != null) musicPlayer.release();
		//no music selected?
		if (musicTrack.equals("")){
			musicPlayer = null;
		}
		else {
			//play music
           boolean musicLoop = MenuActivity.getOptions(ctx).getSwitch("pkmrp", true);
           int resId = ctx.getResources().getIdentifier("music_" + musicTrack, "raw", ctx.getPackageName());
           // MediaPlayer.create returns null when it fails, which leaves no player and
           // isMusicPlaying unchanged.
           musicPlayer = MediaPlayer.create(ctx, resId);
           if (musicPlayer != null){
               musicPlayer.setLooping(musicLoop);
               musicPlayer.start();
               isMusicPlaying = true;
           }
	    }	
	}
	
	public static void stopMusicPlayer(){
		stopMusicPlayer(false);
	}
	
	public static void pauseMusicPlayer(){
		stopMusicPlayer(true);
	}
	
	/**
	 * Acts only while the player is playing. Pausing keeps the player and leaves isMusicPlaying
	 * true so onResume can restart it; stopping releases it and clears the flag. Any exception
	 * drops the reference and clears the flag.
	 */
	public static void stopMusicPlayer(boolean pause){
		//stop current music player
		if (musicPlayer != null){
			try{
				if (musicPlayer.isPlaying()){
					if (pause) musicPlayer.pause();
					else {
						musicPlayer.stop();
						musicPlayer.release();
						isMusicPlaying = false;
					}
				}
			}
			catch (Exception ex){
				musicPlayer = null;
				isMusicPlaying = false;
			}
		}		
	}
    
    /**
     * Both overloads write the label directly, so they must run on the UI thread.
     */
    public static void setRoundCount(int count){
    	roundCount.setText(Integer.toString(count));
    }
    
    public static void setRoundCount(String count){
    	roundCount.setText(count);
    }

    /**
     * Plays only when face detection and headshots are both enabled; the player is created on a
     * new thread and releases itself through mpComplete when done.
     */
    public static void onHeadshot() {
        if (!currentWeapon.isEnableFaceDetection() || !currentWeapon.isEnableHeadshots())
            return;

		  new Thread(new Runnable(){
            public void run() {
            	MediaPlayer mp = MediaPlayer.create(AndroidGunz.getCtx(), R.raw.headshot);
            	mp.setOnCompletionListener(AndroidGunz.mpComplete);
    			mp.start();
            }
        }).start();
    }


	@Override
	protected Dialog onCreateDialog(int id) {
		// Menus builds every managed dialog from its id.
		return Menus.prepareDialog(this,id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs the builder again each time a managed dialog is shown; the dialog passed in is not
		// used here.
		Menus.prepareDialog(this,id);	
	}
	
	
	/**
	 * removeDialog discards the managed dialog, so the next showDialog with that id builds it
	 * again through onCreateDialog.
	 */
	private static void removeAllDialogs(){
		// dismiss if exists: gun menu, gun options, target menu, image browser
		((Activity) ctx).removeDialog(1);
		((Activity) ctx).removeDialog(4);
		((Activity) ctx).removeDialog(2);
		((Activity) ctx).removeDialog(3);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// gun menu
		showDialog(1);
    	// The menu key opens the gun menu dialog instead of adding menu items.
    	return super.onPrepareOptionsMenu(menu);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
       // Only successful picks started by onButtonTargetimport are handled; anything else is
       // ignored.
       if (resultCode == RESULT_OK && requestCode == ACTIVITY_RESULT_SELECTPHOTO) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null){
	            // Resolved through the MediaStore DATA column; null is possible and leads to the
	            // decode path below.
	            String selectedImagePath = getPath(selectedImageUri);
	          Bitmap tmpImage = null;
	          try{
	        	  // If decoding fails, the drawable holds no bitmap: the method returns and the
	        	  // current target is left as it was.
	        	  tmpImage = new BitmapDrawable(ctx.getResources(),selectedImagePath).getBitmap();
	          }
	          catch (Exception ex){
	        	  return;
	          }
	          if (tmpImage == null) return;
	          	
			  // Default mode scales the image to the CustomTarget size, 162 by 215, runs face
			  // detection on it and reports the face count in a toast.
			  if (FirearmView.targetMode == TARGET_MODE_DEFAULT){
				  gunview.unsetCustomTarget();
				  if (importedImage != null){
					  // The old bitmap is recycled only after unsetCustomTarget, so the view no
					  // longer draws it.
					  importedImage.recycle();
				 	  importedImage = null;
				  }
				  importedImage = Bitmap.createScaledBitmap(tmpImage, CustomTarget.WIDTH_LEVEL_1.x, CustomTarget.WIDTH_LEVEL_1.y, true);
				  gunview.setCustomTarget(importedImage);
				  int faceCount = gunview.detectCurrentFaces();
				  Toast.makeText(this, getString(R.string.t_message_import_finished) + " " + faceCount, Toast.LENGTH_LONG).show();
				 //update target image
				  gunview.gunThread.refreshTarget();
				 //remove all dialogs
				 removeAllDialogs();
			  }
			  else {
				  //animated target modes
				  gunview.gunThread.hostageView2=null;
				  // Animated modes replace the sprite of the second target with a 158 by 190 copy
				  // scaled without filtering.
				  gunview.gunThread.targetList[1].sprite = null;
				  gunview.gunThread.targetList[1].sprite = Bitmap.createScaledBitmap(tmpImage, 158, 190, false);
				  removeAllDialogs();
				  Toast.makeText(this, "Custom Target Set!", Toast.LENGTH_SHORT).show();
			  } 
            }
       } 
	}
	
	protected String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Returns the DATA column of the first row, or null when the provider gives no cursor, no
		// such column or no row; the activity manages the cursor's lifecycle.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) return null;
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) return null;
		return cursor.getString(column_index);
	}
	
	public static Context getCtx() {
		return ctx;
	}
	/**
	 * These handlers are static so dialog code can reach the current activity without holding a
	 * reference to it.
	 */
	protected static void onButtonQuit() {
		((Activity)ctx).finish();
	}
	protected static void onButtonTargetmenu() {
		// target menu
		((Activity)ctx).showDialog(2);
	}
	/**
	 * Dialogs are removed before the image chooser opens; the chosen image comes back in
	 * onActivityResult under ACTIVITY_RESULT_SELECTPHOTO.
	 */
	protected static void onButtonTargetimport() {
		removeAllDialogs();
		//Create a new Intent of type GET_CONTENT
		Intent intent = new Intent();
		// Filter to this Mime Type ONLY
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Launch the Activity
		((Activity)ctx).startActivityForResult(Intent.createChooser(intent, ctx.getString(R.string.t_selectphoto)), ACTIVITY_RESULT_SELECTPHOTO);
	}
	
	/**
	 * The target resource changes only in default mode, but the dialogs are removed in every mode.
	 */
	protected static void onButtonTargetSet(int id) {
		if (FirearmView.targetMode == TARGET_MODE_DEFAULT){
			gunview.gunThread.changeTargetResource(id);
			gunview.unsetCustomTarget();
		}
		//dismiss all menus
		removeAllDialogs();
	}
	
	protected static void onButtonTargetrefresh() {
		//refresh target
		if (FirearmView.targetMode == TARGET_MODE_DEFAULT){
			gunview.gunThread.refreshTarget();
		}
		//dismiss all menus
		removeAllDialogs();		
	}
	
	protected static void onButtonTargetbrowser() {
		// Closes the dialog that Menus tracks as current before opening the image browser.
		Menus.currentDlg.dismiss();
		// image browser
		((Activity)ctx).showDialog(3);
	}
	
	protected static void onButtonOptions() {
		// gun options
		((Activity)ctx).removeDialog(4);
		((Activity)ctx).showDialog(4);
	}
	
	public static void onButtonMusic(){
		// music selector
		((Activity)ctx).showDialog(5);
	}
	
	/**
	 * Hides the overlay and then posts the one-time ad setup to the handler queue.
	 */
	public static void onPreloadFinished(){
		hideGameLoadingScreen();
		//show adwhirl when done loading screen
	    mHandler.post(
		 new Runnable(){
			public void run(){
				if (!adWhirlOn){
					((AndroidGunz) ctx).startAdWhirl();
					adWhirlOn = true;
				}
			}
		});
	}
	
	
    private static void onOptionChanged(boolean enable){
	   if (enable)
		   Toast.makeText(getCtx(), R.string.t_message_option_enabled, Toast.LENGTH_SHORT).show();     
	   else 
		   Toast.makeText(getCtx(), R.string.t_message_option_disabled, Toast.LENGTH_SHORT).show();  	  
    }
	
    public static void onOptionChangedJohnWoo(boolean enable){
    	// Saves the switch first, then shows infinity or the weapon's rounds left before changing
    	// the weapon's mode.
    	MenuActivity.getOptions(ctx).setSwitch("pkojw", enable);
       	if (enable){
       		setRoundCount(ctx.getString(R.string.symbol_infinity));
        }
        else {
        	setRoundCount(currentWeapon.roundsLeft);
        }
        currentWeapon.setJohnWooMode(enable);
        
        //indicate option changed
        onOptionChanged(enable);
    }
	public static void onOptionChangedAutoReload(boolean enable){
    	MenuActivity.getOptions(ctx).setSwitch("pkoar", enable);
        currentWeapon.setAutoReload(enable);
        
        //indicate option changed
        onOptionChanged(enable);
    }
	public static void onOptionChangedFacedetect(boolean enable){
    	MenuActivity.getOptions(ctx).setSwitch("pkfd", enable);
        currentWeapon.setEnableFaceDetection(enable);
        
        //indicate option changed
        onOptionChanged(enable);
    }
	
	public static void onOptionChangedHitbox(boolean enable){
    	MenuActivity.getOptions(ctx).setSwitch("pkhitbox", enable);
        currentWeapon.setEnableHitboxes(enable);
        
        //indicate option changed
        onOptionChanged(enable);
    }
	
	public static void onOptionChangedHeadshot(boolean enable){
    	MenuActivity.getOptions(ctx).setSwitch("pkheadshot", enable);
        currentWeapon.setEnableHeadshots(enable);
        
        //indicate option changed
        onOptionChanged(enable);
    }
	
	public static void onOptionChangedMusicRepeat(boolean enable){
		MenuActivity.getOptions(ctx).setSwitch("pkmrp", enable);
		// A running player is restarted so the new looping setting takes effect; with no player,
		// only the saved switch changes.
		if (musicPlayer != null)
		{
			stopMusicPlayer();
			startMusicPlayer();
		}
		//indicate option changed
        onOptionChanged(enable);	
	}

	public static void onOptionChangedMusicTrack(String musicTrack){
		MenuActivity.getOptions(ctx).setString("pkmusic", musicTrack);
	    // An empty name stops the music; any other name starts a new player, replacing the old
	    // one.
	    if (musicTrack.equals("")){
	        stopMusicPlayer();
	    }
	    else {
	        startMusicPlayer();
	    }
	}
    
    /**
     * Raises the flag before posting so calls made before the runnable runs do not queue it again.
     */
    protected void showGameLoadingScreen(){
    	if (!loadingScreenOn){
    	   loadingScreenOn = true;
    	   mHandler.postAtFrontOfQueue(rShowLoadingScreen);
    	}
    }
    
    protected static void hideGameLoadingScreen(){
    	if (loadingScreenOn){
    	  loadingScreenOn = false;
    	  mHandler.post(rHideLoadingScreen);
    	}
    }

    @Override
    protected void onDestroy(){
    	stopMusicPlayer();
    	// An overlay still up is hidden so the flag is clear for the next instance.
    	if (loadingScreenOn){
    		hideGameLoadingScreen();
    	}
        // Statics are reset only when finishing. On a recreate the score survives for the next
        // instance.
        if (isFinishing()){
         currentScore = 0;
         finalScore = 0;
         roundCount = null;
         roundView = null;
         loadingScreen = null;
         // The weapon is destroyed before its static reference is dropped.
         currentWeapon.destroy();
         currentWeapon = null;
         gunview = null;
        }
        
        super.onDestroy();   
    }
    
    @Override
    protected void onPause(){
    	//pause current music player
    	pauseMusicPlayer();
    	// Also hides a pending overlay while the activity is paused.
    	if (loadingScreenOn){
    		hideGameLoadingScreen();
    	}
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();  
        // After a pause the flag is still true, so the paused player is resumed, or a new one is
        // started if resuming fails.
        if (isMusicPlaying){
        	if (!resumeMusicPlayer())
        		startMusicPlayer();
        }
    }
    
    @Override    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        // guncon was set in onCreate, which runs before this, and the view is found by the id
        // given there.
        gunview = (FirearmView)guncon.findViewById(791);
        showGameLoadingScreen();
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    private void setVibrator(Vibrator vibrator) {
		this.vibrator = vibrator;
	}
    
    public Vibrator getVibrator() {
		return vibrator;
	}
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	boolean done = false;
        // Back finishes the activity directly and reports the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // handle back button
        	  finish();
        	  done = true;
        }
        else {
                done = super.onKeyDown(keyCode, msg);	
        }
        return(done);
    }
    
    protected static Firearm getCurrentFirearm() {
		return currentWeapon;
	}
    
    public static void onOptionNotPurchased(){
    	 // Posting to the handler lets callers on any thread show the toast on the handler's
    	 // thread.
    	 mHandler.post( 
				  new Runnable(){
				    	public void run(){
				    	Toast.makeText(ctx, R.string.t_message_upgrade, Toast.LENGTH_LONG).show();
				    	}
				  });
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {     
        // Fires only on ACTION_DOWN; returning true consumes every touch on the main layout.
        public boolean onTouch(final View view, final MotionEvent event) {        	
            if (!loadingScreenOn && !adScreenOn && event.getAction() == MotionEvent.ACTION_DOWN){
            	currentWeapon.fire(new PointF(event.getX(),event.getY()));
            }
            return true;
        }
    };
    private View.OnClickListener gunMenuListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
    	  // gun menu
    	  showDialog(1);
      }
    };
  
    private View.OnTouchListener roundCountListener = new View.OnTouchListener()
    {
      public boolean onTouch(View v, final MotionEvent event)
      {
    	 if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		// Touching the round counter sets roundsLeft to -1, which fire reloads even without
    		// auto-reload, and then fires at (0,0).
    		currentWeapon.roundsLeft = -1;
    		// Returning true below keeps the whole gesture on the counter.
    		currentWeapon.fire(new PointF(0,0));
    	 }
    	 return true;
      }
    };
    
    private Runnable loadDefaultFirearm = new Runnable(){
    	public void run(){
	    	// The shoot animation is chosen before preload so that stage is loaded.
	    	currentWeapon.setAnimation(Firearm.ANIM_STAGE_SHOOT, Firearm.ANIM_LEVEL_FIRST);
	    	try {
	    		currentWeapon.preload(); //preload resources
	    	} catch (OutOfMemoryError e) {
	    		// Running out of memory ends the activity with ACTIVITY_RESULT_OOM instead of
	    		// letting the error escape.
	    		setResult(ACTIVITY_RESULT_OOM);
	    		finish();
	    	}
    	}
    };

	@Override
	public void adWhirlGeneric() {
		Log.w("AdWhirl", "adWhirlGeneric called!");
		// Keeps the ad view above the game views when AdWhirl calls back.
		adWhirlLayout.bringToFront();
		
		
	}
}
