package com.garralia.ui2;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsPromptResult;

/**
 * Cancels the JS prompt, so the page's prompt() gets null, then closes the current prompt dialog.
 * A dialog cancelled with BACK cancels the prompt too.
 */
class PromptCancelListener implements OnClickListener, DialogInterface.OnCancelListener {
	PromptCancelListener(BrowserChromeClient browserChromeClient,
			JsPromptResult result) {
		browserClient = browserChromeClient;
		this.result = result;
	}

	final BrowserChromeClient browserClient;
	private final JsPromptResult result;

	@Override
	public void onClick(View v) {
		result.cancel();
		browserClient.promptDialog.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}

}
