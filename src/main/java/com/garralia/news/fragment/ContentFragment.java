/*
 * Shows one news article as a vertical run of paragraph and image views, built either from a JSON
 * array (showNews) or from a file written earlier (showSavedNews). saveArticle writes the shown
 * article back to that file format. Both display paths clear imageViews, imageUrls and textViews,
 * then rebuild them and tag each ImageView with its index into imageUrls. They also start a
 * background link check and, depending on the picture setting, an ImageLoadTask over imageUrls.
 * onCreateView must run before any display call, because initViews creates the views and helpers
 * those calls use. The tool popup is built lazily on the first showToolWindow.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.news.NewsActivity;
import com.garralia.news.NewsCallback;
import com.garralia.news.network.ImageLoader;
import com.garralia.news.network.NetworkChecker;
import com.garralia.news.storage.DownloadPathProvider;
import com.garralia.news.storage.NewsStore;
import com.garralia.theme.MessageUtils;
import com.garralia.theme.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentFragment extends android.support.v4.app.Fragment {

    /**
     * Loaded in this order into securityIcons by initViews, so an index into one matches the
     * other.
     */
    private static final int[] securityIconIds = new int[]{
            R.drawable.web_security_safe,
            R.drawable.web_security_unknown,
            R.drawable.web_security_warn,
            R.drawable.web_security_danger};
    private ScrollView scrollView;
    private View rootView, toolView;
    private TextView titleView;
    private TextView originView;
    private GridView toolGrid;
    private RelativeLayout emptyLayout;
    private JSONArray newsArray;
    private ScreenUtils displayUtil;
    private LinearLayout.LayoutParams textParams, imageParams;
    private Button toolButton;
    private String tag = "ContentFragment";

    private float fontSize;
    MessageUtils toaster;
    private DownloadPathProvider downloadPathProvider;
    /**
     * saveArticle reports its outcome here as a code: 0 saved, 1 file error, 2 title already
     * stored, 3 store holds more than 50 articles.
     */
    private Handler handler = new Handler(new SaveResultHandler(this));
    private NewsStore newsStore;
    private ContentToolAdapter toolAdapter;
    private ImageClickListener imageClickListener;
    private NetworkChecker networkChecker;
    private NewsCallback newsCallback;
    private ContentClickListener clickListener;
    LinearLayout contentLayout;
    Resources resources;
    Button linkButton;
    Context context;
    PopupWindow toolPopup;
    Drawable[] securityIcons;
    String title = "";
    String url = "";
    ImageLoader imageLoader;
    /**
     * imageViews and imageUrls are parallel lists: the view at index n shows the url at index n
     * and carries n as its tag.
     */
    List imageViews = new ArrayList();
    List imageUrls = new ArrayList();
    boolean isNightMode = false;
    List history = new ArrayList();
    List itemList;
    int historyIndex = -1;
    List loadedBitmaps;
    private String date = "";
    private String summary = "";
    private String origin = "";
    private List textViews = new ArrayList();
    /**
     * picSetting takes the values listed where the loaders switch on it. columnWidth starts in dp
     * and becomes pixels once, in showToolWindow.
     */
    private int picSetting = 0, columnWidth = 60;

    /**
     * Replaces whatever is shown with the given article. Origin and date are shown joined by one
     * space. The views from initViews must exist, so this must not be called before onCreateView.
     */
    final void showNews(JSONArray news, String title, String url,
                  String date, String origin) {
        newsArray = news;
        this.title = title;
        this.origin = origin;
        this.date = date;
        this.url = url;
        titleView.setText(this.title);
        originView.setText(this.origin + " " + this.date);
        // Each call starts a new thread, so the link check never waits on the UI thread.
        checkWebSafety(this.url);
        linkButton.setText(getResources().getString(R.string.news_content_link) + this.url);
        if (scrollView.getVisibility() == View.GONE) {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        scrollView.scrollTo(0, 0);
        // Views and lists are cleared before rebuilding, so image tags restart at 0 and stay
        // aligned with imageUrls.
        contentLayout.removeAllViews();
        imageViews.clear();
        imageUrls.clear();
        textViews.clear();
        if (itemList != null)
            itemList.clear();
        int size = newsArray.length();
        for (int i = 0; i < size; i++) {
            try {
                // temp is the element's string form, so a plain string element is shown as its own
                // text with a leading tab. A null element throws here and is skipped.
                String temp = newsArray.opt(i).toString();
                // An element counts as an image only if it is an object whose string form holds
                // "url". Anything else becomes a paragraph.
                if (newsArray.opt(i) instanceof JSONObject && temp.contains("url")) {
                    JSONObject imageObj = (JSONObject) newsArray.opt(i);
                    imageUrls.add(imageObj.getString("url"));
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(imageClickListener);
                    imageView.setLayoutParams(imageParams);
                    // Appended so that view order follows array order.
                    contentLayout.addView(imageView);
                    imageViews.add(imageView);
                    // The tag is this view's index in imageUrls. For example, the third image gets
                    // tag 2, and saveArticle uses the tag to find the url.
                    imageView.setTag(imageViews.size() - 1);
                } else {
                    TextView textView = new TextView(context);
                    textView.setTextSize(fontSize);
                    textView.setBackgroundResource(0);
                    textView.setText("\t" + temp);
                    textView.setTextIsSelectable(true);
                    textView.setTextColor(isNightMode ? 0xFFFFFFFF : 0xFF000000);
                    contentLayout.addView(textView, textParams);
                    textViews.add(textView);
                }
            } catch (Exception e) {
            }
        }
        try {
            // No task starts when there are no images. A picSetting other than 0, 1 or 2 also
            // loads nothing.
            if (imageUrls.size() > 0) {
                // 0: load only when not on a mobile network, 1: never, 2: always
                switch (picSetting) {
                    case 0:
                        if (!networkChecker.isMobileNetwork())
                            new ImageLoadTask(this).execute(new List[]{imageUrls});
                        break;
                    case 1:
                        break;
                    case 2:
                        new ImageLoadTask(this).execute(new List[]{imageUrls});
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The inflated content and its grid are built once and reused. A new focusable PopupWindow is
     * created on every call and shown below toolButton.
     */
    final void showToolWindow() {
        if (toolView == null) {
            toolView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.news_content_window, null, false);
            toolGrid = (GridView) toolView
                    .findViewById(R.id.gv_news_content_tool_container);
            // Conversion happens only inside the one-time block; converting again would scale the
            // width twice. If dpToPx(60) returned 120, the grid would be 4 × (120 + 10) = 520 px
            // wide.
            columnWidth = displayUtil.dpToPx(columnWidth);
            toolAdapter = new ContentToolAdapter(this);
            toolGrid.setAdapter(toolAdapter);
            toolGrid.setCacheColorHint(Color.TRANSPARENT);
            toolGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            toolGrid.setColumnWidth(columnWidth);
            toolGrid.setHorizontalSpacing(10);
            // toolTitleIds sets the column count, so the grid is one row with one cell per tool.
            toolGrid.setNumColumns(toolTitleIds.length);
            int width = toolTitleIds.length * (columnWidth + 10);
            toolGrid.setLayoutParams(new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            toolGrid.setOnItemClickListener(new ContentToolItemListener(this));
        }
        toolPopup = new PopupWindow(toolView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        toolPopup.setOutsideTouchable(true);
        // The popup background follows night mode: black at night, white otherwise.
        toolPopup
                .setBackgroundDrawable(new ColorDrawable(
                        isNightMode ? 0xFF000000 : 0xFFFFFFFF));
        toolPopup.showAsDropDown(toolButton);
    }

    /**
     * Stores the article's title, url and "origin date" line in newsStore, and writes its body to
     * a cache file. The file is named by the current time in milliseconds. Each exit sends exactly
     * one code to handler.
     */
    final void saveArticle() {
        String filename = (new Date().getTime() + "");
        newsStore.open();
        // The limit is checked before inserting. With 50 stored, a save goes through and makes 51;
        // the next save is refused with code 3.
        if (newsStore.queryArticles().getCount() > 50) {
            newsStore.close();
            handler.sendEmptyMessage(3);
            return;
        }
        // Duplicates are judged by title alone; a matching title stops the save with code 2.
        if (newsStore.queryArticleByTitle(title).moveToFirst()) {
            newsStore.close();
            handler.sendEmptyMessage(2);
        } else {
            // The row is inserted before the file is written, so a later write failure leaves the
            // row in place and reports code 1.
            newsStore.insertArticle(title, url, origin + " " + date, filename);
            newsStore.close();
            OutputStreamWriter writer;
            try {
                File inner = new File(downloadPathProvider.getCachePath());
                if (!inner.exists())
                    inner.mkdirs();
                File file = new File(downloadPathProvider.getCachePath()
                        + filename);
                if (!file.exists())
                    inner.createNewFile();
                // The file is opened in append mode; because its name is a fresh timestamp, it
                // normally starts empty.
                FileOutputStream outputStream = new FileOutputStream(file, true);
                writer = new OutputStreamWriter(outputStream);
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
                return;
            }
            try {
                // text lines are saved as-is, images as their url
                int size = contentLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    if (contentLayout.getChildAt(i) instanceof TextView) {
                        writer.write(((TextView) contentLayout.getChildAt(i))
                                .getText().toString()
                                + "\n");
                    } else {
                        // Any child that is not a TextView is an ImageView whose tag is its index
                        // in imageUrls, so the line written is that image's url.
                        writer.write((String) imageUrls.get(Integer
                                .valueOf(contentLayout.getChildAt(i).getTag()
                                        .toString())) + "\n");
                    }
                }
                writer.close();
            } catch (IOException e) {
                handler.sendEmptyMessage(1);
                return;
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sets the title and tool button white in night mode and black otherwise. It runs once, right
     * after initViews.
     */
    private void applyTextColors() {
        if (isNightMode) {
            titleView.setTextColor(0xFFFFFFFF);
            toolButton.setTextColor(0xFFFFFFFF);
        } else {
            titleView.setTextColor(0xFF000000);
            toolButton.setTextColor(0xFF000000);
        }
    }

    /**
     * Re-applies fontSize to paragraphs only, so a changed font setting takes effect whenever
     * onCreateView runs again.
     */
    private void applyTextSize() {
        int size = textViews.size();
        for (int i = 0; i < size; i++)
            ((TextView) textViews.get(i)).setTextSize(fontSize);
    }

    /**
     * Builds helpers, views and listeners; it runs only while rootView is null. The hosting
     * activity must be a NewsActivity, because it is cast so this fragment can register its
     * NewsCallback.
     */
    private void initViews(LayoutInflater inflater) {
        context = getActivity();
        resources = context.getResources();
        displayUtil = new ScreenUtils(context);
        toaster = new MessageUtils(context);
        newsStore = new NewsStore(context);
        downloadPathProvider = new DownloadPathProvider(context);
        networkChecker = new NetworkChecker(context);
        isNightMode = context.getSharedPreferences("is_night", Context.MODE_PRIVATE).getBoolean(
                "is_night", false);
        // One drawable per entry in securityIconIds, each bounded to 20 × 25 dp.
        securityIcons = new Drawable[4];
        for (int i = 0, l = securityIcons.length; i < l; i++) {
            securityIcons[i] = resources.getDrawable(securityIconIds[i]);
            securityIcons[i].setBounds(0, 0, displayUtil.dpToPx(20.0F),
                    displayUtil.dpToPx(25.0F));
        }
        rootView = inflater.inflate(R.layout.news_content_fragment, null,
                false);
        titleView = (TextView) rootView
                .findViewById(R.id.tv_news_content_title);
        originView = (TextView) rootView
                .findViewById(R.id.tv_news_content_origin);
        linkButton = (Button) rootView.findViewById(R.id.bt_news_content_link);
        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_news_content_group);
        emptyLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_news_content_empty_layout);
        scrollView = (ScrollView) rootView
                .findViewById(R.id.sv_news_content_scroll);
        toolButton = (Button) rootView
                .findViewById(R.id.bt_news_content_tool);
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLoader = new ImageLoader(context);
        newsCallback = new NewsItemCallback(this);
        ((NewsActivity) context).setNewsCallback(newsCallback);
        clickListener = new ContentClickListener(this);
        linkButton.setOnClickListener(clickListener);
        toolButton.setOnClickListener(clickListener);
        // The empty layout stays up until an article arrives; the display methods swap it for the
        // scroll view.
        if (newsArray == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        imageClickListener = new ImageClickListener(this);
    }

    /**
     * Each check runs on its own new thread with this fragment and the link.
     */
    private void checkWebSafety(String link) {
        new Thread(new SafetyCheckRunnable(this, link)).start();
    }

    Handler iconHandler;
    /**
     * toolTitleIds and toolIconIds are parallel: the entry at index n of each gives one tool
     * cell's label and icon.
     */
    int[] toolTitleIds = {R.string.news_content_tool_last,
            R.string.news_content_tool_next, R.string.news_content_tool_collect,
            R.string.news_content_tool_share};
    int[] toolIconIds = {R.drawable.news_content_tool_last,
            R.drawable.news_content_tool_next,
            R.drawable.news_content_tool_collect,
            R.drawable.news_content_tool_share};
    int webState = 0;

    /**
     * iconHandler is bound to the constructing thread's Looper, like handler.
     */
    public ContentFragment() {
        iconHandler = new Handler(new ContentIconHandler(this));
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the same rootView but
        // still re-read the settings below.
        if (rootView == null) {
            initViews(inflater);
            applyTextColors();
        }
        // Read from the "news_set" preferences on every view creation, with defaults of 0 for
        // pictures and 18 for font size.
        picSetting = context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getInt(
                "pic_set", 0);
        fontSize = context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getFloat(
                "font_size", 18.0F);
        applyTextSize();
        return rootView;

    }

    public void showSavedNews(String savedTitle, String savedUrl,
                              String savedOrigin, String filename) {
        this.title = savedTitle;
        this.url = savedUrl;
        titleView.setText(savedTitle);
        originView.setText(savedOrigin);
        checkWebSafety(savedUrl);
        linkButton.setText(resources.getString(R.string.news_content_link)
                + savedUrl);
        if (scrollView.getVisibility() == View.GONE) {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        scrollView.scrollTo(0, 0);
        contentLayout.removeAllViews();
        imageViews.clear();
        imageUrls.clear();
        textViews.clear();
        if (itemList != null)
            itemList.clear();
        try {
            // The name is joined directly to the cache path, in the same way saveArticle builds
            // it.
            File file = new File(downloadPathProvider.getCachePath() + filename);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // Saved paragraphs already carry the leading tab from showNews, so text lines
                    // are shown exactly as read.
                    if (temp.startsWith("http://") || temp.startsWith("https://")) {
                        imageUrls.add(temp);
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setOnClickListener(imageClickListener);
                        imageView.setLayoutParams(imageParams);
                        contentLayout.addView(imageView);
                        imageViews.add(imageView);
                        imageView.setTag(imageViews.size() - 1);
                    } else {
                        TextView textView = new TextView(context);
                        textView.setTextSize(fontSize);
                        textView.setBackgroundResource(0);
                        textView.setText(temp);
                        textView.setTextIsSelectable(true);
                        textView.setTextColor(isNightMode ? 0xFFFFFFFF
                                : 0xFF000000);
                        contentLayout.addView(textView, textParams);
                        textViews.add(textView);
                    }
                }
                reader.close();
            } else {
                // When the file is gone, a single "collection lost" paragraph is shown at position
                // 0 instead of the content.
                TextView textView = new TextView(context);
                textView.setTextSize(fontSize);
                textView.setBackgroundResource(0);
                textView.setText("\t" + resources.getString(R.string.news_collection_lost));
                textView.setTextIsSelectable(true);
                textView.setTextColor(isNightMode ? 0xFFFFFFFF
                        : 0xFF000000);
                contentLayout.addView(textView, 0, textParams);
                textViews.add(textView);
            }
        } catch (IOException e) {
        }
        // The picture setting is applied in the same way as in showNews.
        try {
            if (imageUrls.size() > 0) {
                switch (picSetting) {
                    case 0:
                        if (!networkChecker.isMobileNetwork())
                            new ImageLoadTask(this).execute(new List[]{imageUrls});
                        break;
                    case 1:
                        break;
                    case 2:
                        new ImageLoadTask(this).execute(new List[]{imageUrls});
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching rootView from its parent lets a later onCreateView return the same view
        // without it already having a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
