/*
 * Closes the data-limit dialog on cancel by dismissing the alertDialog that
 * DataTrafficAlarmClickListener stored on the shared tool.
 */
package com.garralia.ui2;

import android.view.View;

class AlarmCancelListener implements View.OnClickListener {
	final DataTrafficAlarmClickListener outer;
	
	AlarmCancelListener(DataTrafficAlarmClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		outer.tool.alertDialog.dismiss();
	}

}
