/*
 * Plays a timed splash in which eight letter views slide in one after another, each landing with a
 * sound, and then opens the menu screen. onCreate raises the music stream to full volume, styles
 * the letters, and posts the slide-ins on one Handler 400 ms apart, from letterH at once to
 * letterA at 2800 ms. The last slide-in swaps the shared animation's listener to start a chain: a
 * wrench sound, a spin of letterH, a quarter turn back, and after 500 ms the MenuActivity launch.
 * A service connection class passes AID to a bound service's executeArm and shows dialog 0 when
 * the returned code is not 1, and getARMMessage maps those codes to string resources.
 */
package com.garrera.gunz.usps45lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.skt.arm.aidl.IArmService;

public class SplashActivity extends Activity {
	/**
	 * Id that the service connection passes to showDialog when executeArm fails or returns a code
	 * other than 1.
	 */
	private static final int DLG_SKT = 0;
	/**
	 * Gap in ms between letter slide-ins; step n starts at n*400, so letterA at step 7 starts at
	 * 2800 ms.
	 */
	private static final int animSectionTime = 400;
	/**
	 * Runs every delayed splash step; onDestroy clears it so none fire after the activity is gone.
	 */
	private Handler mHandler = new Handler();
	private ArmServiceConnection armCon;
	private IArmService service;
	/**
	 * Last code from executeArm; it starts at 1, the only value that shows no dialog, and is set
	 * to 0 when the call throws.
	 */
	private int armResult = 1;
	private String AID = "YOUR_ARM_AID";
	private Intent fwdIntent;
	/**
	 * Played after the last letter lands; its completion listener releases it, so it plays at most
	 * once.
	 */
	private MediaPlayer mpWrench;

    // ------------------------------------------------------------------------
    // WAKELOCK
    // ------------------------------------------------------------------------
    protected PowerManager.WakeLock wl;
    protected static final String wlLabel = "SplashScreen";

	/**
	 * Gives a letter view the shared look: a font asset, a shadow of radius 5 with no offset,
	 * black text and 5 px padding on the left and right.
	 */
	private void setTextStyle(FontView v){
		v.setFont("fonts/tokyosoft.ttf");
		v.setShadowLayer(5, 0, 0, Color.parseColor("#20caee"));
		v.setTextColor(Color.BLACK);
		v.setPadding(5, 0, 5, 0);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before content is added, so these calls come before
        // setContentView, which would otherwise make requestWindowFeature throw.
        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	this.setContentView(R.layout.splash);
    
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Unmutes the music stream and sets it to its maximum with flag 0, so no volume UI shows;
        // setVolumeControlStream then makes the volume keys adjust this same stream.
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 
        	am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    	// create returns null if the sound cannot be prepared, so each use of mpWrench checks for
    	// null first.
    	mpWrench = MediaPlayer.create(this, R.raw.wrench);	    
	    if (mpWrench != null){
	    	mpWrench.setOnCompletionListener(new OnCompletionListener(){
	    		public void onCompletion(MediaPlayer mp){
	    			mp.release();
	    		}
	    	});
	    }
	            	
            	
        FontView letterA, letterB, letterC, letterD, letterE, 
        	letterF, letterG, letterH;
        letterA = (FontView)findViewById(R.id.splash_a);
        letterB = (FontView)findViewById(R.id.splash_b);
        letterC = (FontView)findViewById(R.id.splash_c);
        letterD = (FontView)findViewById(R.id.splash_d);
        letterE = (FontView)findViewById(R.id.splash_e);
        letterF = (FontView)findViewById(R.id.splash_f);
        letterG = (FontView)findViewById(R.id.splash_g);
        letterH = (FontView)findViewById(R.id.splash_h);

        setTextStyle(letterA);
        setTextStyle(letterB);
        setTextStyle(letterC);
        setTextStyle(letterD);
        setTextStyle(letterE);
        setTextStyle(letterF);
        setTextStyle(letterG);
        setTextStyle(letterH);
        
        final Animation slideInAnim = AnimationUtils.loadAnimation(this,
        	R.anim.slide_in_left);
        final Animation rotateCcwAnim = AnimationUtils.loadAnimation(this,
        	R.anim.rotate_ccw_90);
        final Animation rotateAnim = AnimationUtils.loadAnimation(this,
        	R.anim.rotate);
        rotateAnim.setInterpolator(this, R.anim.linear_interpolator);
        
        // Last link of the chain: when the quarter turn ends, the menu opens 500 ms later.
        // fwdIntent is read only when the callback runs, so setting it just below is enough.
        rotateCcwAnim.setAnimationListener(new AnimationListener(){
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		mHandler.postDelayed(new Runnable(){
        			public void run(){
        	    		startActivity(fwdIntent);
        			}
        		}, 500);
        	}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
        });
        
        fwdIntent = new Intent(this, MenuActivity.class);
        
