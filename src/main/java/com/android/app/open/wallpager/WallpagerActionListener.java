package com.android.app.open.wallpager;

import android.view.MotionEvent;

/**
 * 壁纸触摸事件监听
 */
public interface WallpagerActionListener {

	/** 每个触摸事件先交给此方法 */
	void setMotionEvent(MotionEvent event);

	/**
	 * Called for each ACTION_MOVE.
	 */
	void move(WallpaperServiceContext context);

	void actionDown(WallpaperServiceContext context);

	/**
	 * Called on every ACTION_UP, before any tap callbacks.
	 */
	void actionUp(WallpaperServiceContext context);

	/**
	 * Called on a tap on the left half, before actionClick.
	 */
	void actionLeft(WallpaperServiceContext context);

	void actionRight(WallpaperServiceContext context);

	/** 点击，isLeft 为 true 时点在屏幕左半边 */
	void actionClick(WallpaperServiceContext context, boolean isLeft);
}
