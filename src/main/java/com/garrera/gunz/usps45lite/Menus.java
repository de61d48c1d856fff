/*
 * Builds the game's and the main menu's dialogs by numeric id, each as a new GameMenu-styled
 * Dialog whose buttons call static AndroidGunz handlers or act on the dialog and activity
 * directly. An OnShowListener records each dialog in currentDlg once it appears. The options
 * dialog reads saved switches and routes every checkbox through option, which can refuse a switch
 * the build withholds. The music dialog and the mode dialog match buttons to values by parallel
 * arrays. The browsing index is static, so it lasts across dialog builds.
 */
package com.garrera.gunz.usps45lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * Builds the dialogs of the game (1 gun menu, 2 target menu, 3 image browser, 4 gun options,
 * 5 music selector) and of the main menu (6 game mode, 7 out of memory, 8 exit).
 */
class Menus {
	/**
	 * The dialog shown last
	 */
	protected static Dialog currentDlg = null;

	/** Music tracks in the order of the music dialog's choices */
	private static final String[] MUSIC_TRACKS = { "", "007", "halo", "spy1", "spy2" };
	/**
	 * This array runs parallel to MUSIC_TRACKS, and both loops index it by MUSIC_TRACKS.length, so
	 * the two must keep the same length and order. The empty first track matches the "" that
	 * getString returns when nothing has been saved, so "none" is ticked the first time.
	 */
	private static final int[] MUSIC_CHOICES = { R.id.music_select_none, R.id.music_select_007,
			R.id.music_select_halo, R.id.music_select_spy1, R.id.music_select_spy2 };

	/** Index of the target shown in the image browser */
	private static int browseIndex = 0;

