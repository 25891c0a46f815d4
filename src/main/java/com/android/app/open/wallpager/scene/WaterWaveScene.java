package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;

/**
 * 水波动态背景：背景按屏幕尺寸拉伸，每帧按水面高度折射绘制，水波逐帧扩散并衰减
 */
public class WaterWaveScene implements DynamicScene {

	private WallpaperServiceContext context;

	private int width;
	private int height;
	/* 当前帧与上一帧的水面高度 */
	private int[] wave;
	private int[] lastWave;
	/* 背景像素与折射后的像素 */
	private int[] bgPixels;
	private int[] framePixels;
	private Bitmap frame;

	public WaterWaveScene(WallpaperServiceContext context, Bitmap background) {
		this.context = context;
		DeviceInfo info = context.getDeviceInfo();
		width = info.getScreenWidth();
		height = info.getScreenHeight();
		wave = new int[width * height];
		lastWave = new int[width * height];
		framePixels = new int[width * height];
		// frame is reused for every draw, and framePixels is copied into it each time.
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		setBg(background);
	}

	/**
	 * 更换背景
	 */
	public void setBg(Bitmap background) {
		// The background is stretched to the exact screen size so that bgPixels can be indexed as
		// y*width+x, the same as wave.
		Bitmap scaled = Bitmap.createScaledBitmap(background, width, height, false);
		bgPixels = new int[width * height];
		scaled.getPixels(bgPixels, 0, width, 0, 0, width, height);
	}

	/**
	 * 在 (x, y) 处投下一个半径 radius、深 depth 的水波
	 */
	public void trickWater(int x, int y, int radius, int depth) {
		for (int py = y - radius; py <= y + radius; py++) {
			for (int px = x - radius; px <= x + radius; px++) {
				// The one-pixel border is skipped because draw and nextFrame read four neighbours
				// and never update border cells.
				if (px > 0 && px < width - 1 && py > 0 && py < height - 1
						&& (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius) {
					wave[py * width + px] += depth;
				}
			}
		}
	}

	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {

	}

	@Override
	public void draw(Canvas canvas) {
		// 每点按水面的左右、上下高度差偏移取背景像素
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int sx = x;
				int sy = y;
				if (x > 0 && x < width - 1 && y > 0 && y < height - 1) {
					// The offset is 1/8 of the height difference, clamped to the screen. With a
					// left height of 80 and a right height of 0, sx = x + 10.
					sx = Math.min(width - 1, Math.max(0, x + ((wave[i - 1] - wave[i + 1]) >> 3)));
					sy = Math.min(height - 1, Math.max(0, y + ((wave[i - width] - wave[i + width]) >> 3)));
				}
				framePixels[i] = bgPixels[sy * width + sx];
			}
		}
		frame.setPixels(framePixels, 0, width, 0, 0, width, height);
		canvas.drawBitmap(frame, 0, 0, null);
	}

	@Override
	public void nextFrame() {
		// 水波扩散：四邻高度和的一半减去上一帧高度，再衰减 1/32
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				int i = y * width + x;
				// The result goes into lastWave in place. This is safe because each cell reads
				// only its own old lastWave value, and wave is left untouched.
				int h = ((wave[i - 1] + wave[i + 1] + wave[i - width] + wave[i + width]) >> 1) - lastWave[i];
				// Damps by 1/32, so h=64 becomes 62 and h=-64 becomes -62.
				lastWave[i] = h - (h >> 5);
			}
		}
		// A swap rather than a copy: wave now holds the new heights and lastWave the previous
		// ones.
		int[] t = wave;
		wave = lastWave;
		lastWave = t;
	}

	@Override
	public void clear() {

	}
}
