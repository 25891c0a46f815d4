package com.android.app.open.wallpager;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.android.app.open.wallpager.scene.DynamicScene;
import com.android.app.open.wallpager.scene.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态壁纸服务基类：引擎按定时器逐帧绘制背景、装饰与动态场景，并把触摸事件交给监听。<br>
 * 特效与锁定场景读自设置界面写的配置文件 ye.girllivewallpaper
 */
public abstract class BaseWallpaperService extends WallpaperService
		implements WallpaperServiceContext, OnSharedPreferenceChangeListener {

	public static final String TAG = "BaseWallpaperService";

	/**
	 * Shared with the settings screen. The keys used here are effect, lockScenePref and
	 * selectedIndex.
	 */
	public static final String PREFS_NAME = "ye.girllivewallpaper";

	/* 设置界面选中的特效，运行中的引擎在下一帧切换过去 */
	private static int selectedEffect;

	/** 当前特效：2 气泡，4 水波，3 无特效 */
	protected int effect;
	/** 锁定场景，跟随配置 lockScenePref */
	protected boolean lockScene;

	private int defaultEffect;
	/**
	 * 30 ms between frames, about 33 frames a second.
	 */
	private int internalTimer = 30;
	private final DeviceInfo deviceInfo = new DeviceInfo();
	private final List<DynamicScene> dynamicList = new ArrayList<DynamicScene>();
	private SharedPreferences prefs;

	/**
	 * 设置界面在同一进程中调用，运行中的壁纸在下一帧换成该特效
	 */
	public static void setEffect(int effect) {
		selectedEffect = effect;
	}

	public abstract void checkUpdate();

	public abstract WallpagerActionListener getWallpagerActionListener();

	/** 装饰场景，没有时返回 null */
	public abstract Scene getDecorateScene();

	public abstract void loadResources();

	public abstract void addBubbleDynamicScrene();

	public abstract void addStarDynamicScrene();

	public abstract void addWaveDynamicScrene();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		deviceInfo.setScreenWidth(dm.widthPixels);
		deviceInfo.setScreenHeight(dm.heightPixels);
		// Looked up by name in the platform's resources; 0 when the id is not found.
		int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		deviceInfo.setScreenTitleBar(barId > 0 ? getResources().getDimensionPixelSize(barId) : 0);
		// Runs before any engine exists.
		checkUpdate();
	}

	@Override
	public void onDestroy() {
		if (prefs != null) {
			// prefs is set only after an engine has started, hence the null check.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new WallpagerEngine();
	}

	/**
	 * 引擎创建时调用：读取特效与锁定场景，加载资源，加入特效场景
	 */
	public void engineInit() {
		// Each new engine registers the same listener object again; the prefs keep a single
		// registration per listener object.
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		effect = prefs.getInt("effect", defaultEffect);
		// Kept in step so that the first frame does not rebuild the scenes.
		selectedEffect = effect;
		lockScene = prefs.getBoolean("lockScenePref", false);
		loadResources();
		addDynamicScrene();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only lockScenePref is followed here; an effect change reaches running engines through
		// setEffect.
		if ("lockScenePref".equals(key)) {
			lockScene = sharedPreferences.getBoolean(key, false);
		}
	}

	/**
	 * 按当前特效加入动态场景：2 气泡，4 水波，3 无
	 */
	public void addDynamicScrene() {
		if (effect == 2) {
			addBubbleDynamicScrene();
		} else if (effect == 4) {
			addWaveDynamicScrene();
		} else {
			// Any other value, 3 included, empties the list. For 2 and 4 nothing is cleared here,
			// so the add methods must replace what is already there.
			dynamicList.clear();
		}
	}

	public void setDefaultEffect(int effect) {
		this.defaultEffect = effect;
	}

	/** 两帧之间的毫秒数 */
	public void setInternalTimer(int internalTimer) {
		this.internalTimer = internalTimer;
	}

	public int getSelectedIndex(int def) {
		// Returns def when nothing has been written yet.
		return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getInt("selectedIndex", def);
	}

	public void writeSelectedIndex(int index) {
		// commit writes synchronously and blocks the caller until it is done.
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putInt("selectedIndex", index).commit();
	}

	public List<DynamicScene> getDynamicList() {
		return dynamicList;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public WallpaperService getWallpaperService() {
		return this;
	}

	public class WallpagerEngine extends Engine {

		/**
		 * Bound to the looper of the thread that builds the engine, so frames run on that thread.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private boolean visible;
		private float downX;
		private float downY;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			engineInit();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Drops the pending frame so a destroyed engine stops drawing.
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Draws at once and restarts the frame loop.
				drawFrame();
			} else {
				// Drops the pending frame so a hidden wallpaper does not keep drawing.
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The surface size replaces the display metrics taken in onCreate.
			deviceInfo.setScreenWidth(width);
			deviceInfo.setScreenHeight(height);
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared first, so drawFrame schedules no further frame.
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Pixel offsets, not the 0 to 1 fractions.
			deviceInfo.setxOffset(xPixelOffset);
			deviceInfo.setyOffset(yPixelOffset);
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			BaseWallpaperService context = BaseWallpaperService.this;
			// Must not return null, because every touch is passed to it.
			WallpagerActionListener listener = getWallpagerActionListener();
			listener.setMotionEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Kept so that ACTION_UP can tell a tap from a drag.
				downX = event.getX();
				downY = event.getY();
				listener.actionDown(context);
				break;
			case MotionEvent.ACTION_MOVE:
				listener.move(context);
				break;
			case MotionEvent.ACTION_UP:
				listener.actionUp(context);
				// 抬起点离按下点不超过触摸阈值即为点击，按屏幕左右半边区分
				int slop = ViewConfiguration.get(context).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
					// Integer half of the width: on a 1080-pixel screen, x below 540 is left.
					boolean isLeft = event.getX() < deviceInfo.getScreenWidth() / 2;
					if (isLeft) {
						listener.actionLeft(context);
					} else {
						listener.actionRight(context);
					}
					listener.actionClick(context, isLeft);
				}
				break;
			}
		}

		/**
		 * 画一帧到表面，可见时按定时器安排下一帧
		 */
		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// null when the surface is not ready. The frame is then skipped, but the next one
				// is still scheduled.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawFrame(canvas);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removed first so that at most one frame is ever pending, however often this is
			// called.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, internalTimer);
			}
		}

		/**
		 * 把一帧画进给定的画布：背景、装饰场景，再是每个动态场景
		 */
		public void drawFrame(Canvas canvas) {
			// The effect switches here on the draw thread between frames, so setEffect never
			// changes the scene list mid-draw.
			if (selectedEffect != effect) {
				effect = selectedEffect;
				addDynamicScrene();
			}
			getBackgroupScene().draw(canvas);
			Scene decorate = getDecorateScene();
			if (decorate != null) {
				decorate.draw(canvas);
			}
			// Each scene, every frame: setup, draw, advance, then clear.
			for (DynamicScene scene : dynamicList) {
				scene.setup();
				scene.draw(canvas);
				scene.nextFrame();
				scene.clear();
			}
		}
	}
}
