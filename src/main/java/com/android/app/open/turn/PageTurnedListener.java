/*
 * Callbacks receive the context, page factory and touch event when turning to the next, previous,
 * first or last page, plus queries for whether the current zhang is first or last.
 */
package com.android.app.open.turn;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 翻页时触发的回调接口
 */
public interface PageTurnedListener {
	
	public void onLastPage(Context context, BookPageFactory pagefactory, MotionEvent event);
	
	public void onFirstPage(Context context, BookPageFactory pagefactory, MotionEvent event);
	
	public void onNextPage(Context context, BookPageFactory pagefactory, MotionEvent event);  
	
	public void onPrePage(Context context, BookPageFactory pagefactory, MotionEvent event); 
	
	public boolean isLastZhang();
 
    public boolean isFirstZhang();  
 }
