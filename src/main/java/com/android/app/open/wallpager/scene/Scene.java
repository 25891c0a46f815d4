/*
 * Contract every scene implements: getWallpaperContext, setup and draw. It also holds three
 * gravity constants that SnowScene chooses by screen-height band.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Canvas;

import com.android.app.open.wallpager.WallpaperServiceContext;

/**
 *  场景界面定义,包括了动态与静态场景。对于这两种情况在系统交互事件中有着不同的处理
 *
 */
public interface Scene {
	
	final static float gravity = 0.007f;
	
	final static float gravity800 = 0.01f;
	
	final static float gravity1200 = 0.018f;
	
	/**
	 *  返回所处场景的绘图上下文环境
	 * 
	 * @return
	 */
	WallpaperServiceContext getWallpaperContext();
	
	/**
	 *  初始化当前场景的数据源
	 * 
	 */
	void setup();
	/**
	 * 真正绘制当前场景
	 * 
	 * @param canvas
	 */
	void draw(Canvas canvas);

}
