package com.android.blue.wallpaper.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperMainActivityTest {

	@Test
	public void opensTheLiveWallpaperChooserAndFinishes() {
		// setupActivity runs the activity through create, start and resume, so the chooser intent
		// must already have been sent when it returns.
		WallpaperMainActivity activity = Robolectric.setupActivity(WallpaperMainActivity.class);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
