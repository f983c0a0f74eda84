/*
 * Caches one forecast cell's text views for reuse as its tag.
 */
package com.garralia.ui2;

import android.widget.TextView;

class ForecastViewHolder {
	TextView dateView;
	TextView iconView;
	TextView temperatureView;
	TextView weatherView;
}
