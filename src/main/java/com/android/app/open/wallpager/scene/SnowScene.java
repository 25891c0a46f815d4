/*
 * Animates snowfall with a capped, recycled set of flakes. The constructor picks the maximum count
 * by screen height and adds the first flake. setup adds one flake per call until that count is
 * exceeded, and draw paints then advances each flake. clear resets any flake below the screen or
 * beyond the background's scaled width with a new image and position instead of removing it.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.RandomUtils;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.Snow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 雪花动态背景，这里使用$Snow为主实体
 */
public class SnowScene implements DynamicScene {

	/**
	 * Default that the constructor always replaces with a height-based value.
	 */
	private int snowNumber = 200;// 单屏雪花最大飞舞量

	private DeviceInfo info = null;

	/** 画相的雪花的定义集合 */
	private List<Snow> list = new ArrayList<Snow>();

	private WallpaperServiceContext context;
	private Bitmap[] bitSnows;
	/* 背景小雪点 */
	private Bitmap tinySnow;

	public SnowScene(WallpaperServiceContext context, Bitmap[] bitSnows,
			Bitmap tinySnow) {
		this.context = context;
		this.bitSnows = bitSnows;
		this.tinySnow = tinySnow;
		// Cached for the count choice below and for setSnowPosition. Heights up to 480 allow 100
		// flakes, up to 800 allow 150, and larger heights allow 220.
		info = getWallpaperContext().getDeviceInfo();

		/* 分辨率的处理 */

		if (info.getScreenHeight() <= 480) {
			snowNumber = 100;
		} else if (info.getScreenHeight() <= 800) {
			snowNumber = 150;
		} else {
			snowNumber = 220;
		}

		addOneSnow();
	}

	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {

		// 只要没有达到一定数量都将持续生产雪花
		if (list.size() <= snowNumber) {
			// The check is <=, so the list stops at snowNumber + 1 flakes.
			addOneSnow();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		/* 重新确定新的雪花画相的移动位置 */
		DeviceInfo device = getWallpaperContext().getDeviceInfo();
		int referencex = (int) device.getxOffset();// 水平参照物
		int referencey = (int) device.getyOffset();// 垂直参照物

		/* 对所有snow进行迭代 */
		for (Snow snow : list) {
			snow.paint(canvas, referencex, referencey);
			/* 雪花信息修改与绘制 */
			snow.nextLayer();
		}
	}

	@Override
	public void nextFrame() {

	}

	@Override
	public void clear() {
		// 清理雪花掉落在窗口以下的雪花，重新初始化
		int height = info.getScreenHeight();
		int bgWidth = getWallpaperContext().getBackgroupScene()
				.getBgScaleWidth();
		Iterator<Snow> it = list.iterator();
		while (it.hasNext()) {
			Snow snow = it.next();
			if (snow.getY() > height
					|| (bgWidth > 0 && snow.getX() > bgWidth)) {
				resetSnow(snow);
			}
		}
	}

	private void setSnowPosition(Snow snow) {
		int width = info.getScreenWidth();

		// Flakes start 5–20 pixels below the top, at x from 1 to twice the screen width minus 20.
		int px = RandomUtils.nextRandomInt(1, width * 2 - 20);
		int py = RandomUtils.nextRandomInt(5, 20);
		snow.setPostion(px, py);

		// Uses the same height bands as the constructor to set a starting vertical speed and one
		// of the Scene gravity constants.
		if (info.getScreenHeight() <= 480) {
			snow.setVy(RandomUtils.nextRandomFloat(0.012f, 0.032f));
			// 根据各自分辨率制作不同的初始重力
			snow.setGravity(gravity);
		} else if (info.getScreenHeight() <= 800) {
			snow.setVy(RandomUtils.nextRandomFloat(0.009f, 0.012f));
			snow.setGravity(gravity800);
		} else {
			snow.setVy(RandomUtils.nextRandomFloat(0.012f, 0.019f));
			snow.setGravity(gravity1200);
		}

		// 部分雪花在游弋飘动
		int typeSnow = RandomUtils.nextRandomInt(1, 8);
		// -1 is the default degree. Only typeSnow values 1 and 2 get a degree between 20 and 80.
		float degree = -1;
		if (typeSnow <= 2) {
			degree = RandomUtils.nextRandomInt(20, 80);
		}
		snow.setDegree(degree);
	}

	/**
	 * 添加一个新的雪花
	 */
	private void addOneSnow() {
		Snow snow;
		// Values 6 and above use tinySnow, and lower values index bitSnows directly, so bitSnows
		// must cover every index below 6 that nextRandomInt can return.
		int index = RandomUtils.nextRandomInt(0, 10);
		if (index >= 6) {
			// 这里用小雪花来增加雪的效果
			snow = new Snow(tinySnow);
		} else {
			snow = new Snow(bitSnows[index]);
		}
		setSnowPosition(snow);
		list.add(snow);
	}

	/**
	 * 重置雪花
	 * 
	 * @param snow
	 */
	private void resetSnow(Snow snow) {
		// Uses the same image choice as addOneSnow, but swaps the image on the existing flake.
		int index = RandomUtils.nextRandomInt(0, 10);
		if (index >= 6) {
			// 这里用小雪花来增加雪的效果
			snow.reset(tinySnow);
		} else {
			snow.reset(bitSnows[index]);
		}
		setSnowPosition(snow);
	}

}
