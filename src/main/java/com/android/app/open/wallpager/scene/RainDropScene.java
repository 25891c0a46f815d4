/*
 * Keeps a recycled pool of raindrops. setup adds one drop per call until the list exceeds
 * rainsize, and draw paints then advances every drop. clear does not remove drops: any drop that
 * fell below the screen or passed the right edge of the background's scaled width gets a new start
 * position, image and vertical speed. The drop count therefore never decreases.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.RandomUtils;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.RainDrop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 雨滴下落动态场景
 */
public class RainDropScene implements DynamicScene {

	private DeviceInfo info = null;

	private WallpaperServiceContext context;
	private Bitmap[] rainBitmaps;
	private List<RainDrop> list;
	private int rainsize;

	public RainDropScene(WallpaperServiceContext context,
			Bitmap[] rainBitmaps,int rainsize) {
		this.context = context;
		this.rainBitmaps = rainBitmaps;
		info = getWallpaperContext().getDeviceInfo();
		this.list = new ArrayList<RainDrop>();
		this.rainsize = rainsize;
	}
	
	/**
	 * Uses a default pool of 40 drops.
	 */
	public RainDropScene(WallpaperServiceContext context,
			Bitmap[] rainBitmaps) {
		// 默认提供雨滴
		this(context, rainBitmaps,40);
	}

	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {
		// 只要没有达到一定数量都将持续生产雨滴
		if (list.size() <= rainsize) {
			// The check is <=, so the list stops at rainsize + 1 drops, 41 by default.
			addOneRaindrop();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		/* 重新确定雨滴的移动位置 */
		DeviceInfo device = getWallpaperContext().getDeviceInfo();
		int referencex = (int) device.getxOffset();// 水平参照物
		int referencey = (int) device.getyOffset();// 垂直参照物

		/* 对所有雨滴进行迭代 */
		for (RainDrop rain : list) {
			rain.paint(canvas, referencex, referencey);
			/* 雨滴信息修改与绘制 */
			rain.nextLayer();
		}
	}

	@Override
	public void nextFrame() {

	}

	@Override
	public void clear() {
		// 掉落在窗口以外的雨滴重新初始化
		int height = info.getScreenHeight();
		int bgWidth = getWallpaperContext().getBackgroupScene()
				.getBgScaleWidth();
		Iterator<RainDrop> it = list.iterator();
		while (it.hasNext()) {
			RainDrop rain = it.next();
			// A scaled width of 0 or less disables the horizontal test, leaving only the bottom
			// edge.
			if (rain.getY() > height || (bgWidth > 0 && rain.getX() > bgWidth)) {
				resetRain(rain);
			}
		}
	}

	/**
	 * 添加一个新的雨滴
	 */
	private void addOneRaindrop() {
		// The modulo maps the random value onto the available images; for example, 7 with 3 images
		// selects index 1. An empty array would divide by zero.
		int index = RandomUtils.nextRandomInt(1, 10);
		index %= rainBitmaps.length;
		RainDrop rain = new RainDrop(rainBitmaps[index], 0.8f, 0.8f);
		setRainPosition(rain);
		list.add(rain);
	}

	/**
	 * 设置雨滴起点
	 * 
	 * @param rain
	 */
	private void setRainPosition(RainDrop rain) {
		// Drops start at the top edge, anywhere from x = 1 up to twice the screen width.
		int px = RandomUtils.nextRandomInt(1, info.getScreenWidth() * 2);
		int py = 0;
		rain.setPostion(px, py);
	}

	/**
	 * 重置雨滴
	 * 
	 * @param rain
	 */
	private void resetRain(RainDrop rain) {
		// Reuses the same object in place, so the list size stays unchanged.
		setRainPosition(rain);
		int index = RandomUtils.nextRandomInt(1, 10);
		index %= rainBitmaps.length;
		rain.setSourceBitmap(rainBitmaps[index]);
		rain.randomVySpeed();
	}
}
