package com.garralia.host;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in: Robolectric's WebView has no page to search, so find-in-page requests go
 * nowhere. This is the laid-out WebView shadow that also keeps the find requests it is given, in
 * order: "find:<text>", "next", "previous", "clear".
 */
@Implements(WebView.class)
public class ShadowFindWebView extends ShadowLaidOutWebView {
	private final List<String> findRequests = new ArrayList<>();

	@Implementation
	protected void findAllAsync(String find) {
		findRequests.add("find:" + find);
	}

	@Implementation
	protected void findNext(boolean forward) {
		findRequests.add(forward ? "next" : "previous");
	}

	@Implementation
	protected void clearMatches() {
		findRequests.add("clear");
	}

	public List<String> getFindRequests() {
		return findRequests;
	}

	@Resetter
	public static void reset() {
		ShadowWebView.reset();
	}
}
