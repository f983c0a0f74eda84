/*
 * Moves a dragged link from position i to j in linkItems by shifting the items between them one
 * step, then refreshes the grid.
 */
package com.garralia.ui2;

import java.util.Collections;
import java.util.Map;

import com.garralia.nativ.DragListener;

class ItemMoveListener implements DragListener {
	final HomepageView owner;

	ItemMoveListener(HomepageView homepageview) {
		owner = homepageview;
	}

	@Override
	public void onItemMoved(int i, int j) {
		Map map = (Map) owner.linkItems.get(i);
		// For i = 1 and j = 3, it swaps 1 with 2, then 2 with 3, so the moved map ends at 3.
		if (i < j) {
			for (int k = i; k < j; k++)
				Collections.swap(owner.linkItems, k, k + 1);

		} else if (i > j) {
			for (int l = i; l > j; l--)
				Collections.swap(owner.linkItems, l, l - 1);

		}
		owner.linkItems.set(j, map);
		owner.linkAdapter.notifyDataSetChanged();
	}
}
