package com.android.app.spring;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/*
 *  The SDK's service: started with an action by the wallpaper and by Receiver.
 */
public class Service extends android.app.Service {

	public static final String TAG = "Service";

	public static void startBind(Context context, String action) {
		Intent intent = new Intent(context, Service.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public static void onBroadcast(Context context, String action) {
		startBind(context, action);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
