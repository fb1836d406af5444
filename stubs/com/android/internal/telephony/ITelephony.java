package com.android.internal.telephony;

import android.os.RemoteException;

/**
 * Stand-in for the hidden telephony interface, with the two members the app calls; Android 15's
 * own copy has neither. Hanging up is the device's part.
 */
public interface ITelephony {

	boolean endCall() throws RemoteException;

	void cancelMissedCallsNotification() throws RemoteException;
}
