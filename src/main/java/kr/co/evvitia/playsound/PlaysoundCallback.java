/*
 * Passing an instance to the player makes its state changes show only in the verbose log under the
 * tag PlaysoundCallback; iMode and oData are dropped.
 */
package kr.co.evvitia.playsound;

import android.util.Log;

import kr.co.evvitia.common.CallbackInterface;

/**
 * Callback of the plain player. Without word highlighting there is no thread to drive, so the
 * state changes are only logged.
 */
public class PlaysoundCallback implements CallbackInterface {

	@Override
	public void invokeEvent(int call_type, int iMode, Object oData) {
		// 1:start, 2:pause, 3:stop, 4:resume
		Log.v("PlaysoundCallback", "invokeEvent : [" + call_type + "]");
	}
}
