/*
 * Fills the tool popup grid from a list of maps. It inflates item_tool_grid rows or reuses
 * recycled ones through the EngineViewHolder kept in each row's tag. Each row takes its icon
 * background and name from the entry's resource ids. The text color follows QingBrowser.nightMode.
 */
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
 * Tool popup grid. Each entry is a HashMap with Integer resource ids under "tool_bg" (icon
 * drawable) and "tool_name" (name string).
 */
class ToolItemAdapter extends BaseAdapter {

    /**
     * holder and convertView are fields, but getView assigns both again on every call, so no row
     * state carries over between calls.
     */
    private EngineViewHolder holder;
    private View convertView;
    private LayoutInflater inflater;
    final QingBrowser browser;
    private List list;
    private Context context;

    public ToolItemAdapter(QingBrowser browser, Context context, List list) {
        super();
        this.browser = browser;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every entry reports id 0, so only positions tell entries apart.
        return 0L;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        this.holder = new EngineViewHolder();
        // A new row is inflated and its holder stored as the tag. A recycled row brings back the
        // holder it already carries, and the fresh holder made above is discarded.
        if (recycledView == null) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.convertView = this.inflater.inflate(R.layout.item_tool_grid, null, false);
            this.holder.icon = (TextView) this.convertView.findViewById(R.id.tool_item_bg);
            this.holder.text = (TextView) this.convertView.findViewById(R.id.tool_item_name);
            this.convertView.setTag(this.holder);
        } else {
            this.convertView = recycledView;
            this.holder = (EngineViewHolder) this.convertView.getTag();
        }

        // An entry without "tool_bg" or "tool_name" yields null, and intValue() on that null
        // throws a NullPointerException.
        this.holder.icon.setBackgroundResource(((Integer) ((HashMap) this.list.get(position)).get("tool_bg")).intValue());
        this.holder.text.setText(this.browser.resources.getString(((Integer) ((HashMap) this.list.get(position)).get("tool_name")).intValue()));
        // The color is set on every bind, so a recycled row follows the current night mode.
        this.holder.text.setTextColor(QingBrowser.nightMode ? this.browser.resources.getColor(R.color.night_text_color) : Color.BLACK);

        return this.convertView;
    }
}
