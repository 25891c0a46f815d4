package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 场景中的一个图层：一张位图、它的位置与尺寸，按参照偏移绘制
 */
public class Layer {

	protected Bitmap bitmap;
	/* 左上角位置 */
	public float x;
	public float y;
	protected int width;
	protected int height;

	public Layer(Bitmap bitmap) {
		setSourceBitmap(bitmap);
	}

	/**
	 * 更换位图，宽高随之更新
	 */
	public void setSourceBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap throws NullPointerException, so a layer always has one.
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public void setPostion(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * 在 (x + referencex, y + referencey) 处绘制位图
	 */
	public void paint(Canvas canvas, float referencex, float referencey) {
		// x and y are relative to the reference, so a scene can shift all its layers by one
		// offset. A null Paint draws with default settings.
		canvas.drawBitmap(bitmap, x + referencex, y + referencey, null);
	}
}
