package com.android.internal.telephony;

import android.os.RemoteException;

/**
 * Stand-in for the hidden telephony interface, with the two members the app calls; Android 15's
 * own copy has neither. Hanging up is the device's part: where the system's object lacks them,
 * these do nothing.
 */
public interface ITelephony {

	/**
	 * Returns false and ends nothing, whereas the system's endCall hangs up.
	 */
	default boolean endCall() throws RemoteException {
		return false;
	}

	default void cancelMissedCallsNotification() throws RemoteException {
	}
}
