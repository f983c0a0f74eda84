/*
 * Builds the browser's home page: a search box with an engine button, quick-input keys and an
 * input-history helper list, a draggable three-column grid of saved links read from
 * collectDatabase, and a weather panel. The constructor runs its init steps in a fixed order, then
 * either restores saved weather or starts a background thread whose result comes back through a
 * Handler as message 200. Small listener classes each keep this object as owner and read or change
 * its package-private fields, chiefly linkItems, linkAdapter and editMode, so that state is shared
 * across the package. Weather strings persist in the weather_info preferences.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.ui.InputHistoryAdapter;
import com.garralia.ui.LinksAdapter;
import com.garralia.local.NavLinks;
import com.garralia.nativ.DragGridView;
import com.garralia.theme.LocationUtils;
import com.garralia.theme.ScreenUtils;
import com.garralia.weather.WeatherClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HomepageView {
	Context context;
	DragGridView linkGrid;
	boolean ready;
	private View rootView;
	EditText searchInput;
	private RelativeLayout searchFrame;
	/**
	 * Seven quick-input buttons, in the order initViews fills them; button l is labelled with
	 * QingBrowser.urlParts[l].
	 */
	Button[] quickButtons;
	InputHistoryAdapter suggestAdapter;
	private ListView helperList;
	private LayoutInflater inflater;
	private TextView locationIcon;
	private Button engineButton, clearHistoryButton;
	private HomeActionClickListener buttonClickListener;
	private HomeWeatherClickListener weatherClickListener;
	RelativeLayout homeLayout, dictionaryLayout;
	LinearLayout helperLayout;
	private Handler handler;
	private Button weatherIcon;
	TextView linkTextView, weatherInfoView;
	Button weatherLocation, weatherTemp, searchButton, scanButton, clearButton;
	private Cursor cursor;
	/**
	 * Holds one map per saved link, with keys url, name and source, in database order. The click
	 * and long-click listeners treat the last position as the add/done tile and position 0 with an
	 * empty url as the news entry.
	 */
	List linkItems;
	LinksAdapter linkAdapter;
	/**
	 * True while the link grid is in edit mode, which a long press enters and a tap on the last
	 * tile leaves.
	 */
	boolean editMode;
	/**
	 * Read from the LOCATION_MODE preference auto, default true; WeatherLoadTask locates the city
	 * when true and otherwise uses the saved city.
	 */
	boolean autoLocation;
	/**
	 * Result of queryWeather, written on the weather thread and read by WeatherMessageHandler;
	 * null there means the saved weather is shown instead.
	 */
	Map weatherData;
	TextView linkIconView, searchBarBg;
	private WeatherClient weatherService;
	private SharedPreferences weatherPrefs;
	private SharedPreferences.Editor prefsEditor;
	LocationUtils locationUtils;
	final QingBrowser browser;
	int searchButtonMode;
	/**
	 * Filled from weather_info by restoreWeather or from weatherData by the handler, and written
	 * back by saveWeather.
	 */
	String weather, city, wind, temperature, date;

	/**
	 * Hides the shared toolbar and this page's loading bar while the home page shows; search()
	 * makes the toolbar visible again unless in full screen.
	 */
	public HomepageView(final QingBrowser browser, Context context) {
		this.browser = browser;
		ready = true;
		linkItems = new ArrayList();
		editMode = false;
		QingBrowser.toolBar.setVisibility(View.GONE);
		browser.loadingBar.setVisibility(View.GONE);
		this.context = context;
		// initViews must run first, because it creates every view and, through loadLinks, the
		// linkAdapter that setNightMode and the later steps use.
		initViews();
		setNightMode(QingBrowser.nightMode);
		bindHomeListeners();
		initSearchBox();
		initHelper();
		initDictionary();
		// The handler is created before the weather thread can start, since fetchWeather on that
		// thread posts to it.
		initHandler();
		// With more than one page open, the saved weather is shown instead of fetching again.
		if (browser.pageCount > 1) {
			restoreWeather();
		} else {
			startWeatherThread();
		}
	}

	private void initViews() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.homepage, null);
		homeLayout = (RelativeLayout) rootView
				.findViewById(R.id.homepage);
		searchInput = (EditText) rootView.findViewById(R.id.home_edit);
		searchFrame = (RelativeLayout) rootView
				.findViewById(R.id.home_edit_frame);
		clearButton = (Button) rootView.findViewById(R.id.home_edit_clean);
		engineButton = (Button) rootView
				.findViewById(R.id.home_search_engine);
		searchButton = (Button) rootView.findViewById(R.id.home_edit_search);
		scanButton = (Button) rootView.findViewById(R.id.home_scan);
		searchBarBg = (TextView) rootView
				.findViewById(R.id.home_editbar_bg);
		helperList = (ListView) rootView
				.findViewById(R.id.home_edit_helper_list);
		clearHistoryButton = (Button) rootView
				.findViewById(R.id.home_edit_helper_clean);
		helperLayout = (LinearLayout) rootView
				.findViewById(R.id.home_edit_helper);
		suggestAdapter = new InputHistoryAdapter(context,
				searchInput);
		dictionaryLayout = (RelativeLayout) rootView
				.findViewById(R.id.home_edit_dictionary);
		quickButtons = new Button[7];
		quickButtons[0] = (Button) rootView.findViewById(R.id.home_www);
		quickButtons[1] = (Button) rootView.findViewById(R.id.home_com);
		quickButtons[2] = (Button) rootView.findViewById(R.id.home_cn);
		quickButtons[3] = (Button) rootView.findViewById(R.id.home_divider);
		quickButtons[4] = (Button) rootView.findViewById(R.id.home_edit_point);
		quickButtons[5] = (Button) rootView.findViewById(R.id.home_edit_last);
		quickButtons[6] = (Button) rootView.findViewById(R.id.home_edit_next);
		weatherIcon = (Button) rootView
				.findViewById(R.id.homepage_weather_icon);
		weatherLocation = (Button) rootView
				.findViewById(R.id.homepage_weather_location);
		weatherTemp = (Button) rootView
				.findViewById(R.id.homepage_weather_tempreture);
		locationIcon = (TextView) rootView
				.findViewById(R.id.homepage_weather_location_icon);
		weatherInfoView = (TextView) rootView
				.findViewById(R.id.homepage_weather_info);
		weatherService = new WeatherClient();
		locationIcon.setBackgroundResource(R.drawable.homepage_location);
		weatherClickListener = new HomeWeatherClickListener(this);
		weatherLocation.setOnClickListener(weatherClickListener);
		weatherIcon.setOnClickListener(weatherClickListener);
		weatherTemp.setOnClickListener(weatherClickListener);
		autoLocation = browser.getSharedPreferences("LOCATION_MODE", Context.MODE_PRIVATE)
				.getBoolean("auto", true);
		loadLinks();
	}

	/**
	 * Finds the grid, seeds the database with the NavLinks defaults on first run, reads every
	 * referral link into linkItems, and attaches a new adapter and the grid listeners.
	 */
	private void loadLinks() {
		linkGrid = (DragGridView) rootView
				.findViewById(R.id.home_referral_link_list);
		// Inserts NavLinks.urls, names and ids pairwise by index, so urls and ids need at least as
		// many entries as names. Clearing firstRun stops the seeding from repeating while it stays
		// false.
		if (QingBrowser.firstRun) {
			browser.collectDatabase.open();
			int i1 = NavLinks.names.length;
			for (int i = 0; i < i1; i++) {
				browser.collectDatabase.insertReferralLink(NavLinks.urls[i],
						NavLinks.names[i], NavLinks.ids[i]);
			}
			browser.collectDatabase.close();
			QingBrowser.firstRun = false;
		}
		// Cleared first so that a repeated call does not append duplicates.
		linkItems.clear();
		browser.collectDatabase.open();
		cursor = browser.collectDatabase.queryAllReferralLinks();
		// Rows keep the cursor's order, which becomes the grid order that the click listeners
		// index into.
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("source", cursor.getString(cursor.getColumnIndex("source")));
			linkItems.add(map);
		}

		cursor.close();
		browser.collectDatabase.close();
		linkAdapter = new LinksAdapter(context, linkItems);
		linkGrid.setAdapter(linkAdapter);
		linkGrid.setNumColumns(3);
		linkGrid.setHorizontalSpacing(20);
		linkGrid.setVerticalSpacing(20);
		// All three listeners share this object as owner: dragging reorders linkItems, a long
		// press enters edit mode, and a click opens, adds or saves links.
		linkGrid.setOnItemChangeListener(new ItemMoveListener(this));
		linkGrid.setOnItemLongClickListener(new LinkLongClickListener(this));
		linkGrid.setOnItemClickListener(new LinkClickListener(this));
	}

	private void bindHomeListeners() {
		rootView.setOnLongClickListener(new HomeLongClickListener(this));
		scanButton.setOnClickListener(new QrScanClickListener(this));
	}

	private void initSearchBox() {
		searchInput.setHint(browser.resources.getString(R.string.web_edit_hint));
		searchBarBg.setBackgroundResource(R.drawable.home_editbar_shape);
		searchBarBg.setAlpha(0.2F);
		// The stored engine index, default 0, picks the button image here and the URL prefix in
		// search(); it must be a valid index into engineBackgrounds.
		engineButton.setBackgroundResource(QingBrowser.engineBackgrounds[browser.getSharedPreferences("engine", Context.MODE_PRIVATE).getInt("engine", 0)]);
		clearButton.setBackgroundResource(R.drawable.buildpage_del);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		buttonClickListener = new HomeActionClickListener(this);
		engineButton.setOnClickListener(buttonClickListener);
		clearButton.setOnClickListener(buttonClickListener);
		searchButton.setOnClickListener(buttonClickListener);
		searchInput.setOnTouchListener(new SearchTouchListener(this));
		searchInput.addTextChangedListener(new HomeSearchTextWatcher(this));
	}

	private void initHelper() {
		clearHistoryButton.setText(browser.resources.getString(R.string.clear_input_history));
		clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
		helperList.setCacheColorHint(Color.TRANSPARENT);
		helperList.setAdapter(suggestAdapter);
		// The display metrics are measured once here and handed to KeyboardVisibilityListener,
		// which is notified on each global layout of homeLayout.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		browser.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		homeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, displaymetrics));
	}

	private void initDictionary() {
		int i = quickButtons.length;
		// Labels come from QingBrowser.urlParts by index, so that array needs at least seven
		// entries.
		for (int l = 0; l < i; l++) {
			quickButtons[l].setText(QingBrowser.urlParts[l]);
		}

		QuickInputClickListener quickInputListener = new QuickInputClickListener(this);
		Button buttons[] = quickButtons;
		int k = buttons.length;
		for (int j = 0; j < k; j++) {
			buttons[j].setOnClickListener(quickInputListener);
		}

	}

	/**
	 * Runs WeatherLoadTask on a new thread, so the weather query in fetchWeather runs off the
	 * constructing thread.
	 */
	private void startWeatherThread() {
		(new Thread(new WeatherLoadTask(this))).start();
	}

	/**
	 * Handler(Callback) binds to the looper of the thread running this constructor, so
	 * WeatherMessageHandler runs there even when the message is sent from the weather thread.
	 */
	private void initHandler() {
		handler = new Handler(new WeatherMessageHandler(this));
	}

	/**
	 * Reloads linkItems in place from the database and notifies the existing adapter. Unlike
	 * loadLinks, it neither seeds defaults nor creates an adapter, so loadLinks must have run
	 * first.
	 */
	public void refreshLinks() {
		linkItems.clear();
		browser.collectDatabase.open();
		cursor = browser.collectDatabase.queryAllReferralLinks();
		while (cursor.moveToNext()) {
			HashMap map = new HashMap();
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("source", cursor.getString(cursor.getColumnIndex("source")));
			linkItems.add(map);
		}

		cursor.close();
		browser.collectDatabase.close();
		linkAdapter.notifyDataSetChanged();
	}

	/**
	 * Changes only the button image; search() reads the engine index from the engine preferences,
	 * not from this call.
	 */
	public void setSearchEngine(int i) {
		engineButton.setBackgroundResource(QingBrowser.engineBackgrounds[i]);
	}

	/**
	 * Called on the weather thread: it stores the query result, then sends message 200 so
	 * WeatherMessageHandler applies it on the handler's thread. A null result makes the handler
	 * fall back to the saved values.
	 */
	public void fetchWeather(String s) {
		weatherData = weatherService.queryWeather(s);
		handler.sendEmptyMessage(200);
	}

	/**
	 * Shows the last saved weather; keys never saved read as empty strings.
	 */
	final void restoreWeather() {
		SharedPreferences sharedpreferences = browser.getSharedPreferences("weather_info", Context.MODE_PRIVATE);
		weather = sharedpreferences.getString("weather", "");
		city = sharedpreferences.getString("city", "");
		wind = sharedpreferences.getString("wind", "");
		temperature = sharedpreferences.getString("temperature", "");
		date = sharedpreferences.getString("date", "");
		int i = date.lastIndexOf("\uFF1A") + 1;
		int j = date.lastIndexOf("\u2103") + 1;
		weatherTemp.setText(date.substring(i, j));
		weatherLocation.setText(city);
		// updateWeatherIcon may overwrite the weather field with its canonical keyword, so the
		// info text built next uses that value.
		updateWeatherIcon(weather);
		weatherInfoView.setText((new StringBuilder()).append(weather).append("  ").append(wind).toString());
	}

	/**
	 * Writes the five weather fields to weather_info with a synchronous commit. restoreWeather,
	 * CityCallback and the fallbacks in WeatherMessageHandler read these same keys.
	 */
	final void saveWeather() {
		weatherPrefs = context.getSharedPreferences("weather_info", Context.MODE_PRIVATE);
		prefsEditor = weatherPrefs.edit();
		prefsEditor.putString("weather", weather);
		prefsEditor.putString("wind", wind);
		prefsEditor.putString("temperature", temperature);
		prefsEditor.putString("date", date);
		prefsEditor.putString("city", city);
		prefsEditor.commit();
	}

	/**
	 * Null or empty input does nothing. saveHistory controls whether the text is added to input
	 * history.
	 */
	void search(String input, boolean saveHistory) {
		if (!"".equals(input) && input != null) {
			// Input that looks like an address is opened directly, anything else goes to the chosen search engine
			if (input.contains("www.") || input.contains(".com") || input.contains(".cn") || input.contains("http://") || input.contains("https://")) {
				if (!URLUtil.isHttpUrl(input) && !URLUtil.isHttpsUrl(input)) {
					browser.loadInNewPage((new StringBuilder()).append("http://").append(input).toString(), 1);
				} else {
					browser.loadInNewPage(input, 1);
				}
			} else {
				// Engine indexes 0 to 9 each pick a URL prefix with the encoded query appended. Any
				// other index loads nothing, but history and toolbar updates below still run.
				int engine = context.getSharedPreferences("engine", Context.MODE_PRIVATE).getInt("engine", 0);
				switch (engine) {
				case 0:
					loadSearchUrl("https://m.baidu.com/s?word=", input);
					break;
				case 1:
					loadSearchUrl("http://m.chinaso.com/page/search.htm?keys=", input);
					break;
				case 2:
					loadSearchUrl("http://m.so.com/s?q=", input);
					break;
				case 3:
					loadSearchUrl("http://m.sm.cn/s?q=", input);
					break;
				case 4:
					loadSearchUrl("http://m.sogou.com/web/searchList.jsp?pg=webSearchList&keyword=", input);
					break;
				case 5:
					loadSearchUrl("http://cn.bing.com/search?q=", input);
					break;
				case 6:
					loadSearchUrl("https://www.zhihu.com/search?type=content&q=", input);
					break;
				case 7:
					loadSearchUrl("http://m.toutiao.com/search/?keyword=", input);
					break;
				case 8:
					loadSearchUrl("https://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q=", input);
					break;
				case 9:
					loadSearchUrl("http://fanyi.baidu.com/#en/zh/", input);
					break;
				default:
					break;
				}

			}
			// History is written only when the caller asks and the save_input_record setting,
			// default true, allows it. A row found by queryInputHistory(-1L, input) means the text
			// is already stored, so it is not inserted twice.
			if (saveHistory && browser.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("save_input_record", true)) {
				browser.collectDatabase.open();
				Cursor cursor = browser.collectDatabase.queryInputHistory(-1L, input);
				if (!cursor.moveToFirst()) {
					browser.collectDatabase.insertInputHistory(input);
				}
				cursor.close();
				browser.collectDatabase.close();
				suggestAdapter.reloadHistory();
			}
			// Runs after both address loads and engine searches, even when the engine index
			// matched no case.
			QingBrowser.blankPage = false;
			ready = true;
			if (!QingBrowser.inFullScreenMode) {
				QingBrowser.toolBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uri.encode percent-escapes the query before it is appended, so "a b&c" becomes "a%20b%26c".
	 */
	private void loadSearchUrl(String startUrl, String search) {
		browser.loadInNewPage((new StringBuilder(startUrl)).append(Uri.encode(search)).toString(), 1);
	}

	/**
	 * Recolors the search bar, scan button, helper list and home background, and passes the mode
	 * to linkAdapter, so it must run after loadLinks has created the adapter.
	 */
	public void setNightMode(boolean nightmode) {
		if (nightmode) {
			searchFrame.setBackgroundResource(0);
			homeLayout.setBackgroundColor(Color.parseColor("#363636"));
			searchInput.setTextColor(Color.parseColor("#DCDCDC"));
			searchInput.setHintTextColor(Color.parseColor("#DCDCDC"));
			searchButton.setTextColor(browser.resources.getColor(R.color.night_text_color));
			scanButton.setBackgroundResource(R.drawable.home_scan_click_night);
			helperLayout.setBackgroundColor(Color.parseColor("#363636"));
			clearHistoryButton.setTextColor(browser.resources.getColor(R.color.night_text_color));
			linkAdapter.setNightMode(true);
		} else {
			searchInput.setTextColor(Color.WHITE);
			searchInput.setHintTextColor(Color.WHITE);
			searchInput.setTextColor(Color.WHITE);
			searchButton.setTextColor(Color.WHITE);
			scanButton.setBackgroundResource(R.drawable.home_scan_click_day);
			helperLayout.setBackgroundColor(Color.WHITE);
			clearHistoryButton.setTextColor(Color.BLACK);
			if (QingBrowser.webBackgroundType == 8) {
				searchFrame.setBackgroundColor(Color.TRANSPARENT);
				homeLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// themeIndex must be a valid index into ScreenUtils.themeBackgrounds.
				searchFrame.setBackgroundResource(ScreenUtils.themeBackgrounds[QingBrowser.themeIndex]);
				if (QingBrowser.themeIndex == 13)
					homeLayout.setBackgroundColor(Color.TRANSPARENT);
				else
					homeLayout.setBackgroundColor(Color.WHITE);
			}
			linkAdapter.setNightMode(false);
		}
	}

	/**
	 * Checks the text against fixed escaped keywords from top to bottom, and the first match picks
	 * the icon. Most branches also replace the weather field with a canonical keyword, which then
	 * feeds the info text and saveWeather.
	 */
	void updateWeatherIcon(String s) {
		if (s.contains("\u6674")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sunny);
		} else if (s.contains("\u591A\u4E91")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_cloudy);
			weather = "\u591A\u4E91";
		} else if (s.contains("\u5C0F\u96E8")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_little_rain);
			weather = "\u5C0F\u96E8";
		} else if (s.contains("\u4E2D\u96E8")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_little_rain);
			weather = "\u4E2D\u96E8";
		} else if (s.contains("\u9635\u96E8")) {
			if (s.equals("\u96F7\u9635\u96E8")) {
				weatherIcon.setBackgroundResource(R.drawable.weather_thunder_rain);
				weather = "\u96F7\u9635\u96E8";
			} else {
				weatherIcon.setBackgroundResource(R.drawable.weather_shower);
				weather = "\u9635\u96E8";
			}
		} else if (s.contains("\u9634")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_mostly_cloudy);
			weather = "\u9634";
		} else if (s.contains("\u96F7\u9635\u96E8")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_thunder_rain);
			weather = "\u96F7\u9635\u96E8";
		} else if (s.contains("\u96E8\u5939\u96EA")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sleet);
			weather = "\u96E8\u5939\u96EA";
		} else if (s.contains("\u5927\u96E8") || s.contains("\u66B4\u96E8") || s.contains("\u5927\u66B4\u96E8") || s.contains("\u7279\u5927\u66B4\u96E8")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_heavy_rain);
			weather = "\u66B4\u96E8";
		} else if (s.contains("\u5C0F\u96EA") || s.contains("\u4E2D\u96EA")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_little_snow);
			weather = "\u4E2D\u96EA";
		} else if (s.contains("\u5927\u96EA") || s.contains("\u66B4\u96EA")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_heavy_snow);
			weather = "\u5927\u96EA";
		} else if (s.equals("\u96FE")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_foggy);
			weather = "\u96FE";
		} else if (s.equals("\u6D6E\u5C18")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sandstorm);
			weather = "\u6D6E\u5C18";
		} else if (s.equals("\u626C\u6C99")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sandstorm);
			weather = "\u626C\u6C99";
		} else if (s.equals("\u5F3A\u6C99\u5C18\u66B4") || s.equals("\u6C99\u5C18\u66B4")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sandstorm);
			weather = "\u6C99\u5C18\u66B4";
		} else if (s.equals("\u973E")) {
			weatherIcon.setBackgroundResource(R.drawable.weather_sandstorm);
			weather = "\u973E";
		} else {
			// Unmatched text gets this default icon and leaves the weather field as it was.
			weatherIcon.setBackgroundResource(R.drawable.weather_mostly_cloudy);
		}
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Overrides the frame background set by setNightMode until that runs again.
	 */
	public void setSearchFrameBackground(int i) {
		searchFrame.setBackgroundResource(i);
	}


}
