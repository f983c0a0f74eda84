/*
 * Supplies the rows of the language list, one row for each entry of OtherSettings.languageLabels.
 * It puts a check mark on the row whose index is stored under the "voice_languague" preference.
 * That preference is read again on every getView call, so when VoiceLanguageClickListener writes a
 * new index and calls notifyDataSetChanged, the mark moves to the tapped row.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.QingBrowser.R;

class LanguageListAdapter extends BaseAdapter {
    final OtherSettings settings;
    private LanguageViewHolder holder;
    private View itemView;

    LanguageListAdapter(OtherSettings settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return OtherSettings.languageLabels.length;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        holder = new LanguageViewHolder();
        // A freshly inflated row looks up its two views once and stores them as the tag. A
        // recycled row hands back that same holder, so findViewById runs only for new rows.
        if (convertView == null) {
            itemView = settings.getLayoutInflater().inflate(R.layout.language_item, null);
            holder.title = (TextView) itemView.findViewById(R.id.voice_recognition_language_item_text);
            holder.check = (TextView) itemView.findViewById(R.id.voice_recognition_language_item_check);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (LanguageViewHolder) convertView.getTag();
        }
        holder.title.setText(OtherSettings.languageLabels[i]);
        holder.title.setTextColor(settings.nightMode ? settings.res.getColor(R.color.night_text_color) : Color.BLACK);
        // A missing preference reads as 0, so the first row is checked until a language is picked.
        // Any stored index matches at most one row.
        if (settings.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("voice_languague", 0) == i) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return itemView;
    }

}
