package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;

/**
 * 雪花：在重力下越落越快，有飘动角度时沿该角度横向飘移
 */
public class Snow extends Layer {

	private float vy;
	private float gravity;
	/* 飘动角度，-1 表示不飘动 */
	private float degree = -1;

	public Snow(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * 换一张位图重新使用这片雪花
	 */
	public void reset(Bitmap bitmap) {
		setSourceBitmap(bitmap);
	}

	public void setVy(float vy) {
		this.vy = vy;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * 下一帧：速度加上重力后下落，有角度时按角度横向飘移
	 */
	public void nextLayer() {
		vy += gravity;
		y += vy;
		// The default degree of -1 means no drift. Any degree of 0 or more turns drift on.
		if (degree >= 0) {
			// Drift uses the current vy, so it speeds up with the fall. At 60 degrees x moves by
			// vy*0.5, and past 90 degrees it moves left.
			x += vy * (float) Math.cos(Math.toRadians(degree));
		}
	}
}
