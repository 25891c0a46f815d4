/*
 * Holds the wallpaper background bitmap in a ScaleLayer and records both its source size (bgWidth,
 * bgHeight) and its drawn size after scaling (bgScaleWidth, bgScaleHeight). The two-argument
 * constructor keeps the bitmap as given and paints it following the device offsets. The
 * three-argument constructor sets scrool to false, pre-scales the bitmap to the screen size and
 * paints it at the origin. setScaleEnable derives scale factors from the screen height minus an
 * estimated top bar and from the desired wallpaper width, and setScale stores the resulting size.
 * SnowScene and RainDropScene read getBgScaleWidth through the context's getBackgroupScene as
 * their right-hand limit.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.NumberUtils;
import com.android.app.open.util.OpenLog;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.ScaleLayer;

/**
 * 壁纸背景图片管理场景.<br>
 * 在非滚动模式下会预先对目标图片按屏幕尺寸进行缩放
 */
public class BackgroupScene implements StaticScene {
	public static final String TAG = "BackgroupScene";

	private WallpaperServiceContext context;

	private ScaleLayer bitmapLayer;

	/**
	 * True only after setScaleEnable(true) has applied a scale, so that setScaleEnable(false)
	 * calls resetScales only when leaving the scaled state.
	 */
	private boolean scaleEnable = false;// 是否缩放

	/* 记录背景图的真实宽和高 */
	private int bgWidth;/*---背景原图的宽*/
	private int bgHeight;/*---背景原图的高*/
	/**
	 * Equal to the source size until setScale runs.
	 */
	private int bgScaleWidth;/* --- 缩放后新图的宽 --- */
	private int bgScaleHeight;/* --- 缩放后新图的高 --- */

	/**
	 * True: draw follows the device offsets through paint. False: the pre-scaled bitmap is drawn
	 * at (0,0) with directPaint. Only the three-argument constructor sets it to false.
	 */
	private boolean scrool = true;

	/**
	 * 对背景的实际处理管理
	 *
	 * @param context      绘图上下文环境
	 * @param bgBitMap     第一遍设置图片
	 */
	public BackgroupScene(WallpaperServiceContext context, Bitmap bgBitMap) {
		this.context = context;
		/*----绘制一个Bitmap背景 ----*/
		this.bitmapLayer = new ScaleLayer(bgBitMap);
		// The scaled size starts equal to the source size, so getBgScaleWidth returns a usable
		// width before any scaling.
		setBgWidth(bitmapLayer.getWidth());
		setBgHeight(bitmapLayer.getHeight());

		setBgScaleWidth(bitmapLayer.getWidth());
		setBgScaleHeight(bitmapLayer.getHeight());
	}

	/**
	 * 对背景的实际处理管理，背景按屏幕尺寸缩放且不滚动
	 *
	 * @param context      绘图上下文环境
	 * @param bgBitMap     第一遍设置图片
	 * @param scrool       未使用，始终按不滚动处理
	 */
	public BackgroupScene(WallpaperServiceContext context, Bitmap bgBitMap, boolean scrool) {
		this.scrool = false;
		this.context = context;

		/*----绘制一个Bitmap背景 ----*/
		DeviceInfo info = this.context.getDeviceInfo();
		int w = info.getScreenWidth();
		int h = info.getScreenHeight();
		// createScaledBitmap stretches to the exact screen dimensions without keeping the aspect
		// ratio, and filter false turns off bilinear filtering. For example, a 720x1280 image on a
		// 1080x1920 screen becomes 1080x1920.
		Bitmap scaled = Bitmap.createScaledBitmap(bgBitMap,w, h, false);
		this.bitmapLayer = new ScaleLayer(scaled);
		// The layer now holds the screen-sized copy, so bgWidth and bgHeight record the screen
		// size, not the original image size.
		setBgWidth(bitmapLayer.getWidth());
		setBgHeight(bitmapLayer.getHeight());

		setBgScaleWidth(bitmapLayer.getWidth());
		setBgScaleHeight(bitmapLayer.getHeight());
	}

	/**
	 * 如果设置为true时，那么按照传入的bitmap背景高度为参考点,进行背景缩放处理，否则直接绘制一张完整的背景图片.<br>
	 * <br>
     * 这里在设置壁纸的背景时，注意的是如果设置为全屏壁纸时就必须要知道 屏幕的标题栏高度，这样才可以完完整整的显示出图片。<br>
	 * <br>
	 *
	 * @param enable
	 *            竖屏绘制方式
	 */
	public void setScaleEnable(boolean enable) {
		// Disabling resets the layer's scales only if a scale was applied before. bgScaleWidth and
		// bgScaleHeight are left as they were.
		if (!enable) {
			if (this.scaleEnable == true) {
				bitmapLayer.resetScales();
				
			}
			this.scaleEnable = false;
			return;
		}
		
		/* 以设备的高度为基准进行背景缩放动作 */
		DeviceInfo info = context.getDeviceInfo();
		int screenHeight = info.getScreenHeight();

		// Returns without changing scaleEnable, so an earlier enabled or disabled state stays in
		// effect.
		if (screenHeight == bgHeight) {
			// 不需要缩放
			return;
		}

		int desiredWidth = getWallpaperContext().getWallpaperService().getWallpaperDesiredMinimumWidth();

		// 首先以高度为参考对背景进行伸缩，那么同时的宽的变换 w_new = (h_screen-topBar)*bg.width/bg.height
		// 这里减去topBar，是为了让背景图片能完整的显示在屏幕上。

		float scaleHeight = NumberUtils.divideNumber((screenHeight - (int) getTopBarHeight()), bgHeight);
		// Width starts with the same factor as height, which keeps the aspect ratio; reWidth is
		// the width the image would reach with that factor.
		float scaleWidth = scaleHeight;
		float reWidth = getBgWidth() * scaleHeight;
		float reHeight = bgHeight * scaleHeight;

		OpenLog.d(TAG, "topBar->" + getTopBarHeight() + ",screenHeight," + screenHeight +",newHeight->" + reHeight);

		// When the height-based width would fall short of the service's minimum width, the width
		// factor is recomputed from desiredWidth and bgWidth. The height factor then takes the
		// larger of the two factors, so height is never scaled less than width.
		if (reWidth < desiredWidth) {
			// 按照desiredWidth为原则定义宽的方面，高度比例随之放大
			scaleWidth = NumberUtils.divideNumber(desiredWidth, bgWidth);
			scaleHeight = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
		}

		// setScale also refreshes bgScaleWidth and bgScaleHeight; the flag is set only after that.
		setScale(scaleWidth, scaleHeight);
		this.scaleEnable = true;
	}

