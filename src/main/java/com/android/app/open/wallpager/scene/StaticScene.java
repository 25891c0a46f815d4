package com.android.app.open.wallpager.scene;

/**
 * 一个静态绘制场景，如背景
 */
public interface StaticScene extends Scene {

}
