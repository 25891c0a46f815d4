package com.android.app.open.context;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发：事件监听者按事件名登记，请求监听者按名字登记。
 * async 为 true 时在新线程中通知，否则在调用线程(延时的在主线程)中通知。
 */
public class OpenRequest {

	/**
	 * Plain HashMaps with no locking, so register observers before firing from other threads.
	 */
	private Map<String, List<EventObserver>> observers = new HashMap<String, List<EventObserver>>();

	private Map<String, Runnable> requestObservers = new HashMap<String, Runnable>();

	private Handler handler = new Handler(Looper.getMainLooper());

	public void registerObserver(String event, EventObserver observer) {
		List<EventObserver> list = observers.get(event);
		if (list == null) {
			list = new ArrayList<EventObserver>();
			observers.put(event, list);
		}
		// The same observer registered twice is notified twice.
		list.add(observer);
	}

	public void registerRequestObserver(String name, Runnable observer) {
		// One runnable per name; registering the name again replaces the old one.
		requestObservers.put(name, observer);
	}

	/**
	 * Gives each observer of the event the source and data.
	 */
	public void fire(final String event, final Object source, final Object data, boolean async) {
		// The live list is iterated, so registering for this event while an async fire runs can
		// throw ConcurrentModificationException.
		final List<EventObserver> list = observers.get(event);
		if (list == null) {
			return;
		}
		run(new Runnable() {
			@Override
			public void run() {
				for (EventObserver observer : list) {
					observer.onReceive(event, source, data);
				}
			}
		}, async);
	}

	/**
	 * Runs the request observer of that name after delayMs, through the main looper.
	 */
	public void fireRequestObserverDelay(String name, final boolean async, long delayMs) {
		final Runnable observer = requestObservers.get(name);
		if (observer == null) {
			return;
		}
		// The delay always runs on the main looper; with async false, the observer also runs on
		// the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				OpenRequest.this.run(observer, async);
			}
		}, delayMs);
	}

	private void run(Runnable r, boolean async) {
		if (async) {
			// A new thread per call with no pool, so async fires keep no order between them.
			new Thread(r).start();
		} else {
			r.run();
		}
	}
}
