package com.android.app.open.util;

import android.util.Log;

/**
 * SDK 日志输出，转给 android.util.Log
 */
public final class OpenLog {

	public static void d(String tag, String msg) {
		// String.valueOf logs a null msg as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
