/*
 * Supplies the bitmaps, scenes and touch handling for a live wallpaper built on
 * BaseWallpaperService. loadResources decodes the saved background and seven bubble bitmaps, and
 * the overridden getters hand the background scene and the listener to the base class. Taps cycle
 * through the bg_img backgrounds and save the chosen index. With effect 4, touches ripple a
 * water-wave scene. The add*DynamicScrene methods replace the shared dynamic scene list and reset
 * the timer interval. engineInit sets default effect 2 and ends with a signature check that throws
 * on mismatch.
 */
package com.android.blue.wallpaper.rose;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;

import com.android.app.open.util.OpenLog;
import com.android.app.open.wallpager.BaseWallpaperService;
import com.android.app.open.wallpager.WallpagerActionListener;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.scene.BackgroupScene;
import com.android.app.open.wallpager.scene.BubbleScene;
import com.android.app.open.wallpager.scene.DynamicScene;
import com.android.app.open.wallpager.scene.Scene;
import com.android.app.open.wallpager.scene.WaterWaveScene;
import com.android.app.spring.Service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class MyWallpaperService extends BaseWallpaperService {
	
	public static final String TAG = "MyWallpaperService";
	
	private Bitmap background;
	private String[] bgImageNames;
	private int[] bgIds;
	private int curIndex = 0;//当前背景index

	private Bitmap[] bubbles;

	private Scene decorateScene;
	
	private WaterWaveScene waterWaveScene;
	
	private MyWallpagerActionListener listener;
	private BackgroupScene backgroupScene;

	// 应用签名的前缀
	private static final String SIGN = "308202253082018ea00302010202045254cae1300d06092a864886f70d01010505003056"; 
	
	/**
	 * Scans every installed package for this app's own name and returns its first signature as a
	 * hex char string, or null if the package is not listed.
	 */
	private String getSignKey(Context app) {
		// 签名处理
		List<PackageInfo> apps = app.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(getPackageName())) {
				OpenLog.d(TAG,
						getPackageName() + " sinature->"
								+ packageinfo.signatures[0].toCharsString());
				return packageinfo.signatures[0].toCharsString();
			}
		}
		return null;
	}
	/**
	 * Any RuntimeException thrown here propagates out of engineInit: a null key gives "signKey
	 * null", and a key not starting with SIGN gives "signKey error".
	 */
	private void checkSignKey() {
		String signKey = getSignKey(this);
		if (signKey == null) {
			throw new RuntimeException("signKey null");
		}
		OpenLog.d(TAG, signKey);
		if (!signKey
				.startsWith(SIGN)) {
			throw new RuntimeException("signKey error");
		}
	}
	
	@Override
	public void checkUpdate() {
		Log.d(TAG, "onStart checkUpdate");
		try {
			// Any exception from the bind is swallowed, so checkUpdate never passes a failure to
			// its caller.
			Service.startBind(this, "updateVersion");
		} catch (Exception e) {
		}
	}
	@Override
	///**事件监听*/
	public WallpagerActionListener getWallpagerActionListener() {
		// Created on first use and then reused, so every caller shares one listener and its stored
		// MotionEvent.
		if(listener ==null){
			listener = new MyWallpagerActionListener();
		}
		return listener;
	}
	
	@Override
	public BackgroupScene getBackgroupScene() {
		// Built with whatever bitmap background holds at the first call, so loadResources must run
		// first; later switches go through setBackgroupBitmap.
		if(this.backgroupScene == null){
			this.backgroupScene = new BackgroupScene(this, background, false);
		}
		return this.backgroupScene;
	}
	@Override
	public void engineInit() {
		//设置默认特效
		super.setDefaultEffect(2);
		super.engineInit();
		//开启内置定时器
		setInternalTimer(30);
		//先检查签名
		checkSignKey();
	}
	
	
	/**
	 * 动态背景则实现此方法 
	 */
	@Override
	public Scene getDecorateScene() {
		// decorateScene is never assigned in this class, so this returns null.
		return decorateScene;
	}

	@Override
	public void loadResources() {
		final Resources res = this.getResources();
		bgImageNames = res.getStringArray(R.array.bg_img);
		bgIds = new int[bgImageNames.length];
		for (int i = 0; i < bgImageNames.length; i++) {
			// Each bg_img name is resolved to a drawable id by name. bgIds keeps the same order
			// and length as bgImageNames.
			bgIds[i] = res.getIdentifier(bgImageNames[i], 
	                "drawable", getPackageName());
		}
		//取上次缓存需要显示的背景
		curIndex = super.getSelectedIndex(0);
		// Clamps a stale saved index back to 0, for example index 7 saved when bg_img now lists 5
		// names.
		if (curIndex >= bgIds.length || curIndex < 0) {
			curIndex = 0;
		}
		// Try-with-resources closes the raw stream, and an IOException from it is ignored, leaving
		// background at its previous value.
		try (InputStream in = res.openRawResource(bgIds[curIndex])) {
			background = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
		}
		
		final int bublen = 7;
		bubbles = new Bitmap[bublen];
		
		for(int i= 0;i<bublen ;i++){
			// Drawables are found by name, so i = 0 resolves bubble1 and i = 6 resolves bubble7.
			final int bid= res.getIdentifier("bubble"+(i+1), 
	                "drawable", getPackageName());
			try (InputStream in = res.openRawResource(bid)) {
				bubbles[i] = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
			}
		}
		
	}
	
	
	/**
	 * setMotionEvent must be called before move or actionDown, because both read coordinates from
	 * the stored event.
	 */
	public class MyWallpagerActionListener implements WallpagerActionListener{
		
		private MotionEvent event;

		@Override
		public void setMotionEvent(MotionEvent event){
			this.event = event;
		}
		
		@Override
		///**滑动监听处理*/
		public void move(WallpaperServiceContext context) {
			// Only the wave effect reacts to dragging, passing 2 and 0X40, smaller values than the
			// 8 and 0XA0 used on press.
			if (effect == 4) {
				if (waterWaveScene != null) {
					waterWaveScene.trickWater((int) event.getX(), (int) event.getY(), 2, 0X40);
				}
			}
		}
		
		@Override
		///**抬起监听处理*/
		public void actionUp(WallpaperServiceContext context) {}
		
		@Override
		///**按下监听处理*/
		public void actionDown(WallpaperServiceContext context) {
			// Presses ripple only while lockScene is set, the same flag that blocks background
			// switching in changeBackgroup.
			if(lockScene){
				if (effect == 4) {
					if (waterWaveScene != null) {
						waterWaveScene.trickWater((int) (event.getX()), (int) (event.getY()), 8, 0XA0);
					}
				}
			}
		}

		@Override
		///**左边点击监听处理*/
		public void actionLeft(WallpaperServiceContext context) {}
		@Override
		///**右边点击监听处理*/
		public void actionRight(WallpaperServiceContext context) {}
		
		@Override
		/**点击监听处理*/
		public void actionClick(WallpaperServiceContext context, boolean isLeft) {
			// A click switches background, with isLeft choosing the previous image instead of the
			// next one.
			changeBackgroup(isLeft);
		}
	}
	
	
	
	
	/**
	 * 切换背景，isLeft 为 true 时切到上一张，否则切到下一张
	 * @param isLeft 
	 */
	private void changeBackgroup(boolean isLeft) {
    	if(lockScene){
    		//锁屏了, 啥都不干
		}else{
	    	final int len = this.bgImageNames.length;
			if(isLeft){
				//向左情况
				curIndex--;
			}else{
				//向右情况
				curIndex++;
			}
			// Wraps at both ends: with 5 backgrounds, next from index 4 gives 0 and previous from
			// index 0 gives 4.
			if(curIndex >=len) {
				curIndex = 0;
			} else if (curIndex < 0) {
				curIndex=len-1;
			}
			final Resources res = this.getResources();
			try (InputStream in = res.openRawResource(bgIds[curIndex])) {
				background = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
			}
			// The new bitmap goes to the background scene and, when the wave effect is active, to
			// the wave scene. The index is then saved so loadResources restores it next time.
			this.getBackgroupScene().setBackgroupBitmap(background);
			if (effect == 4 && waterWaveScene != null) {
				waterWaveScene.setBg(background);
			}
			//保存当前设置的背景
			super.writeSelectedIndex(curIndex);
    	}
    }

	public void autoChangeBackgroup() {
	}

	@Override
	public void addDynamicScrene() {
		super.addDynamicScrene();
	}

	@Override
	public void addBubbleDynamicScrene() {
		// Clearing the shared list leaves only one bubble scene; screens whose height reads 800 or
		// more get 14 bubbles instead of 10.
		setInternalTimer(30);
		List<DynamicScene> scenes = getDynamicList();
		scenes.clear();
		int size = 10;
        if (getDeviceInfo().getScreenHeight() >= 800) {
            size = 14;
        }
		scenes.add(new BubbleScene(this, bubbles, size));
	}

	@Override
	public void addStarDynamicScrene() {}

	@Override
	public void addWaveDynamicScrene() {
		// Uses interval 500 instead of 30, and reuses one WaterWaveScene across calls. It is
		// created with the background current at the first call and updated later through setBg.
		setInternalTimer(500);
		List<DynamicScene> scenes = getDynamicList();
		scenes.clear();
		if (waterWaveScene == null) {
			waterWaveScene = new WaterWaveScene(this, background);
		}
		scenes.add(waterWaveScene);
	}
}
