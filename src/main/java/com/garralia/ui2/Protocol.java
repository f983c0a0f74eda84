package com.garralia.ui2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.ScreenUtils;

/**
 * 关于界面活动
 */
public class Protocol extends Activity{
	/**
	 * Set from the "is_night" preference before initViews picks colors from it.
	 */
	private boolean nightMode;
	private LinearLayout rootLayout;
	private Button[] buttons;
	private TextView versionView;
	private TextView copyrightView;


	private int getScreenBrightness(){
		ContentResolver contentResolver = getContentResolver();
		int defVal = 0;
		try {
			return Settings.System.getInt(contentResolver,
				Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException snfe) {
			// 0 is returned when the system brightness setting is missing.
			return defVal;
		}
	}
	private void setBrightness(int brightness){
		WindowManager.LayoutParams lp=getWindow().getAttributes(); 
		// Maps 0–255 onto 0–1 for this window only: 200 becomes about 0.78.
		lp.screenBrightness= brightness / 255f; 
		getWindow().setAttributes(lp);
	}
	/**
	 * 加载环境配置
	 */
	private void loadPreferences(){
		nightMode=getSharedPreferences("is_night",MODE_PRIVATE).getBoolean("is_night", false);
		setBrightness(getSharedPreferences("save_brightness",MODE_PRIVATE).getInt("seekbar_progress",
				getScreenBrightness() ));
		if(getSharedPreferences("landscape",MODE_PRIVATE).getBoolean("landscape", false)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//设置全屏
		boolean fullScreen=getSharedPreferences("settings",MODE_PRIVATE).getBoolean("fullscreen", false);
		new ScreenUtils(this).setFullScreen(fullScreen,this);
		// The tint is only applied when not fullscreen; night mode uses the night color, otherwise
		// the saved "theme" index, default 0, picks from ScreenUtils.themeColors.
		if(!fullScreen){//非全屏的情况
			StatusBarTint themeHelper=new StatusBarTint(this);
			if(nightMode)
				themeHelper.showTint(R.color.theme_night);
			else
				themeHelper.showTint(ScreenUtils.themeColors[getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
		}
	}
	private void initViews(){
		buttons = new Button[2];
		buttons[0] = (Button) findViewById(R.id.protocol_backtomain);
		buttons[1] = (Button) findViewById(R.id.about_license);
		
		rootLayout = (LinearLayout) findViewById(R.id.protocol_layout);
		versionView = (TextView) findViewById(R.id.about_version);
		copyrightView = (TextView) findViewById(R.id.app_copyright);
		copyrightView.setText(getResources().getString(R.string.COPYRIGHT));
		// The version name is added after the label text; it stays empty if the package lookup
		// fails.
		versionView.setText(getResources().getString(R.string.help_version)+ getAppVersion());
		buttons[0].setText(getResources().getString(R.string.help_back));
		buttons[1].setText(getResources().getString(R.string.help_statement));
		
		// The same "theme" index used for the status bar tint picks the back button background.
		buttons[0].setBackgroundResource(nightMode?R.drawable.toolbar_night:ScreenUtils.themeBackgrounds[getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
				
		if(nightMode){
			buttons[0].setTextColor(getResources().getColor(R.color.night_text_color));
			buttons[1].setTextColor(getResources().getColor(R.color.night_text_color));
			versionView.setTextColor(getResources().getColor(R.color.night_text_color));
			rootLayout.setBackgroundResource(R.drawable.flow_method_layout_night);
		}else{
			buttons[0].setTextColor(Color.WHITE);
			buttons[1].setTextColor(Color.BLACK);
			versionView.setTextColor(Color.BLACK);
			// Clearing the background resource first means the custom background starts on an
			// empty view.
			rootLayout.setBackgroundResource(0);
			ThemeBackground.applyCustomBackground(this,rootLayout);
		}
	}
	private void bindListeners(){
		
		buttons[0].setOnClickListener(new ProtocolCloseListener(this));
		buttons[1].setOnClickListener(new ProtocolAboutListener(this));
		
	}
	/**
	 * 获取应用版本号
	 * @return 字符串
	 */
	private String getAppVersion(){
		// Any exception from the package lookup is swallowed, and the empty string is returned.
		String appVersion="";
		try {
			PackageInfo pInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion=pInfo.versionName;
		} catch (Exception e) {
		}
		return appVersion;
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除活动界面标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		// loadPreferences sets nightMode before initViews reads it, and initViews fills the
		// buttons array before bindListeners uses it.
		loadPreferences();
		initViews();
		bindListeners();
	}


	
	
}
