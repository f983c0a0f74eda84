/*
 * Fills each row of a suggested-links list from a list of maps: the drawable name comes from "res"
 * and the title from "name". Each row also shows whether a bookmark with that name already exists.
 * getView reuses a recycled row through the LinksItemHolder stored in its tag and colors the title
 * and button for night mode using the owning AddLinks. It then opens the bookmark database,
 * queries by name, and closes the cursor and the database again before returning. A tap on Add
 * goes to a LinkItemClickListener built with this adapter and the row's position.
 */
package com.garralia.ui2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;
import java.util.Map;

/**
 * Display url links in add.
 *
 */
class AddLinksAdapter extends BaseAdapter
{
	final AddLinks links;
    List items;
    LinksItemHolder holder;
    private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private View itemView;

    /**
     * The list must hold Maps with string values under "res" and "name"; getView casts them
     * without checks.
     */
    public AddLinksAdapter(AddLinks addLinks, Context context, List list)
    {
      links = addLinks;
        items = list;
        this.context = context;
    }


    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        // Every row reports id 0, so rows are told apart by position only.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new holder is made on every call, but for a recycled view it is replaced by the one
        // kept in that view's tag.
        holder = new LinksItemHolder();
        if(convertView == null)
        {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.links_add_item, null);
            holder.icon = (ImageView)itemView.findViewById(R.id.links_add_icon);
            holder.description = (TextView)itemView.findViewById(R.id.links_add_description);
            holder.title = (TextView)itemView.findViewById(R.id.links_add_title);
            holder.addButton = (Button)itemView.findViewById(R.id.links_add_to_home);
            itemView.setTag(holder);
        } else
        {
        	itemView = convertView;
            holder = (LinksItemHolder)itemView.getTag();
        }
        // getIdentifier finds the drawable by the name stored under "res" inside
        // links.packageName; an unknown name yields 0, which leaves the icon with no background.
        holder.icon.setBackgroundResource(links.resources.getIdentifier((String)((Map)items.get(position)).get("res"), "drawable", links.packageName));
        holder.title.setText((CharSequence)((Map)items.get(position)).get("name"));
        holder.addButton.setBackgroundResource(R.drawable.links_add_btn_style);
        
        /* Add support of night mode */
        if(links.nightMode) {
        	holder.addButton.setTextColor(links.resources.getColor(R.color.night_text_color));
        	holder.title.setTextColor(links.resources.getColor(R.color.night_text_color));
        }
        else {
        	holder.addButton.setTextColor(Color.BLACK);
            holder.title.setTextColor(Color.BLACK);
        }
        
        /* Show whether the link has already been added */
        links.bookmarkDb.open();
        // The lookup key is the same "name" text that is shown as the title.
        cursor = links.bookmarkDb.queryReferralLinkByName((String)((Map)items.get(position)).get("name"));
        // No bookmark with this name: show Add and attach the click listener. Otherwise show the
        // added state with no listener.
        if(!cursor.moveToFirst()) {
        	holder.addButton.setText(links.resources.getString(R.string.text_add));
        	holder.addButton.setBackgroundResource(R.drawable.links_add_btn_style);
            holder.addButton.setOnClickListener(new LinkItemClickListener(this, position));
        } else {
            holder.addButton.setBackgroundResource(R.drawable.links_add_btn_click);
            holder.addButton.setText(links.resources.getString(R.string.links_exit));
            holder.addButton.setOnClickListener(null);
        }
        // The cursor is closed first and the database second, so no handle stays open between
        // rows.
        cursor.close();
        links.bookmarkDb.close();
        return itemView;
    }
}
