/*
 * Hosts a strip of channel tabs above a ViewPager holding one NewsListFragment per channel. Names
 * come from the store's channel table, or from NewsConstants.TAB_NAMES when that table is empty.
 * channels and pages are parallel lists, and currentIndex is shared with the indicator adapter and
 * the page listener. applyChannels replaces both lists from an Intent, rewrites the stored
 * channels and rebuilds the adapters. onDetach clears the support library's child fragment manager
 * field through reflection.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.QingBrowser.R;
import com.garralia.news.parse.NewsConstants;
import com.garralia.news.storage.NewsStore;
import com.garralia.theme.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsReadFragment extends android.support.v4.app.Fragment {

    private static final Field fragmentManagerField;
    /**
     * Channel names; the entry at index n is the "chanel" argument of the page at index n in
     * pages.
     */
    List channels;
    android.support.v4.app.FragmentActivity activity;
    /**
     * currentIndex is the selected tab; indicatorColumnWidth is one tab's width in pixels.
     */
    int currentIndex, indicatorColumnWidth;
    ViewPager pager;
    HorizontalScrollView indicatorScroll;
    IndicatorAdapter indicatorAdapter;
    private Button addButton;
    private boolean isNightMode;
    private NewsStore newsStore;
    private ScreenUtils displayUtil;
    private PageChangeListener pageChangeListener;
    private android.support.v4.app.FragmentManager childFragmentManager;
    private TabPagerAdapter pageAdapter;
    private RelativeLayout slideBar;
    private GridView indicatorGrid;
    private View rootView;
    List pages;
    private int indicatorWidth;

    // fragment field reset via reflection when detached
    static {
        Field field;
        try {
            field = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // If the lookup fails, the field stays null and onDetach() skips the reset.
            field = null;
        }
        fragmentManagerField = field;
    }

    public NewsReadFragment() {
        channels = new ArrayList();
        currentIndex = 0;
        indicatorWidth = 0;
        isNightMode = false;
        pages = new ArrayList();
    }

    /**
     * Picks the bar background: the night drawable in night mode, otherwise the entry in
     * ScreenUtils.themeBackgrounds at the "theme" preference index, which defaults to 0.
     */
    private void applyNightTheme() {
        isNightMode = activity.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean(
                "is_night", false);
        if (isNightMode) {
            slideBar.setBackgroundResource(R.drawable.toolbar_night);
        } else {
            slideBar
                    .setBackgroundResource(ScreenUtils.themeBackgrounds[activity
                            .getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
        }
    }

    /**
     * Runs once per fragment instance, from the first onCreateView. It fills channels and pages,
     * then wires up the indicator grid and the pager.
     */
    private void initViews(LayoutInflater inflater) {
        activity = getActivity();
        newsStore = new NewsStore(activity);
        displayUtil = new ScreenUtils(activity);
        rootView = inflater.inflate(R.layout.news_read_fragment, null, false);
        slideBar = (RelativeLayout) rootView.findViewById(R.id.news_slide_bar);
        indicatorGrid = (GridView) rootView.findViewById(R.id.slide_indicator);
        pager = (ViewPager) rootView.findViewById(R.id.slide_fragment);
        addButton = (Button) rootView.findViewById(R.id.add_indicators);
        indicatorScroll = (HorizontalScrollView) rootView
                .findViewById(R.id.indicators_slideview);
        // Pages are added through the child manager, so the list fragments are nested inside this
        // fragment.
        childFragmentManager = getChildFragmentManager();
        // The width of each indicator column.
        indicatorColumnWidth = displayUtil.dpToPx(60.0F);
        newsStore.open();
        Cursor cursor = newsStore.queryChannels();
        // i counts rows, so only the first stored channel matches currentIndex 0 and gets
        // isFirstStart.
        for (int i = 0; cursor.moveToNext(); i++) {
            String s = cursor.getString(cursor.getColumnIndex("name"));
            channels.add(s);
            addPage(s, i);
        }

        cursor.close();
        newsStore.close();
        // When no channels are stored, the built-in tab names are used; they are not written to
        // the store here.
        if (channels.size() == 0) {
            int j = 0;
            for (int k = NewsConstants.TAB_NAMES.length; j < k; j++) {
                channels.add(NewsConstants.TAB_NAMES[j]);
                addPage(NewsConstants.TAB_NAMES[j], j);
            }
        }
        indicatorAdapter = new IndicatorAdapter(this, activity);
        indicatorGrid.setAdapter(indicatorAdapter);
        indicatorGrid.setCacheColorHint(Color.TRANSPARENT);
        indicatorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The grid is exactly as wide as its columns with no spacing; 8 channels at 120 px make a
        // 960 px strip inside the horizontal scroll view.
        indicatorWidth = channels.size() * indicatorColumnWidth;
        indicatorGrid.setHorizontalSpacing(0);
        indicatorGrid.setColumnWidth(indicatorColumnWidth);
        indicatorGrid.setNumColumns(channels.size());
        indicatorGrid.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                indicatorWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        pageAdapter = new TabPagerAdapter(this, childFragmentManager);
        pageChangeListener = new PageChangeListener(this);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(currentIndex, false);
        addButton.setOnClickListener(new ChannelOpenListener(this));
        applyNightTheme();
    }

    private void addPage(String s, int i) {
        NewsListFragment newslistfragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chanel", s);
        // Only the page at currentIndex at creation time is told it is the first start.
        bundle.putBoolean("isFirstStart", i == currentIndex);
        newslistfragment.setArguments(bundle);
        pages.add(newslistfragment);
    }

    /**
     * Requires pages to hold an entry at currentIndex.
     */
    public void refreshCurrentPage() {
        ((NewsListFragment) pages.get(currentIndex)).refresh();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater,
                  ViewGroup viewgroup, Bundle bundle) {
        if (rootView == null)
            initViews(layoutinflater);
        return rootView;
    }

    /**
     * Expects the Intent's extras to hold a "list" string array. Selection goes back to the first
     * tab, and the stored channels are deleted and reinserted in the new order.
     */
    public void applyChannels(Intent intent) {
        channels = intent.getExtras().getStringArrayList("list");

        // Emptying pages and notifying before removing the pager's views lets the adapter see no
        // pages while the old ones are torn down.
        pages.clear();
        pageAdapter.notifyDataSetChanged();
        pager.removeAllViews();

        currentIndex = 0;
        newsStore.open();
        newsStore.deleteAllChannels();
        int len = channels.size();
        for (int i = 0; i < len; i++) {
            NewsListFragment newslistfragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("chanel", (String) channels.get(i));
            // As in addPage, only index 0 gets isFirstStart, since currentIndex was just reset.
            bundle.putBoolean("isFirstStart", i == currentIndex);
            newslistfragment.setArguments(bundle);
            pages.add(newslistfragment);
            newsStore.insertChannel((String) channels.get(i));
        }
        newsStore.close();
        indicatorAdapter.notifyDataSetChanged();
        indicatorWidth = channels.size() * indicatorColumnWidth;
        indicatorGrid.setHorizontalSpacing(0);
        indicatorGrid.setNumColumns(channels.size());
        indicatorGrid.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                indicatorWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        pageAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        pager.setAdapter(pageAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching rootView from its parent lets onCreateView return it again.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reflective write is skipped when the field was not found, and any failure during it
        // is ignored.
        if (fragmentManagerField != null) {
            try {
                fragmentManagerField.set(this, null);
            } catch (Exception e) {
            }
        }
    }
}