	/**
	 * Applies the factors to the layer, then derives the drawn size from the scales the layer
	 * reports, not from the arguments. If either reported scale is null, the previous scaled size
	 * is kept. Example: bgWidth 1440 with a width scale of 0.8 gives bgScaleWidth 1152, with the
	 * int cast truncating any fraction.
	 */
	private void setScale(float scaleWidth, float scaleHeight) {
		bitmapLayer.setScale(scaleWidth, scaleHeight);
		if (bitmapLayer.getWidthScale() != null && bitmapLayer.getHeightScale() != null) {
			int reWidth = (int) (getBgWidth() * bitmapLayer.getWidthScale());
			int reHeight = (int) (getBgHeight() * bitmapLayer.getHeightScale());
			setBgScaleWidth(reWidth);
			setBgScaleHeight(reHeight);
		}
	}

	/**
	 * 设置背景BitMap
	 *
	 * @param bitmap
	 *            新的壁纸图片
	 */
	public void setBackgroupBitmap(Bitmap bitmap) {
		/* ----- 如果是true按照原样设置 ------ */
		if (scrool) {
			// Replaces the image using the same mode the constructor chose: with scrool it is used
			// as given, otherwise it is stretched to the screen size first.
			this.bitmapLayer.setSourceBitmap(bitmap);
		} else {
			/*---如果为false时，预先做一个Bitmap放大缩小裁剪---*/
			DeviceInfo info = this.context.getDeviceInfo();
			int w = info.getScreenWidth();
			int h = info.getScreenHeight();
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,w, h, false);			
			this.bitmapLayer.setSourceBitmap(scaled);
		}		
		// Both the source size and the scaled size are reset to the new layer size. After this,
		// bgScaleWidth no longer reflects an earlier setScaleEnable scale, and scaleEnable keeps
		// its value.
		setBgWidth(bitmapLayer.getWidth());
		setBgHeight(bitmapLayer.getHeight());
		setBgScaleWidth(bitmapLayer.getWidth());
		setBgScaleHeight(bitmapLayer.getHeight());
	}

	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {

	}

	@Override
	public void draw(Canvas canvas) {
		DeviceInfo device = getWallpaperContext().getDeviceInfo();
		float referencex = device.getxOffset();
		/* 计算跟动态取得的垂直滚动有效值 */
		float referencey = device.getyOffset();
		// A non-positive yOffset gets the top bar added; for example, 0 on an 800-high screen
		// becomes 35. Positive offsets pass through unchanged.
		referencey = referencey > 0 ? referencey : referencey + getTopBarHeight();
		// In non-scrolling mode the computed offsets are discarded.
		if (scrool == false) {
			referencex = 0;
			referencey = 0;
			bitmapLayer.directPaint(canvas, referencex, referencey);
		} else {
			bitmapLayer.paint(canvas, referencex, referencey);
		}
	}

	/**
	 * 按屏幕高度返回状态栏与标题栏的估计高度<br>
	 *
	 * @return
	 */
	public float getTopBarHeight() {
		// The estimate depends only on screen height. 480–500 gives 25. 1280 and above gives 0
		// when AndroidUtils.isFourVersion() is true and 45 otherwise. 800–1279 gives 35. Every
		// other height, such as 320 or 600, gives 25. The 1280 test must come before the 800 test.
		int screenHeight = getWallpaperContext().getDeviceInfo().getScreenHeight();

		float topBar = 0;

		if (screenHeight >= 480 && screenHeight <= 500) {
			topBar = 25;
		} else if (screenHeight >= 1280) {
			if (AndroidUtils.isFourVersion()) {
				topBar = 0;
			} else {
				topBar = 45;
			}
		} else if (screenHeight >= 800) {
			topBar = 35;
		} else {
			/* 另外分辨率上的都按照25为标准尺寸进行屏幕边栏的 */
			topBar = 25;
		}

		return topBar;
	}	

	/* ------------ Getter -------------- */

	public int getBgWidth() {
		return bgWidth;
	}

	public void setBgWidth(int bgWidth) {
		this.bgWidth = bgWidth;
	}

	public int getBgHeight() {
		return bgHeight;
	}

	public void setBgHeight(int bgHeight) {
		this.bgHeight = bgHeight;
	}

	public int getBgScaleWidth() {
		return bgScaleWidth;
	}

	public void setBgScaleWidth(int bgScaleWidth) {
		this.bgScaleWidth = bgScaleWidth;
	}

	public int getBgScaleHeight() {
		return bgScaleHeight;
	}

	public void setBgScaleHeight(int bgScaleHeight) {
		this.bgScaleHeight = bgScaleHeight;
	}

}
