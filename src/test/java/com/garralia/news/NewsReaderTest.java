/*
 * Exercises the news screen end to end under Robolectric against the local news service. Every
 * test goes through open(), which launches the browser, taps the first home tile and builds
 * NewsActivity from the intent that tap started, then drives the screen through view ids,
 * adapters, synthetic touch events and popup windows. Loading happens off the main thread and is
 * posted back, so the helpers idle the main looper and poll with waitFor instead of reading
 * results at once. The fields browser and tile are set by open() and reused by later steps that
 * return results or rebuild the activity.
 */
package com.garralia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.news.storage.DownloadPathProvider;
import com.garralia.news.storage.NewsStore;
import com.garralia.news.widget.PullToRefreshLayout;
import com.garralia.ui2.AppStartTest;
import com.garralia.ui2.OnlinePicViewer;
import com.garralia.ui2.QingBrowser;
import com.garralia.ui2.ServicesTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import services.LocalServices;

/** The news reader (issue 8), from the home page's first tile, on the local news service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsReaderTest extends ServicesTest {
	/**
	 * The launched main activity, kept so a test can hand NewsActivity's result back to it and
	 * search its views for a WebView.
	 */
	private QingBrowser browser;
	/**
	 * The intent the first home tile started; reused as the request intent for receiveResult and
	 * to build a fresh NewsActivity that reads stored settings.
	 */
	private Intent tile;

	/**
	 * Runs after each test, including the ones that configured their own LocalServices or stopped
	 * and restarted the shared one, so the next test configures the current services field again.
	 */
	@After
	public void pointBackAtServices() {
		services.configure();
	}

	/** Starts the app, taps the first home tile and opens what it starts; waits for 推荐's first page. */
	private NewsActivity open(boolean wifi) throws Exception {
		// The launcher intent is used so the browser starts the way the home screen would start
		// it, before the home grid is read.
		browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// With wifi true the connectivity shadow reports a connected Wi-Fi network; with false it
		// is left as it is, which the mobile-network test relies on to keep automatic pictures
		// off.
		if (wifi) {
			ConnectivityManager cm = (ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
		// From here frames wait for the clock: the spinners restart their animations until work
		// ends, and the picture viewer's busy squares forever.
		ShadowChoreographer.setPaused(true);
		// Tapping child 0 at position 0 of the home grid makes the browser start the news screen
		// for a result, which the next lines inspect rather than follow.
		GridView tiles = browser.findViewById(R.id.home_referral_link_list);
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		// Robolectric records the started activity but does not run it, so the test checks the
		// class and request code 13 and then builds NewsActivity itself from the same intent.
		ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(NewsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(13, started.requestCode);
		tile = started.intent;
		// setup() carries the activity through create, start and resume; idling 100 ms then lets
		// the posted work of the first page begin.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, tile).setup().get();
		idle(100);
		ListView list = list(news, 0);
		// Three rows is the size of the first channel's first page in the local service data, so
		// this waits until that page has arrived and been set on the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return news;
	}

	/**
	 * Polls up to 200 rounds; each round runs 50 ms of looper time and then sleeps 20 ms of real
	 * time so background loaders can finish and post back. A last call after the loop makes a
	 * timeout fail with the condition false, about 4 s of real time and 10 s of looper time at
	 * most.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/**
	 * Advances the paused main looper's clock by ms and runs what falls due; idle(0) runs only
	 * what is already due.
	 */
	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Reaches a channel's list through the pager adapter's getItem(page); this needs getItem to
	 * return the page's fragment with its view created, because a fragment without a view makes
	 * getView() return null here.
	 */
	private static ListView list(NewsActivity news, int page) {
		ViewPager pager = news.findViewById(R.id.slide_fragment);
		Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
		return fragment.getView().findViewById(R.id.news_pullable_listview);
	}

	/**
	 * Rows of the channel adapters are maps, and the headline is read from their "title" key.
	 */
	private static String title(ListView list, int row) {
		return (String) ((Map<?, ?>) list.getAdapter().getItem(row)).get("title");
	}

	/**
	 * getChildAt counts only the children on screen, so the adapter position is shifted by the
	 * first visible one: position 4 with first visible 2 taps child 2. idle(0) then runs what the
	 * click posted.
	 */
	private static void click(AdapterView<?> view, int position) {
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, 0);
		idle(0);
	}

	/**
	 * The bottom bar is a grid of four tabs; 100 ms of idling lets the fragment switch it triggers
	 * complete.
	 */
	private static void tab(NewsActivity news, int position) {
		click((GridView) news.findViewById(R.id.bottm_bar), position);
		idle(100);
	}

	/**
	 * Returns null when the view is not in the current layout, for example the reader's title
	 * before any article is opened, so callers may compare it with equals from the other side.
	 */
	private static String text(NewsActivity news, int id) {
		TextView view = news.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** Taps row `row` of the first channel and waits until the reader shows it. */
	private static void read(NewsActivity news, int row) throws Exception {
		// Rows live in the home tab's first channel, so reading from another tab first switches
		// back to tab 0. The title is captured before the click so the wait can compare the
		// reader's heading with it.
		if (news.selectedIndex != 0) tab(news, 0);
		ListView list = list(news, 0);
		String title = title(list, row);
		click(list, row);
		waitFor(() -> title.equals(text(news, R.id.tv_news_content_title)));
	}

	private static LinearLayout body(NewsActivity news) {
		return news.findViewById(R.id.ll_news_content_group);
	}

	/**
	 * Keeps only the text children of the article body, in layout order, so tests can compare
	 * paragraphs without counting the pictures between them.
	 */
	private static List<String> paragraphs(NewsActivity news) {
		List<String> texts = new ArrayList<>();
		LinearLayout body = body(news);
		for (int i = 0; i < body.getChildCount(); i++) {
			if (body.getChildAt(i) instanceof TextView) texts.add(((TextView) body.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/**
	 * The picture counterpart of paragraphs(): children stay in body order, and tests check their
	 * places with body(news).getChildAt.
	 */
	private static List<ImageView> images(NewsActivity news) {
		List<ImageView> images = new ArrayList<>();
		LinearLayout body = body(news);
		for (int i = 0; i < body.getChildCount(); i++) {
			if (body.getChildAt(i) instanceof ImageView) images.add((ImageView) body.getChildAt(i));
		}
		return images;
	}

	/**
	 * Yields null for an empty view and for any drawable that is not a BitmapDrawable, so tests
	 * treat null as no picture loaded.
	 */
	private static Bitmap bitmap(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** Picks item `position` of the reader's tool popup (0 previous, 1 next, 2 save, 3 share). */
	private static void tool(NewsActivity news, int position) {
		// The tool button opens a popup window; its grid is found through the application shadow's
		// latest popup. The item click passes a null view, so a listener that used its view
		// argument would fail here.
		news.findViewById(R.id.bt_news_content_tool).performClick();
		GridView tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gv_news_content_tool_container);
		tools.performItemClick(null, position, 0);
		idle(0);
	}

	/**
	 * Null when no toast has been shown since the last ShadowToast.reset(), which is how tests
	 * tell a fresh message from an old one.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** A drag of the list by dy pixels (half of it pulls the layout, as its own gesture rule says). */
	private static void pull(PullToRefreshLayout layout, float dy) {
		// The gesture is one down at the layout's centre, ten moves of dy/10 each and one up at y
		// + dy, timed 1 ms apart; with dy 800 the moves land 80, 160 … 800 px below the start. A
		// negative dy drags upward, which the tests use to load more.
		idle(100);
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(0);
	}

	/**
	 * The pull layout is the list's direct parent; the cast fails if the list is ever wrapped in
	 * another view.
	 */
	private static PullToRefreshLayout layout(NewsActivity news) {
		return (PullToRefreshLayout) list(news, 0).getParent();
	}

	/**
	 * Both header labels back on their resting texts, "下拉刷新" and "上拉加载更多", is what tests wait for
	 * to know a refresh or load has finished.
	 */
	private static boolean idleHeader(NewsActivity news) {
		PullToRefreshLayout layout = layout(news);
		return "下拉刷新".equals(((TextView) layout.findViewById(R.id.news_refresh_state)).getText().toString())
				&& "上拉加载更多".equals(((TextView) layout.findViewById(R.id.news_load_state)).getText().toString());
	}

	// J1
	@Test
	public void homeTileOpensTheNewsScreen() throws Exception {
		// Checks the bar's four tabs, the home tab's label and badge, that the home fragment fills
		// the container and which headline comes first.
		NewsActivity news = open(true);
		GridView bar = news.findViewById(R.id.bottm_bar);
		assertEquals(4, bar.getAdapter().getCount());
		View home = bar.getAdapter().getView(0, null, bar);
		assertEquals("首页", ((TextView) home.findViewById(R.id.bottombar_item_name)).getText().toString());
		// The badge count is parsed from its label text; any value from 10 to 19 passes.
		int badge = Integer.parseInt(((TextView) home.findViewById(R.id.bottmbar_item_message)).getText().toString());
		assertTrue(badge >= 10 && badge <= 19);
		assertEquals(news.homeFragment, news.getSupportFragmentManager().findFragmentById(R.id.container));
		assertEquals("城市地铁新线路今日开通", title(list(news, 0), 0));
	}

	// J2, and a channel without news
	@Test
	public void channelsShowRowsWithZeroOneOrThreeThumbnails() throws Exception {
		// A loaded thumbnail is 64 px wide while the placeholder is 96 px wide (see the
		// mobile-network test), so this waits until row 0 shows a real picture.
		NewsActivity news = open(true);
		ListView list = list(news, 0);
		waitFor(() -> {
			View row = list.getAdapter().getView(0, null, list);
			Bitmap first = bitmap(row.findViewById(R.id.news_item_img1));
			return first != null && first.getWidth() == 64;
		});
		View three = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, three.findViewById(R.id.ll_news_item_imgs).getVisibility());
		// A point of the small thumbnail is compared with the matching point of the source file,
		// three times further in, so a scaled copy of the right picture still matches.
		assertEquals(BitmapFactory.decodeFile("stubs/data/images/blue.png").getPixel(96, 96),
				bitmap(three.findViewById(R.id.news_item_img2)).getPixel(32, 32));
		// Row 1 has one picture, which uses the single image view and hides the three-picture
		// strip; row 2 has none and hides both.
		View one = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, one.findViewById(R.id.ll_news_item_imgs).getVisibility());
		assertEquals(64, bitmap(one.findViewById(R.id.iv_news_item_img)).getWidth());
		View none = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, none.findViewById(R.id.iv_news_item_img).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.ll_news_item_imgs).getVisibility());
		assertEquals("中国新闻网", ((TextView) none.findViewById(R.id.tv_news_item_source)).getText().toString());
		assertEquals("2026-12-16 07:30:00", ((TextView) none.findViewById(R.id.tv_news_item_pubdate)).getText().toString());

		// Tapping the button inside indicator 1 moves the pager to page 1, whose channel has two
		// articles in the local data.
		GridView indicators = news.findViewById(R.id.slide_indicator);
		indicators.getAdapter().getView(1, null, indicators).findViewById(R.id.indicators_item).performClick();
		ListView hot = list(news, 1);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.slide_fragment)).getCurrentItem());
		assertEquals("手机新品发布会今晚举行", title(hot, 0));

		indicators.getAdapter().getView(2, null, indicators).findViewById(R.id.indicators_item).performClick();
		// Indicator 2's channel has no articles, and the screen reports that only by a toast.
		waitFor(() -> "暂时没有新闻".equals(toast())); // 社会: the service has no news for it
	}

	// J3, and load-more stops after the last page
	@Test
	public void pullDownRefreshesAndPullUpLoadsTheNextPage() throws Exception {
		// A pull of the full layout height is far enough to trigger a refresh, and the label
		// changes to "正在刷新…" straight after the gesture, before any answer arrives.
		NewsActivity news = open(true);
		PullToRefreshLayout layout = layout(news);
		ListView list = list(news, 0);
		ListAdapter before = list.getAdapter();
		pull(layout, layout.getHeight());
		assertEquals("正在刷新…", ((TextView) layout.findViewById(R.id.news_refresh_state)).getText().toString());
		// A refresh sets a new adapter, so the wait compares identity with the old one as well as
		// the idle header.
		waitFor(() -> list.getAdapter() != before && idleHeader(news));
		assertEquals(3, list.getAdapter().getCount());

		// Pulling up loads page 2 of the channel: 3 rows plus 2 gives the 5 counted here, with
		// page 1's rows kept first.
		pull(layout, -layout.getHeight());
		waitFor(() -> list.getAdapter().getCount() == 5 && idleHeader(news));
		assertEquals("城市地铁新线路今日开通", title(list, 0));
		assertEquals("多地迎来今冬首场降雪", title(list, 4));

		// Selecting row 4 brings the last row into view before the next upward pull; the toast is
		// asserted straight after the gesture because it is shown before any request.
		list.setSelection(4); // page 2 of 2 is the last one
		pull(layout, -layout.getHeight());
		assertEquals("没有更多新闻了", toast());
		waitFor(() -> idleHeader(news));
		// Half a second of further idling shows that no late load adds rows after the refusal.
		idle(500);
		assertEquals(5, list.getAdapter().getCount());
	}

	// J4
	@Test
	public void tappingTheHomeTabAgainRefreshes() throws Exception {
		// The home tab starts with a badge above zero; tapping the tab that is already shown
		// refreshes the list and clears the count.
		NewsActivity news = open(true);
		ListView list = list(news, 0);
		ListAdapter before = list.getAdapter();
		assertTrue(news.badgeCounts[0] > 0);
		tab(news, 0);
		waitFor(() -> list.getAdapter() != before && news.badgeCounts[0] == 0);
		assertEquals(3, list.getAdapter().getCount());
		GridView bar = news.findViewById(R.id.bottm_bar);
		// A cleared count hides the badge view rather than showing 0.
		assertEquals(View.GONE, bar.getAdapter().getView(0, null, bar).findViewById(R.id.bottmbar_item_message).getVisibility());
	}

	// J5
	@Test
	public void editedChannelsRebuildThePagesAndAreStored() throws Exception {
		// The add button starts the channel editor for request 1; the test builds the editor
		// itself because Robolectric does not start it.
		NewsActivity news = open(true);
		news.findViewById(R.id.add_indicators).performClick();
		ShadowActivity.IntentForResult started = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		NewsChanel editor = Robolectric.buildActivity(NewsChanel.class, started.intent).setup().get();
		idle(100);
		// Backing out finishes the editor with result code 0 and no channel changes.
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(0, shadowOf(editor).getResultCode());

		// A second editor is built from the same intent for the edits that are kept.
		editor = Robolectric.buildActivity(NewsChanel.class, started.intent).setup().get();
		idle(100);
		GridView added = editor.findViewById(R.id.news_add_links);
		GridView more = editor.findViewById(R.id.news_not_add_links);
		assertEquals("推荐", editor.addedChannels.get(0));
		// Removes the item at position 2, the third channel, through its remove button; the
		// unadded grid is searched by name because its order is not fixed here.
		added.getAdapter().getView(2, null, added).findViewById(R.id.links_item_remove).performClick(); // 社会
		click(more, editor.unaddedChannels.indexOf("军事"));
		drag(added, 1, 2); // 热门 <-> 科技
		// Done finishes with result code 1 and the edited order in the "list" extra: the removed
		// channel is gone, the swapped pair changed places, and the added channel is appended
		// last.
		editor.findViewById(R.id.news_addlinks_done).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(1, shadowOf(editor).getResultCode());
		Intent result = shadowOf(editor).getResultIntent();
		List<String> channels = result.getStringArrayListExtra("list");
		assertEquals(Arrays.asList("推荐", "科技", "热门", "互联网"), channels.subList(0, 4));
		assertEquals("军事", channels.get(channels.size() - 1));
		assertFalse(channels.contains("社会"));

		// Handing the result back to the news screen rebuilds the indicators and pages from the
		// new list, and the first page loads its three rows again.
		shadowOf(news).receiveResult(started.intent, 1, result);
		idle(0);
		GridView indicators = news.findViewById(R.id.slide_indicator);
		assertEquals(channels.size(), indicators.getAdapter().getCount());
		assertEquals("科技", ((Button) indicators.getAdapter().getView(1, null, indicators)
				.findViewById(R.id.indicators_item)).getText().toString());
		ListView first = list(news, 0);
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3);

		// A new NewsActivity from the same tile intent shows the edited order, which proves the
		// list was stored and not only kept in memory.
		NewsActivity again = Robolectric.buildActivity(NewsActivity.class, tile).setup().get();
		idle(0);
		GridView stored = again.findViewById(R.id.slide_indicator);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < stored.getAdapter().getCount(); i++) {
			shown.add(((Button) stored.getAdapter().getView(i, null, stored).findViewById(R.id.indicators_item))
					.getText().toString());
		}
		assertEquals(channels, shown);
	}

	/** Long-presses item `from` of the grid and drags it onto item `to`, as a finger would. */
	private static void drag(GridView grid, int from, int to) {
		// Coordinates come from the children's left and top, which are relative to the grid, the
		// frame dispatchTouchEvent on the grid expects.
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
		// Holding still for 1100 ms of looper time lets a long-press delay of up to that length
		// fire before the finger moves.
		idle(1100);
		// One move straight to the centre of the target child and an up there, at 1200 and 1300
		// ms, complete the drop.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE,
				b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP,
				b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		idle(0);
	}

	// J6
	@Test
	public void anArticleShowsItsTextImagesAndSafeLink() throws Exception {
		// Reading row 0 switches the bottom bar to the reader tab (index 1) and puts the read
		// fragment in the container.
		NewsActivity news = open(true);
		read(news, 0);
		assertEquals(1, news.selectedIndex);
		assertEquals(news.readFragment, news.getSupportFragmentManager().findFragmentById(R.id.container));
		assertEquals("新华网 2026-12-16 07:10:00", text(news, R.id.tv_news_content_origin));
		// Each paragraph is shown with a leading tab character.
		assertEquals(Arrays.asList("\t新线路全长二十公里，共设十五座车站。", "\t首班车早上六点发出，末班车晚上十一点。", "\t沿线居民出行时间将明显缩短。"),
				paragraphs(news));
		List<ImageView> images = images(news);
		assertEquals(3, images.size());
		// The first picture sits at body child 1, right after the first paragraph, so pictures
		// keep their place in the article.
		assertEquals(body(news).getChildAt(1), images.get(0));
		// Waiting for the last picture lets the earlier ones finish too; the first must equal
		// red.png pixel for pixel, and the third is 192 px wide.
		waitFor(() -> bitmap(images.get(2)) != null);
		assertTrue(BitmapFactory.decodeFile("stubs/data/images/red.png").sameAs(bitmap(images.get(0))));
		assertEquals(192, bitmap(images.get(2)).getWidth());
		Button link = news.findViewById(R.id.bt_news_content_link);
		assertEquals("原文链接：http://news.example.com/gn/1/1.html", link.getText().toString());
		// The link button gets a left compound drawable once the link check answers; it must be
		// the same bitmap as the web_security_safe drawable.
		Bitmap safe = ((BitmapDrawable) news.getResources().getDrawable(R.drawable.web_security_safe)).getBitmap();
		waitFor(() -> link.getCompoundDrawables()[0] != null);
		assertTrue(((BitmapDrawable) link.getCompoundDrawables()[0]).getBitmap().sameAs(safe));
	}

	// J7
	@Test
	public void previousAndNextStepThroughTheReadingHistory() throws Exception {
		// Previous on the first article read shows "已经没有了" because the history holds nothing
		// before it.
		NewsActivity news = open(true);
		read(news, 0);
		tool(news, 0);
		assertEquals("已经没有了", toast());
		read(news, 1);
		tool(news, 0);
		assertEquals("城市地铁新线路今日开通", text(news, R.id.tv_news_content_title));
		assertEquals("\t新线路全长二十公里，共设十五座车站。", paragraphs(news).get(0));
		tool(news, 1);
		assertEquals("冬季供暖全面启动", text(news, R.id.tv_news_content_title));
		assertEquals("原文链接：http://news.example.com/gn/1/2.html", text(news, R.id.bt_news_content_link));
		// The same toast text is expected again, so the old one is cleared first; otherwise the
		// assertion could pass on the earlier toast.
		ShadowToast.reset();
		tool(news, 1);
		assertEquals("已经没有了", toast());
		assertEquals("冬季供暖全面启动", text(news, R.id.tv_news_content_title));
		tool(news, 0);
		// History is row 0, row 1; after stepping back to row 0, reading row 2 appends it, so
		// previous from it goes to row 1.
		read(news, 2); // read after a step back: it goes last, and the steps start from it
		tool(news, 0);
		assertEquals("冬季供暖全面启动", text(news, R.id.tv_news_content_title));
	}

	/**
	 * Resets toasts first so that a message seen before, such as a second "收藏成功", is only matched
	 * when shown again.
	 */
	private static void save(NewsActivity news, String expectedToast) throws Exception {
		ShadowToast.reset();
		tool(news, 2);
		waitFor(() -> expectedToast.equals(toast()));
	}

	private static Map<String, String> stored(Context context, String title) {
		// Reads the stored row for a title, taking origin, link and nid from columns 2, 3 and 4;
		// null means no row. Map.of throws NullPointerException if any of the three columns is
		// null.
		NewsStore store = new NewsStore(context).open();
		android.database.Cursor row = store.queryArticleByTitle(title);
		Map<String, String> values = row.getCount() == 0 ? null
				: Map.of("link", row.getString(3), "origin", row.getString(2), "nid", row.getString(4));
		row.close();
		store.close();
		return values;
	}

	// J8, and the limit of 50 (more than 50 stored refuses a new one)
	@Test
	public void savingAnArticleStoresItAndItsBody() throws Exception {
		NewsActivity news = open(true);
		read(news, 1);
		save(news, "收藏成功");
		Map<String, String> row = stored(news, "冬季供暖全面启动");
		assertEquals("http://news.example.com/gn/1/2.html", row.get("link"));
		assertEquals("人民网 2026-12-16 07:20:00", row.get("origin"));
		// The article body is cached in a file named by the cache path followed by the row's nid:
		// paragraphs as text lines and each picture as its address, in article order.
		File file = new File(new DownloadPathProvider(news).getCachePath() + row.get("nid"));
		assertEquals(Arrays.asList("\t各地供暖设施已经完成检修。", services.baseUrl() + "/images/orange.png", "\t居民室内温度普遍达到十八度以上。"),
				Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
		// Saving the same article again is refused with "已经收藏过了".
		save(news, "已经收藏过了");

		NewsStore store = new NewsStore(news).open();
		// Fifty more rows make 51 in the store, past the limit of 50, so the next save is refused
		// and the count stays 51.
		for (int i = 0; i < 50; i++) store.insertArticle("旧闻" + i, "http://news.example.com/old/" + i, "新华网", "" + i);
		store.close();
		read(news, 0);
		save(news, "收藏已满，最多50篇");
		idle(200);
		assertNull(stored(news, "城市地铁新线路今日开通"));
		store = new NewsStore(news).open();
		assertEquals(51, store.queryArticles().getCount());
		store.close();
	}

	// J9
	@Test
	public void sharingSendsTheTitleAndLink() throws Exception {
		// Share starts a chooser wrapping an ACTION_SEND whose text is a fixed prefix, the
		// headline and the link on separate lines.
		NewsActivity news = open(true);
		read(news, 2);
		tool(news, 3);
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享新闻", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("给你分享一篇新闻：\n全国图书馆开展读书月活动\nhttp://news.example.com/gn/1/3.html",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// J10
	@Test
	public void theLinkOpensTheSourcePageInTheBrowser() throws Exception {
		// Tapping the link finishes the news screen with result code 13 and the address in the
		// "url" extra.
		NewsActivity news = open(true);
		read(news, 1);
		news.findViewById(R.id.bt_news_content_link).performClick();
		assertTrue(news.isFinishing());
		assertEquals(13, shadowOf(news).getResultCode());
		Intent result = shadowOf(news).getResultIntent();
		assertEquals("http://news.example.com/gn/1/2.html", result.getStringExtra("url"));
		// The result goes back to the browser under the tile intent and code 13, after which some
		// WebView in its window must have loaded the address.
		shadowOf(browser).receiveResult(tile, 13, result);
		idle(0);
		assertTrue(loaded(browser.getWindow().getDecorView(), "http://news.example.com/gn/1/2.html"));
	}

	/**
	 * Depth-first search of the view tree: a WebView with another address returns false and the
	 * search goes on through its siblings.
	 */
	private static boolean loaded(View view, String url) {
		if (view instanceof WebView) return url.equals(shadowOf((WebView) view).getLastLoadedUrl());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (loaded(((ViewGroup) view).getChildAt(i), url)) return true;
			}
		}
		return false;
	}

	// J11
	@Test
	public void tappingAnImageOpensTheFullScreenViewer() throws Exception {
		// Tapping the second picture starts the viewer with the headline, index 1 and every
		// picture address of the article in body order.
		NewsActivity news = open(true);
		read(news, 0);
		images(news).get(1).performClick();
		Intent viewer = shadowOf(news).getNextStartedActivity();
		assertEquals(OnlinePicViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals("城市地铁新线路今日开通", viewer.getStringExtra("SERIES_TITLE"));
		assertEquals(1, viewer.getIntExtra("INDEX", -1));
		assertEquals(Arrays.asList(services.baseUrl() + "/images/red.png", services.baseUrl() + "/images/blue.png",
				services.baseUrl() + "/images/green.png"), viewer.getStringArrayListExtra("URL"));
		OnlinePicViewer pictures = Robolectric.buildActivity(OnlinePicViewer.class, viewer).setup().get();
		TextView count = pictures.findViewById(R.id.picviewer_pic_nums);
		// The viewer's counter shows index plus one over the count, so index 1 of 3 reads "2/3".
		waitFor(() -> "2/3".equals(count.getText().toString()));
	}

	// J12
	@Test
	public void tappingTheReadTabAgainScrollsToTheTop() throws Exception {
		// Tapping the reader tab while it is shown scrolls the article back to the top straight
		// away, with no idling needed.
		NewsActivity news = open(true);
		read(news, 0);
		ScrollView scroll = news.findViewById(R.id.sv_news_content_scroll);
		scroll.setScrollY(300);
		tab(news, 1);
		assertEquals(0, scroll.getScrollY());
	}

	// J13
	@Test
	public void savedArticlesAreListedAndOpenOffline() throws Exception {
		// With nothing saved, the collection tab shows its empty layout.
		NewsActivity news = open(true);
		tab(news, 2);
		waitFor(() -> news.findViewById(R.id.rl_news_collection_empty_layout).getVisibility() == View.VISIBLE);
		read(news, 0);
		save(news, "收藏成功");
		// Row 2 is read after saving row 0, so the reader holds another article's link when the
		// saved one is reopened.
		read(news, 2);
		tab(news, 2);
		ListView saved = news.findViewById(R.id.lv_news_collection_list);
		waitFor(() -> saved.getVisibility() == View.VISIBLE && saved.getAdapter().getCount() == 1);
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("城市地铁新线路今日开通", ((TextView) row.findViewById(R.id.tv_news_collection_item_title)).getText().toString());
		assertEquals("新华网 2026-12-16 07:10:00", ((TextView) row.findViewById(R.id.tv_news_collection_item_info)).getText().toString());

		// Stopping the services makes the saved article open from the store and its cached body;
		// the finally block starts a new instance in the field so later checks and the After hook
		// use it.
		services.stop(); // offline
		try {
			click(saved, 0);
			waitFor(() -> "城市地铁新线路今日开通".equals(text(news, R.id.tv_news_content_title)));
		} finally {
			services = LocalServices.start();
		}
		assertEquals(1, news.selectedIndex);
		assertEquals("新华网 2026-12-16 07:10:00", text(news, R.id.tv_news_content_origin));
		assertEquals(Arrays.asList("\t新线路全长二十公里，共设十五座车站。", "\t首班车早上六点发出，末班车晚上十一点。", "\t沿线居民出行时间将明显缩短。"),
				paragraphs(news));
		assertEquals(3, images(news).size());
		// Three paragraphs and three pictures alternate, so the third picture is body child 5, the
		// same places as when read online.
		assertEquals(body(news).getChildAt(5), images(news).get(2));

		// Share and the link button take the reopened article's own link, not that of row 2 read
		// just before.
		tool(news, 3); // share and "open in browser" use its own link, not the one read before
		Intent send = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://news.example.com/gn/1/1.html"));
		news.findViewById(R.id.bt_news_content_link).performClick();
		assertEquals("http://news.example.com/gn/1/1.html", shadowOf(news).getResultIntent().getStringExtra("url"));
	}

	// J13: the cached body is gone
	@Test
	public void aSavedArticleWithoutItsCacheSaysSo() throws Exception {
		// The saved article's cache file is deleted by its nid, while the store still lists it.
		NewsActivity news = open(true);
		read(news, 2);
		save(news, "收藏成功");
		assertTrue(new File(new DownloadPathProvider(news).getCachePath() + stored(news, "全国图书馆开展读书月活动").get("nid")).delete());
		// Reading row 0 first moves the reader to another title, so the wait below only passes
		// once the saved article has opened.
		read(news, 0);
		tab(news, 2);
		ListView saved = news.findViewById(R.id.lv_news_collection_list);
		waitFor(() -> saved.getAdapter().getCount() == 1);
		click(saved, 0);
		waitFor(() -> "全国图书馆开展读书月活动".equals(text(news, R.id.tv_news_content_title)));
		// A missing cache is reported as a single paragraph in place of the body.
		assertEquals(Arrays.asList("\t这篇新闻的缓存已丢失"), paragraphs(news));
	}

	// J14
	@Test
	public void theSavedListCanBeManaged() throws Exception {
		// Three articles are saved, and row 1's cache file is recorded to show later that removing
		// other entries leaves it.
		NewsActivity news = open(true);
		read(news, 0);
		save(news, "收藏成功");
		read(news, 1);
		save(news, "收藏成功");
		read(news, 2);
		save(news, "收藏成功");
		File cache = new File(new DownloadPathProvider(news).getCachePath() + stored(news, "冬季供暖全面启动").get("nid"));
		assertTrue(cache.exists());
		tab(news, 2);
		ListView saved = news.findViewById(R.id.lv_news_collection_list);
		waitFor(() -> saved.getAdapter().getCount() == 3);
		// The loader fills the rows and then posts their check states, so real time and looper
		// time both pass before managing starts.
		Thread.sleep(200); // the loader fills the rows, then posts the check states
		idle(50);
		news.findViewById(R.id.bt_news_collection_manage).performClick();
		assertEquals(View.VISIBLE, news.findViewById(R.id.ll_news_collection_manage_layout).getVisibility());
		// Choose all checks every row; tapping rows 0 and 2 unchecks them, and inverting gives
		// true, false, true.
		news.findViewById(R.id.bt_news_collection_manage_choose_all).performClick();
		assertEquals(Arrays.asList(true, true, true), checks(saved));
		click(saved, 0);
		click(saved, 2);
		news.findViewById(R.id.bt_news_collection_manage_back_choose).performClick();
		assertEquals(Arrays.asList(true, false, true), checks(saved));
		saved.getAdapter().getView(0, null, saved);
		// The remove button counts the checked rows, two here.
		assertEquals("删除(2)", text(news, R.id.bt_news_collection_manage_remove));
		// Removing deletes both checked articles from the store and the list, hides the manage bar
		// and leaves the unchecked article and its cache file in place.
		news.findViewById(R.id.bt_news_collection_manage_remove).performClick();
		assertEquals(1, saved.getAdapter().getCount());
		assertEquals(View.GONE, news.findViewById(R.id.ll_news_collection_manage_layout).getVisibility());
		assertEquals("冬季供暖全面启动", ((Map<?, ?>) saved.getAdapter().getItem(0)).get("title"));
		assertNull(stored(news, "城市地铁新线路今日开通"));
		assertNull(stored(news, "全国图书馆开展读书月活动"));
		assertTrue(cache.exists());
	}

	// J14 before the saved list has loaded
	@Test
	public void manageCanBeTappedBeforeTheSavedListHasLoaded() throws Exception {
		// The collection tab is tapped without idling, and only the fragment transaction is run,
		// so the loader's answer is still queued when manage is tapped.
		NewsActivity news = open(true);
		GridView bar = news.findViewById(R.id.bottm_bar);
		bar.performItemClick(bar.getChildAt(2), 2, 0);
		news.getSupportFragmentManager().executePendingTransactions(); // the loader's answer waits in the queue
		news.findViewById(R.id.bt_news_collection_manage).performClick();
		assertEquals(View.VISIBLE, news.findViewById(R.id.ll_news_collection_manage_layout).getVisibility());
		// Once the queued answer arrives, the empty layout appears even though manage mode was
		// entered first.
		waitFor(() -> news.findViewById(R.id.rl_news_collection_empty_layout).getVisibility() == View.VISIBLE);
	}

	/**
	 * Reads each row's check box by building a fresh row view through the adapter, so it reflects
	 * the adapter's state, not the views on screen.
	 */
	private static List<Boolean> checks(ListView saved) {
		List<Boolean> checks = new ArrayList<>();
		for (int i = 0; i < saved.getAdapter().getCount(); i++) {
			checks.add(((android.widget.CheckBox) saved.getAdapter().getView(i, null, saved)
					.findViewById(R.id.cb_news_collection_item_box)).isChecked());
		}
		return checks;
	}

	// J6 and J13: a paragraph with a brace and "url", a picture that does not decode, and a secure picture address
	@Test
	public void everyPartOfAnArticleIsShownAndRestoredInItsPlace() throws Exception {
		// Builds a changed copy of the service data in a temporary directory under target, copying
		// the files this run still needs unchanged.
		File stubs = new File("stubs/data"), data = Files.createTempDirectory(new File("target").toPath(), "news").toFile();
		new File(data, "images").mkdir();
		for (String name : new String[] {"weather.txt", "webscan.txt", "images/blue.png", "images/green.png", "images/red.png"}) {
			Files.copy(new File(stubs, name).toPath(), new File(data, name).toPath());
		}
		// broken.png holds HTML bytes, so it is served but cannot be decoded as a picture.
		Files.write(new File(data, "images/broken.png").toPath(), "<html>维护中</html>".getBytes(StandardCharsets.UTF_8));
		JSONObject channels = new JSONObject(new String(Files.readAllBytes(new File(stubs, "news.json").toPath()), StandardCharsets.UTF_8));
		// In the first page of the channel keyed by that identifier, the first article's paragraph
		// gets braces and the word url, and its first picture points at broken.png; the second
		// article's picture gets a secure address on the loopback host.
		JSONArray page = channels.getJSONArray("5572a109b3cdc86cf39001db").getJSONArray(0);
		page.getJSONObject(0).getJSONArray("allList").put(0, "换乘信息请在官网{url}查询。")
				.put(1, new JSONObject().put("url", "{base}/images/broken.png"));
		page.getJSONObject(1).getJSONArray("allList").getJSONObject(1).put("url", "https://127.0.0.1/images/orange.png");
		Files.write(new File(data, "news.json").toPath(), channels.toString().getBytes(StandardCharsets.UTF_8));
		// The changed data is served by its own LocalServices and configured in place of the
		// shared one, and it is stopped in the finally block.
		LocalServices changed = new LocalServices(data, 0);
		changed.configure();
		try {
			NewsActivity news = open(true);
			read(news, 0);
			// The paragraph's braces and the word url stay as written.
			assertEquals(Arrays.asList("\t换乘信息请在官网{url}查询。", "\t首班车早上六点发出，末班车晚上十一点。", "\t沿线居民出行时间将明显缩短。"),
					paragraphs(news));
			List<ImageView> images = images(news);
			assertEquals(body(news).getChildAt(1), images.get(0));
			// After the last picture has loaded, the undecodable first picture still has no bitmap
			// while the second matches blue.png.
			waitFor(() -> bitmap(images.get(2)) != null);
			assertNull(bitmap(images.get(0)));
			assertTrue(BitmapFactory.decodeFile("stubs/data/images/blue.png").sameAs(bitmap(images.get(1))));

			read(news, 1);
			save(news, "收藏成功");
			read(news, 2);
			tab(news, 2);
			ListView saved = news.findViewById(R.id.lv_news_collection_list);
			waitFor(() -> saved.getAdapter().getCount() == 1);
			click(saved, 0);
			waitFor(() -> "冬季供暖全面启动".equals(text(news, R.id.tv_news_content_title)));
			// Reopened from the cache, the second article's body keeps both paragraphs and its
			// picture at body child 1.
			assertEquals(Arrays.asList("\t各地供暖设施已经完成检修。", "\t居民室内温度普遍达到十八度以上。"), paragraphs(news));
			assertEquals(body(news).getChildAt(1), images(news).get(0));
		} finally {
			changed.stop();
		}
	}

	// J15
	@Test
	public void settingsChangePicturesFontSizeAndSound() throws Exception {
		// The settings tab (index 3) sets pictures to none and raises the font size once.
		NewsActivity news = open(true);
		tab(news, 3);
		news.findViewById(R.id.bt_news_personal_set_pic).performClick();
		AlertDialog pictures = ShadowAlertDialog.getLatestAlertDialog();
		pictures.findViewById(R.id.bt_news_personal_set_pic_none).performClick();
		news.findViewById(R.id.bt_news_personal_set_font).performClick();
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		font.findViewById(R.id.bt_news_font_set_increase).performClick();
		// Text sizes are read in pixels and divided by scaledDensity to compare in sp: one
		// increase gives 19.
		assertEquals(19f, ((TextView) font.findViewById(R.id.tv_news_font_size_view)).getTextSize()
				/ news.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		android.widget.ToggleButton sound = news.findViewById(R.id.tb_news_personal_set_sound);
		assertTrue(sound.isChecked());
		// The sound toggle starts on, and one click stores false under "sound_on" in the
		// "news_set" preferences.
		sound.performClick();
		assertFalse(news.getSharedPreferences("news_set", 0).getBoolean("sound_on", true));

		// The reader then shows paragraphs at 19 sp, and after half a second the first picture has
		// still not loaded because pictures are off.
		read(news, 0);
		float scaled = news.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(19f, ((TextView) body(news).getChildAt(0)).getTextSize() / scaled, 0.01f);
		idle(500);
		assertNull(bitmap(images(news).get(0)));
	}

	// J2/J15: on a mobile network "auto" loads no pictures
	@Test
	public void autoPicturesStayOffOnAMobileNetwork() throws Exception {
		// Without Wi-Fi the row keeps its 96 px placeholder instead of a 64 px picture, and the
		// reader's first picture stays empty.
		NewsActivity news = open(false);
		ListView list = list(news, 0);
		idle(500);
		Bitmap placeholder = bitmap(list.getAdapter().getView(0, null, list).findViewById(R.id.news_item_img1));
		assertEquals(96, placeholder.getWidth());
		read(news, 0);
		idle(500);
		assertNull(bitmap(images(news).get(0)));
	}

	// J16
	@Test
	public void twoQuickBackPressesLeave() throws Exception {
		// The first back press only shows "连按两次返回键退出新闻" and keeps the screen open.
		NewsActivity news = open(true);
		news.onBackPressed();
		assertEquals("连按两次返回键退出新闻", toast());
		assertFalse(news.isFinishing());
		// The app times presses with the wall clock, so real time must pass; the looper clock
		// would not count.
		Thread.sleep(300); // the app times presses with the wall clock
		ShadowToast.reset();
		// After 300 ms a press neither shows a toast nor exits, and the press right after it
		// finishes the screen.
		news.onBackPressed();
		assertNull(toast());
		assertFalse(news.isFinishing());
		news.onBackPressed();
		assertTrue(news.isFinishing());
	}

	// J2/J3: a broken answer shows the error toast; no answer is retried three times, then the refresh ends
	@Test
	public void serviceFailuresAreReportedOrRetried() throws Exception {
		// A loopback server on a system-chosen port answers every request with an HTML body and
		// the status in status[0]; the one-element array lets the handler see changes made later
		// by the test.
		NewsActivity news = open(true);
		AtomicInteger calls = new AtomicInteger();
		int[] status = {200};
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			calls.incrementAndGet();
			byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status[0], body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		try {
			// Pointing the news address property at this server makes the next refresh ask it
			// instead of the local news service.
			System.setProperty("qing.news.url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/109-35");
			PullToRefreshLayout layout = layout(news);
			pull(layout, layout.getHeight());
			// With status 200 the HTML body cannot be read as news: one call, the failure toast,
			// and the list keeps its three rows.
			waitFor(() -> "新闻获取失败".equals(toast()) && idleHeader(news));
			assertEquals(1, calls.get());
			assertEquals(3, list(news, 0).getAdapter().getCount());

			// With status 500 the refresh is tried again three times, four calls in all, then ends
			// with no toast.
			status[0] = 500;
			calls.set(0);
			ShadowToast.reset();
			pull(layout, layout.getHeight());
			waitFor(() -> calls.get() == 4 && idleHeader(news));
			// Half a second of further idling shows that no fifth call follows.
			idle(500);
			assertEquals(4, calls.get());
			assertNull(toast());
		} finally {
			broken.stop(0);
		}
	}
}
