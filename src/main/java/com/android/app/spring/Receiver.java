/*
 * Logs each received broadcast action and forwards it to Service.onBroadcast, printing any
 * exception instead of letting it escape onReceive.
 */
package com.android.app.spring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.app.open.util.OpenLog;

/*
 *  Service BroadcastReceiver
 */
public class Receiver extends BroadcastReceiver {

	public static final String TAG = "Receiver";
	
	private static Object mBroadcastLock = new Object();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			
			OpenLog.d(TAG, "onReceive action ->" + intent.getAction());
			
			// The static lock lets only one Receiver instance in the process forward a broadcast
			// at a time.
			synchronized (mBroadcastLock) {
				Service.onBroadcast(context, intent.getAction());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
