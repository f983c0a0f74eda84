/*
 * Screen helpers bound to a Context. They read the system brightness, convert dp to pixels,
 * measure the display width, set this window's brightness, and switch it into or out of full
 * screen. The class also holds two theme tables of resource ids.
 */
package com.garralia.theme;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.QingBrowser.R;

public class ScreenUtils {
	private Context context;
	
	/**
	 * Both tables have 14 entries paired by index with themeColors, from theme_bg_blue and
	 * theme_blue at 0 to custom_theme and theme_translucent at 13; edit them together.
	 */
	public static final int[] themeBackgrounds = { 
		R.drawable.theme_bg_blue,R.drawable.theme_bg_green,R.drawable.theme_bg_orange,
		R.drawable.theme_bg_pink,R.drawable.theme_bg_purple,R.drawable.theme_bg_black,
		R.drawable.bingo_theme_blue,R.drawable.bingo_theme_green,R.drawable.bingo_theme_pink,
		R.drawable.bingo_theme_purple,R.drawable.bingo_theme_red,R.drawable.bingo_theme_yellow,
		R.drawable.bingo_theme_brown,R.drawable.custom_theme 
	};
	
	public static final int[] themeColors = { 
		R.color.theme_blue,R.color.theme_green,R.color.theme_oragne,
		R.color.theme_pink,R.color.theme_purple,R.color.theme_black,
		R.color.theme_bingo_blue,R.color.theme_bingo_green,R.color.theme_bingo_pink,
		R.color.theme_bingo_purple,R.color.theme_bingo_red,R.color.theme_bingo_yellow,
		R.color.theme_brown,R.color.theme_translucent 
	};
	

	public ScreenUtils(Context context) {
		this.context = context;
	}

	/**
	 * 获取当前系统的屏幕亮度(0-255)
	 */
	public int getScreenBrightness() {
		// If the setting is missing, the result is 0, the same as the darkest level.
		int current_brightness = 0;
		ContentResolver contentResolver = context.getContentResolver();
		try {
			current_brightness = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);// 获取当前亮度(共255条等级)
		} catch (Settings.SettingNotFoundException e) {
		}
		return current_brightness;
	}

	/**
	 * dp转像素
	 * 
	 * @param dp
	 */
	public int dpToPx(float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 获取当前窗口的宽度
	 */
	@SuppressWarnings("deprecation")
	public int getScreenWidth(WindowManager windowManager) {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The pixel width of the default display, as getMetrics reports it.
		return dm.widthPixels;
	}

	/**
	 * 调整当前窗口的亮度
	 */
	public void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0–255 onto the window's 0–1 range, so 255 gives 1.0 and 128 about 0.5; only this
		// window changes, not the system setting.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 设置全屏/退出全屏
	 */
	public void setFullScreen(boolean enable, Activity activity) {
		if (enable) {
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			// Full screen sets FLAG_FULLSCREEN through the attributes and FLAG_LAYOUT_NO_LIMITS
			// through addFlags; the else branch clears the same two flags, so both branches must
			// change together.
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(params);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams params = activity.getWindow()
					.getAttributes();
			// Masking with the complement clears only the full-screen bit and keeps the window's
			// other flags.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(params);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

}
