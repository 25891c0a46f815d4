package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;

import com.android.app.open.util.RandomUtils;

/**
 * 落花：匀速下落并左右摇摆
 */
public class Flower extends Layer {

	private float vy;
	private float swing;
	private int frame;

	public Flower(Bitmap bitmap) {
		this(bitmap, 1f, 1.5f);
	}

	/**
	 * @param vy    每帧下落像素
	 * @param swing 每帧最大左右摆动像素
	 */
	protected Flower(Bitmap bitmap, float vy, float swing) {
		super(bitmap);
		this.vy = vy;
		this.swing = swing;
		// 随机的摆动起点，免得一起摇摆
		this.frame = RandomUtils.nextRandomInt(0, 60);
	}

	/**
	 * 下一帧：下落 vy，并按正弦左右摆动
	 */
	public void nextLayer() {
		frame++;
		// Falls at the same speed every frame; gravity is not added.
		y += vy;
		// frame / 10.0 gives one full sway about every 63 frames (2π × 10).
		x += swing * (float) Math.sin(frame / 10.0);
	}
}
