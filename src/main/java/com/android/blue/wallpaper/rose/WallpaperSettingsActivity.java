/*
 * Shows the wallpaper settings and keeps three effect checkboxes mutually exclusive. initValue
 * loads lockScenePref and the effect code from the shared preferences file. A checkbox change
 * stores the new code (4 wave, 2 bubble, 3 none) in both the preferences and
 * BaseWallpaperService.setEffect. The checkbox states are then set here directly.
 */
package com.android.blue.wallpaper.rose;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.android.app.open.wallpager.BaseWallpaperService;

import org.springframework.util.StringUtils;

public class WallpaperSettingsActivity extends PreferenceActivity 
                   implements OnPreferenceChangeListener 
{
	CheckBoxPreference wave_effect_pre,bubble_effect_pre, none_effect_pre;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource( R.xml.settings );
		// The preference manager and prefs name the same file, so values the screen writes are the
		// ones initValue reads back.
		getPreferenceManager().setSharedPreferencesName("ye.girllivewallpaper");
    	prefs = getSharedPreferences("ye.girllivewallpaper", MODE_PRIVATE);
        initValue();
	} 
	
	private void initValue() {
		final boolean lockScene = prefs.getBoolean("lockScenePref", false);
		final CheckBoxPreference lockSceneCheckBox = (CheckBoxPreference)findPreference("lockScenePref");
		lockSceneCheckBox.setChecked(lockScene);
		wave_effect_pre = (CheckBoxPreference)findPreference("wave_effect_pre");
		bubble_effect_pre = (CheckBoxPreference)findPreference("bubble_effect_pre");
		none_effect_pre = (CheckBoxPreference)findPreference("none_effect_pre");
		// A missing value defaults to 2 (bubble); a stored code other than 2, 3 or 4 leaves all
		// three boxes as the XML inflated them.
		final int effect = prefs.getInt("effect", 2);
		//effect 为 4 勾选水波，2 勾选水泡，3 勾选无特效
		if(effect == 4){
			wave_effect_pre.setChecked(true);
			bubble_effect_pre.setChecked(false);
			none_effect_pre.setChecked(false);
		}else if(effect == 2){
			wave_effect_pre.setChecked(false);
			bubble_effect_pre.setChecked(true);
			none_effect_pre.setChecked(false);
		}else if(effect == 3){
			wave_effect_pre.setChecked(false);
			bubble_effect_pre.setChecked(false);
			none_effect_pre.setChecked(true);
		}
		wave_effect_pre.setOnPreferenceChangeListener(this);
		bubble_effect_pre.setOnPreferenceChangeListener(this);
		none_effect_pre.setOnPreferenceChangeListener(this);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
	    final String preKey = preference.getKey();
    	// The literal key is the string tested for the suffix, so the exact key matches, and any
    	// key that matches neither test falls to the final branch.
    	if(StringUtils.endsWithIgnoreCase("wave_effect_pre", preKey)){
    		final boolean on = Boolean.parseBoolean(newValue.toString());
    		// Unticking a box never leaves all three clear: unticking wave selects bubble, while
    		// unticking bubble or none selects wave.
    		if(on){//如果勾选水波
    			setWaveEffect();
    		}else{//相反
    			setBubbleEffect();
    		}
    	}else if(StringUtils.endsWithIgnoreCase("bubble_effect_pre", preKey)){
    		final boolean on = Boolean.parseBoolean(newValue.toString());
    		if(on){//如果勾选水泡
    			setBubbleEffect();
    		}else{//相反
    			setWaveEffect();
    		}
    	}else {
    		final boolean on = Boolean.parseBoolean(newValue.toString());
    		if(on){//如果勾选无特效
    			setNoneEffect();
    		}else{//相反
    			setWaveEffect();
    		}
    	}
		// Returning false keeps the framework from storing newValue itself, since the set*Effect
		// helpers have already set every checkbox.
		return false;
	} 

	private void setBubbleEffect() {
		// commit writes synchronously before setEffect runs, so the stored code and the service's
		// effect change together; setWaveEffect stores 4 and setNoneEffect stores 3 the same way.
		prefs.edit().putInt("effect",2).commit();
		BaseWallpaperService.setEffect(2);
		bubble_effect_pre.setChecked(true);
		wave_effect_pre.setChecked(false);
		none_effect_pre.setChecked(false);
	}

	private void setWaveEffect() {
		prefs.edit().putInt("effect",4).commit();
		BaseWallpaperService.setEffect(4);
		wave_effect_pre.setChecked(true);
		bubble_effect_pre.setChecked(false);
		none_effect_pre.setChecked(false);
	}
	private void setNoneEffect() {
		prefs.edit().putInt("effect",3).commit();
		BaseWallpaperService.setEffect(3);
		bubble_effect_pre.setChecked(false);
		wave_effect_pre.setChecked(false);
		none_effect_pre.setChecked(true);
	}
}
