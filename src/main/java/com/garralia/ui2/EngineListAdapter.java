package com.garralia.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.HashMap;
import java.util.List;

/**
 * Search engine list. Each entry is a HashMap with Integer resource ids under "engine_bg"
 * (background drawable) and "engine_text" (name string).
 */
class EngineListAdapter extends BaseAdapter {

    private EngineViewHolder holder;
    private View convertView;
    private LayoutInflater inflater;
    final QingBrowser browser;
    private List list;
    private Context context;

    public EngineListAdapter(QingBrowser browser, Context context, List list) {
        super();
        this.browser = browser;
        this.list = list;
        this.context = context;
    }

    @Override
    /**
     * How many items are in the data set represented by this Adapter.
     *
     */
        public int getCount() {
        return this.list.size();
    }

    @Override
    /**
     * Get the data item associated with the specified position in the data set.
     *
     */
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    /**
     * Get the row id associated with the specified position in the list.
     *
     */
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     */
    public View getView(int position, View recycledView, ViewGroup parent) {
        this.holder = new EngineViewHolder();
        if (recycledView == null) {
            // A fresh row is inflated without a parent and tagged with its holder. A recycled row
            // gets its holder back from the tag, so both paths fill the same two views.
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.convertView = this.inflater.inflate(R.layout.engine_item, null, false);
            this.holder.icon = (TextView) this.convertView.findViewById(R.id.engine_bg);
            this.holder.text = (TextView) this.convertView.findViewById(R.id.engine_text);
            this.convertView.setTag(this.holder);
        } else {
            this.convertView = recycledView;
            this.holder = (EngineViewHolder) this.convertView.getTag();
        }

        this.holder.icon.setBackgroundResource(((Integer) ((HashMap) this.list.get(position)).get("engine_bg")).intValue());
        this.holder.text.setText(this.browser.resources.getString(((Integer) ((HashMap) this.list.get(position)).get("engine_text")).intValue()));
        // The engine index saved under "engine" in the private "engine" preferences is drawn in
        // red. With nothing saved, position 0 is highlighted.
        if (this.browser.getSharedPreferences("engine", Context.MODE_PRIVATE).getInt("engine", 0) == position) {
            this.holder.text.setTextColor(Color.RED);
        } else {
            // Other rows use the night text colour at night, or black by day.
            this.holder.text.setTextColor(QingBrowser.nightMode ? this.browser.resources.getColor(R.color.night_text_color) : Color.BLACK);
        }

        return this.convertView;
    }
}
