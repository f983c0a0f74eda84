/*
 * Answers the JS prompt with the field's text trimmed of surrounding spaces, e.g. "  abc " gives
 * "abc" and an empty field gives "", then dismisses the client's current promptDialog.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class PromptConfirmListener implements OnClickListener {
	public PromptConfirmListener(BrowserChromeClient browserChromeClient,
			JsPromptResult result, EditText input) {
		browserClient = browserChromeClient;
		this.result = result;
		this.input = input;
	}

	final BrowserChromeClient browserClient;
	private final JsPromptResult result;
	private final EditText input;

	@Override
	public void onClick(View v) {
		result.confirm(input.getText().toString().trim());
		browserClient.promptDialog.dismiss();
	}

}
