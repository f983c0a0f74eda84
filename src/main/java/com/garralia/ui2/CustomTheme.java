/*
 * Lets the user pick the app's theme from three rows: a classic colour grid, a "bingo" image grid,
 * and a grid of wallpaper thumbnails from the wallpaper folder under external storage. Preferences
 * hold the choice: "theme" is an index into the ScreenUtils arrays, and index 13 means a custom
 * background whose file path is saved as "custom_path". A gallery pick (request 10) is sent to
 * MakeWallpaper (request 11), and the path it returns is applied and added to the wallpaper row by
 * applyBackground. wallpapers and thumbnails are index-parallel lists that each end with a
 * placeholder entry, which applyBackground keeps at the end. loadSettings must run before
 * initViews, because initViews and later calls use the helpers and flags it sets.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.local.ImageFileChecker;
import com.garralia.local.UriPathResolver;
import com.garralia.nativ.BusyIndicator;
import com.garralia.statusbar.StatusBarTint;
import com.garralia.statusbar.ThemeBackground;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomTheme extends Activity{
	
	Resources res;
	LinearLayout rootLayout;
	private GridView themes;
	private GridView bingoThemes;
	private ThemeAdapter adapter;
	private BingoThemeAdapter bingoAdapter;
	private TextView classic_theme;
	private TextView binfango_theme;
	private TextView custom_title;
	Button back;
	boolean isFullScreen;
	private int themeId;
	boolean nightMode;
	private ScreenUtils themeUtils;
	private MessageUtils toaster;
	StatusBarTint tint;
	private SharedPreferences prefs;

	//自定义背景参数
	BusyIndicator nativeHelper;
	private String wallpaperDir;//壁纸目录
	int thumbWidth;				//缩略图显示尺寸
	int thumbHeight;
	/**
	 * applyBackground recycles this bitmap before decoding the next one.
	 */
	private Bitmap background;	//背景大图,如果没有从列表里面选中缩略图，则没有Bitmap对象
	CustomThemeAdapter customAdapter;//自定义 adapter
	GridView customWallpapers;		//自定义壁纸列表
	private String currentPath;			//当前遍历的文件路径
	
	//资源文件参数
	int[] themeDrawables={R.drawable.theme_bg_blue,R.drawable.theme_bg_green,R.drawable.theme_bg_orange,R.drawable.theme_bg_pink,
			                                                  R.drawable.theme_bg_purple,R.drawable.theme_bg_black};
	int[] themeStrings={R.string.blue,R.string.green,R.string.orange,R.string.pink,R.string.purple,R.string.black};
	int[] bingoImages={R.drawable.bingo_blue,R.drawable.bingo_green,R.drawable.bingo_pink,R.drawable.bingo_purple,
			                   R.drawable.bingo_red,R.drawable.bingo_yellow,R.drawable.bingo_brown};
	
	//列表更换   背景更换
	List wallpapers=new ArrayList<String>();		//壁纸背景LIST
	/**
	 * Parallel to wallpapers, with null as its trailing entry.
	 */
	List thumbnails=new ArrayList<Bitmap>();		//缩略图LIST
	
	private void loadSettings(){
		nightMode=getSharedPreferences("is_night",MODE_PRIVATE).getBoolean("is_night", false);
		
		themeUtils=new ScreenUtils(CustomTheme.this);
		toaster=new MessageUtils(this);
		prefs=getSharedPreferences("save_brightness", MODE_PRIVATE);
		// The stored slider value is used when present, otherwise the current screen brightness.
		themeUtils.setScreenBrightness(CustomTheme.this, prefs.getInt("seekbar_progress",themeUtils.getScreenBrightness()));
		isFullScreen=getSharedPreferences("settings",MODE_PRIVATE).getBoolean("fullscreen", false);
		themeId=getSharedPreferences("theme",MODE_PRIVATE).getInt("theme",0);
		themeUtils.setFullScreen(isFullScreen,CustomTheme.this);
		tint=new StatusBarTint(this);
		// The status bar is tinted only outside full screen: the night colour at night, otherwise
		// the colour for the stored theme index.
		if(!isFullScreen){
			//在没有的全屏的情况下显示状态栏
			if(nightMode){
				tint.showTint(R.color.theme_night);
			}else{
				int themeColorId=ScreenUtils.themeColors[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)];
				tint.showTint(themeColorId);
			}
		}
		
		//是否设置横屏
		boolean custom_land=this.getSharedPreferences("landscape", MODE_PRIVATE).getBoolean("landscape", false);
		// Only landscape is ever requested here, so when the flag is false the default orientation
		// applies.
		if(custom_land){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}		
	}
	
	private void initViews(){
		//先初始化xml和resource对象
		res=getResources();
		rootLayout=(LinearLayout) this.findViewById(R.id.custom_theme_layout);
		classic_theme=(TextView) this.findViewById(R.id.classical_theme);
		binfango_theme=(TextView) this.findViewById(R.id.binfango_theme);		
		back=(Button) this.findViewById(R.id.theme_backtomain);
		themes=(GridView) this.findViewById(R.id.theme_selector);
		bingoThemes=(GridView) this.findViewById(R.id.fango_theme_selector);
		custom_title=(TextView) this.findViewById(R.id.tv_custom_theme);
		classic_theme.setText(res.getString(R.string.classic_theme));
		binfango_theme.setText(res.getString(R.string.bingo_theme));
		back.setText(res.getString(R.string.custom_back));
		back.setTextColor(nightMode?res.getColor(R.color.night_text_color):Color.WHITE);
		custom_title.setText(res.getString(R.string.custom));
		customWallpapers=(GridView) this.findViewById(R.id.gv_custom_theme);//壁纸背景列表
		
		back.setOnClickListener(new CloseThemeListener(this));
		
		//再判断主题色，分别设置主题颜色
		if(!nightMode){
			//非夜间模式下
			if(getSharedPreferences("theme",MODE_PRIVATE).getInt("theme",0)==13){
				//主题13为自定义背景
				ThemeBackground.applyCustomBackground(this, rootLayout);
			}else{
				rootLayout.setBackgroundColor(Color.WHITE);//重置壁纸
			}
			// This indexes ScreenUtils.themeBackgrounds with the stored theme, including 13, so
			// that array needs an entry at that index.
			back.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
			classic_theme.setTextColor(Color.parseColor("#808080"));
			binfango_theme.setTextColor(Color.parseColor("#808080"));
			custom_title.setTextColor(Color.parseColor("#808080"));
		}else{
			//夜间模式下
			rootLayout.setBackgroundColor(Color.parseColor("#363636"));
			back.setBackgroundResource(R.drawable.toolbar_night);
			classic_theme.setTextColor(res.getColor(R.color.night_text_color));
			binfango_theme.setTextColor(res.getColor(R.color.night_text_color));
			custom_title.setTextColor(res.getColor(R.color.night_text_color));
		}
		
		//设置主题背景
		adapter=new ThemeAdapter(this,CustomTheme.this);
		themes.setAdapter(adapter);
		// One column per item keeps the grid to a single row. Its width is count times (80+10) dp,
		// for example 6 themes give 540 dp, and 1 dp when the grid is empty.
		themes.setNumColumns(adapter.getCount());									//根据主题数设置列数
		themes.setColumnWidth(themeUtils.dpToPx(80));							//每个色值背景的宽度，动态  
		themes.setHorizontalSpacing(10);												//设置水平间隔  
		themes.setVerticalSpacing(10);											//设置垂直间隔
		int classicWidthDp=(adapter.getCount()==0?1:adapter.getCount()*(80+10));	//保证至少有1
		int classicWidth=themeUtils.dpToPx(classicWidthDp);	//根据适配器创建当前GridView的宽度
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(classicWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		themes.setLayoutParams(params);
		
		//设置缤纷主题
		bingoAdapter=new BingoThemeAdapter(this, CustomTheme.this);
		bingoThemes.setAdapter(bingoAdapter);
		bingoThemes.setNumColumns(bingoAdapter.getCount());
		bingoThemes.setColumnWidth(themeUtils.dpToPx(50));
		bingoThemes.setCacheColorHint(Color.TRANSPARENT);/*列表点击色值变为透明*/
		bingoThemes.setHorizontalSpacing(10);
		// Same single-row sizing with 50 dp cells, for example 7 entries give 7 x 60 = 420 dp.
		int bingoWidthDp=(bingoAdapter.getCount()==0?1:bingoAdapter.getCount()*(50+10));
		bingoThemes.setLayoutParams(new LinearLayout.LayoutParams(themeUtils.dpToPx(bingoWidthDp),LinearLayout.LayoutParams.MATCH_PARENT));
	
		//延迟50毫秒执行
		new android.os.Handler().postDelayed(new CustomThemeRunner(this), 50);
	}
	
	//自定义调用图库
	final void pickImage(){
		try {
			//以下是获取图片
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
			pickIntent.setType("image/*");
			// Request code 10 routes the picked image to the first case of onActivityResult. If no
			// activity can open the request, a toast is shown instead.
			startActivityForResult(Intent.createChooser(pickIntent,res.getString(R.string.custom_choose_background)),10);
		} catch (ActivityNotFoundException e) {
			toaster.showToast(res.getString(R.string.file_chooser_notfound));
		}
	}
		
	final void loadWallpapers(){
		thumbHeight=themeUtils.dpToPx(130);//缩略图高度
		thumbWidth=themeUtils.dpToPx(80);//缩略图宽度
		// mkdir creates only the last folder level, so if "VieDownload" is missing the folder is
		// not made. list() then returns null, which the check below handles.
		wallpaperDir=Environment.getExternalStorageDirectory().toString()+"/VieDownload"+"/wallpaper";
		nativeHelper=new BusyIndicator(CustomTheme.this);
		
		File wallpaperFolder=new File(wallpaperDir);
		if(!wallpaperFolder.exists()){
			wallpaperFolder.mkdir();
		}
		//List all files
		String[] imgFiles=wallpaperFolder.list();
		//加载背景图列表
		wallpapers.add("");
		if(imgFiles!=null){
			for(String iFile:imgFiles){
				currentPath=wallpaperDir+"/"+iFile;
				if(ImageFileChecker.isImageFile(currentPath))
					wallpapers.add(currentPath);
			}
		}
		wallpapers.add("");
		
		//另起线程加载壁纸,耗时
		new CustomThemeLoadTask(this).execute(new List[]{wallpapers});
	}
	
	/*
	 * 应用背景主题（选中不同方法）：
	 * A.选中默认的缩略图1st:后两步不调用
	 * B.选中从系统的文件中获取的路径path：要调用后两步
	 * C.选中下载的缩略图，获取的是后续的图片：不调用后两步
	 */
	final void applyBackground(String path,int selectedPosition,boolean needPositions) 	
	{
		// The theme switch and the path are committed before decoding, so they stay saved even
		// when decoding fails and the default image is shown.
		getSharedPreferences("theme",MODE_PRIVATE).edit().putInt("theme", 13).commit();/*选择自定义主题*/
		tint.hideTint();/*原有状态栏不显示*/
		
		getSharedPreferences("theme",MODE_PRIVATE).edit().putString("custom_path",path).commit();//保存背景路径
		
		if(background!=null && !background.isRecycled()){
			background.recycle();
			background=null;
		}
		//动态加载资源图  VS  resource
		if(path.equals("")){
			background=BitmapFactory.decodeResource(res, R.drawable.sky_day);
			customAdapter.setSelectedPosition(0);
		}else{
			File bgFile=new File(path);
			if (bgFile.exists()) {
				try {
					// An OutOfMemoryError from decoding falls back to the default background, as
					// other errors do. The theme and path written above stay saved.
					background=BitmapFactory.decodeFile(path);//主要耗此处
					
					// This adds the new wallpaper just before the trailing placeholder in both
					// lists. For example, thumbnails [t0, t1, null] become [t0, t1, new, null],
					// position 2 is selected, and the grid widens to 4 columns of thumbWidth + 20
					// px each.
					if(needPositions){
						wallpapers.remove(wallpapers.size()-1);
						wallpapers.add(path);
						wallpapers.add("");
						
						thumbnails.remove(thumbnails.size()-1);
						Bitmap thumb=Bitmap.createScaledBitmap(background, thumbWidth, thumbHeight, false);
						thumbnails.add(thumb);
						thumbnails.add(null);
									
						customAdapter.setSelectedPosition(thumbnails.size()-2);
						int colNum=thumbnails.size();
						customWallpapers.setNumColumns(colNum);
						int customWidth=colNum*20+colNum*thumbWidth;
						customWallpapers.setLayoutParams(new LinearLayout.LayoutParams(customWidth,LinearLayout.LayoutParams.MATCH_PARENT));
					}else{
						// Picking an existing thumbnail only moves the selection to its given
						// position.
						customAdapter.setSelectedPosition(selectedPosition);
					}
				} catch (Exception e) {
					background=BitmapFactory.decodeResource(res, R.drawable.sky_day);
					customAdapter.setSelectedPosition(0);
				}catch(OutOfMemoryError e){
					//图片过大，导致OOM，改用默认背景
					background=BitmapFactory.decodeResource(res, R.drawable.sky_day);
					customAdapter.setSelectedPosition(0);
				}
				
			}else{
				//文件不存在时使用默认背景
				background=BitmapFactory.decodeResource(res, R.drawable.sky_day);
				customAdapter.setSelectedPosition(0);
			}
		}
			
		//应用背景
		rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
		// The theme is now 13, so the back button takes that index's background.
		back.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
	}
	
	//在activity中根据Intent.ACTION_GET_CONTENT获取图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent imageReturnedIntent) {
		switch (requestCode) {
		case 10://自定义调用图库
			// Stays empty when the returned URI matches neither of the prefixes below.
			String filePath = "";
			if(resultCode== Activity.RESULT_OK){
				if(imageReturnedIntent!=null){
					if(imageReturnedIntent.getData().toString().contains("content://media/external/images")){
						UriPathResolver resolver=new UriPathResolver();
						filePath=resolver.resolvePath(imageReturnedIntent.getData(),this, 0);
					}else if(imageReturnedIntent.getData().toString().contains("file:///storage/")){
						Uri selectedImage=imageReturnedIntent.getData();
						filePath=new File(selectedImage.getPath()).getAbsolutePath();
					}
					
					//如果是图片文件，则继续处理；否则提示不适合图片作为主题
					if(filePath!=null&&ImageFileChecker.isImageFile(filePath)){
						Intent mIntent=new Intent(CustomTheme.this,MakeWallpaper.class);
						Bundle mBundle=new Bundle();
						mBundle.putString("path", filePath);
						mBundle.putBoolean("custom", true);//自定义背景的标识
			            mIntent.putExtras(mBundle);
			            
			            // Request 11 brings the processed image back into the second case below.
			            startActivityForResult(mIntent, 11);
					}else{
						toaster.showToast(res.getString(R.string.file_chooser_webbg_unsuitable));
					}
					
				}
			}
			break;
		case 11://从图片加工裁剪返回
			if(imageReturnedIntent!=null){
				int customWallpaper_resultCode=11;
				// MakeWallpaper must reply with result code 11, not RESULT_OK, and put the file in
				// a "path" extra.
				if(resultCode==customWallpaper_resultCode){
					//加入背景列表并应用
					Bundle customWallpaper_bundle=imageReturnedIntent.getExtras();
					String customWallpaper=customWallpaper_bundle.getString("path");
					this.applyBackground(customWallpaper, -1, true);
				}
			}			
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 4 is set before finishing, so the calling activity receives it.
		setResult(4);
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_custom_theme);
		
		// This has to run before initViews, which relies on themeUtils and nightMode being set.
		this.loadSettings();
		this.initViews();
	}
	
}
