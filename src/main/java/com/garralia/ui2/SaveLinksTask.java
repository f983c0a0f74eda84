/*
 * Rewrites the stored referral links to match the current order of linkItems: it clears every row,
 * then inserts each map's url, name and source in list order, on whichever thread runs it.
 */
package com.garralia.ui2;

import java.util.Map;

class SaveLinksTask implements Runnable {
	final LinkClickListener owner;

	SaveLinksTask(LinkClickListener linkclicklistener) {
		owner = linkclicklistener;
	}

	@Override
	public void run() {
		owner.owner.browser.collectDatabase.open();
		owner.owner.browser.collectDatabase.clearReferralLinks();
		int i = owner.owner.linkItems.size();
		for (int j = 0; j < i; j++)
			owner.owner.browser.collectDatabase.insertReferralLink(((String) ((Map) owner.owner.linkItems.get(j)).get("url")).toString(), ((String) ((Map) owner.owner.linkItems.get(j)).get("name")).toString(), ((String) ((Map) owner.owner.linkItems.get(j)).get("source")).toString());

		owner.owner.browser.collectDatabase.close();
	}
}
