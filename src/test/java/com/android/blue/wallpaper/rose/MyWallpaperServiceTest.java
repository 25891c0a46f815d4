package com.android.blue.wallpaper.rose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;


import com.android.app.open.wallpager.BaseWallpaperService.WallpagerEngine;
import com.android.app.open.wallpager.scene.BubbleScene;
import com.android.app.spring.Service;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {

	private Application app;
	private SharedPreferences prefs;
	private MyWallpaperService service;
	private WallpagerEngine engine;
	private int w, h;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The wallpaper's settings live in this preference file.
		prefs = app.getSharedPreferences("ye.girllivewallpaper", 0);
	}

	/** Creates the service and its engine as the host does; returns what stopped the engine. */
	private RuntimeException start() {
		service = Robolectric.setupService(MyWallpaperService.class);
		engine = (WallpagerEngine) service.onCreateEngine();
		w = service.getDeviceInfo().getScreenWidth();
		h = service.getDeviceInfo().getScreenHeight();
		try {
			// Under Robolectric onCreate is expected to throw, yet the engine still draws and
			// takes touches.
			engine.onCreate(engine.getSurfaceHolder());
		} catch (RuntimeException e) {
			return e;
		}
		throw new AssertionError("engine started");
	}

	private int[] frame() {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(b));
		return pixels(b);
	}

	private int[] background(int index) {
		// Backgrounds are read as consecutive ids from i1 and stretched to the screen unfiltered,
		// to match the engine's frame.
		Bitmap bg = BitmapFactory.decodeStream(app.getResources().openRawResource(R.drawable.i1 + index));
		return pixels(Bitmap.createScaledBitmap(bg, w, h, false));
	}

	private int[] pixels(Bitmap b) {
		int[] p = new int[w * h];
		b.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void tap(float x) {
		touch(MotionEvent.ACTION_DOWN, x, h / 2);
		// The up point moves only 2px, so the gesture stays a tap.
		touch(MotionEvent.ACTION_UP, x + 2, h / 2);
	}

	@Test
	public void engineStartThrowsWithoutTheMakersSignature() {
		start();
		// After the package signature is replaced, the next start must fail with "signKey error".
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("3082aa")};
		assertEquals("signKey error", start().getMessage());
	}

	@Test
	public void frameShowsStoredBackgroundStretchedWithMovingBubbles() {
		// Bubbles cover part of the background, so more than half but not all pixels match. Later
		// frames differ as the bubbles move.
		prefs.edit().putInt("selectedIndex", 1).commit();
		start();
		int[] bg = background(1);
		int[] first = frame();
		int same = 0;
		for (int i = 0; i < bg.length; i++) {
			same += first[i] == bg[i] ? 1 : 0;
		}
		assertTrue(same > bg.length / 2 && same < bg.length);
		frame();
		assertFalse(Arrays.equals(first, frame()));
	}

	@Test
	public void noneEffectDrawsTheBackgroundAlone() {
		// Effect 3 draws nothing over the background, so the frame equals it exactly.
		prefs.edit().putInt("effect", 3).commit();
		start();
		assertArrayEquals(background(0), frame());
	}

	@Test
	public void tapsShowNextAndPreviousBackgroundAndWrapUnlessLocked() {
		// A right-side tap advances and a left-side tap goes back, wrapping between index 4 and 0.
		// Checking lockScenePref in settings stops taps from switching.
		prefs.edit().putInt("effect", 3).putInt("selectedIndex", 4).commit();
		start();
		tap(w - 10);
		assertArrayEquals(background(0), frame());
		assertEquals(0, prefs.getInt("selectedIndex", -1));
		tap(10);
		assertArrayEquals(background(4), frame());
		assertEquals(4, prefs.getInt("selectedIndex", -1));
		WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
		settings.findPreference("lockScenePref").performClick(settings.getPreferenceScreen());
		tap(w - 10);
		assertArrayEquals(background(4), frame());
		assertEquals(4, prefs.getInt("selectedIndex", -1));
	}

	@Test
	public void waveRipplesOnMoveAndOnLockedPressAndFollowsBackground() {
		prefs.edit().putInt("effect", 4).commit();
		start();
		assertArrayEquals(background(0), frame());
		tap(w - 10);
		assertArrayEquals(background(1), frame());
		for (int x = w / 5; x < w / 3; x += 4) {
			touch(MotionEvent.ACTION_MOVE, x, h / 2);
		}
		frame();
		assertFalse(Arrays.equals(background(1), frame()));

		// A fresh start keeps selectedIndex 1 from the earlier tap. An unlocked press leaves the
		// frame still, while a locked press also ripples.
		start();
		touch(MotionEvent.ACTION_DOWN, w / 4 + 6, h / 2);
		frame();
		assertArrayEquals(background(1), frame());
		prefs.edit().putBoolean("lockScenePref", true).commit();
		touch(MotionEvent.ACTION_DOWN, w / 4 + 6, h / 2);
		frame();
		assertFalse(Arrays.equals(background(1), frame()));
	}

	@Test
	public void settingsShowStoredStateAndChosenEffectSwitchesTheEngine() {
		prefs.edit().putInt("effect", 4).putBoolean("lockScenePref", true).commit();
		start();
		WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
		CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("lockScenePref");
		CheckBoxPreference wave = (CheckBoxPreference) settings.findPreference("wave_effect_pre");
		CheckBoxPreference bubble = (CheckBoxPreference) settings.findPreference("bubble_effect_pre");
		CheckBoxPreference none = (CheckBoxPreference) settings.findPreference("none_effect_pre");
		assertTrue(lock.isChecked() && wave.isChecked() && !bubble.isChecked() && !none.isChecked());
		// Clicking the bubble box stores 2 and clicking it again returns to wave (4). Only one
		// effect box is checked at a time.
		bubble.performClick(settings.getPreferenceScreen());
		assertEquals(2, prefs.getInt("effect", 0));
		assertTrue(!wave.isChecked() && bubble.isChecked() && !none.isChecked());
		// The next frame rebuilds the scene list with the bubble scene first.
		frame();
		assertTrue(service.getDynamicList().get(0) instanceof BubbleScene);
		bubble.performClick(settings.getPreferenceScreen());
		assertEquals(4, prefs.getInt("effect", 0));
		assertTrue(wave.isChecked() && !bubble.isChecked() && !none.isChecked());
	}

	@Test
	public void checkUpdateStartsTheSdkService() {
		Robolectric.setupService(MyWallpaperService.class);
		// Creating the wallpaper service starts the SDK Service with action updateVersion.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Service.class.getName(), started.getComponent().getClassName());
		assertEquals("updateVersion", started.getAction());
	}
}
