package com.android.app.open.wallpager.layer;

import android.graphics.Bitmap;

/**
 * 花瓣：比落花落得快、摆得轻
 */
public class Petal extends Flower {

	/**
	 * Every petal hands Flower the same two factors, 2f and 1f.
	 */
	public Petal(Bitmap bitmap) {
		super(bitmap, 2f, 1f);
	}
}
