/*
 * Handles the weather screen's three buttons. Back sets result 7 and finishes. Update requests the
 * weather for the current city again and spins the update icon. Location opens a new city dialog
 * in the current night mode, prefilled with the current city.
 */
package com.garralia.ui2;

import android.view.View;

import com.QingBrowser.R;

class WeatherReportClickListener implements View.OnClickListener {
    final WeatherReportActivity activity;

    WeatherReportClickListener(WeatherReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_report_backtomain:
                activity.setResult(7); //设置结果为返回主界面
                activity.finish();
                break;
            case R.id.weather_report_update:
                activity.loadWeather(activity.city);
                activity.updateIcon.startAnimation(activity.rotateAnimation);
                break;
            case R.id.weather_report_location:
                // A new dialog is built on each tap and kept in citySelectDialog.
                activity.citySelectDialog = new CitySelectDialog(activity,
                        activity);
                activity.citySelectDialog.show(activity.isNight, activity.city);
                break;
        }

    }
}
