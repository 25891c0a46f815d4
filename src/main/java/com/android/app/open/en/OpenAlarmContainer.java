package com.android.app.open.en;

import com.android.app.open.context.OpenAlarm;
import com.android.app.open.context.OpenContext;
import com.android.app.open.util.OpenLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;

/****************************
 * 
 * @category 本地定时提醒器容器
 ****************************
 */
public class OpenAlarmContainer {

	/** 日志类标识 **/
	protected static final String TAG = "AlarmContainer";

	@SuppressWarnings("unused")
	private OpenContext context;

	private Set<OpenAlarm> Alarms = new HashSet<OpenAlarm>();

	private Object mAlarmLock = new Object();

	private Set<Timer> timers = new HashSet<Timer>();

	private Object mTimerLock = new Object();

	public OpenAlarmContainer(OpenContext context) {
		this.context = context;
	}

	// ///////////////////////////////////Alarm/////////////////////////////////////

	/**
	 * 设置alarm
	 */
	public void putAlarm(OpenAlarm alarm, boolean isStart) {
		synchronized (mAlarmLock) {
			if (!Alarms.contains(alarm)) {
				Alarms.add(alarm);// isStart为true时,添加后立即开启
				if (isStart)
					alarm.start();
			}
		}
	}

	public void removeAlarm(OpenAlarm alarm) {
		synchronized (mAlarmLock) {
			if (Alarms.contains(alarm)) {
				Alarms.remove(alarm);
			}
		}
	}

	/**
	 * 销毁所有alarm
	 */
	public void destroyAlarms() {
		synchronized (mAlarmLock) {
			Iterator<OpenAlarm> iter = Alarms.iterator();
			while (iter.hasNext()) {
				OpenAlarm alarm = iter.next();
				alarm.destroy();
			}
		}

	}

	/**
	 * 开启所有alarm
	 */
	public void startAlarms() {
		synchronized (mAlarmLock) {
			Iterator<OpenAlarm> iter = Alarms.iterator();
			while (iter.hasNext()) {
				OpenAlarm alarm = iter.next();
				alarm.start();
			}
		}
	}

	/**
	 * 重新开启所有alarm
	 */
	public void restartAlarms() {
		OpenLog.d(TAG, "startAlarms...");
		synchronized (mAlarmLock) {
			Iterator<OpenAlarm> iter = Alarms.iterator();
			while (iter.hasNext()) {
				OpenAlarm alarm = iter.next();
				alarm.restart();
			}
		}

	}

	// ///////////////////////////////////Timer/////////////////////////////////////

	/**
	 * 添加timer
	 */
	public void putTimer(Timer timer) {
		synchronized (mTimerLock) {
			if (!timers.contains(timer)) {
				timers.add(timer);
			}
		}
	}

	/**
	 * 清除所有timers
	 */
	public void destroyTimers() {
		synchronized (mTimerLock) {
			Iterator<Timer> iter = this.timers.iterator();
			while (iter.hasNext()) {
				Timer timer = iter.next();
				timer.cancel();
			}
		}
	}
}
