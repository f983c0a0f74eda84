/*
 * Shows one news channel as a pull-to-refresh list. initView builds the view once, wires a
 * NewsFetcher to a ChannelLoadListener, and starts a first load when the isFirstStart argument is
 * set. loadNews looks the channel up in NewsConstants and fetches page currentPage. The result
 * comes back through loadChannel, which hands the JSON to ArticleListParser, and showNews then
 * builds a new NewsAdapter or, on append, only notifies the existing one. The refreshing and
 * loadingMore flags are shared with RefreshListener and ChannelLoadListener, and they keep a
 * refresh or load-more from starting while either is running.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QingBrowser.R;
import com.garralia.news.network.ImageLoader;
import com.garralia.news.network.NetworkChecker;
import com.garralia.news.network.NewsFetcher;
import com.garralia.news.network.ResultCallback;
import com.garralia.news.parse.ArticleListParser;
import com.garralia.news.parse.NewsConstants;
import com.garralia.news.widget.NewsAdapter;
import com.garralia.news.widget.PullToRefreshLayout;
import com.garralia.news.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment {
	private String channel = "";
	private View rootView;
	/**
	 * Highest page onLoadMore will fetch; while it is 0, no load-more ever fetches.
	 */
	int maxPage = 0;
	/**
	 * Page number sent with each fetch; refresh resets it to 0 and load-more increments it before
	 * fetching.
	 */
	int currentPage = 1;
	/**
	 * While null, loadNews fetches even when neither flag is set; NewsItemClickListener reads
	 * tapped entries from this list.
	 */
	List newsItems = null;
	static int thumbnailScale = 3;

	List picCounts = new ArrayList();
	boolean refreshing = false;
	boolean loadingMore = false;
	List thumbnails;




	private PullableListView listView;

	
	Context context;
	ArticleListParser parser;
	ImageLoader imageLoader;
	private NewsFetcher fetcher;

	private ResultCallback loadCallback;
	NetworkChecker networkChecker;

	private boolean nightMode = false;
	int picSetting=0;

	NewsAdapter adapter;


	PullToRefreshLayout refreshLayout;

	private float fontSize;

	/**
	 * ChannelLoadListener posts message 0 here after clearing a refresh or load-more flag.
	 */
	Handler handler=new Handler(new TabResetCallback(this));

	private void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.news_layout, null, false);
		listView = ((PullableListView) rootView.findViewById(R.id.news_pullable_listview));
		refreshLayout = ((PullToRefreshLayout) rootView.findViewById(R.id.news_pullable_layout));
		context = getActivity();
		networkChecker = new NetworkChecker(context);
		// Read once, when the view is built; showNews passes it to each new adapter.
		nightMode = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean("is_night", false);
		boolean startFlag = false;
		// Without arguments startFlag stays false, so no first load starts.
		if (getArguments() != null) {
			channel = getArguments().getString("chanel");
			startFlag = getArguments().getBoolean("isFirstStart");
		}
	
		parser = new ArticleListParser();
		imageLoader = new ImageLoader(context);
		fetcher = new NewsFetcher();
		loadCallback = new ChannelLoadListener(NewsListFragment.this);
		// The callback is set before any fetch so that every result reaches loadChannel.
		fetcher.setCallback(loadCallback);
		listView.setOnItemClickListener(new NewsItemClickListener(NewsListFragment.this));
		refreshLayout.setOnRefreshListener(new RefreshListener(NewsListFragment.this));


		if (startFlag) {
			loadNews();
		} 
	}

	void loadChannel(String json, boolean append) {
		// append is passed to the parser callback unchanged.
		parser.parse(json, new ArticleListCallback(NewsListFragment.this, append));
	}

	/**
	 * An append only calls notifyDataSetChanged, so it relies on an adapter from an earlier
	 * non-append call.
	 */
	void showNews(List items, List picCounts, boolean append) {
		if (append) {
			adapter.notifyDataSetChanged();
		}else{
			adapter=new NewsAdapter(context, items, picCounts);
			adapter.setNightMode(nightMode);
			listView.setAdapter(adapter);
		}
	}
	
	// Requests the feed of this fragment's channel on first load, refresh or load-more
	public void loadNews() {
		// Fetches on the first load (newsItems still null) or while a refresh or load-more has set
		// its flag; otherwise the call does nothing.
		if (newsItems == null || refreshing || loadingMore) {
			// CATEGORY_NAMES, CHANNEL_IDS, CHANNEL_NAMES and CATEGORY_FILTERS are read at the same
			// index; the first name equal to channel picks the request, and with no match nothing
			// is fetched.
			for (int i = 0; i < NewsConstants.CHANNEL_IDS.length; i++) {
				if (channel.equals(NewsConstants.CATEGORY_NAMES[i])) {
					try {
						// The page goes out as a string, e.g. currentPage 2 becomes "2".
						fetcher.fetch( NewsConstants.CHANNEL_IDS[i],NewsConstants.CHANNEL_NAMES[i] , NewsConstants.CATEGORY_FILTERS[i],"" + currentPage);
					} catch (Exception e) {
					}
					break;
				}
			}
		}
	}

	public void scrollToTop() {
		listView.smoothScrollToPosition(0);
	}

	// Reloads the first page, as a pull-down does; the home tab calls this when tapped again
	public void refresh() {
		scrollToTop();
		// Ignored while another load runs, though the scroll to the top happens either way.
		if (!refreshing && !loadingMore) {
			refreshing = true;
			// Restarting at 0 means the next load-more asks for page 1.
			currentPage = 0;
			loadNews();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once per fragment instance and is reused when the view is
		// recreated.
		if (rootView == null) {
			initView(inflater);
		}

		// The news_set values written by PersonalFragment are re-read on each view creation, with
		// 18 as the default font size.
		picSetting=context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getInt("pic_set",0);
		fontSize=context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getFloat("font_size",18.0F);
		// There is no adapter before the first showNews, so the font size is only pushed to an
		// adapter that exists.
		if (adapter!=null) {
			applyFontSize();
		}
		return rootView;
	}

	private void applyFontSize() {
		adapter.setFontSize(fontSize);
		
	}

	@Override
	public void onResume() {
	
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	
		
	}

	// Detach the cached root view so it can be re-added later
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}

	

}
