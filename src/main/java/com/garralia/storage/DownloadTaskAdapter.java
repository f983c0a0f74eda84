/*
 * Binds each running or waiting DownloadTask to a row of download_task_item, whose four views are
 * cached in a TaskViewHolder tag on the row. Name, bar, sizes and speed are all read from the task
 * at bind time, so a row only shows newer progress when getView runs for it again.
 */
package com.garralia.storage;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;

/**
 * Rows of the running and waiting downloads: name, progress bar, sizes, and the speed or "暂停".
 * The row's check box (download_clear_check) is shown and ticked by the download manager's select
 * mode, so a reused row keeps its check box as it is.
 */
public class DownloadTaskAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List tasks;
    private View itemView;
    private TaskViewHolder holder;

    public DownloadTaskAdapter(Context context, List tasks) {
        super();
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.download_task_item, null);
            holder = new TaskViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.download_task_item_name);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.download_task_item_progress);
            holder.sizeView = (TextView) itemView.findViewById(R.id.download_task_item_size);
            holder.speedView = (TextView) itemView.findViewById(R.id.download_task_item_speed);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (TaskViewHolder) itemView.getTag();
        }
        // Every element of tasks must be a DownloadTask, or this cast throws.
        DownloadTask task = (DownloadTask) tasks.get(position);
        int color = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false)
                ? context.getResources().getColor(R.color.night_text_color) : Color.BLACK;
        holder.nameView.setTextColor(color);
        holder.sizeView.setTextColor(color);
        holder.speedView.setTextColor(color);
        holder.nameView.setText(task.getFileName());
        // An unknown size (-1) shows an empty bar and only the downloaded size.
        holder.progressBar.setMax(Math.max(task.getFileSize(), 1));
        // The max is at least 1, and progress is counted only when the size is known and above
        // zero. For example, size 2000 with 500 done fills a quarter, while size -1 or 0 gives max
        // 1 and progress 0.
        holder.progressBar.setProgress(task.getFileSize() > 0 ? task.getDownloadedSize() : 0);
        // For example, 500 bytes of 2000 reads as the downloaded size, a slash, then the total. A
        // size of 0 still shows the slash part, since only negative sizes drop it.
        holder.sizeView.setText(Formatter.formatFileSize(context, task.getDownloadedSize())
                + (task.getFileSize() >= 0 ? " / " + Formatter.formatFileSize(context, task.getFileSize()) : ""));
        // The speed is whatever was last passed to setSpeed, formatted as a size per second.
        holder.speedView.setText(task.isPaused() ? "暂停" : Formatter.formatFileSize(context, task.getSpeed()) + "/s");
        return itemView;
    }
}
