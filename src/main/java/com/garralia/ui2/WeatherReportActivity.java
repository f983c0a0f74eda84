/*
 * Shows the saved city's current weather and a forecast grid, and lets the user refresh it or
 * choose another city. onCreate reads the night-mode flag and the saved city from preferences,
 * creates the main-thread Handler around WeatherHandler, styles and wires the views, and only then
 * starts the first fetch. loadWeather runs WeatherFetchTask on a new thread, and its message comes
 * back through that Handler. Most fields are package-private so that the helper classes can read
 * and set them: WeatherReportClickListener uses city, updateIcon, rotateAnimation and isNight, and
 * it assigns citySelectDialog.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;
import com.garralia.weather.WeatherClient;

import java.util.List;
import java.util.Map;

/**
 * Weather report screen: the current weather of the saved city and a forecast grid, with refresh
 * and city choice. Leaving it returns result 7, and the browser refetches every home page's
 * weather.
 */
public class WeatherReportActivity extends Activity {
    Resources resources;
    Handler handler;
    String city;
    String currentWeather;
    String weatherDate;
    String weatherWind;
    String weatherTemperature;
    View updateIcon;
    Animation rotateAnimation;
    CitySelectDialog citySelectDialog;
    boolean isNight;
    /**
     * The fetched weather data and the forecast adapter are not assigned anywhere in this class;
     * they stay null until another class fills them.
     */
    Map weatherMap;
    WeatherClient weatherClient;
    List dayItems;
    List temperatureItems;
    List forecastItems;
    SharedPreferences weatherPrefs;
    SharedPreferences.Editor prefsEditor;
    TextView weatherIcon;
    TextView temperatureText;
    TextView weatherText;
    TextView windText;
    Button locationButton;
    GridView forecastGrid;
    ForecastAdapter forecastAdapter;
    ScreenUtils screenUtils;
    MessageUtils toaster;
    private Button backButton;
    private LinearLayout rootLayout;
    private RelativeLayout titleLayout;

    /**
     * Fetches the weather of the city on a new thread; WeatherHandler shows it.
     */
    final void loadWeather(String city) {
        // Each call starts its own thread, so two quick taps on refresh run two fetches at the
        // same time.
        new Thread(new WeatherFetchTask(this, city)).start();
    }

    /**
     * Picks the icon for the weather text, as the home page's weather strip does. The first
     * matching branch wins.
     */
    final void setWeatherIcon(View view, String s) {
        // The branches are tested in order and only the first match applies. Most use contains, so
        // a partial match is enough, but the last few need the exact text with equals. Any text
        // that matches nothing gets the mostly-cloudy icon.
        if (s.contains("\u6674")) {
            view.setBackgroundResource(R.drawable.weather_sunny);
        } else if (s.contains("\u591A\u4E91")) {
            view.setBackgroundResource(R.drawable.weather_cloudy);
        } else if (s.contains("\u5C0F\u96E8") || s.contains("\u4E2D\u96E8")) {
            view.setBackgroundResource(R.drawable.weather_little_rain);
        } else if (s.contains("\u9635\u96E8")) {
            // Only the exact text picks the thunder icon here; any other text that contains this
            // substring gets the shower icon.
            view.setBackgroundResource(s.equals("\u96F7\u9635\u96E8") ? R.drawable.weather_thunder_rain
                    : R.drawable.weather_shower);
        } else if (s.contains("\u9634")) {
            view.setBackgroundResource(R.drawable.weather_mostly_cloudy);
        } else if (s.contains("\u96F7\u9635\u96E8")) {
            view.setBackgroundResource(R.drawable.weather_thunder_rain);
        } else if (s.contains("\u96E8\u5939\u96EA")) {
            view.setBackgroundResource(R.drawable.weather_sleet);
        } else if (s.contains("\u5927\u96E8") || s.contains("\u66B4\u96E8")) {
            view.setBackgroundResource(R.drawable.weather_heavy_rain);
        } else if (s.contains("\u5C0F\u96EA") || s.contains("\u4E2D\u96EA")) {
            view.setBackgroundResource(R.drawable.weather_little_snow);
        } else if (s.contains("\u5927\u96EA") || s.contains("\u66B4\u96EA")) {
            view.setBackgroundResource(R.drawable.weather_heavy_snow);
        } else if (s.equals("\u96FE")) {
            view.setBackgroundResource(R.drawable.weather_foggy);
        } else if (s.equals("\u6D6E\u5C18") || s.equals("\u626C\u6C99") || s.equals("\u5F3A\u6C99\u5C18\u66B4")
                || s.equals("\u6C99\u5C18\u66B4") || s.equals("\u973E")) {
            view.setBackgroundResource(R.drawable.weather_sandstorm);
        } else {
            view.setBackgroundResource(R.drawable.weather_mostly_cloudy);
        }
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.weather_report_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.weather_report_title_layout);
        backButton = (Button) findViewById(R.id.weather_report_backtomain);
        locationButton = (Button) findViewById(R.id.weather_report_location);
        updateIcon = findViewById(R.id.weather_report_update);
        weatherIcon = (TextView) findViewById(R.id.weather_report_icon);
        temperatureText = (TextView) findViewById(R.id.weather_report_tempreture);
        weatherText = (TextView) findViewById(R.id.weather_report_weather);
        windText = (TextView) findViewById(R.id.weather_report_wind);
        forecastGrid = (GridView) findViewById(R.id.weather_report_grid);

