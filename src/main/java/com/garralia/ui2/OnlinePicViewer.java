/*
 * Shows a series of online pictures whose URLs, start index and series title arrive in the
 * launching Intent. loadPicture fetches one URL over HTTP and appends a decoded bitmap and its
 * info map to the parallel bitmaps and picInfos lists, so one index means the same picture in
 * both. onCreate applies the saved brightness, orientation and fullscreen settings, binds the
 * views, reads the Intent, then starts LoadPagesTask. The toolbar's actions read picInfos at
 * picIndex, and the back key switches between the pager and a thumbnail grid. finish recycles
 * every bitmap and empties the list.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.ui.HomePagerAdapter;
import com.garralia.local.CustomPager;
import com.garralia.nativ.BusyIndicator;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlinePicViewer extends Activity {

		 BusyIndicator nativeHelper;
		private ScreenUtils displayHelper; 
		private Button backButton;
		TextView picNumsText;
		String downloadPath;
		private String defaultDownloadPath; // /VieDownload
		Resources res;
		HomePagerAdapter pagerAdapter;
		 MessageUtils toaster;
		 PicPageChangeListener pageChangeListener;
	/**
	 * Only loadedPics is read in this class: showPicList treats an empty list as "no thumbnails
	 * yet" and starts LoadBitmapsTask instead of reusing the adapter.
	 */
	List cachedPics = new ArrayList();
	List loadedPics = new ArrayList();
	ViewGroup.LayoutParams fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private RelativeLayout rootLayout;
	private String seriesTitle;
	 RelativeLayout titleBar;
	 GridView toolbar;// 工具栏
	 GridView picList;
	 CustomPager picSwitcher;
	 List urlList;
	private LoadBitmapsTask picLoadTask;
	AlertDialog downloadDialog;
	private AlertDialog detailsDialog;
	 /**
	  * Filled only by loadPicture, always together with bitmaps. Each map holds three String
	  * values: "URL", "SIZE" as width×height and "ROOM" as the byte count.
	  */
	 List picInfos = new ArrayList();
	 List bitmaps = new ArrayList();
	 /**
	  * Static, so the value is shared by every instance of this activity; initToolbar and
	  * showPicList use the width to size their grid columns.
	  */
	 static int switcherWidth, switcherHeight;
	int pageCount = 0;
	/**
	 * Index into urlList and picInfos; readIntent clamps it to the range 0 to urlList.size() - 1.
	 */
	int picIndex = 0;
	PreviewAdapter picListAdapter;
	 private DownloadAllClickListener downloadAllClickListener;
	 private LoadPagesTask startupTask;
	 /**
	  * Five icons; the array length is also the toolbar's column count in initToolbar.
	  */
	 final int[] toolbarIcons = { R.drawable.picviewer_download_pic,
			R.drawable.picviewer_share, R.drawable.picviewer_select_page,
			R.drawable.picviewer_details, R.drawable.picviewer_dowload_all };

	/**
	 * 工具栏图标大小和间距
	 */
	int columnWidth;
	int toolbarHeight;
	EditText downloadNameEdit; // 下载名编辑框

	/**
	 * 图片列表网格布局参数
	 */
	private int gridSpacing = 10;
	private int gridColumns = 4;
	int listColumnWidth;

	float touchStartX = 0f;
	float touchStartY = 0f;

	Handler handler = new Handler();
	Runnable hideControlsRunnable = new HideControlsRunnable(this);
	
	/**
	 * Passing false turns off bilinear filtering, so scaling is faster but rougher.
	 */
	final Bitmap scaleBitmap(Bitmap bitmap, int expectWidth, int expectHeight) {
		return Bitmap.createScaledBitmap(bitmap, expectWidth, expectHeight,
				false);
	}
	/**
	 * Returns true when one entry was added to both lists and false when none was. An image must
	 * be more than 150 px wide and more than 100 px tall: 160×120 is kept, while 150×200 is
	 * dropped and returns false. On OutOfMemoryError nothing is added; any other exception adds
	 * the "failed" placeholder instead.
	 */
	final boolean loadPicture(String uri) {
		Bitmap bitmap;
		try {
			URL connectURL = new URL(uri);
			HttpURLConnection conn = (HttpURLConnection) connectURL
					.openConnection();
			// Only the connect timeout is set, at 3000 ms; no read timeout is set here, so reading
			// the body can wait longer.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// A non-200 reply is thrown on purpose so that the catch below stores the placeholder
			// picture.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("Connected Failed!");
			InputStream iStream = conn.getInputStream();
			// decodeStream returns null for data it cannot decode; the following getHeight call
			// then throws NullPointerException, which also ends in the placeholder branch.
			bitmap = BitmapFactory.decodeStream(iStream);
			iStream.close();
			conn.disconnect();
			if (bitmap.getHeight() > 100 && bitmap.getWidth() > 150) {
				Map map = new HashMap();
				map.put("URL", uri);
				map.put("SIZE", bitmap.getWidth() + "×" + bitmap.getHeight());
				// getContentLength gives -1 when the server sends no length, and that is stored as
				// "-1".
				map.put("ROOM", "" + conn.getContentLength());
				picInfos.add(map);
				bitmaps.add(bitmap);
			} else
				return false;
			return true;

		} catch (OutOfMemoryError oom) {
			return false;
		} catch (Exception e) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.picviewer_failed);
			Map map = new HashMap();
			map.put("URL", uri);
			map.put("SIZE", bitmap.getWidth() + "×" + bitmap.getHeight());
			// "0" keeps ROOM a parsable number, since showDetailsDialog runs Long.valueOf on it.
			map.put("ROOM", 0 + "");
			picInfos.add(map);
			bitmaps.add(bitmap);
			return true;
		}
	}
	/**
	 * The sizing step is posted 50 ms later, after setContentView has returned, rather than run
	 * right away. The download path comes from the "settings" preferences, with the external
	 * storage root plus "/VieDownload" as default.
	 */
	private void initViews(){
		rootLayout = (RelativeLayout) findViewById(R.id.rl_online_picviewer_layout);
		titleBar = (RelativeLayout) findViewById(R.id.picviewer_titlebar);
		toolbar = (GridView) findViewById(R.id.picviewer_toolbar);// 工具栏
		picList = (GridView) findViewById(R.id.picviewer_pic_list);
		picSwitcher = (CustomPager) findViewById(R.id.picviewer_swithcher);
		backButton = (Button) findViewById(R.id.picviewer_back_btn);
		picNumsText = (TextView) findViewById(R.id.picviewer_pic_nums);
		rootLayout.setOnTouchListener(new PicTouchListener(this)); // 滑动控制布局显示和隐藏

		backButton.setText("＜");
		backButton.setOnClickListener(new ViewerFinishListener(this));

		// 界面尺寸初始化延迟
		new Handler().postDelayed(new ViewerSizeRunnable(this), 50L);

		defaultDownloadPath = Environment.getExternalStorageDirectory()
				.toString() + "/VieDownload";
		downloadPath = getSharedPreferences("settings", MODE_PRIVATE).getString(
				"download_path", defaultDownloadPath);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param brightness
	 *            亮度
	 */
	private void setBrightness(int brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Maps 0–255 onto the window's 0–1 brightness scale: 128 becomes about 0.50. This changes
		// only this window, not the system setting.
		lp.screenBrightness = brightness / 255f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 初始化工具栏
	 */
	final void initToolbar() {
		// There is one column per toolbar icon, with 10 px spacing. With switcherWidth = 720 each column is
		// 720 / 5 - 10 = 134.
		columnWidth = switcherWidth / 5 - 10;
		// Reads the current measured height, which is 0 if the toolbar has not been laid out yet.
		toolbarHeight = toolbar.getHeight();
		toolbar.setNumColumns(toolbarIcons.length);
		toolbar.setColumnWidth(columnWidth);
		toolbar.setHorizontalSpacing(10);
		toolbar.setEnabled(false);
		/**
		 * 不能共用条目视图对象
		 */
		toolbar.setAdapter(new PicToolbarAdapter(this));
		toolbar.setOnItemClickListener(new ViewerItemClickListener(this));
	}

	/**
	 * 显示图片列表，隐藏其它界面
	 */
	final void showPicList() {
		// 如果正在显示其它界面，则执行
		if (picList.getVisibility() == View.GONE) {
			picList.setVisibility(View.VISIBLE);
			picSwitcher.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			toolbar.setVisibility(View.GONE);
			picList.setNumColumns(gridColumns);
			// With switcherWidth = 720 and 10 px spacing this gives (720 - 10) / 4 = 177 per column.
			listColumnWidth = (switcherWidth - gridSpacing) / gridColumns;
			picList.setColumnWidth(listColumnWidth);
			picList.setHorizontalSpacing(gridSpacing);
			picList.setVerticalSpacing(gridSpacing);
			picList.setOnItemClickListener(new ThumbnailClickListener(this));
			/*
			 * 没有已加载的缩略图时重新加载，否则直接刷新列表
			 */
			if (loadedPics.size() == 0) {
				picLoadTask = new LoadBitmapsTask(this);
				// The empty string is only a placeholder argument for the task.
				picLoadTask.execute("");
			} else {
				picListAdapter = new PreviewAdapter(this);
				picList.setAdapter(picListAdapter);
			}

		}
	}

	/**
	 * 读取其它Activity传递过来的Intent
	 */
	private void readIntent() {
		Bundle bundle = getIntent().getExtras();
		seriesTitle = bundle.getString("SERIES_TITLE");
		picIndex = bundle.getInt("INDEX");
		urlList = bundle.getStringArrayList("URL");
		// An out-of-range index falls back to the first picture: INDEX 7 with 5 URLs gives 0, and
		// so does -1.
		if (picIndex >= urlList.size() || picIndex < 0) {
			picIndex = 0;
		}
	}

	/**
	 * 显示图片详细信息对话框
	 */
	final void showDetailsDialog() {
		// 初始化控件，设置对话框信息
		Map map = (Map) picInfos.get(picIndex);
		// The map at picIndex must already be in picInfos, or get throws
		// IndexOutOfBoundsException.
		View detailsLayout = getLayoutInflater().inflate(
				R.layout.picviewer_pic_details, null);
		TextView title = (TextView) detailsLayout
				.findViewById(R.id.picviewer_pic_details_title);
		TextView picSize = (TextView) detailsLayout
				.findViewById(R.id.picviewer_details_pic_size);
		TextView picRoom = (TextView) detailsLayout
				.findViewById(R.id.picviewer_details_pic_room);
		TextView picUrl = (TextView) detailsLayout
				.findViewById(R.id.picviewer_pic_details_urldata);
		EditText editText = (EditText) detailsLayout
				.findViewById(R.id.picviewer_pic_details_add);
		// 设置数据
		title.setText(res.getString(R.string.picviewer_pic_details_title));
		// ROOM is parsed back into a number so formatFileSize can print it in readable units.
		picRoom.setText(res.getString(R.string.picviewer_pic_details_room)
				+ Formatter.formatFileSize(this,
						Long.valueOf((String) map.get("ROOM"))));
		picSize.setText(res.getString(R.string.picviewer_pic_details_size)
				+ (String) map.get("SIZE"));
		picUrl.setText(res.getString(R.string.picviewer_pic_details_url));
		editText.setText((CharSequence) map.get("URL"));
		// 显示图片详细信息对话框
		detailsDialog = new AlertDialog.Builder(this).create();
		// The zero spacing arguments make the inflated layout fill the dialog with no padding.
		detailsDialog.setView(detailsLayout, 0, 0, 0, 0);
		detailsDialog.show();
		// The width is set after show(), so it overrides the size the window took when shown; 320
		// dp is converted to pixels by displayHelper.
		WindowManager.LayoutParams params = detailsDialog.getWindow()
				.getAttributes();
		params.width = displayHelper.dpToPx(320.0F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		detailsDialog.getWindow().setAttributes(params);
	}

	/**
	 * 分享图片
	 */
	final void sharePic() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				res.getString(R.string.picviewer_share_pic_title));
		intent.putExtra(Intent.EXTRA_TEXT,
				(String) (((Map) picInfos.get(picIndex)).get("URL")));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(Intent.createChooser(intent,
					res.getString(R.string.picviewer_share_pic_title)));
		} catch (ActivityNotFoundException ex) {
			// Shows a toast when no app can take the share Intent.
			toaster.showToast(res.getString(R.string.share_failed));
		}
	}

	/**
	 * 显示下载整个系列图片对话框
	 */
	final void showDownloadAllDialog() {
		// 初始化控件，设置对话框信息
		View downloadLayout = getLayoutInflater().inflate(
				R.layout.picviewer_download_all_tips, null);
		TextView title = (TextView) downloadLayout
				.findViewById(R.id.picviewer_download_all_title);
		TextView name = (TextView) downloadLayout
				.findViewById(R.id.picviewer_download_all_name_tv);
		downloadNameEdit = (EditText) downloadLayout
				.findViewById(R.id.picviewer_download_all_name_edit);
		TextView path = (TextView) downloadLayout
				.findViewById(R.id.picviewer_download_all_path_tv);
		Button confirm = (Button) downloadLayout
				.findViewById(R.id.picviewer_donwload_all_handle_confirm);
		Button cancle = (Button) downloadLayout
				.findViewById(R.id.picviewer_donwload_all_handle_cancel);
		Button pickPath = (Button) downloadLayout
				.findViewById(R.id.picviewer_download_all_path_bt);// 选取路径
		// 设置按钮标题
		title.setText(res.getString(R.string.picviewer_download_all_title));
		name.setText(res.getString(R.string.picviewer_download_all_name));
		// Read again on every call, so a path saved since initViews shows up here.
		downloadPath = getSharedPreferences("settings", MODE_PRIVATE)
				.getString("download_path", defaultDownloadPath);
		path.setText(downloadPath);
		confirm.setText(res.getString(R.string.confirm));
		cancle.setText(res.getString(R.string.cancle));
		pickPath.setText(res.getString(R.string.picviewer_download_all_path));
		pickPath.setBackgroundResource(R.drawable.confirm_btn_day_style);
		// The series title from the Intent is the suggested download name.
		downloadNameEdit.setText(seriesTitle);
		confirm.setBackgroundResource(R.drawable.confirm_btn_day_style);
		cancle.setBackgroundResource(R.drawable.cancle_btn_style);

		// 设置按钮监听器
		downloadAllClickListener = new DownloadAllClickListener(this);
		pickPath.setOnClickListener(downloadAllClickListener);
		confirm.setOnClickListener(downloadAllClickListener);
		cancle.setOnClickListener(downloadAllClickListener);

		downloadDialog = new AlertDialog.Builder(this).create();
		// 0表left,top,right,bottom
		downloadDialog.setView(downloadLayout, 0, 0, 0, 0);
		downloadDialog.show(); // 显示下载对话框

		
		WindowManager.LayoutParams params = downloadDialog.getWindow()
				.getAttributes();
		params.width = displayHelper.dpToPx(320.0F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		downloadDialog.getWindow().setAttributes(params);
	}
	
	
	
	private int getScreenBrightness() {
		ContentResolver contentResolver = getContentResolver();
		try {
			// SCREEN_BRIGHTNESS is the system value on a 0–255 scale; 0 is used when the setting
			// does not exist.
			return Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException snfe) {
			return 0;
		}
	}
	/**
	 * 应用环境配置
	 */
	private void applySettings() {
		// A brightness saved under "seekbar_progress" wins; otherwise the current system
		// brightness is applied.
		setBrightness(getSharedPreferences("save_brightness", MODE_PRIVATE)
				.getInt("seekbar_progress", getScreenBrightness()));
		if (getSharedPreferences("landscape", MODE_PRIVATE).getBoolean(
				"landscape", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		boolean isFullScreen = getSharedPreferences("settings", MODE_PRIVATE)
				.getBoolean("fullscreen", false);
		new ScreenUtils(this).setFullScreen(isFullScreen, this);
	}

	/**
	 * 回收图片，释放资源
	 */
	@Override
	public void finish() {
		// Runs the framework finish first, then dismisses the busy indicator and releases the
		// bitmap memory.
		super.finish();
		if(nativeHelper.isShowing())
			nativeHelper.dismiss();
		// Placeholder bitmaps are recycled too; after the loop the list is cleared, so picInfos
		// and bitmaps no longer share indexes.
		for (int i = 0, iEnd = bitmaps.size(); i < iEnd; ++i) {
			Bitmap bitmap = (Bitmap) bitmaps.get(i);
			if (bitmap != null && (!bitmap.isRecycled()))
				bitmap.recycle();
		}
		bitmaps.clear();
	}

	@Override
	public void onBackPressed() {
		// When the grid is hidden, back leaves the activity; when it is showing, back returns to
		// the pager view.
		if (picList.getVisibility() == View.GONE) {
			finish();
		} else {
			picSwitcher.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			picList.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_online_pic_viewer);
		toaster = new MessageUtils(this);
		res = getResources();
		displayHelper = new ScreenUtils(this);// 主要用于dip与px转换
		nativeHelper = new BusyIndicator(this);
		new Handler().postDelayed(new ViewerRefreshRunnable(this), 50L);

		// urlList and picIndex are filled by readIntent before the startup task is created below.
		applySettings();
		initViews();
		readIntent();
		// 加载所有图片，显示第一张图片。
		startupTask = new LoadPagesTask(this);
		startupTask.execute("");
	}

}
