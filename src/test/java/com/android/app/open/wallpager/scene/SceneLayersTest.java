package com.android.app.open.wallpager.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService.Engine;

import com.android.blue.wallpaper.rose.MyWallpaperService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneLayersTest {

	private MyWallpaperService service;
	private final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
	private final Bitmap[] bitmaps = {bitmap, bitmap, bitmap, bitmap, bitmap, bitmap};
	private List<Float> tops;
	private final Canvas canvas = new Canvas() {
		@Override
		public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
			tops.add(top);
		}
	};

	@Before
	public void setUp() {
		service = Robolectric.setupService(MyWallpaperService.class);
		Engine engine = service.onCreateEngine();
		// onCreate can throw here. The scenes need only the service, so the exception is ignored.
		try {
			engine.onCreate(engine.getSurfaceHolder());
		} catch (RuntimeException signatureCheck) {
		}
	}

	/** Runs frames as the engine does; layers must be added and move down, then be recycled or removed. */
	private void check(DynamicScene scene, int frames, boolean recycled) {
		// Frames run in the engine's order: setup, draw, advance, clear. A layer's movement is
		// read from the top of the first bitmap drawn each frame.
		boolean grew = false, fell = false, back = false, shrank = false;
		List<Float> last = new ArrayList<Float>();
		for (int i = 0; i < frames; i++) {
			tops = new ArrayList<Float>();
			scene.setup();
			scene.draw(canvas);
			scene.nextFrame();
			scene.clear();
			grew |= tops.size() > last.size();
			shrank |= tops.size() < last.size();
			if (!last.isEmpty() && !tops.isEmpty()) {
				fell |= tops.get(0) > last.get(0);
				back |= tops.get(0) < last.get(0);
			}
			last = tops;
		}
		// Recycling scenes must send the first layer back up without ever losing layers. Removing
		// scenes must lose some.
		assertTrue(grew && fell && (recycled ? back && !shrank : shrank));
	}

	@Test
	public void snowAndRainRecycleLayersThatLeaveTheScreen() {
		// The frame counts are long enough for a layer to cross the screen in each scene.
		check(new SnowScene(service, bitmaps, bitmap), 450, true);
		check(new RainDropScene(service, bitmaps), 100, true);
	}

	@Test
	public void flowersAndPetalsAreRemovedWhenTheyLeaveTheScreen() {
		FlowerScene flowers = new FlowerScene(service, bitmap, bitmap);
		flowers.setFlowerInternal(50);
		check(flowers, 700, false);
		check(new PetalScene(service, bitmap, bitmap), 400, false);
	}

	@Test
	public void scrollingBackgroundTakesTheSizeOfItsNewBitmap() {
		BackgroupScene scene = new BackgroupScene(service, bitmap);
		int screenHeight = service.getDeviceInfo().getScreenHeight();
		// Once scaling is on, the new bitmap's own size must replace the old 8x8 one.
		scene.setBackgroupBitmap(Bitmap.createBitmap(16, screenHeight, Bitmap.Config.ARGB_8888));
		scene.setScaleEnable(true);
		assertEquals(16, scene.getBgScaleWidth());
		assertEquals(screenHeight, scene.getBgScaleHeight());
	}
}
