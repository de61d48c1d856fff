/*
 * Stand-in for the AdWhirl ad service's targeting settings (not rebuilt here): it keeps what it
 * is given and sends nothing.
 */
package com.adwhirl;

import java.util.Set;

public class AdWhirlTargeting {
	private static boolean testMode;
	private static Set<String> keywordSet;

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public static void setKeywordSet(Set<String> keywords) {
		keywordSet = keywords;
	}
}
