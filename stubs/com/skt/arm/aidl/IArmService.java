/*
 * Stand-in for the licence server's binder interface (not rebuilt here): every check it answers
 * is refused.
 */
package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface IArmService {

	int executeArm(String aid) throws RemoteException;

	abstract class Stub implements IArmService {
		/** Result code of a refused check (any code but 1 refuses). */
		private static final int REFUSED = 0;

		public static IArmService asInterface(IBinder binder) {
			return new IArmService() {
				public int executeArm(String aid) {
					return REFUSED;
				}
			};
		}
	}
}
