/*
 * Fills the picture viewer's toolbar grid with one icon cell for each entry of
 * viewer.toolbarIcons, drawing the icon as the cell's background. Every cell gets the same layout
 * params, sized from the viewer's columnWidth and toolbarHeight.
 */
package com.garralia.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.QingBrowser.R;

class PicToolbarAdapter extends BaseAdapter {
    final OnlinePicViewer viewer;
    private ImageHolder holder;
    private View itemView;
    private AbsListView.LayoutParams itemLayoutParams;

    PicToolbarAdapter(OnlinePicViewer viewer) {
        this.viewer = viewer;
        // These params are built once, so columnWidth and toolbarHeight must already be set on the
        // viewer when the adapter is created. Later changes to those values don't resize the
        // cells.
        itemLayoutParams = new AbsListView.LayoutParams(viewer.columnWidth, viewer.toolbarHeight);
    }

    @Override
    public int getCount() {
        return viewer.toolbarIcons.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new ImageHolder();
        if (view == null) {
            itemView = viewer.getLayoutInflater().inflate(R.layout.picviewer_toolbar_item, null);
            holder.icon = (ImageView) itemView.findViewById(R.id.picviewer_toolbar_item_img);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ImageHolder) itemView.getTag();
        }
        holder.icon.setBackgroundResource(viewer.toolbarIcons[i]);
        // Applied on every call, recycled views included, so each cell keeps the fixed
        // column-width by toolbar-height size.
        itemView.setLayoutParams(itemLayoutParams);
        return itemView;
    }

}
