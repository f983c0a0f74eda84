/*
 * Fills the forecast grid from three parallel lists: dates, weather texts and temperatures. The
 * row count comes from the dates list, and the other two are read at the same position. Cells are
 * reused through ForecastViewHolder stored in the view's tag. The first cell shows the "today"
 * string in place of its date.
 */
package com.garralia.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

class ForecastAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	final WeatherReportActivity activity;

	private List dates;
	private List temperatures;
	private List weathers;
	private View cachedView;
	private ForecastViewHolder holder;

	public ForecastAdapter(WeatherReportActivity activity,Context context, List dates, List weathers,
                           List temps) {
		super();
        this.activity = activity;
		this.context = context;
		this.temperatures = temps;
		this.weathers = weathers;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		// Each position is also read from weathers and temperatures, so those lists must be at
		// least as long as dates.
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; the grid only displays the cells.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but it is replaced by the tagged holder when a
		// view is recycled.
		holder = new ForecastViewHolder();
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cachedView = inflater.inflate(R.layout.weather_report_item, null);
			holder.dateView = (TextView) cachedView
					.findViewById(R.id.weather_item_date);
			holder.temperatureView = (TextView) cachedView
					.findViewById(R.id.weather_item_tempreture);
			holder.iconView = (TextView) cachedView
					.findViewById(R.id.weather_item_icon);
			holder.weatherView = (TextView) cachedView
					.findViewById(R.id.weather_item_weather_text);
			// The tag keeps the holder so a recycled view skips the findViewById lookups.
			cachedView.setTag(holder);
		} else {
			cachedView = convertView;
			holder = (ForecastViewHolder) cachedView.getTag();
		}
		// The icon is chosen by the activity from the weather text at this position.
		activity.setWeatherIcon(holder.iconView, (String) weathers.get(position));
        if (position == 0) {
            holder.dateView.setText(activity.resources.getString(R.string.weather_today));
        } else {
            holder.dateView.setText((CharSequence) dates.get(position));
        }
		holder.weatherView.setText((CharSequence) weathers.get(position));
		holder.temperatureView.setText((CharSequence) temperatures
				.get(position));
		return cachedView;
	}

}
