/*
 * Responds to a tap on one suggested link in the add-links list by writing to the referral link
 * table, then turns the add button into its exit state and redraws the list. Tapping the first
 * default link rebuilds the whole table so that link comes first. Any other tap appends the link
 * and moves the add entry to the end. Each path opens bookmarkDb and closes it before returning.
 */
package com.garralia.ui2;

import android.database.Cursor;
import android.view.View;

import com.QingBrowser.R;
import com.garralia.local.LinkTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LinkItemClickListener implements View.OnClickListener
{
  final AddLinksAdapter adapter;
  final int position;

  LinkItemClickListener(AddLinksAdapter linksAdapter, int position)
  {
    this.adapter = linksAdapter;
    this.position = position;
  }

  public void onClick(View view)
  {
    // The branch is chosen by comparing the item's "name" with linkNames[0]; an item without a
    // name would throw here.
    if (((String)((Map)this.adapter.items.get(this.position)).get("name")).equals(LinkTable.linkNames[0]))
    {
      // rebuild the table with the first default link in front of the stored ones
      this.adapter.links.bookmarkDb.open();
      // All stored rows are read into memory first, because the table is cleared before anything
      // is written back.
      Cursor cursor = this.adapter.links.bookmarkDb.queryAllReferralLinks();
      List list = new ArrayList();
      Map map = new HashMap();
      map.put("url", LinkTable.linkUrls[0]);
      map.put("name", LinkTable.linkNames[0]);
      map.put("source", LinkTable.linkIds[0]);
      // The default link goes in at index 0, so after the rewrite it is the first row, ahead of
      // the rows read below.
      list.add(map);
      while (true)
      {
        // When the cursor is used up, the cursor closes, the table is emptied and the list is
        // written back in order.
        if (!cursor.moveToNext())
        {
          cursor.close();
          this.adapter.links.bookmarkDb.clearReferralLinks();
          int i = list.size();
          for (int j = 0; ; j++)
          {
            if (j >= i)
            {
              this.adapter.links.bookmarkDb.close();
              // The same exit text and pressed background are set in both branches once the
              // database work is done.
              this.adapter.holder.addButton.setText(this.adapter.links.resources.getString(R.string.links_exit));
              this.adapter.holder.addButton.setBackgroundResource(R.drawable.links_add_btn_click);
              this.adapter.notifyDataSetChanged();
              return;
            }
            this.adapter.links.bookmarkDb.insertReferralLink(((Map)list.get(j)).get("url").toString(), ((Map)list.get(j)).get("name").toString(), ((Map)list.get(j)).get("source").toString());
          }
        }
        // Each stored row keeps its url, name and source columns unchanged.
        Map map2 = new HashMap();
        map2.put("url", cursor.getString(cursor.getColumnIndex("url")));
        map2.put("name", cursor.getString(cursor.getColumnIndex("name")));
        map2.put("source", cursor.getString(cursor.getColumnIndex("source")));
        list.add(map2);
      }
    }
    else
    {
      this.adapter.links.bookmarkDb.open();
      // Removes the add entry, then adds the clicked link, then an empty-URL entry styled as the
      // add button.
      this.adapter.links.bookmarkDb.deleteReferralLinkByName(this.adapter.links.resources.getString(R.string.text_add));
      // Items use the keys "addr" and "res", which are stored in the url and source columns.
      this.adapter.links.bookmarkDb.insertReferralLink((String)((Map)this.adapter.items.get(this.position)).get("addr"), (String)((Map)this.adapter.items.get(this.position)).get("name"), (String)((Map)this.adapter.items.get(this.position)).get("res"));
      // This add entry has an empty URL, and deleting it by name first leaves a single add entry,
      // at the end.
      this.adapter.links.bookmarkDb.insertReferralLink("", this.adapter.links.resources.getString(R.string.text_add), "referal_link_add_btn_style");
      this.adapter.links.bookmarkDb.close();
      this.adapter.holder.addButton.setText(this.adapter.links.resources.getString(R.string.links_exit));
      this.adapter.holder.addButton.setBackgroundResource(R.drawable.links_add_btn_click);
      this.adapter.notifyDataSetChanged();
    }
  }
}
