/*
 * Binds each download-history map to a row of download_history_item. A new row is inflated once
 * and its three text views are kept in a HistoryViewHolder set as the view's tag, so a recycled
 * convertView skips the lookups. The text colour is chosen on every bind from the is_night
 * preference.
 */
package com.garralia.storage;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the download history. Each item is a map of strings under filename, url, filepath,
 * filesize and progress; it is finished when progress equals filesize. The row's check box
 * (download_history_check) belongs to the download manager's select mode and is left as it is.
 */
public class DownloadHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List history;
    /**
     * itemView and holder are reassigned on every getView call and carry nothing from one row to
     * the next.
     */
    private View itemView;
    private HistoryViewHolder holder;

    public DownloadHistoryAdapter(Context context, List history) {
        super();
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for an entry when earlier entries are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.download_history_item, null);
            holder = new HistoryViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.download_history_item_name);
            holder.sizeView = (TextView) itemView.findViewById(R.id.download_history_item_size);
            holder.stateView = (TextView) itemView.findViewById(R.id.download_history_item_state);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (HistoryViewHolder) itemView.getTag();
        }
        Map item = (Map) history.get(position);
        // filesize must hold a decimal number. Long.parseLong below throws on null or non-numeric
        // text, and a value such as "2048" is shown in units like KB or MB.
        String fileSize = (String) item.get("filesize");
        // The night flag is read from the preferences file is_night under the key is_night, with
        // false when it is absent.
        int color = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false)
                ? context.getResources().getColor(R.color.night_text_color) : Color.BLACK;
        holder.nameView.setTextColor(color);
        holder.sizeView.setTextColor(color);
        holder.stateView.setTextColor(color);
        holder.nameView.setText((CharSequence) item.get("filename"));
        holder.sizeView.setText(Formatter.formatFileSize(context, Long.parseLong(fileSize)));
        // This compares strings, not numbers. For example, progress "512" against filesize "1024"
        // gives the unfinished label. A missing progress entry throws here.
        holder.stateView.setText(item.get("progress").equals(fileSize) ? "已完成" : "未完成");
        return itemView;
    }
}
