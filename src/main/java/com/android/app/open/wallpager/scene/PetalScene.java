/*
 * Animates falling petals, following the same spawn, draw and cleanup pattern as the flower scene.
 * Here the list is created lazily in setup, and the spawn interval is fixed at 60 setup calls.
 * draw and clear iterate the list without a null check, so calling either before the first setup
 * throws NullPointerException.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.RandomUtils;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.Petal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 落英动态背景，这里使用$Petal为主实体 */
public class PetalScene implements DynamicScene{

	private WallpaperServiceContext context;
	
	private Bitmap petal1;
	private Bitmap petal2;
	private int timer;// 计时器
	
	/**
	 * Fixed spawn interval in setup calls; this scene has no setter for it.
	 */
	private final int petal_timer = 60;
	/*花瓣集合*/
	private List<Petal> list; 

	public PetalScene(WallpaperServiceContext context,Bitmap petal1,Bitmap petal2) {
		this.context = context;
		this.petal1 = petal1;
		this.petal2 = petal2;	
	}
	
	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	@Override
	public void setup() {
		if(list == null)
			list = new ArrayList<Petal>();
		// Read on every call, so a changed screen width affects the next spawn range.
		DeviceInfo info = getWallpaperContext().getDeviceInfo();// 确定设备的尺寸
		int width = info.getScreenWidth();
		 timer++;   
		  if(timer >=petal_timer){

			  Petal pet;
			  
		     //创建position,这里要求花瓣落下时，必须是从顶层出发的，save范围在(0--width*2-pet.getWidth) 的范围之内
			 int px  = RandomUtils.nextRandomInt(10);  
			 if(px > 5){
				pet = new Petal(petal1); 	    
			 }else{
				pet = new Petal(petal2); 
			 }	
			 // x spans twice the screen width minus the petal width; for example, width 480 with a
			 // 30-wide petal gives a bound of 930.
			 px = RandomUtils.nextRandomInt(width*2 - pet.getWidth());
			 pet.setPostion(px, 0);
			 list.add(pet);
		    timer = 0;
		    }
	}
	@Override
	public void draw(Canvas canvas) {
		/* 重新确定花瓣的移动位置 */	       
		 DeviceInfo device = getWallpaperContext().getDeviceInfo();
		 int referencex = (int)device.getxOffset();// 水平参照物
		 int referencey = (int)device.getyOffset();// 垂直参照物
		for (Petal pet : list) {
			
			pet.paint(canvas, referencex, referencey);
			pet.nextLayer();
		}
	}
	
	@Override
	public void nextFrame() {
		
	}
	
	@Override
	public void clear() {
		// 清理掉落在窗口以下的花瓣
		DeviceInfo info = getWallpaperContext().getDeviceInfo();
		int height = info.getScreenHeight();
	
		Iterator<Petal> it = list.iterator();
		while (it.hasNext()) {
			Petal petal = it.next();
			// Removal depends only on y passing the screen height.
			if (petal.getY() > height) {
				it.remove();
				continue;
			}			
		}
	}
}
