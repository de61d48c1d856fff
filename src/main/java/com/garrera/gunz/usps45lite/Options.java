package com.garrera.gunz.usps45lite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings: switches and strings kept in the application's shared preferences.
 */
public class Options {
	private static final String PREFS_NAME = "gunz_options";

	private SharedPreferences prefs;

	public Options(Context c) {
		prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the saved switch, false when never saved
	 */
	public boolean getSwitch(String key) {
		return getSwitch(key, false);
	}

	public boolean getSwitch(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setSwitch(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * @return the saved string, "" when never saved
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
