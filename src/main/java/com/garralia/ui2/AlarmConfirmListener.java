/*
 * Checks and saves the data limit typed into the alarm dialog, reading the views that
 * DataTrafficAlarmClickListener placed on the shared tool.
 */
package com.garralia.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.View;

import com.QingBrowser.R;

class AlarmConfirmListener implements View.OnClickListener {
	final DataTrafficAlarmClickListener outer;
	
	AlarmConfirmListener(DataTrafficAlarmClickListener outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View view) {
		String value = outer.tool.limitInput.getText().toString().trim();
		// Empty input does nothing and leaves the dialog open.
		if(value != null && !value.equals("")) {
			outer.tool.flowLimit = Integer.parseInt(value);
			// Limits above 2048 only show a toast and keep the dialog open; e.g. 3000 is rejected
			// while 2048 is saved.
			if(outer.tool.flowLimit > 2048L) {
				outer.tool.toaster.showToast(outer.tool.resources.getString(R.string.flow_alarm_edit_tips));
			} else {
				SharedPreferences.Editor editor = outer.tool.getSharedPreferences("FLOWLIMIT", Context.MODE_PRIVATE).edit();
				editor.putLong("FLOWLIMIT", outer.tool.flowLimit);
				editor.commit();
				outer.tool.resetFlowData();
				// The limit is in megabytes, so 500 is shown as the formatted size of 500 × 1024 ×
				// 1024 bytes, after the counter is reset to 0.
				outer.tool.alarmUsed.setText("0/" 
						+ Formatter.formatFileSize(outer.tool, 
							outer.tool.flowLimit * 1024L * 1024L));
				outer.tool.alertDialog.dismiss();
			}
		}
	}

}