	/**
	 * Build dialog id for the activity
	 * 
	 * @return the dialog, or null for an unknown id
	 */
	protected static Dialog prepareDialog(final Activity a, final int id) {
		final Dialog d = new Dialog(a, R.style.GameMenu);
		d.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// currentDlg is set when the dialog appears, not when it is built, so it names the
				// dialog that was on screen last.
				currentDlg = d;
			}
		});
		switch (id) {
		case 1:
			d.setContentView(R.layout.dlg_main);
			onClick(d, R.id.b_target, new Runnable() {
				public void run() {
					AndroidGunz.onButtonTargetmenu();
				}
			});
			onClick(d, R.id.b_music, new Runnable() {
				public void run() {
					AndroidGunz.onButtonMusic();
				}
			});
			onClick(d, R.id.b_options, new Runnable() {
				public void run() {
					AndroidGunz.onButtonOptions();
				}
			});
			onClick(d, R.id.b_quit, new Runnable() {
				public void run() {
					AndroidGunz.onButtonQuit();
				}
			});
			break;
		case 2:
			d.setContentView(R.layout.dlg_target);
			onClick(d, R.id.b_target_import, new Runnable() {
				public void run() {
					AndroidGunz.onButtonTargetimport();
				}
			});
			onClick(d, R.id.b_target_refresh, new Runnable() {
				public void run() {
					AndroidGunz.onButtonTargetrefresh();
				}
			});
			onClick(d, R.id.b_target_browse, new Runnable() {
				public void run() {
					AndroidGunz.onButtonTargetbrowser();
				}
			});
			break;
		case 3:
			d.setContentView(R.layout.dlg_targetmenu);
			final TypedArray targets = a.getResources().obtainTypedArray(R.array.targets_enabled);
			final ImageView view = (ImageView) d.findViewById(R.id.targetselectview);
			// Reopening the browser shows the last target browsed. The DEFAULT_TARGET fallback
			// applies when the entry is not a resource.
			view.setImageResource(targets.getResourceId(browseIndex, Target.DEFAULT_TARGET));
			onClick(d, R.id.b_target_prev, new Runnable() {
				public void run() {
					// Adding length - 1 instead of subtracting 1 keeps the result non-negative,
					// since Java's % keeps the sign: with 5 targets, index 0 becomes (0 + 4) % 5 =
					// 4, the last one.
					browseIndex = (browseIndex + targets.length() - 1) % targets.length();
					view.setImageResource(targets.getResourceId(browseIndex, Target.DEFAULT_TARGET));
				}
			});
			onClick(d, R.id.b_target_next, new Runnable() {
				public void run() {
					browseIndex = (browseIndex + 1) % targets.length();
					view.setImageResource(targets.getResourceId(browseIndex, Target.DEFAULT_TARGET));
				}
			});
			onClick(d, R.id.b_target_select, new Runnable() {
				public void run() {
					AndroidGunz.onButtonTargetSet(targets.getResourceId(browseIndex, Target.DEFAULT_TARGET));
				}
			});
			break;
		case 4:
			d.setContentView(R.layout.dlg_options);
			Options o = MenuActivity.getOptions(a);
			// Face detection, hitboxes and headshots are withheld in the lite build.
			option(d, R.id.cb_fd, o.getSwitch("pkfd", false), AndroidGunz.LITE_MODE, new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedFacedetect(enable);
				}
			});
			option(d, R.id.cb_fd_hitbox, o.getSwitch("pkhitbox", false), AndroidGunz.LITE_MODE, new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedHitbox(enable);
				}
			});
			option(d, R.id.cb_headshot, o.getSwitch("pkheadshot", false), AndroidGunz.LITE_MODE, new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedHeadshot(enable);
				}
			});
			// The one-argument getSwitch defaults to false when the switch was never saved.
			option(d, R.id.cb_johnwoo, o.getSwitch("pkojw"), false, new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedJohnWoo(enable);
				}
			});
			option(d, R.id.cb_autoreload, o.getSwitch("pkoar", FirearmConfig.DEFAULT_AUTORELOAD), false,
					new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedAutoReload(enable);
				}
			});
			// startMusicPlayer repeats by default, so the box does too.
			option(d, R.id.cb_music_repeat, o.getSwitch("pkmrp", true), false, new OptionHandler() {
				public void onChanged(boolean enable) {
					AndroidGunz.onOptionChangedMusicRepeat(enable);
				}
			});
			break;
		case 5:
			d.setContentView(R.layout.dlg_music);
			String saved = MenuActivity.getOptions(a).getString("pkmusic");
			// A saved value that matches no track leaves every choice unticked.
			for (int i = 0; i < MUSIC_TRACKS.length; i++) {
				((RadioButton) d.findViewById(MUSIC_CHOICES[i])).setChecked(MUSIC_TRACKS[i].equals(saved));
			}
			onClick(d, R.id.b_ok, new Runnable() {
				public void run() {
					// Each ticked choice is handed on in array order before the dialog closes.
					for (int i = 0; i < MUSIC_TRACKS.length; i++) {
						if (((RadioButton) d.findViewById(MUSIC_CHOICES[i])).isChecked())
							AndroidGunz.onOptionChangedMusicTrack(MUSIC_TRACKS[i]);
					}
					d.dismiss();
				}
			});
			break;
		case 6:
			d.setContentView(R.layout.dlg_mode);
			int[] buttons = { R.id.b_mode1, R.id.b_mode2, R.id.b_mode3 };
			int[] modes = { AndroidGunz.TARGET_MODE_DEFAULT, AndroidGunz.TARGET_MODE_ANIMATED,
					AndroidGunz.TARGET_MODE_ANIMATED2 };
			for (int i = 0; i < buttons.length; i++) {
				// Each listener needs its own final copy of the mode; the loop counter cannot be
				// captured.
				final int mode = modes[i];
				onClick(d, buttons[i], new Runnable() {
					public void run() {
						d.dismiss();
						Intent i = new Intent(a, AndroidGunz.class);
						i.putExtra(AndroidGunz.INTENT_EXTRA_GAMEMODE, mode);
						// for a result, so an out of memory error reaches the menu
						a.startActivityForResult(i, id);
					}
				});
			}
			break;
		case 7:
			d.setContentView(R.layout.dlg_oom);
			onClick(d, R.id.b_ok, new Runnable() {
				public void run() {
					d.dismiss();
				}
			});
			break;
		case 8:
			d.setContentView(R.layout.dlg_exit);
			onClick(d, R.id.b_main, new Runnable() {
				public void run() {
					d.dismiss();
				}
			});
			onClick(d, R.id.b_moregames, new Runnable() {
				public void run() {
					// Without the market flag, this button does nothing.
					if (AndroidGunz.HAS_GOOGLE_MARKET) {
						a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
								+ a.getString(R.string.adsense_co_name))));
					}
				}
			});
			onClick(d, R.id.b_exitnow, new Runnable() {
				public void run() {
					d.dismiss();
					// This closes the activity that owns the dialog, after the dialog itself.
					a.finish();
				}
			});
			break;
		default:
			// The Dialog built above is dropped unshown.
			return null;
		}
		return d;
	}

	/** Handler of one option's new state */
	private interface OptionHandler {
		void onChanged(boolean enable);
	}

	/**
	 * Show an option's state; a click hands the new state on, or, for an option the build
	 * withholds, unticks it and offers the upgrade.
	 */
	private static void option(Dialog d, int viewId, boolean checked, final boolean withheld,
			final OptionHandler handler) {
		final CheckBox cb = (CheckBox) d.findViewById(viewId);
		cb.setChecked(checked);
		cb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The click has already toggled the box, so it is unticked again and the handler
				// never runs; a withheld option can be shown ticked if it was saved so, but it can
				// never be turned on here.
				if (withheld) {
					cb.setChecked(false);
					AndroidGunz.onOptionNotPurchased();
				} else
					handler.onChanged(cb.isChecked());
			}
		});
	}

	/**
	 * viewId must exist in the content view set just before; findViewById returns null otherwise
	 * and this call throws.
	 */
	private static void onClick(Dialog d, int viewId, final Runnable action) {
		d.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action.run();
			}
		});
	}
}
