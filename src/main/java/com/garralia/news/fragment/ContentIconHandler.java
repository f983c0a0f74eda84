/*
 * Sets the link button's left icon from the fragment's webState when a message arrives: state 0
 * uses icon 0, states 1 and 2 both use icon 2, state 3 uses icon 3 and any other value uses icon
 * 1.
 */
package com.garralia.news.fragment;

import android.os.Handler;
import android.os.Message;

class ContentIconHandler implements Handler.Callback {
	final ContentFragment owner;

	ContentIconHandler(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Pick the link button's icon from the checked web state
		switch (owner.webState) {
		case 0:
			owner.linkButton.setCompoundDrawables(owner.securityIcons[0],
					null, null, null);
			break;
		case 1:
			owner.linkButton.setCompoundDrawables(owner.securityIcons[2],
					null, null, null);
			break;
		case 2:
			owner.linkButton.setCompoundDrawables(owner.securityIcons[2],
					null, null, null);
			break;
		case 3:
			owner.linkButton.setCompoundDrawables(owner.securityIcons[3],
					null, null, null);
			break;
		default:
			owner.linkButton.setCompoundDrawables(owner.securityIcons[1],
					null, null, null);
			break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}
}
