/*
 * Animates bouncing bubbles. The constructor copies the screen size into static bounds and creates
 * ballsnum Bubble objects whose physics constants depend on screen height. setup pushes every
 * overlapping pair of bubbles apart by changing their velocities. draw then moves and paints each
 * bubble relative to the device offsets, so the velocity changes from setup show up in the next
 * move. The bound and constant fields are static, so constructing another scene overwrites the
 * bounds for all instances.
 */
package com.android.app.open.wallpager.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.app.open.util.RandomUtils;
import com.android.app.open.wallpager.DeviceInfo;
import com.android.app.open.wallpager.WallpaperServiceContext;
import com.android.app.open.wallpager.layer.Bubble;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡的动态背景效果
 */
public class BubbleScene implements DynamicScene{
	   /**
	    * Per-resolution constants: create800Balls and create1200Balls use these, while createBalls
	    * uses the instance fields spring and gravity.
	    */
	   public static float spring800 = 0.78f;
	public static float gravity800 = 0.128f;
	public static float spring1200 = 0.78f;
	public static float gravity1200 = 0.138f;
	
	/**
	 * Overwritten by every constructor from DeviceInfo; 320x480 holds only until the first scene
	 * is built.
	 */
	public static int T_bound = 0;
	public static int WIDTH_bound = 320;
	public static int HEIGHT_bound = 480;
	public static int L_bound = 0;
	
	
	/**
	 * Besides createBalls, setup uses this field as the collision factor whichever create method
	 * ran.
	 */
	private float spring = 0.68f;
		private float gravity = 0.1f;
		private float bounce = -0.78f;
		public float diameter = 64;
		/**
		 * radius is derived from diameter here and again in create1200Balls; setDiameter does not
		 * change it.
		 */
		public float radius = diameter/2;
		
	
	

	private List<Bubble> list = new ArrayList<Bubble>();

	private WallpaperServiceContext context;
	
	private Bitmap[] balls;
	/**
	 * Number of bubbles created. setup also loops to this count, and the list holds exactly this
	 * many because only the constructor adds to it.
	 */
	private int ballsnum;

	/**
	 * 气泡动态背景，这里使用$Bubble为主实体
	 */
	public BubbleScene(WallpaperServiceContext context,Bitmap[] balls,int ballsnum) {
		this.context = context;
		this.balls = balls;
		this.ballsnum = ballsnum;
		/** 分辨率的处理 */
		/*-------------------------------------------------------------------------*/
		WIDTH_bound = context.getDeviceInfo().getScreenWidth();
		HEIGHT_bound = context.getDeviceInfo().getScreenHeight();
		T_bound = context.getDeviceInfo().getScreenTitleBar();
		
		// Checked from the largest height down: 1280 takes the 1200 branch, 900 the 800 branch,
		// 480 the default.
		if(HEIGHT_bound >= 1200)
		{
			  create1200Balls();
		}else if(HEIGHT_bound >= 800)
		{
			  create800Balls();
		}else
		{
			  createBalls();
		}
	}


	
	public void createBalls() {
		int lenth = balls.length;
		// The first image index is random, then advances by one per bubble, so images cycle
		// round-robin. For example, with 3 images and a start of 2, the bubbles get 2, 0, 1, 2 and
		// so on. An empty array makes index%lenth throw ArithmeticException.
		int index = RandomUtils.nextRandomInt(0, lenth);
		for(int i=0;i<ballsnum;i++){
			Bubble ps = new Bubble(balls[index%lenth]);
	        index+=1;
	        ps.radius = radius;
	        ps.diameter = diameter;
	        ps.bounce = bounce;
	        ps.gravity = gravity;
	        ps.spring = spring;

			// Positions are spread over the screen bounds, and each velocity component lies in
			// [-3, 3).
			ps.x =(float) (Math.random() * WIDTH_bound);//random for particel x
			ps.y = (float) (Math.random() * HEIGHT_bound);//random for particel y
			
			ps.vx = (float) Math.random() * 6 - 3;//Semi-random horizontal velocity
			ps.vy = (float) Math.random() * 6 - 3;//Semi-random vertical velocity
			list.add(ps);
		}
	}
	