        // In day mode the body text is black and the background white; in night mode both come
        // from the night colour set.
        int textColor = isNight ? resources.getColor(R.color.night_text_color) : Color.BLACK;
        rootLayout.setBackgroundColor(isNight ? Color.parseColor("#363636") : Color.WHITE);
        // The stored "theme" value (default 0) is used as an index into
        // ScreenUtils.themeBackgrounds, so a stored value outside that array throws
        // ArrayIndexOutOfBoundsException.
        titleLayout.setBackgroundResource(isNight ? R.drawable.toolbar_night
                : ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
        // In day mode the title-bar buttons stay white because they sit on the themed toolbar
        // background.
        backButton.setTextColor(isNight ? textColor : Color.WHITE);
        locationButton.setTextColor(isNight ? textColor : Color.WHITE);
        ((Button) updateIcon).setTextColor(isNight ? textColor : Color.WHITE);
        temperatureText.setTextColor(textColor);
        weatherText.setTextColor(textColor);
        windText.setTextColor(textColor);

        // A single listener serves all three buttons and tells them apart by view id.
        WeatherReportClickListener clickListener = new WeatherReportClickListener(this);
        backButton.setOnClickListener(clickListener);
        updateIcon.setOnClickListener(clickListener);
        locationButton.setOnClickListener(clickListener);

        // One turn of the refresh button per tap.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        // The pivot is at half the view's own width and height, so the icon spins in place over
        // one second.
        rotateAnimation.setDuration(1000L);
    }

    @Override
    public void onBackPressed() {
        // This is the same result the title-bar back button sets, so both ways of leaving behave
        // alike.
        setResult(7);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set; otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_report);
        resources = getResources();
        screenUtils = new ScreenUtils(this);
        toaster = new MessageUtils(this);
        isNight = getSharedPreferences("is_night", MODE_PRIVATE).getBoolean("is_night", false);
        weatherPrefs = getSharedPreferences("weather_info", MODE_PRIVATE);
        weatherClient = new WeatherClient();
        // Built on the main thread, so WeatherFetchTask's message is handled here.
        handler = new Handler(new WeatherHandler(this));
        // initViews reads resources and isNight, so both must be set before this call.
        initViews();
        // The city the home page last showed, located or chosen.
        city = weatherPrefs.getString("city", "");
        locationButton.setText(city);
        // This call must come after the handler is created, because the fetch reports its result
        // through it.
        loadWeather(city);
    }
}
