/*
 * Animates falling flowers. setup acts as a spawn timer that adds one Flower at the top edge every
 * flower_timer calls. draw paints each flower and then advances it with nextLayer. clear removes
 * flowers whose y has passed the screen height. Only clear shrinks the list, so it must be called
 * for the list to stay bounded.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.RandomUtils;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.Flower;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 落花动态背景，这里使用$Flower为主实体
 */
public class FlowerScene implements DynamicScene {

	private final Random RANDOM = new Random();

	private WallpaperServiceContext context;
	private Bitmap flower1;
	private Bitmap flower2;
	/**
	 * Cached once for setup, while draw and clear read DeviceInfo from the context on each call.
	 */
	private DeviceInfo info;

	private int timer;// 计时器

	/**
	 * Number of setup calls between spawns: 300 by default, and kept within 50–1000 by
	 * setFlowerInternal.
	 */
	private int flower_timer = 300;
	/** 花瓣集合 */
	private List<Flower> list = new ArrayList<Flower>();

	public FlowerScene(WallpaperServiceContext context, Bitmap flower1,
			Bitmap flower2) {
		this.context = context;
		this.flower1 = flower1;
		this.flower2 = flower2;
		info = getWallpaperContext().getDeviceInfo();// 确定设备的尺寸
	}

	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {
		int width = info.getScreenWidth();
		timer++;
		if (timer >= flower_timer) {

			Flower flower;

			// 创建position,这里要求花瓣落下时，必须是从顶层出发的，save范围在(0--width*2-flower.getWidth)
			// 的范围之内
			int px = RandomUtils.nextRandomInt(10);
			// The random value chooses the image: above 5 gives flower1, otherwise flower2.
			if (px > 5) {
				flower = new Flower(flower1);
			} else {
				flower = new Flower(flower2);
			}
			// The x range covers twice the screen width minus the flower width; for example, width
			// 720 with a 40-wide flower gives a bound of 1400.
			px = RandomUtils.nextRandomInt(width * 2 - flower.getWidth());
			flower.setPostion(px, 0);
			list.add(flower);
			timer = 0;
		}
	}

	/**
	 * 如果外部需要改变花瓣下落速率加上此方法
	 * 
	 * @param interval
	 */
	public void setFlowerInternal(int interval) {
		// Out-of-range values are clamped: 20 becomes 50, 5000 becomes 1000, 300 stays 300.
		this.flower_timer = interval;
		flower_timer = flower_timer < 50 ? 50 : ((flower_timer > 1000) ? 1000
				: flower_timer);
	}

	@Override
	public void draw(Canvas canvas) {
		/* 重新确定花瓣的移动位置 */
		DeviceInfo device = getWallpaperContext().getDeviceInfo();
		int referencex = (int) device.getxOffset();// 水平参照物
		int referencey = (int) device.getyOffset();// 垂直参照物

		for (Flower flower : list) {

			// Painting before nextLayer shows each flower at its position from before this frame's
			// step.
			flower.paint(canvas, referencex, referencey);
			flower.nextLayer();
		}
	}

	@Override
	public void nextFrame() {

	}

	@Override
	public void clear() {
		// 清理掉落在窗口以下的花瓣
		DeviceInfo info = getWallpaperContext().getDeviceInfo();
		int height = info.getScreenHeight();

		Iterator<Flower> it = list.iterator();
		while (it.hasNext()) {
			Flower flower = it.next();
			// Only the vertical position is tested, so flowers that leave sideways stay in the
			// list.
			if (flower.getY() > height) {
				it.remove();
				continue;
			}
		}
	}

}