	public void create800Balls() {
		int lenth = balls.length;
		int index = RandomUtils.nextRandomInt(0, lenth);
		for(int i=0;i<ballsnum;i++){
			Bubble ps = new Bubble(balls[index%lenth]);
	        index+=1;
	        ps.radius = radius;
	        ps.diameter = diameter;
	        ps.bounce = bounce;
	        ps.gravity = gravity800;
	        ps.spring = spring800;

			ps.x =(float) (Math.random() * WIDTH_bound);//random for particel x
			ps.y = (float) (Math.random() * HEIGHT_bound);//random for particel y
			
			ps.vx = (float) Math.random() * 6 - 3;//Semi-random horizontal velocity
			ps.vy = (float) Math.random() * 6 - 3;//Semi-random vertical velocity
			list.add(ps);
		}
	}
	
	public void create1200Balls() {
		  // On tall screens the instance diameter and radius grow to 80 and 40 before the loop, so
		  // getDiameter also reports 80 afterwards.
		  diameter = 80;
		  radius = diameter/2;
		  
		int lenth = balls.length;
		int index = RandomUtils.nextRandomInt(0, lenth);
		for(int i=0;i<ballsnum;i++){
			Bubble ps = new Bubble(balls[index%lenth]);
	        index+=1;
	        ps.radius = radius;
	        ps.diameter = diameter;
	        ps.bounce = bounce;
	        ps.gravity = gravity1200;
	        ps.spring = spring1200;

			ps.x =(float) (Math.random() * WIDTH_bound);//random for particel x
			ps.y = (float) (Math.random() * HEIGHT_bound);//random for particel y
			
			ps.vx = (float) Math.random() * 6 - 3;//Semi-random horizontal velocity
			ps.vy = (float) Math.random() * 6 - 3;//Semi-random vertical velocity
			list.add(ps);
		}
	}
	
	
	@Override
	public WallpaperServiceContext getWallpaperContext() {
		return this.context;
	}

	/**
	 * Compares every pair i<j once, which is quadratic in ballsnum, and updates only velocities;
	 * positions change later in Bubble.move during draw.
	 */
	@Override
	public void setup() {
		float dx,dy,tx,ty,ax,ay;
		double dist;
		double angle;
		// Collisions of springs between circles...
		for ( int i = 0; i < ballsnum-1; i++ )
		{
		
			Bubble p = list.get(i);// recall the paritcel
			// Centers are recomputed from the top-left x,y plus radius on every call, because move
			// has shifted x and y since the last frame.
			p.centerX = p.x + p.radius;
			p.centerY = p.y + p.radius;
			
			for ( int j = i+1; j < ballsnum; j++ )
			{
				Bubble q = list.get(j);
	            /*---计算出小球的实际具体点------*/
				q.centerX = q.x + q.radius;
				q.centerY = q.y + q.radius;
				
				
				dx = q.centerX - p.centerX;
				dy = q.centerY - p.centerY;
				dist = Math.sqrt( dx*dx + dy*dy );
				float minDist = p.radius + q.radius;
				// tx,ty is where q's center would sit exactly touching p along the same direction.
				// The gap, times spring, is added to q's velocity and subtracted from p's.
				// Example: radii 32 and centers 40 apart on x give minDist 64, tx = p.centerX +
				// 64, and ax = 24 × 0.68 ≈ 16.3.
				if ( dist < minDist )
				{
					angle = Math.atan2( dy, dx );					
					tx = p.centerX + (float) Math.cos( angle ) * minDist;
					ty = p.centerY + (float) Math.sin( angle ) * minDist;
					ax = (tx - q.centerX) * spring;
					ay = (ty - q.centerY) * spring;
					p.vx -= ax;
					p.vy -= ay;
					q.vx += ax;
					q.vy += ay;
				}
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		/* 重新确定气泡的移动位置 */
		DeviceInfo device = getWallpaperContext().getDeviceInfo();
		int referencex = (int) device.getxOffset();// 水平参照物
		int referencey = (int) device.getyOffset();// 垂直参照物

		// move runs before paint, so each bubble is drawn at its updated position.
		for (Bubble bubble : list) {
			bubble.move();
			bubble.paint(canvas, referencex, referencey);
		}
	}
	@Override
	public void nextFrame() {		
		
	}

	public float getSpring() {
		return spring;
	}

	public void setSpring(float spring) {
		this.spring = spring;
	}

	public float getGravity() {
		return gravity;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public float getDiameter() {
		return diameter;
	}

	public void setDiameter(float diameter) {
		this.diameter = diameter;
	}

	@Override
	public void clear() {
		
	}
}
