/*
 * Builds and shows the city-selection dialog for WeatherReportActivity. The constructor inflates
 * the layout and looks up its views once. show() then reads the auto flag from LOCATION_MODE
 * (default true), styles the views for day or night, attaches the listeners and opens an
 * AlertDialog 280dp wide. The listeners read and write the package-private fields directly:
 * selectedCity, autoMode, dialog, locationPrefs and the check boxes. locationPrefs and dialog are
 * assigned only in show(), so show() must run before any listener fires. startLocating() hands
 * locating to a separate thread, whose callback writes selectedCity and loads the weather.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class CitySelectDialog {
	Context context;
	com.garralia.theme.MessageUtils toaster;
	/**
	 * Created on the locating thread by CityLocateTask, not here.
	 */
	com.garralia.theme.LocationUtils locator;
	SharedPreferences locationPrefs;
	/**
	 * Starts as null. The locating callback sets it to the located or saved city, and confirm in
	 * manual mode refuses a null value.
	 */
	String selectedCity;
	AlertDialog dialog;
	/**
	 * Loaded in show(), switched by ModeCheckedListener and written back to LOCATION_MODE by the
	 * confirm button.
	 */
	boolean autoMode;
	final WeatherReportActivity activity;

	private LayoutInflater inflater;
	private View contentView;
	private AlertDialog.Builder dialogBuilder;
	private WindowManager.LayoutParams dialogParams;
	private com.garralia.theme.ScreenUtils displayHelper;
	private CitySelectClickListener confirmListener;
	private RelativeLayout titleLayout;
	private LinearLayout bodyLayout;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView iconView;
	private TextView autoModeText;
	private TextView enterModeText;
	CheckBox autoCheckBox;
	CheckBox enterCheckBox;
	EditText cityEdit;
	Resources resources;
	private ModeCheckedListener modeListener;
	private CityEditWatcher textWatcher;

	/*
	 * 构造方法
	 */
	public CitySelectDialog(WeatherReportActivity activity, Context context) {
		this.activity = activity;
		selectedCity = null;
		this.context = context;
		resources = context.getResources();
		toaster = new com.garralia.theme.MessageUtils(context);
		displayHelper = new com.garralia.theme.ScreenUtils(context);
		// Only finds the views; texts, colours and listeners are applied in show(), so the dialog
		// is unstyled until then.
		initViews();
	}

	/*
	 * 根据城市名，查找对应的编号
	 * 
	 * @param city
	 */
	final String lookupCityCode(String city) {
		// Stays null when no line matches or the asset cannot be read.
		String targetStr = null; // 临时变量
		try (InputStreamReader reader = new InputStreamReader(resources
					.getAssets().open("city")); //打开城市列表文件
			BufferedReader bufferedReader = new BufferedReader(reader)) {
			while (true) {
				String string = bufferedReader.readLine(); //读取一行
				if (string == null) // 读到末尾仍未找到
					break;
				// Any line that contains the name matches, and the first such line in file order
				// is used.
				if (!string.contains(city))
					continue;
				// A line "name=101" yields "101". A line with no "=" gives lastIndexOf -1, so the
				// whole line is returned.
				targetStr = string.substring(string.lastIndexOf("=") + 1); //编号为等号后面的东西
				break;
			}
		} catch (Exception e) {
			// The exception is only logged, so a read failure returns null to the caller rather
			// than throwing.
			e.printStackTrace();
		}
		return targetStr;
	}

	/*
	 * 初始化布局
	 */
	private void initViews() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.homepage_select_city_window,
				null);
		confirmButton = (Button) contentView
				.findViewById(R.id.homepage_select_city_confirm);
		cancelButton = (Button) contentView
				.findViewById(R.id.homepage_select_city_cancle);
		titleView = (TextView) contentView
				.findViewById(R.id.homepage_select_city_title);
		iconView = (TextView) contentView
				.findViewById(R.id.homepage_select_city_icon);
		autoModeText = (TextView) contentView
				.findViewById(R.id.homepage_select_city_automode_text);
		enterModeText = (TextView) contentView
				.findViewById(R.id.homepage_select_city_entermode_text);
		autoCheckBox = (CheckBox) contentView
				.findViewById(R.id.homepage_select_city_automode);
		enterCheckBox = (CheckBox) contentView
				.findViewById(R.id.homepage_select_city_entermode);
		titleLayout = (RelativeLayout) contentView
				.findViewById(R.id.homepage_select_city_title_layout);
		cityEdit = (EditText) contentView
				.findViewById(R.id.homepage_select_city_edit);
		bodyLayout = (LinearLayout) contentView
				.findViewById(R.id.homepage_select_city_layout);
	}

	/*
	 * 启动定位线程
	 */
	final void startLocating() {
		// Each call starts a new thread. The result comes back through CityLocateCallback on that
		// thread, not on the UI thread.
		new Thread(new CityLocateTask(this)).start();
	}

	/*
	 * 展示对话框
	 * 
	 * @param isNight 是否显示为夜间模式
	 */
	public void show(boolean isNight, String city) {
		locationPrefs = context.getSharedPreferences("LOCATION_MODE", Context.MODE_PRIVATE); // 获取缓存对象
		// With no saved choice the dialog opens in auto mode.
		autoMode = locationPrefs.getBoolean("auto", true); //是否为自动定位
		if (autoMode) { //设置控件是否显示
			cityEdit.setVisibility(View.GONE);
		} else { 
			cityEdit.setVisibility(View.VISIBLE);
			// Manual mode pre-fills the edit box with the city currently shown.
			cityEdit.setText(city);
		}

		if (isNight) {
			titleView.setTextColor(Color.parseColor("#87CEEB"));
			autoModeText.setTextColor(Color.parseColor("#87CEEB"));
			enterModeText.setTextColor(Color.parseColor("#87CEEB"));
			confirmButton.setTextColor(Color.parseColor("#87CEEB"));
			confirmButton.setBackgroundResource(R.drawable.confirm_btn_style_night);
			cancelButton.setTextColor(Color.parseColor("#87CEEB"));
			titleLayout.setBackgroundResource(R.drawable.toolbar_night);
			bodyLayout.setBackgroundColor(Color.parseColor("#363636"));
		} else {
			titleView.setTextColor(Color.WHITE);
			autoModeText.setTextColor(Color.BLACK);
			enterModeText.setTextColor(Color.BLACK);
			confirmButton.setTextColor(Color.WHITE);
			confirmButton
					.setBackgroundResource(R.drawable.confirm_btn_day_style);
			cancelButton.setTextColor(Color.WHITE);
			// The index comes from the "theme" preference (default 0) into
			// ScreenUtils.themeBackgrounds, so the stored value must be a valid index of that
			// array.
			titleLayout.setBackgroundResource(com.garralia.theme.ScreenUtils.themeBackgrounds[context
					.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
			bodyLayout.setBackgroundColor(Color.WHITE);
		}
		cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
		confirmButton.setText(resources.getString(R.string.confirm));
		cancelButton.setText(resources.getString(R.string.cancle));
		titleView.setText(resources.getString(R.string.select_city));
		iconView.setBackgroundResource(R.drawable.homepage_location);
		autoModeText.setText(resources.getString(R.string.select_city_auto));
		enterModeText.setText(resources.getString(R.string.select_city_enter));
		cityEdit.setBackgroundResource(R.drawable.medittext);
		cityEdit.setHint(resources.getString(R.string.select_city_edit_hint));

		textWatcher = new CityEditWatcher(this);
		cityEdit.addTextChangedListener(textWatcher);

		confirmListener = new CitySelectClickListener(this);
		confirmButton.setOnClickListener(confirmListener);
		cancelButton.setOnClickListener(confirmListener);

		modeListener = new ModeCheckedListener(this);
		autoCheckBox.setOnCheckedChangeListener(modeListener);
		enterCheckBox.setOnCheckedChangeListener(modeListener);
		// The listener is attached first, so setting the boxes here runs ModeCheckedListener. With
		// "auto" true, the auto box fires: autoMode becomes true, the edit box is hidden and the
		// enter box is unchecked.
		autoCheckBox.setChecked(locationPrefs.getBoolean("auto", true));
		// The enter box always gets the opposite of the auto box.
		enterCheckBox.setChecked(locationPrefs.getBoolean("auto", true) ? false
				: true);

		dialogBuilder = new AlertDialog.Builder(context);
		dialog = dialogBuilder.create();
		// Zero spacing lets the custom layout fill the dialog edge to edge.
		dialog.setView(contentView, 0, 0, 0, 0);
		dialog.show();
		// The window attributes are changed after show(), when the dialog window exists; the width
		// is 280dp converted to pixels and the height wraps the content.
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = displayHelper.dpToPx(280.0F);
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(dialogParams);
	}
}
