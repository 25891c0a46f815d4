/*
 * Computes the content height from the default display height by subtracting fixed title bar and
 * bottom bar heights.
 */
package com.android.app.open.util;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

public final class AdvUtils {

	public static final int titlebarHeight = 38;
	public static final int bottomHeight = 50;
	
	/**
	 * For an 800-pixel-high display this gives 800 - 38 - 50 = 712.
	 */
	public static int getContentHeiht(Activity activity) {
    	WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return (display.getHeight() - titlebarHeight - bottomHeight);
    }
	
	/**
	 * Only the title bar is subtracted, so 800 gives 762.
	 */
	public static int getContentHeihtWithoutBottom(Activity activity) {
    	WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        return (display.getHeight() - titlebarHeight);
    }
	
	public static int getTitlebarheight() {
		return titlebarHeight;
	}
	
	public static int getBottomheight() {
		return bottomHeight;
	}
}
