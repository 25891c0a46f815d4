package com.android.app.open.wallpager.scene;

/**
 * 一个动态绘制场景
 */
public interface DynamicScene extends Scene{

	/**
	 * 调用进入下一帧动画状态
	 */
	void nextFrame();

	/**
	 * 清除原子层
	 */
	void clear();

}
