/*
 * Robolectric tests for the theme screen and the page-background screen. Each test launches the
 * browser, opens a screen from a popup and taps grid items. It then hands that screen's result
 * back to the browser and checks stored preferences, the status-bar tint, background drawables and
 * the script sent to the page. Helpers write solid-colour PNG files, register a test content
 * provider that maps any media URI to one file path, and run the framing screen until it finishes
 * with a saved picture. `close` sends its result against the request kept in `started`, so
 * `openThemes` or `openWebBackground` has to run first.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.QingBrowser.R;
import com.garralia.host.ShadowWindowAnimationImageView;
import com.garralia.local.GestureWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Issue 9, jobs 2 and 3: themes (CustomTheme, request 4) and the page background (WebBG, request 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWindowAnimationImageView.class)
public class ThemeTest extends ServicesTest {
	/**
	 * Set by openThemes and openWebBackground, read by close. It holds the request of the screen
	 * opened last, whose intent close passes to receiveResult.
	 */
	private static ShadowActivity.IntentForResult started;

	/** The gallery: every picked picture's file path, as the media store gives it; no row without one. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set it before the pick. Null makes query return a cursor with no
		 * rows, which the tests use for an item the media store has no row for.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		/**
		 * Every query gets the same answer, whatever its URI, projection or selection: one DATA
		 * column holding path. So both .../media/7 and .../media/9 resolve to the same file.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null) cursor.addRow(new Object[] { path });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		/**
		 * Insert, delete and update do nothing, because the tests only read from the gallery.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * The external-storage folder where the code under test keeps wallpapers. The tests check that
	 * saved paths start with WallPaper here and that the page background is WebBackground.png
	 * here. mkdirs lets the tests write into it before the browser starts.
	 */
	private static File wallpapers() {
		File dir = new File(Environment.getExternalStorageDirectory(), "VieDownload/wallpaper");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Writes a picture filled with one colour. PNG is lossless, so a pixel decoded back equals
	 * colour exactly, which every colour assertion on saved or shown pictures relies on.
	 */
	private static File picture(File file, int width, int height, int colour) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Launches the browser with the MAIN/LAUNCHER intent, as the home screen would.
	 */
	private static QingBrowser start() {
		return AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Settings popup → theme; waits for the wallpaper row. */
	private static CustomTheme openThemes(QingBrowser browser) throws Exception {
		// popupButton gives back the intent-for-result the browser started; it is kept for close.
		started = SettingsTest.popupButton(browser, R.id.view_custom);
		assertEquals(CustomTheme.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(4, started.requestCode);
		// The theme screen is built from the very intent the browser sent; setup runs create,
		// start and resume.
		CustomTheme theme = Robolectric.buildActivity(CustomTheme.class, started.intent).setup().get();
		// Polls up to 100 times at 100 ms, about ten seconds, while customAdapter is still null.
		// Each round idles the main looper so work posted to it can assign the adapter.
		for (int i = 0; i < 100 && theme.customAdapter == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("the busy indicator goes", theme.nativeHelper.isShowing());
		return theme;
	}

	/** The screen's back button; the browser gets its result. */
	private static void close(QingBrowser browser, Activity screen, int button) {
		// The screen must be finishing after its back button. Its result code and intent are then
		// delivered to the browser as on a real return, and idling runs whatever the browser posts
		// in response.
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(browser).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The colour of the status-bar tint the activity shows, or 0 without one. */
	private static int tint(Activity activity) {
		// Scans the decor's direct children for a visible view whose class is exactly View, not a
		// subclass, and takes its ColorDrawable colour. The last match wins. With no match the
		// result stays 0, which the tests read as no tint.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int colour = 0;
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			if (child.getClass() == View.class && child.getVisibility() == View.VISIBLE) {
				colour = ((ColorDrawable) child.getBackground()).getColor();
			}
		}
		return colour;
	}

	private static int resource(Drawable drawable) {
		// Robolectric records the resource a drawable was inflated from, so backgrounds can be
		// compared by R.drawable id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int theme(Activity activity) {
		// Gives -1 when nothing was ever written; the tests use -1 to mean no theme stored.
		return activity.getSharedPreferences("theme", 0).getInt("theme", -1);
	}

	/** MakeWallpaper frames the picture and saves what its view shows; returns its result. */
	private static Intent frame(Activity from, int colour) throws Exception {
		// The screen that asked for framing must have started MakeWallpaper with request 11.
		ShadowActivity.IntentForResult make = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(MakeWallpaper.class.getName(), make.intent.getComponent().getClassName());
		assertEquals(11, make.requestCode);
		MakeWallpaper maker = Robolectric.buildActivity(MakeWallpaper.class, make.intent).setup().get();
		// Lets the framing screen lay out for 100 ms of looper time before confirm is pressed.
		ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		maker.findViewById(R.id.id_make_wallpaper_confirm).performClick();
		// Saving ends by finishing the screen; this waits up to about ten seconds for that.
		for (int i = 0; i < 100 && !maker.isFinishing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(11, shadowOf(maker).getResultCode());
		Intent result = shadowOf(maker).getResultIntent();
		// The saved file must match the frame view's size. Its centre pixel must be the source
		// colour: a single-colour picture fitted anywhere in the frame still covers the middle.
		Bitmap saved = android.graphics.BitmapFactory.decodeFile(result.getStringExtra("path"));
		View frame = maker.wallpaperView;
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(frame.getHeight(), saved.getHeight());
		assertEquals("the picture is fitted in the frame", colour, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		// Delivers the framing result, code 11, back to the screen that started it.
		shadowOf(from).receiveResult(make.intent, 11, result);
		return result;
	}

	// Job 2a: a classic and a bingo theme recolour the theme screen, then the browser and the other
	// screens; a theme also drops a picture page background.
	@Test
	public void classicAndBingoThemesRecolourTheBrowser() throws Exception {
		// A page-background value is stored before launch so the test can see a theme choice reset
		// it to 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("webbg", 0).edit().putInt("webbg", 8).commit();
		QingBrowser browser = start();
		int green = browser.getResources().getColor(R.color.theme_green);
		CustomTheme theme = openThemes(browser);
		GridView classic = theme.findViewById(R.id.theme_selector);
		// The item view comes straight from the adapter and is clicked without grid layout.
		// Classic item 1 stores theme 1 and the green tint.
		classic.getAdapter().getView(1, null, classic).performClick();
		assertEquals(1, theme(theme));
		assertEquals(green, tint(theme));
		close(browser, theme, R.id.theme_backtomain);
		assertEquals(R.drawable.theme_bg_green, resource(QingBrowser.toolBar.getBackground()));
		assertEquals(green, tint(browser));
		assertEquals("the picture background gives way", 0, browser.getSharedPreferences("webbg", 0).getInt("webbg", -1));
		// The settings screen is expected to take the same green background.
		OtherSettings settings = SettingsTest.openSettings(browser);
		assertEquals(R.drawable.theme_bg_green, resource(settings.findViewById(R.id.back_to_main).getBackground()));

		theme = openThemes(browser);
		GridView bingo = theme.findViewById(R.id.fango_theme_selector);
		// Bingo item 6 stores theme 12; it must switch the toolbar to brown and the first bottom
		// button back to its classic icon.
		bingo.getAdapter().getView(6, null, bingo).performClick();
		assertEquals(12, theme(theme));
		close(browser, theme, R.id.theme_backtomain);
		assertEquals(R.drawable.bingo_theme_brown, resource(QingBrowser.toolBar.getBackground()));
		assertEquals(browser.getResources().getColor(R.color.theme_brown), tint(browser));
		assertEquals(browser.classicMenuIcons[0], resource(browser.bottomButtons[0].getBackground()));
	}

	// Job 2b: saved wallpapers load as thumbnails; tapping one makes it the browser's background.
	@Test
	public void savedWallpaperIsAppliedToTheBrowser() throws Exception {
		// One decodable 400×600 red PNG, one text file, and a three-byte file named like a PNG
		// that cannot be decoded.
		File paper = picture(new File(wallpapers(), "WallPaper1.png"), 400, 600, Color.RED);
		new FileOutputStream(new File(wallpapers(), "notes.txt")).close();
		try (FileOutputStream broken = new FileOutputStream(new File(wallpapers(), "WallPaper0.png"))) {
			broken.write(new byte[] { 1, 2, 3 });
		}
		QingBrowser browser = start();
		CustomTheme theme = openThemes(browser);
		// The text file is left out but the broken PNG is listed, so the list is filtered by file
		// name, not by whether it decodes.
		assertEquals("default, the two pictures, add; not the text", 4, theme.wallpapers.size());
		assertEquals("a thumbnail slot for each, even one that does not decode", 4, theme.customAdapter.getCount());
		int slot = theme.wallpapers.indexOf(paper.getPath());
		// Less than twice thumbWidth shows the 400-pixel picture was decoded subsampled rather
		// than at full size.
		assertTrue("the thumbnail is decoded small", ((Bitmap) theme.thumbnails.get(slot)).getWidth() < 2 * theme.thumbWidth);
		// With a null view the grid's item listener still runs for the slot.
		theme.customWallpapers.performItemClick(null, slot, 0);
		assertEquals(13, theme(theme));
		assertEquals(paper.getPath(), theme.getSharedPreferences("theme", 0).getString("custom_path", null));
		close(browser, theme, R.id.theme_backtomain);
		// A wallpaper replaces the status-bar tint; the browser shows the full 400-pixel bitmap,
		// red at (20, 30).
		assertEquals("no tint over a wallpaper", 0, tint(browser));
		Bitmap shown = ((BitmapDrawable) browser.rootLayout.getBackground()).getBitmap();
		assertEquals(400, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(20, 30));
	}

	// Job 2c: the last slot picks a gallery picture, which MakeWallpaper frames and saves.
	@Test
	public void galleryPictureBecomesANewWallpaper() throws Exception {
		Gallery.path = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 200, 300, Color.BLUE).getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		QingBrowser browser = start();
		CustomTheme theme = openThemes(browser);
		// With no saved wallpapers the grid has two slots, default and add, so slot 1 is the add
		// slot.
		theme.customWallpapers.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult pick = shadowOf(theme).getNextStartedActivityForResult();
		assertEquals(10, pick.requestCode);
		// The started intent is a chooser wrapping GET_CONTENT in EXTRA_INTENT.
		Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		// The content URI resolves through Gallery to the blue photo.
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		String saved = frame(theme, Color.BLUE).getStringExtra("path");
		assertTrue(saved.startsWith(new File(wallpapers(), "WallPaper").getPath()));
		assertTrue(new File(saved).exists());
		// After the new wallpaper is added the grid has grown from two slots to three.
		assertEquals("default, the new wallpaper, add", 3, theme.customAdapter.getCount());
		assertEquals(13, theme(theme));
		assertEquals(saved, theme.getSharedPreferences("theme", 0).getString("custom_path", null));
		assertTrue(theme.rootLayout.getBackground() instanceof BitmapDrawable);
	}

	// Job 2d: a long press enters edit mode, where a tap deletes a wallpaper; the last slot ends it.
	@Test
	public void editModeDeletesWallpapers() throws Exception {
		// Two 400×600 wallpapers give four slots: default, the two pictures and add.
		picture(new File(wallpapers(), "WallPaper1.png"), 400, 600, Color.RED);
		picture(new File(wallpapers(), "WallPaper2.png"), 400, 600, Color.GREEN);
		QingBrowser browser = start();
		CustomTheme theme = openThemes(browser);
		GridView papers = theme.customWallpapers;
		assertEquals(4, theme.customAdapter.getCount());
		for (int slot = 1; slot <= 2; slot++) {
			assertTrue("each large picture is decoded small", ((Bitmap) theme.thumbnails.get(slot)).getWidth() < 2 * theme.thumbWidth);
		}
		// Lets the grid lay out its children so getChildAt returns a positioned view.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View slot = papers.getChildAt(1);
		// The touch point is the centre of slot 1.
		float x = slot.getLeft() + slot.getWidth() / 2f, y = slot.getTop() + slot.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, then one second of looper time, past the system long-press timeout, then up at the
		// same point with the same down time.
		papers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		papers.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(theme.customAdapter.isEditMode());
		assertEquals("the finger lifted after the long press deletes nothing", 4, theme.customAdapter.getCount());
		// The two files are read before the deletion shifts the list.
		File first = new File((String) theme.wallpapers.get(1));
		File second = new File((String) theme.wallpapers.get(2));
		// In edit mode a tap on slot 1 deletes only that file and its slot.
		papers.performItemClick(null, 1, 0);
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(3, theme.customAdapter.getCount());
		papers.performItemClick(null, 0, 0);
		assertEquals("the default stays", 3, theme.customAdapter.getCount());
		// After one deletion the add slot has moved to 2; tapping it ends edit mode.
		papers.performItemClick(null, 2, 0);
		assertFalse(theme.customAdapter.isEditMode());
		assertEquals("edit mode stores no theme", -1, theme(theme));
	}

	// Non-pictures are refused; leaving MakeWallpaper by its back button changes nothing.
	@Test
	public void nonPicturesAndCancelledFramingChangeNothing() throws Exception {
		// An empty text file plays the picked item.
		File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		new FileOutputStream(text).close();
		Gallery.path = text.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		QingBrowser browser = start();
		CustomTheme theme = openThemes(browser);
		theme.customWallpapers.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult pick = shadowOf(theme).getNextStartedActivityForResult();
		while (shadowOf(theme).getNextStartedActivityForResult() != null) ;
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(browser.getString(R.string.file_chooser_webbg_unsuitable), ShadowToast.getTextOfLatestToast());
		assertNull("no framing", shadowOf(theme).getNextStartedActivityForResult());
		// With a null path the cursor has no rows, and the same refusal must follow.
		Gallery.path = null;
		theme.customWallpapers.performItemClick(null, 1, 0);
		pick = shadowOf(theme).getNextStartedActivityForResult();
		// Clears the earlier toast so the next assertion cannot pass on it.
		ShadowToast.reset();
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("a picture the media store has no row for", browser.getString(R.string.file_chooser_webbg_unsuitable), ShadowToast.getTextOfLatestToast());
		assertNull("no framing", shadowOf(theme).getNextStartedActivityForResult());

		// A valid 20×20 picture gets through to the framing screen.
		Gallery.path = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 20, 20, Color.BLUE).getPath();
		theme.customWallpapers.performItemClick(null, 1, 0);
		pick = shadowOf(theme).getNextStartedActivityForResult();
		shadowOf(theme).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		ShadowActivity.IntentForResult make = shadowOf(theme).getNextStartedActivityForResult();
		MakeWallpaper maker = Robolectric.buildActivity(MakeWallpaper.class, make.intent).setup().get();
		maker.findViewById(R.id.id_make_wallpaper_backtomain).performClick();
		assertTrue(maker.isFinishing());
		// The finishing screen's window is drawn once into an offscreen bitmap; the test passes
		// only if that draw completes without throwing.
		View window = maker.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(theme).receiveResult(make.intent, shadowOf(maker).getResultCode(), shadowOf(maker).getResultIntent());
		// Only default and add remain, and no theme value is written.
		assertEquals(2, theme.customAdapter.getCount());
		assertEquals("no theme stored", -1, theme(theme));
	}

	private static GestureWebView openPage(QingBrowser browser) {
		// Types an address and sends the search action, which loads it; the page's web view is
		// returned.
		EditText box = browser.findViewById(R.id.home_edit);
		box.setText("www.example.com/a.html");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		return browser.currentWebView();
	}

	/** Tools popup item 8; the first-use tip shows and is closed. */
	private static WebBG openWebBackground(QingBrowser browser) {
		// The tools popup is read as the application's latest popup window, and item 8 must start
		// WebBG with request 9.
		browser.findViewById(R.id.tool).performClick();
		GridView tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tool_list);
		tools.performItemClick(null, 8, 0);
		started = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(WebBG.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(9, started.requestCode);
		WebBG background = Robolectric.buildActivity(WebBG.class, started.intent).setup().get();
		ShadowLooper.idleMainLooper();
		return background;
	}

	/** What the page gets when it loads a resource: the background script. */
	private static String pageScript(GestureWebView page) {
		// A stylesheet load is simulated; the browser is expected to answer by loading the
		// background script, which becomes the last loaded URL.
		shadowOf(page).getWebViewClient().onLoadResource(page, "http://www.example.com/a.css");
		return shadowOf(page).getLastLoadedUrl();
	}

	// Job 3a: a colour from ThemeColors; the page gets it on return (result 9); the tip shows once.
	@Test
	public void pageBackgroundColourReachesThePage() throws Exception {
		QingBrowser browser = start();
		GestureWebView page = openPage(browser);
		WebBG background = openWebBackground(browser);
		assertTrue("first use: the tip", background.tipPopup.isShowing());
		background.tipPopup.getContentView().findViewById(R.id.webbg_tips_ok).performClick();
		assertFalse(background.tipPopup.isShowing());
		GridView grid = background.findViewById(R.id.webbg_grid);
		assertEquals(9, grid.getAdapter().getCount());
		// Colour item 3 must show #FFB6C1 in the preview and reach the page as a background
		// colour.
		grid.getAdapter().getView(3, null, grid).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Color.parseColor("#FFB6C1"), ((ColorDrawable) background.wallpaperScroll.getBackground()).getColor());
		close(browser, background, R.id.webbg_back);
		assertTrue(pageScript(page).contains("backgroundColor='#FFB6C1'"));

		background = openWebBackground(browser);
		// On the second visit no tip popup is created at all.
		assertNull("the tip shows only once", background.tipPopup);
	}

	// Job 3b: a picture, framed by MakeWallpaper, becomes the browser's background on return.
	@Test
	public void pageBackgroundPictureReachesTheBrowser() throws Exception {
		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 200, 300, Color.BLUE);
		QingBrowser browser = start();
		GestureWebView page = openPage(browser);
		WebBG background = openWebBackground(browser);
		background.tipPopup.getContentView().findViewById(R.id.webbg_tips_ok).performClick();
		GridView grid = background.findViewById(R.id.webbg_grid);
		// Item 8, the last of nine, asks for a picture with request 1.
		grid.getAdapter().getView(8, null, grid).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(background).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		while (shadowOf(background).getNextStartedActivityForResult() != null) ;
		// With no gallery row the picked URI is refused before any framing.
		Gallery.path = null;
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(background).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("a picture the media store has no row for", browser.getString(R.string.file_chooser_webbg_unsuitable), ShadowToast.getTextOfLatestToast());
		assertNull("no framing", shadowOf(background).getNextStartedActivityForResult());
		grid.getAdapter().getView(8, null, grid).performClick();
		pick = shadowOf(background).getNextStartedActivityForResult();
		// A file URI names the photo directly, so this pick does not go through the provider.
		shadowOf(background).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		String saved = frame(background, Color.BLUE).getStringExtra("path");
		ShadowLooper.idleMainLooper();
		// The page background is always saved under one fixed name, WebBackground.png.
		assertEquals(new File(wallpapers(), "WebBackground.png").getPath(), saved);
		assertEquals(saved, background.getSharedPreferences("webbg", 0).getString("webbg_path", null));
		assertTrue(background.wallpaperScroll.getBackground() instanceof BitmapDrawable);
		close(browser, background, R.id.webbg_back);
		Bitmap shown = ((BitmapDrawable) browser.rootLayout.getBackground()).getBitmap();
		assertEquals(android.graphics.BitmapFactory.decodeFile(saved).getWidth(), shown.getWidth());
		// Over a picture background the toolbar turns transparent and the page is told to use a
		// transparent background.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) QingBrowser.toolBar.getBackground()).getColor());
		assertTrue(pageScript(page).contains("backgroundColor='transparent'"));
	}
}
