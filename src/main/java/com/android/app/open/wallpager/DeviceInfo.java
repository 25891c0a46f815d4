package com.android.app.open.wallpager;

/**
 * 设备屏幕信息：宽高、标题栏高度与壁纸滚动的像素偏移
 */
public class DeviceInfo {

	/**
	 * From display metrics at first, then from the surface size on each change.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Status bar height in pixels; 0 when it was not found.
	 */
	private int screenTitleBar;
	/**
	 * Pixel offsets from onOffsetsChanged; they arrive as int.
	 */
	private float xOffset;
	private float yOffset;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenTitleBar() {
		return screenTitleBar;
	}

	public void setScreenTitleBar(int screenTitleBar) {
		this.screenTitleBar = screenTitleBar;
	}

	public float getxOffset() {
		return xOffset;
	}

	public void setxOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getyOffset() {
		return yOffset;
	}

	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}
}
