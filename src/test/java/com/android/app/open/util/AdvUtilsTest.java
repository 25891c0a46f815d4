package com.android.app.open.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdvUtilsTest {

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void contentHeightLeavesOutTheBars() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// At mdpi one dp is one pixel, so 712 and 762 are pixel heights on an 800dp-high screen.
		assertEquals(712, AdvUtils.getContentHeiht(activity));
		assertEquals(762, AdvUtils.getContentHeihtWithoutBottom(activity));
	}
}
