/*
 * Copies the tapped history entry's text into the adapter's search box. Nothing happens when the
 * adapter was built without one, as ClearCacheDialog does.
 */
package com.garralia.ui;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
    final InputHistoryAdapter adapter;
    final int position;

    HistoryItemClickListener(InputHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // 点击条目填充到查询框
    public void onClick(View v) {
        if (adapter.searchBox != null) {
            adapter.searchBox.setText(adapter.items.get(position).toString());
        }

    }
}
