package com.android.app.open.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidFactoryTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The id is also kept in a file on external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(DeviceUuidFactory.PREFS_FILE, Context.MODE_PRIVATE);
	}

	@Test
	public void keepsOneIdAcrossInstances() {
		String id = new DeviceUuidFactory(app).getDeviceId();
		assertNotNull(id);
		assertEquals(id, new DeviceUuidFactory(app).getDeviceId());
	}

	@Test
	public void restoresIdFromItsFile() {
		String id = new DeviceUuidFactory(app).getDeviceId();
		// With preferences wiped, the id is read back from its file and written to preferences
		// again under device_id.
		prefs.edit().clear().commit();
		assertEquals(id, new DeviceUuidFactory(app).getDeviceId());
		assertEquals(id, prefs.getString("device_id", null));
	}

	@Test
	public void clearEmptiesTheFileOfAnIdFoundInPreferences() {
		// The first instance stores an id in preferences. clear() on a second one must empty the
		// record file, so reading it gives null.
		new DeviceUuidFactory(app);
		new DeviceUuidFactory(app).clear();
		assertNull(OpenFileUtils.readFile(new File(OpenFileUtils.getExternalRoot() + "data/rose/record")));
	}
}
