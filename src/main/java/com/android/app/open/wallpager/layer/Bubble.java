package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;

import com.android.app.open.wallpager.scene.BubbleScene;

/**
 * 气泡：带速度、重力与弹性，在 BubbleScene 的边界内反弹
 */
public class Bubble extends Layer {

	public float vx;
	public float vy;
	public float gravity;
	public float spring;
	public float bounce;
	public float radius;
	public float diameter;
	public float centerX;
	public float centerY;

	public Bubble(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * 速度加上重力后移动一步，碰到边界时按 bounce 反弹
	 */
	public void move() {
		vy += gravity;
		x += vx;
		y += vy;
		// x, y is the top-left corner, so the right edge is x + diameter.
		if (x + diameter > BubbleScene.WIDTH_bound) {
			x = BubbleScene.WIDTH_bound - diameter;
			// A negative bounce reverses direction: -0.7 turns vx 10 into -7.
			vx *= bounce;
		} else if (x < BubbleScene.L_bound) {
			x = BubbleScene.L_bound;
			vx *= bounce;
		}
		if (y + diameter > BubbleScene.HEIGHT_bound) {
			y = BubbleScene.HEIGHT_bound - diameter;
			vy *= bounce;
		} else if (y < BubbleScene.T_bound) {
			y = BubbleScene.T_bound;
			vy *= bounce;
		}
	}
}
