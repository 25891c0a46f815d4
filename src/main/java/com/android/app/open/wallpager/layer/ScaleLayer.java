package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 可缩放的图层，缩放比例未设置时为 null，按原图绘制
 */
public class ScaleLayer extends Layer {

	private Float widthScale;
	private Float heightScale;

	public ScaleLayer(Bitmap bitmap) {
		super(bitmap);
	}

	public void setScale(float widthScale, float heightScale) {
		this.widthScale = widthScale;
		this.heightScale = heightScale;
	}

	public void resetScales() {
		this.widthScale = null;
		this.heightScale = null;
	}

	public Float getWidthScale() {
		return widthScale;
	}

	public Float getHeightScale() {
		return heightScale;
	}

	@Override
	public void paint(Canvas canvas, float referencex, float referencey) {
		// setScale and resetScales always change both values together, so a layer is either fully
		// scaled or drawn as is.
		if (widthScale == null || heightScale == null) {
			super.paint(canvas, referencex, referencey);
			return;
		}
		Matrix matrix = new Matrix();
		// Scale comes before translate, so the x/y offset stays in screen pixels and is not itself
		// scaled.
		matrix.postScale(widthScale, heightScale);
		matrix.postTranslate(x + referencex, y + referencey);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * 不理会缩放比例，直接按原图绘制
	 */
	public void directPaint(Canvas canvas, float referencex, float referencey) {
		super.paint(canvas, referencex, referencey);
	}
}
