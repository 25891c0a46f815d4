package com.android.app.open.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.android.app.open.context.OpenAlarm;
import com.android.app.open.util.AndroidUtils;
import com.android.app.spring.Service;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenAlarmContainerTest {

	static class Alarm implements OpenAlarm {
		String log = "";

		public void start() {
			log += "s";
		}

		public void restart() {
			log += "r";
		}

		public void destroy() {
			log += "d";
		}
	}

	@Test
	public void holdsStartsRestartsAndDestroysAlarmsAndTimers() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AndroidUtils.sAppContext = null;
		OpenAlarmContainer alarms = new OpenAlarmContainer(
				Robolectric.buildService(Service.class).create().get());
		Alarm a = new Alarm(), b = new Alarm();
		alarms.putAlarm(a, true);
		// A second put of the same alarm is ignored, so a starts only once.
		alarms.putAlarm(a, true);
		// Putting with false adds the alarm without starting it.
		alarms.putAlarm(b, false);
		assertEquals("s", a.log);
		assertEquals("", b.log);
		alarms.startAlarms();
		alarms.restartAlarms();
		alarms.destroyAlarms();
		// startAlarms starts every held alarm, even one that has already started.
		assertEquals("ssrd", a.log);
		assertEquals("srd", b.log);
		// destroyAlarms does not remove anything, since b still starts again afterwards. Only
		// removeAlarm stops further calls.
		alarms.removeAlarm(a);
		alarms.startAlarms();
		assertEquals("ssrd", a.log);
		assertEquals("srds", b.log);

		Timer timer = new Timer();
		alarms.putTimer(timer);
		alarms.destroyTimers();
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			// destroyTimers cancels the timer, and scheduling on a cancelled Timer throws
			// IllegalStateException.
			fail("timer still running");
		} catch (IllegalStateException cancelled) {
		}
	}
}
