/*
 * Removes one entry from the adapter's links list, which is the list passed to LinksAdapter rather
 * than a copy, then redraws the grid.
 */
package com.garralia.ui;

import android.view.View;

class LinkDeleteListener implements View.OnClickListener {
    final LinksAdapter adapter;
    final int position;

    LinkDeleteListener(LinksAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.links.remove(position);
        adapter.notifyDataSetChanged();
    }
}