        // When the spin of letterH ends, its animation is cleared and the quarter turn starts on
        // the same view.
        rotateAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				letterH.clearAnimation();
				letterH.startAnimation(rotateCcwAnim);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}        	
        });
        // Keeps letterH at its turned position after the quarter turn ends instead of snapping
        // back during the 500 ms wait.
        rotateCcwAnim.setFillAfter(true);        

        // Default listener on the single shared slide-in animation: each landing creates a fresh
        // thump player that releases itself when done. The final step replaces this listener.
        slideInAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				MediaPlayer tmpPlayer = MediaPlayer.create(SplashActivity.this, R.raw.thump);
				if (tmpPlayer != null){
					tmpPlayer.setOnCompletionListener(
						new OnCompletionListener(){
							public void onCompletion(MediaPlayer mp){
								mp.release();
							}
						}
					);
					tmpPlayer.start();
				}	
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}        	
        });        
        
        letterH.setVisibility(View.VISIBLE);
		letterH.startAnimation(slideInAnim);
		// Counts 400 ms slots: letterH runs at 0, then letterG to letterA at steps 1 to 7.
		int step=1;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterG.setVisibility(View.VISIBLE);
        		letterG.startAnimation(slideInAnim);
        	}
        }, step*animSectionTime);

		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterF.setVisibility(View.VISIBLE);
        		letterF.startAnimation(slideInAnim);
        	}
        }, step*animSectionTime);
        
		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterE.setVisibility(View.VISIBLE);
        		letterE.startAnimation(slideInAnim);        		        		
        	}
        }, step*animSectionTime);

		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterD.setVisibility(View.VISIBLE);
        		letterD.startAnimation(slideInAnim);        		        		
        	}
        }, step*animSectionTime);

		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterC.setVisibility(View.VISIBLE);
        		letterC.startAnimation(slideInAnim);        		        		
        	}
        }, step*animSectionTime);

		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterB.setVisibility(View.VISIBLE);
        		letterB.startAnimation(slideInAnim);        		        		
        	}
        }, step*animSectionTime);

		step++;
        mHandler.postDelayed(new Runnable(){
        	public void run(){
        		letterA.setVisibility(View.VISIBLE);
        		// Replaces the shared listener just before letterA slides in, so this landing
        		// plays the thump and the wrench sound, and 450 ms later spins letterH.
        		slideInAnim.setAnimationListener(new AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						MediaPlayer tmpPlayer = MediaPlayer.create(SplashActivity.this, R.raw.thump);
						if (tmpPlayer != null){
							tmpPlayer.setOnCompletionListener(AndroidGunz.mpComplete);
							tmpPlayer.start();
						}
						if (mpWrench != null){
							// mpWrench releases itself after playing, and start on a released
							// player throws IllegalStateException, so a later run is ignored here.
							try{
								mpWrench.start();
							} catch (IllegalStateException e){
							}
						}
						mHandler.postDelayed(new Runnable(){
				        	public void run(){
								letterH.clearAnimation();
								letterH.startAnimation(rotateAnim);
				        	}
				        }, 450);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}        	
		        });        
        		letterA.startAnimation(slideInAnim);        		        		
        	}
        }, step*animSectionTime);
        
        step++;
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
	}	

	@Override
	protected void onDestroy() {
		// Drops the pending steps, so a splash that is left does not open the menu.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Maps a code from executeArm to a message; 0 and any unlisted code both give err_arm, 1 gives
	 * err_01, and each listed hex value gets its own resource. The hex literals are already
	 * negative ints, so the casts leave them unchanged.
	 */
	private String getARMMessage(int code) {
		switch (code) {
		case 0:
			return getString(R.string.err_arm);
		case 1:
			return getString(R.string.err_01);
		case (int)0xf0000004:
			return getString(R.string.err_04);
		case (int)0xf0000008:
			return getString(R.string.err_08);
		case (int)0xf0000009:
			return getString(R.string.err_09);
		case (int)0xf000000a:
			return getString(R.string.err_0a);
		case (int)0xf000000c:
			return getString(R.string.err_0c);
		case (int)0xf000000d:
			return getString(R.string.err_0d);
		case (int)0xf000000e:
			return getString(R.string.err_0e);
		case (int)0xf0000011:
			return getString(R.string.err_11);
		case (int)0xf0000012:
			return getString(R.string.err_12);
		case (int)0xf0000013:
			return getString(R.string.err_13);
		case (int)0xf0000014:
			return getString(R.string.err_14);
		default:
			return getString(R.string.err_arm);
		}
	}	
	
	private void close() {
	      finish();
	}
	
	private boolean runService() {
	    return false;
	}

	private void releaseService() {
	}	
	
	/**
	 * Wraps the binder once, calls executeArm with AID, and shows dialog 0 when the code is not 1
	 * or the call throws, storing 0 in that case; releaseService runs on both paths.
	 */
	class ArmServiceConnection implements ServiceConnection {
		@Override
        public void onServiceConnected(ComponentName className,
                IBinder boundService) {
            // The null check keeps an existing proxy; onServiceDisconnected clears it, so a later
            // connection wraps the new binder.
            if(service == null) {
                service = IArmService.Stub.asInterface((IBinder) boundService); 
            }
            
            try {
                armResult = service.executeArm(AID);
                
                if(armResult != 1) {
                	showDialog(0);
                }
            } catch(Exception e) {
               e.printStackTrace();
               releaseService();
               armResult = 0; //fail
               showDialog(0);
               return;
            }
           
            releaseService();
         }

         @Override
         public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            service = null;            
         }
	}

}
