package com.android.app.open.context;

/**
 * 事件监听者，由 OpenRequest 按事件名通知
 */
public interface EventObserver {

	/**
	 * Called with the event name it was registered under; when fired async, this runs on a new
	 * thread.
	 */
	void onReceive(String event, Object source, Object data);
}
