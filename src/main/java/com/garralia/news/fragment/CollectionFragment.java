/*
 * Shows the user's saved articles as a list, with a manage bar for multi-select removal. The view
 * tree and its collaborators are built once and reused across view recreations, while each
 * onCreateView rereads the font size and reloads items. Loading runs CollectionLoadRunnable on a
 * new thread, which fills items from the database and posts to loadHandler; its
 * CollectionLoadHandler then resets the check states and picks the empty or list layout. The
 * adapter, the listeners and the handler all work through this fragment's package-private fields,
 * which are the state they share.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.news.storage.DownloadPathProvider;
import com.garralia.news.storage.NewsStore;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {
	private View rootView;
    private Button manageButton;
    private TextView descView;
    private Resources resources;
    private MessageUtils toaster;
    private ScreenUtils displayUtil;
    private CollectionClickListener clickListener;

    ListView listView;
    LinearLayout manageLayout;
    RelativeLayout emptyLayout;
    CollectionAdapter adapter;
    /**
     * Each entry is a map with title, link, origin and nid keys, as put by CollectionLoadRunnable;
     * it is filled on a worker thread and read by the adapter.
     */
    List items = new ArrayList();

    /**
     * Parallel to buttonLabels, so button i gets label i; index 0 is the remove button, whose
     * label the adapter extends with the checked count.
     */
    private static final int[] buttonIds = {
        R.id.bt_news_collection_manage_remove,
        R.id.bt_news_collection_manage_choose_all,
        R.id.bt_news_collection_manage_back_choose,
        R.id.bt_news_collection_manage_cancel };

    static final String[] buttonLabels = { "删除", "全选", "反选", "取消" };
    /**
     * Filled in initViews in the same order as buttonIds.
     */
    Button[] actionButtons;
    Context context;
    NewsStore db;
    DownloadPathProvider fileStorage;
    float fontSize;
    boolean nightMode = false;
    /**
     * Created along with the fragment, so load messages are handled on the Looper of the thread
     * that created it.
     */
    Handler loadHandler = new Handler(new CollectionLoadHandler(this));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // rootView survives onDestroyView, so views, database and listeners are set up only on the
        // first call.
        if (rootView == null) {
            initViews(inflater);
        }
        SharedPreferences pres = context.getSharedPreferences("news_set", Context.MODE_PRIVATE);
        // Reread on every view creation; 18 is used when no font size is stored.
        fontSize = pres.getFloat("font_size", 18);
        loadItems();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching keeps rootView reusable, since a view that still has a parent cannot be added
        // to a new one.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // The next time the view is shown, it starts outside manage mode.
        adapter.setManageMode(false);
        manageLayout.setVisibility(View.GONE);
    }

    private void loadItems() {
        // Cleared here, before the worker thread appends fresh rows, so a reload does not
        // duplicate items.
        items.clear();
        new Thread(new CollectionLoadRunnable(this)).start();
    }

    private void initViews(LayoutInflater inflater) {
        context = getActivity();
        resources = context.getResources();
        toaster = new MessageUtils(context);
        displayUtil = new ScreenUtils(context);
        db = new NewsStore(context);
        fileStorage = new DownloadPathProvider(context);
        nightMode = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean(
            "is_night", false);
        rootView = inflater.inflate(R.layout.news_interesed_fragment, null, false);
        manageButton = (Button) rootView.findViewById(R.id.bt_news_collection_manage);
        descView = (TextView) rootView.findViewById(R.id.tv_news_collection_desc);
        listView = (ListView) rootView.findViewById(R.id.lv_news_collection_list);
        manageLayout = (LinearLayout) rootView.findViewById(R.id.ll_news_collection_manage_layout);
        emptyLayout = (RelativeLayout) rootView
            .findViewById(R.id.rl_news_collection_empty_layout);
        clickListener = new CollectionClickListener(this);
        manageButton.setOnClickListener(clickListener);
        actionButtons = new Button[4];
        // Sets up each of the four action buttons from the two parallel arrays; all of them share
        // one click listener.
        for (int i = 0, size = buttonLabels.length; i < size; i++) {
            actionButtons[i] = ((Button) rootView.findViewById(buttonIds[i]));
            actionButtons[i].setText(buttonLabels[i]);
            actionButtons[i].setOnClickListener(clickListener);
            actionButtons[i].setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        }
        descView.setText(resources.getString(R.string.news_my_collection));
        descView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        manageButton.setText(resources.getString(R.string.news_collection_manage));
        manageButton.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        manageButton.setBackgroundResource(R.drawable.list_item);
        adapter = new CollectionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectionItemClickListener(this));
    }
}
