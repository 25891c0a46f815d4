/*
 * Opens the system live wallpaper chooser as soon as it is created and then finishes, so it only
 * acts as a shortcut to choosing the wallpaper.
 */
package com.android.blue.wallpaper.rose;

import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

public class WallpaperMainActivity extends TabActivity
{
	public static final String TAG = WallpaperMainActivity.class.getSimpleName();
	protected void setLiveWP()
	{
		startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));

		/* Stop this activity once the live wallpaper selection page is opened */
		finish( );
	}
	@Override protected void onCreate(Bundle savedInstanceState)
	{
	  super.onCreate(savedInstanceState);
	  setLiveWP();
	};
}
