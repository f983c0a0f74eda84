/*
 * Shows a form for editing a bookmark's title and address, filled in from the launching intent's
 * "webtitle" and "website" extras, or left empty when there are no extras. onCreate sets the
 * content view, builds and styles the views in setupViews, then applies the stored brightness,
 * orientation and full-screen preferences to the window. Styling follows the "is_night" flag and
 * the stored "theme" index, which selects entries in the ScreenUtils background and colour arrays.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

public class BookmarkEdit extends Activity{
	/**
	 * Read from the "is_night" preferences in both setupViews and applyWindowSettings, so the two
	 * stay in step for the life of the screen.
	 */
	private boolean nightMode;
	private LinearLayout editLayout;
	private RelativeLayout editRelative;
	private TextView titleText;
	/**
	 * Left package-visible, so other classes in this package can read the text the user has typed.
	 */
	EditText titleEdit;
	EditText urlEdit;
	private Button okButton;
	private Button cancelButton; 
	MessageUtils toaster;
	CollectionsDao store;
	private Bundle extras;
	
		@SuppressWarnings("deprecation")
		private void setupViews(String title,String url){
			nightMode=getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);
			editLayout=(LinearLayout)this.findViewById(R.id.pop_collect_edit_layout);
			editRelative=(RelativeLayout)this.findViewById(R.id.pop_edit_relative);
			titleText=(TextView)this.findViewById(R.id.collect_edit_title);
			okButton=(Button)this.findViewById(R.id.collect_edit_ok);
			cancelButton=(Button)this.findViewById(R.id.collect_edit_cancle);
			titleEdit=(EditText)this.findViewById(R.id.webtitle_edit);
			urlEdit=(EditText)this.findViewById(R.id.webadd_edit);
			
			editLayout.setBackgroundColor(nightMode?Color.parseColor("#363636"):Color.TRANSPARENT);
			ThemeBackground.applyCustomBackground(this, editLayout);
			// The stored theme index, 0 when unset, indexes ScreenUtils.themeBackgrounds directly,
			// so it must lie within that array.
			editRelative.setBackgroundResource(nightMode?R.drawable.toolbar_night:ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
			titleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_title_left), null,null, null);
			titleText.setText(getResources().getString(R.string.edit_collect_tips));
			titleEdit.setHint(getResources().getString(R.string.edit_collect_title));
			titleEdit.setBackgroundResource(R.drawable.medittext);
			urlEdit.setHint(getResources().getString(R.string.edit_collect_url));
			urlEdit.setBackgroundResource(R.drawable.medittext);
			titleEdit.setText(title);
			urlEdit.setText(url);
			okButton.setText(getResources().getString(R.string.confirm));
			cancelButton.setText(getResources().getString(R.string.cancle));
			okButton.setBackgroundResource(nightMode?R.drawable.confirm_btn_style_night:R.drawable.confirm_btn_day_style);
			cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
			
			// The listener gets the title as it was passed in, not the edited text; the edited
			// values are only in titleEdit and urlEdit.
			okButton.setOnClickListener(new SaveBookmarkListener(this,title));
			cancelButton.setOnClickListener(new CancelEditListener(this));
		}
		
		private void setBrightness(int progress){
			WindowManager.LayoutParams wl = getWindow().getAttributes();
	        // Maps a 0 to 255 brightness value onto the window's 0.0 to 1.0 range, for example 128
	        // becomes about 0.502. It overrides brightness for this window only.
	        wl.screenBrightness = progress/255f;
			getWindow().setAttributes(wl);
		}
		
		private int getSystemBrightness(){
			int systemBrightness = 0;
	        try {
				// If the system setting is missing, the result stays 0, which setBrightness turns
				// into 0.0.
				systemBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	        } catch (Settings.SettingNotFoundException e) {
	        	//未找到系统亮度时返回0
	        }
			 return systemBrightness;
		}
		
		private void applyWindowSettings(){
			nightMode=getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);//获取夜间状态
			
			// The system brightness is read on every call because Java evaluates the default
			// argument even when "seekbar_progress" is already stored.
			int customValue=this.getSharedPreferences("save_brightness", MODE_PRIVATE).getInt("seekbar_progress", getSystemBrightness());
			this.setBrightness(customValue);
							
			//是否设置横屏
			boolean custom_land=this.getSharedPreferences("landscape", MODE_PRIVATE).getBoolean("landscape", false);
			// One of the two orientations is always requested, so the screen never rotates freely.
			if(custom_land){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
	
			//是否设置全屏
			boolean fullscreen=getSharedPreferences("settings",MODE_PRIVATE).getBoolean("fullscreen", false);
			ScreenUtils utils=new ScreenUtils(this);
			utils.setFullScreen(fullscreen, this);
			// The status bar is tinted only outside full-screen mode. It uses the night colour, or
			// else the ScreenUtils.themeColors entry for the stored theme index.
			if(!fullscreen){
				//无全屏下显示状态栏
				StatusBarTint tint=new StatusBarTint(this);
				if(this.nightMode){
					tint.showTint(R.color.theme_night);
				}else{
					int themeColorId=ScreenUtils.themeColors[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)];
					tint.showTint(themeColorId);
				}
			}
		}
		
		@Override
		public void onBackPressed() {
			// Back always starts MixPager, instead of just returning to the previous screen. Its
			// result goes on to the browser.
			Intent mIntent=new Intent(BookmarkEdit.this,MixPager.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			this.startActivity(mIntent);
			this.finish();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// requestWindowFeature has to run before setContentView; Android throws if the content
			// is already set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_bookmark_edit);

			toaster=new MessageUtils(this);
			
			extras=getIntent().getExtras();
			// getString returns null for a missing key, so the fields can still be null when the
			// extras lack either one.
			if(extras!=null){
				setupViews(extras.getString("webtitle"),extras.getString("website"));
			}else{
				setupViews("","");
			}
			// Runs after setupViews, so the window settings apply to a screen that already has its
			// views.
			this.applyWindowSettings();
		}
}
