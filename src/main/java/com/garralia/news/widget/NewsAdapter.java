/*
 * Builds list rows for news items. Each newsList entry is a Map read for "title", "source" and
 * "pubDate". typeList holds an Integer at the same position that picks the row layout: 0 or below
 * shows text only, 3 shows three images, and any other positive value shows one image. Bitmaps
 * come later through setImageData as a parallel list of maps keyed by Integer 0 to 2; until then
 * every image slot shows the shared placeholder. The font size comes from the "news_set"
 * preferences, and night mode switches the title colour.
 */
package com.garralia.news.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {

    /**
     * newsList and typeList are read at the same position, so typeList must be at least as long as
     * newsList or getView throws. imageLists may be shorter or null.
     */
    private List newsList, imageLists, typeList;
    /**
     * Replaced on every getView call; it only carries the holder for the row being bound.
     */
    private NewsViewHolder holder;
    private Context context;
    private View currentView;
    private boolean nightMode = false;
    private float fontSize;
    private Bitmap defaultImage;
    /**
     * imageCount caches imageLists.size() from the last setImageData call; positions at or beyond
     * it keep placeholders.
     */
    private int otherInfoColor, imageCount = 0;

    public NewsAdapter(Context context, List newsList, List typeList) {
        imageLists = null;
        this.newsList = newsList;
        this.context = context;
        this.typeList = typeList;
        SharedPreferences prefs = context.getSharedPreferences("news_set", Context.MODE_PRIVATE);
        // Falls back to 18 when no font size was saved.
        fontSize = prefs.getFloat("font_size", 18F);
        otherInfoColor = context.getResources().getColor(R.color.news_other_info_text_color);
        // Decoded once and shared by every row as the placeholder bitmap.
        defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.news_img_default);
    }

    public void setFontSize(float newFontSize) {
        fontSize = newFontSize;
        // notifyDataSetChanged rebinds visible rows, so they pick up the new title size right
        // away.
        notifyDataSetChanged();
    }

    /**
     * imgData must not be null, because size() is called on it at once.
     */
    public void setImageData(List imgData) {
        imageLists = imgData;
        imageCount = imageLists.size();
        notifyDataSetChanged();
    }

    public void setNightMode(boolean isNightMode) {
        // No notify here, so the new colour only shows on rows bound after this call.
        nightMode = isNightMode;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a new row is inflated. When a row is reused, it is
        // replaced by the holder stored in the row's tag.
        holder = new NewsViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null parent with attachToRoot false returns the inflated row unattached, ready for
            // the ListView to add.
            currentView = inflater.inflate(R.layout.news_item, null, false);
            holder.titleView = (TextView) currentView.findViewById(R.id.tv_news_item_title);
            holder.sourceView = (TextView) currentView.findViewById(R.id.tv_news_item_source);
            holder.pubDateView = (TextView) currentView.findViewById(R.id.tv_news_item_pubdate);
            holder.titleLayout = (LinearLayout) currentView.findViewById(R.id.ll_news_item_title);
            holder.imgsLayout = (LinearLayout) currentView.findViewById(R.id.ll_news_item_imgs);
            holder.singleImage = (ImageView) currentView.findViewById(R.id.iv_news_item_img);
            holder.image1 = (ImageView) currentView.findViewById(R.id.news_item_img1);
            holder.image2 = (ImageView) currentView.findViewById(R.id.news_item_img2);
            holder.image3 = (ImageView) currentView.findViewById(R.id.news_item_img3);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            currentView.setTag(holder);

        } else {
            currentView = convertView;
            holder = (NewsViewHolder) convertView.getTag();
        }
        // Each value is turned into text with toString, so a missing key throws
        // NullPointerException.
        holder.titleView.setText(((Map) newsList.get(position)).get("title").toString());
        holder.sourceView.setText(((Map) newsList.get(position)).get("source").toString());
        holder.pubDateView.setText(((Map) newsList.get(position)).get("pubDate").toString());
        holder.pubDateView.setTextColor(otherInfoColor);
        holder.sourceView.setTextColor(otherInfoColor);

        // Default placeholder images
        holder.singleImage.setImageBitmap(defaultImage);
        // Every slot is reset to the placeholder first, so a recycled row never keeps bitmaps from
        // the item it showed before.
        holder.image1.setImageBitmap(defaultImage);
        holder.image2.setImageBitmap(defaultImage);
        holder.image3.setImageBitmap(defaultImage);

        // For example, type 3 hides the single image and shows the three-image strip, type 1 does
        // the reverse, and type 0 hides both.
        int newsType = ((Integer) typeList.get(position)).intValue();
        if (newsType > 0) {
            if (newsType == 3) {
                holder.singleImage.setVisibility(View.GONE);
                holder.imgsLayout.setVisibility(View.VISIBLE);
                // The position < imageCount check guards the index, and a null entry leaves the
                // placeholders. A map missing key 1 or 2 yields null, which clears that ImageView.
                if (imageLists != null && position < imageCount) {
                    if (imageLists.get(position) != null) {
                        holder.image1.setImageBitmap((Bitmap) ((Map) imageLists.get(position)).get(Integer.valueOf(0)));
                        holder.image2.setImageBitmap((Bitmap) ((Map) imageLists.get(position)).get(Integer.valueOf(1)));
                        holder.image3.setImageBitmap((Bitmap) ((Map) imageLists.get(position)).get(Integer.valueOf(2)));
                    }
                }
            } else {
                holder.imgsLayout.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.VISIBLE);
                if (imageLists != null && position < imageCount) {
                    if (imageLists.get(position) != null) {
                        holder.singleImage.setImageBitmap((Bitmap) ((Map) imageLists.get(position)).get(Integer.valueOf(0)));
                    }
                }
            }
        } else {
            holder.singleImage.setVisibility(View.GONE);
            holder.imgsLayout.setVisibility(View.GONE);
        }
        if (nightMode) {
            // The title colour is set on every bind, because a recycled row may carry the colour
            // from the other mode.
            holder.titleView.setTextColor(Color.WHITE);
        } else {
            holder.titleView.setTextColor(Color.BLACK);
        }
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        holder.titleView.setTextSize(fontSize);
        return currentView;
    }

}
