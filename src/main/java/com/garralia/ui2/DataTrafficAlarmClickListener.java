/*
 * Builds and shows the data-limit dialog each time its button is tapped. It inflates the layout,
 * stores the input, labels and buttons on the shared DataTrafficTool, and wires up
 * AlarmConfirmListener and AlarmCancelListener. Those listeners reach the views and
 * tool.alertDialog back through this listener. Because the fields are replaced on every tap, the
 * confirm and cancel listeners act on the newest dialog.
 */
package com.garralia.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class DataTrafficAlarmClickListener implements View.OnClickListener {
	final DataTrafficTool tool;
	
	DataTrafficAlarmClickListener(DataTrafficTool tool) {
		this.tool = tool;
	}
	
	@Override
	public void onClick(View view) {
		tool.rootView = tool.getLayoutInflater().inflate(R.layout.flow_alarm_set, null);
		tool.limitInput = (EditText)tool.rootView.findViewById(R.id.flow_edit);
		tool.limitTitle = (TextView)tool.rootView.findViewById(R.id.flow_edit_title);
		tool.limitHint = (TextView)tool.rootView.findViewById(R.id.flow_edit_unit);
		tool.limitSaveButton = (Button)tool.rootView.findViewById(R.id.flow_edit_confirm);
		tool.limitCancelButton = (Button)tool.rootView.findViewById(R.id.flow_edit_cancle);
		
		tool.limitTitle.setText(tool.resources.getString(R.string.flow_alarm_limit));
		tool.limitHint.setText(tool.resources.getString(R.string.flow_alarm_unit));
		tool.limitInput.setHint(tool.resources.getString(R.string.flow_alarm_hint));
		// Caps the input at four characters, so at most 9999 reaches AlarmConfirmListener, which
		// then rejects anything above 2048.
		tool.limitInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		
		tool.limitSaveButton.setText(tool.resources.getString(R.string.confirm));
		tool.limitCancelButton.setText(tool.resources.getString(R.string.cancle));
		// In night mode the title uses the night toolbar; otherwise the saved theme index, default
		// 0, picks the background from ScreenUtils.themeBackgrounds.
		tool.limitTitle.setBackgroundResource(tool.isNight ? R.drawable.toolbar_night
				: ScreenUtils.themeBackgrounds[tool.getSharedPreferences("theme", Context.MODE_PRIVATE)
				.getInt("theme", 0)]);
		
		tool.limitSaveButton.setBackgroundResource(tool.isNight ? 
				R.drawable.confirm_btn_style_night : R.drawable.confirm_btn_day_style);
		tool.limitCancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
		tool.limitInput.setBackgroundResource(R.drawable.medittext);
		
		tool.limitSaveButton.setOnClickListener(new AlarmConfirmListener(this));
		tool.limitCancelButton.setOnClickListener(new AlarmCancelListener(this));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(tool);
		tool.alertDialog = builder.create();
		tool.alertDialog.setView(tool.rootView, 0, 0, 0, 0);
		tool.alertDialog.show();
		
		// The window size is set after the dialog is shown: 320 dp wide, with the height following
		// the content.
		WindowManager.LayoutParams layoutParams = tool.alertDialog.getWindow().getAttributes();
		layoutParams.width = new ScreenUtils(tool).dpToPx(320.0F); //调整窗口的宽度
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		tool.alertDialog.getWindow().setAttributes(layoutParams);
	}
}
