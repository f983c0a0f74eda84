/*
 * Deletes one history row: passes -1 and the row's text to deleteInputHistory, removes the row
 * from the adapter's list, and refreshes so the remaining rows rebind with new positions.
 */
package com.garralia.ui;

import android.view.View;

class HistoryDeleteListener implements View.OnClickListener {
    final InputHistoryAdapter adapter;
    final int position;

    HistoryDeleteListener(InputHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.database.open();
        adapter.database.deleteInputHistory(-1l, adapter.items.get(position).toString());
        adapter.database.close();
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
