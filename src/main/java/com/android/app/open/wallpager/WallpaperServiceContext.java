package com.android.app.open.wallpager;

import android.service.wallpaper.WallpaperService;

import com.android.app.open.wallpager.scene.BackgroupScene;

/**
 * 场景绘图所处的上下文环境：设备信息、壁纸服务与背景场景
 */
public interface WallpaperServiceContext {

	DeviceInfo getDeviceInfo();

	WallpaperService getWallpaperService();

	/**
	 * Drawn first each frame, under the decorate and dynamic scenes.
	 */
	BackgroupScene getBackgroupScene();
}
