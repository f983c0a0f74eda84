/*
 * Backs the search-history list. items holds titles from the webtitle column of the input history;
 * they are loaded in the constructor and reloaded or filtered on demand, with the DAO opened and
 * closed around each query. Each row shows its title, a delete button and a tap handler, and
 * HistoryDeleteListener and HistoryItemClickListener reach back into items, database and
 * searchBox. While a filter is active, getView colours the first match of the search text in each
 * title red.
 */
package com.garralia.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;

import java.util.ArrayList;
import java.util.List;

public class InputHistoryAdapter extends BaseAdapter {

    List items = new ArrayList();
    CollectionsDao database;
    EditText searchBox;
    private LayoutInflater inflater;
    private View itemView;
    private SpannableStringBuilder style;
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
    private int index;
    /**
     * Holds the trimmed filter text; while it is empty, no highlighting is applied.
     */
    private String search = "";
    private Cursor cursor;
    private Context context;

    public InputHistoryAdapter(Context context, EditText searchBox) {
        this.context = context;
        this.searchBox = searchBox;
        database = new CollectionsDao(context);
        database.open();
        cursor = database.queryAllInputHistory();
        items.clear();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("webtitle")));
        }
        cursor.close();
        database.close();
    }

    /**
     * 清除所有搜索历史
     */
    public void clearHistory() {
        items.clear();
        database.open();
        database.clearInputHistory();
        database.close();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 过滤历史
     */
    public void filterHistory(String sequence) {
        // Rows are matched on the untrimmed sequence, while the trimmed copy is kept for
        // highlighting. An empty sequence matches every title, since every string contains the
        // empty string.
        search = sequence.trim();
        items.clear();
        database.open();
        Cursor cursor = database.queryAllInputHistory();

        while (cursor.moveToNext()) {

            if (cursor.getString(cursor.getColumnIndex("webtitle")).contains(sequence)
                    ) {
                items.add(cursor.getString(cursor.getColumnIndex("webtitle")));
            }
        }
        cursor.close();
        database.close();
        notifyDataSetChanged();
    }

    /**
     * 重新加载历史
     */
    public void reloadHistory() {
        items.clear();
        // A new DAO replaces the old one before reloading. items is rebuilt from scratch, but the
        // filter text in search is left as it was.
        database = new CollectionsDao(context);
        database.open();
        cursor = database.queryAllInputHistory();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("webtitle")));
        }
        notifyDataSetChanged();
        cursor.close();
        database.close();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = new HistoryViewHolder();
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.item_for_inputhistory, null, false);
            holder.deleteButton = (Button) itemView.findViewById(R.id.clean_the_inputitem);
            holder.titleView = (TextView) itemView.findViewById(R.id.input_item_text);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (HistoryViewHolder) itemView.getTag();
        }
        // Night mode is re-read from preferences for every row.
        boolean nightMode = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false);
        holder.titleView.setTextColor(nightMode ? Color.parseColor("#B0C4DE") : Color.BLACK);
        holder.titleView.setText(items.get(position).toString());
        holder.deleteButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setBackgroundResource(R.drawable.input_item_clean_bg);
        // Listeners are rebuilt on every bind so they carry the row's current position, which
        // shifts after a deletion.
        holder.deleteButton.setOnClickListener(new HistoryDeleteListener(this, position));
        itemView.setOnClickListener(new HistoryItemClickListener(this, position));
        // Example: the title "  weather today" with search "to" trims to "weather today", giving
        // index 8, so characters 8 to 10 turn red and the trimmed text replaces the plain one. If
        // the search text isn't found, the plain title stays.
        if (!search.equals("")) {
            style = new SpannableStringBuilder(items.get(position).toString().trim());
            index = items.get(position).toString().trim().indexOf(search);
            if (!(index == -1) && !(search.length() == 0)) {
                style.setSpan(highlightSpan, index, index + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(style);
            }
        }

        return itemView;
    }
}
