package com.android.blue.wallpaper.rose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;

import com.android.app.open.wallpager.BaseWallpaperService.WallpagerEngine;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric doing the host's part; frames go to target/wallpaper-*.png. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	private WallpagerEngine engine;
	private int w, h;

	@Test
	public void start() throws Exception {
		Robolectric.setupActivity(WallpaperMainActivity.class);
		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		engine = (WallpagerEngine) service.onCreateEngine();
		try {
			// A RuntimeException here, from the signature check, is only printed, so the run still
			// draws frames from whatever state the engine reached.
			engine.onCreate(engine.getSurfaceHolder());
		} catch (RuntimeException e) {
			System.out.println("Engine stopped by the signature check: " + e);
		}
		w = service.getDeviceInfo().getScreenWidth();
		h = service.getDeviceInfo().getScreenHeight();
		frame("1-bubbles");
		// Frames with the same name overwrite one PNG, so only the state after all 20 draws is
		// kept.
		for (int i = 0; i < 20; i++) {
			frame("2-bubbles-later");
		}
		// Down then up at three quarters of the width, e.g. x = 810 on a 1080-wide screen; the
		// left tap uses a quarter, 270.
		touch(MotionEvent.ACTION_DOWN, w * 3 / 4);
		touch(MotionEvent.ACTION_UP, w * 3 / 4);
		frame("3-tap-right");
		touch(MotionEvent.ACTION_DOWN, w / 4);
		touch(MotionEvent.ACTION_UP, w / 4);
		frame("4-tap-left");
		WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
		Preference wave = settings.findPreference("wave_effect_pre");
		wave.performClick(settings.getPreferenceScreen());
		frame("5-wave");
		for (int x = w / 8; x < w / 3; x += 3) {
			touch(MotionEvent.ACTION_MOVE, x);
			frame("6-wave-ripples");
		}
		for (int i = 0; i < 10; i++) {
			frame("7-wave-spread");
		}
	}

	private void touch(int action, float x) {
		long t = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, h / 2, 0));
	}

	private void frame(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		engine.drawFrame(new Canvas(bitmap));
		// The path is relative to the working directory; if the target folder is missing,
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/wallpaper-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
