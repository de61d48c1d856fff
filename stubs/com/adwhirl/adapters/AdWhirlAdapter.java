/*
 * Stand-in for the AdWhirl ad service's network adapter settings (not rebuilt here): it keeps
 * the AdSense metadata it is given and requests no ads.
 */
package com.adwhirl.adapters;

public class AdWhirlAdapter {
	private static String googleAdSenseAppName;
	private static String googleAdSenseCompanyName;
	private static String googleAdSenseChannel;
	private static String googleAdSenseExpandDirection;

	public static void setGoogleAdSenseAppName(String name) {
		googleAdSenseAppName = name;
	}

	public static void setGoogleAdSenseCompanyName(String name) {
		googleAdSenseCompanyName = name;
	}

	public static void setGoogleAdSenseChannel(String channel) {
		googleAdSenseChannel = channel;
	}

	public static void setGoogleAdSenseExpandDirection(String direction) {
		googleAdSenseExpandDirection = direction;
	}
}
