package com.android.app.open.context;

/**
 * 本地定时提醒器，由 OpenAlarmContainer 管理
 */
public interface OpenAlarm {

	/**
	 * OpenAlarmContainer decides when each of these is called.
	 */
	void start();

	void restart();

	void destroy();
}
