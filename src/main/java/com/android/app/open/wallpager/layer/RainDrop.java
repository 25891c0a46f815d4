package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;

import com.android.app.open.util.RandomUtils;

/**
 * 雨滴：以随机速度快速下落并斜向移动
 */
public class RainDrop extends Layer {

	/* 横向每帧移动的像素与纵向速度的系数 */
	private float vxFactor;
	private float vyFactor;
	private float speed;

	public RainDrop(Bitmap bitmap, float vxFactor, float vyFactor) {
		super(bitmap);
		this.vxFactor = vxFactor;
		this.vyFactor = vyFactor;
		randomVySpeed();
	}

	/**
	 * 重新取一个 10 到 20 之间的随机下落速度
	 */
	public void randomVySpeed() {
		// Speed is drawn once at construction. Call this again to vary a drop that is reused.
		speed = RandomUtils.nextRandomInt(10, 20);
	}

	/**
	 * 下一帧：纵向移动 速度×纵向系数 个像素，横向移动 横向系数 个像素，形成斜落
	 */
	public void nextLayer() {
		y += speed * vyFactor;
		// x moves by vxFactor alone, not scaled by speed, so faster drops fall at a steeper slant.
		x += vxFactor;
	}
}
