/*
 * Opens WeatherReportActivity for a result with request code 7 when the weather view is clicked;
 * the browser activity receives the result.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

class HomeWeatherClickListener implements View.OnClickListener {
    // 外部HomepageView引用
    final HomepageView searchPanel;

    /*
    * 天气监听器
    * */
    HomeWeatherClickListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void onClick(View v) {
        searchPanel.browser.startActivityForResult(new Intent(searchPanel.browser, WeatherReportActivity.class), 7);
    }
}
