/*
 * Shows the viewer's scaled thumbnails from loadedPics in the picture list, one ImageView per row.
 * Every image gets the same square LayoutParams, listColumnWidth on each side, made once in the
 * constructor, so listColumnWidth must be set before the adapter is built.
 */
package com.garralia.ui2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.QingBrowser.R;

class PreviewAdapter extends BaseAdapter
{

    final OnlinePicViewer viewer;
    private View itemView;
    private PreviewHolder holder;
    private LinearLayout.LayoutParams layoutParams;

    PreviewAdapter(OnlinePicViewer onlinePicViewer)
    {
        viewer = onlinePicViewer;
        layoutParams = new LinearLayout.LayoutParams(viewer.listColumnWidth, viewer.listColumnWidth);
    }

    public int getCount()
    {
        return viewer.loadedPics.size();
    }

    public Object getItem(int i)
    {
        return viewer.loadedPics.get(i);
    }

    public long getItemId(int i)
    {
        // Every row has id 0; rows are addressed by position.
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new holder is made on each call but is replaced by the tagged one when the row is
        // recycled.
        holder = new PreviewHolder();
        if(view == null)
        {
            itemView = viewer.getLayoutInflater().inflate(R.layout.picviewer_preeview_list_item, null);
            holder.image = (ImageView)itemView.findViewById(R.id.picviewer_preeview_list_item);
            itemView.setTag(holder);
        } else
        {
        	itemView = view;
            holder = (PreviewHolder)view.getTag();
        }
        // Setting the size on every bind keeps recycled rows square at the column width.
        holder.image.setLayoutParams(layoutParams);
        holder.image.setImageBitmap((Bitmap)viewer.loadedPics.get(i));
        return itemView;
    }
}
