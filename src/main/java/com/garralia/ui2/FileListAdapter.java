/*
 * Feeds the chooser's directory list from two parallel lists: the count comes from dirNames and
 * the items from dirPaths, so both must have the same length. getView reuses recycled rows through
 * a FileItemHolder kept in the view tag and sets the text color for night mode. On every call it
 * also attaches new click, touch and long-click listeners bound to the row's position.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;

/**
 * Displays the content of the current directory.
 *
 */
class FileListAdapter extends BaseAdapter
{
    final FileChooser chooser;

    /**
     * Holds the holder of the row bound most recently; it only carries views from the tag into
     * getView within a single call.
     */
    private FileItemHolder holder = null;

    public FileListAdapter(FileChooser filechooser)
    {
      chooser = filechooser;
    }

    public int getCount()
    {
        return chooser.dirNames.size();
    }

    public Object getItem(int i)
    {
        return chooser.dirPaths.get(i);
    }

    public long getItemId(int i)
    {
        // Every row has id 0; listeners use positions instead.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            holder = new FileItemHolder(this.chooser);
            convertView = chooser.getLayoutInflater().inflate(R.layout.file_item, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.file_icon);
            holder.title = (TextView)convertView.findViewById(R.id.file_name);
            convertView.setTag(holder);
        } else
        {
            holder = (FileItemHolder)convertView.getTag();
        }
        
		if(chooser.nightMode) {
        	holder.title.setTextColor(chooser.getResources().getColor(R.color.night_text_color));
        }
        else {
        	holder.title.setTextColor(Color.BLACK);
        }

        holder.icon.setBackgroundResource(R.drawable.file_icon);
        holder.title.setText((CharSequence)chooser.dirNames.get(position));
        // Listeners are replaced on each bind because a recycled view may have served another
        // position.
        convertView.setOnClickListener(new FileItemClickListener(this, position));
        // The touch listener returns false, so it only records the press point, and the click and
        // long click still fire.
        convertView.setOnTouchListener(new FileItemTouchListener(this));
        convertView.setOnLongClickListener(new FileItemLongClickListener(this, position));
        return convertView;
    }
}
