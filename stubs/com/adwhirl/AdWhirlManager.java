/*
 * Stand-in for the AdWhirl ad service's configuration manager (not rebuilt here): it keeps the
 * timeout it is given and fetches nothing.
 */
package com.adwhirl;

public class AdWhirlManager {
	private static long configExpireTimeout;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}
}
