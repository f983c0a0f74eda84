/*
 * Exercises the download manager screen, its settings screen and the folder chooser through their
 * views, with real transfers from the server DownloadTest starts once for the class. Each test
 * gets a fresh temporary downloads folder, calls DownloadTest.reset before and release after, and
 * starts the browser with start(folder). The manager is reached as a user would reach it: menu
 * key, settings popup, then its button. Lists are laid out at 480 by 800 so rows exist to tap.
 * Task state is read through QingBrowser's static downloadTasks and downloadHistory lists, and
 * stored records through savedTasks.
 */
package com.garralia.ui2;

import static com.garralia.ui2.DownloadTest.await;
import static com.garralia.ui2.DownloadTest.download;
import static com.garralia.ui2.DownloadTest.file;
import static com.garralia.ui2.DownloadTest.files;
import static com.garralia.ui2.DownloadTest.network;
import static com.garralia.ui2.DownloadTest.requests;
import static com.garralia.ui2.DownloadTest.savedTasks;
import static com.garralia.ui2.DownloadTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.storage.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4, jobs 2 and 3: the download manager opened from the settings popup, download settings
 * and the folder chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class DownloadManagerTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * A new downloads folder for each test, created inside the rule's temporary folder.
	 */
	File folder;

	@BeforeClass
	public static void startServer() throws IOException {
		DownloadTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		DownloadTest.stopServer();
	}

	@Before
	public void clean() throws IOException {
		folder = temp.newFolder("downloads");
		DownloadTest.reset();
	}

	@After
	public void stopTasks() {
		DownloadTest.release();
	}

	/** Menu key, "settings", then the download manager button of the settings popup. */
	static DownLoadManager openManager(QingBrowser browser) {
		// The menu key opens the main menu popup, from which the settings popup and its download
		// manager button are reached.
		browser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		browser.mainMenuPopup.getContentView().findViewById(R.id.menu_setting).performClick();
		browser.settingPopup.getContentView().findViewById(R.id.download_manage).performClick();
		// The manager is built from the intent the browser started and laid out before it is
		// returned.
		return layout(Robolectric.buildActivity(DownLoadManager.class, shadowOf(browser).getNextStartedActivity()).setup().get());
	}

	/** Lays the window out as the screen (480 x 800) does, so lists have their rows. */
	static <T extends Activity> T layout(T activity) {
		ShadowLooper.idleMainLooper();
		View window = activity.getWindow().getDecorView();
		// requestLayout forces a full pass even when the window counts as laid out, so rows are
		// rebuilt after the data or the scroll position changed.
		window.requestLayout();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		return activity;
	}

	static View row(ListView list, int row) {
		// The index counts on-screen children, not adapter positions; asserting here names the
		// missing row instead of failing later on null.
		View view = list.getChildAt(row);
		assertTrue("row " + row + " of " + list.getChildCount() + " laid out", view != null);
		return view;
	}

	static void tap(ListView list, int row) {
		// Row is passed as both position and id, which matches the adapter only while the list is
		// scrolled to the top; tapLast passes the real position.
		list.performItemClick(row(list, row), row, row);
		// Work the click posted to the main looper runs before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	static void longPress(ListView list, int row) {
		// Calls the listener directly instead of simulating a press, with the same position-as-id
		// convention as tap.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, row), row, row);
		ShadowLooper.idleMainLooper();
	}

	static CheckBox check(ListView list, int row, int id) {
		return (CheckBox) row(list, row).findViewById(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Waits until no part of any task is still reading. */
	static void awaitPartsStopped() throws InterruptedException {
		// Looks for live threads whose class's simple name is DownloadThread among all threads;
		// the check is handed to DownloadTest.await.
		await("the parts stop", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getSimpleName().equals("DownloadThread")));
	}

	/** A record of an earlier download, as the app keeps it. */
	static void record(Context context, String name, File dir, String url, int size, int progress) {
		CollectionsDao dao = new CollectionsDao(context).open();
		// Size and progress are stored as text, the form the dao takes.
		dao.insertSaveTask(name, dir.getPath(), url, "" + size, "" + progress);
		dao.close();
	}

	File fileWith(String name, byte[] bytes) throws IOException {
		File file = new File(folder, name);
		// Puts a file with these bytes into the test folder, where a record can point at it.
		Files.write(file.toPath(), bytes);
		return file;
	}

	// Job 2: the storage bars; either list folds and unfolds from its header.
	@Test
	public void theManagerShowsStorageAndFoldsItsLists() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1000 blocks in all with 50 free and 50 available: used is (1000 - 50) / 1000, so the bar
		// should read 95.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 50, 50);
		QingBrowser browser = start(folder);
		DownLoadManager manager = openManager(browser);
		assertEquals(manager.getString(R.string.download_system) + Formatter.formatFileSize(manager, 50L * ShadowStatFs.BLOCK_SIZE)
				+ " / " + manager.getString(R.string.download_total) + Formatter.formatFileSize(manager, 1000L * ShadowStatFs.BLOCK_SIZE),
				text(manager.getWindow().getDecorView(), R.id.system_zoom_data));
		ProgressBar bar = manager.findViewById(R.id.system_zoom_percent);
		assertEquals(95, bar.getProgress());
		// With no tasks the header counts 0, and both lists start folded.
		assertEquals(manager.getString(R.string.download_task) + " 0", manager.taskButton.getText().toString());
		assertEquals(View.GONE, manager.taskList.getVisibility());
		manager.taskButton.performClick();
		assertEquals(View.VISIBLE, manager.taskList.getVisibility());
		manager.taskButton.performClick();
		assertEquals(View.GONE, manager.taskList.getVisibility());
		assertEquals(View.GONE, manager.historyList.getVisibility());
		manager.historyButton.performClick();
		assertEquals(View.VISIBLE, manager.historyList.getVisibility());
		manager.historyButton.performClick();
		assertEquals(View.GONE, manager.historyList.getVisibility());
	}

	// Job 2: in a locale that writes a decimal comma the storage bars open as well.
	@Test
	public void theStorageBarsOpenInALocaleWithADecimalComma() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 50, 50);
		QingBrowser browser = start(folder);
		Locale locale = Locale.getDefault();
		// Switched only after start, so the manager's formatting runs in a locale that writes
		// decimals with a comma. The finally block restores the old default for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			DownLoadManager manager = openManager(browser);
			assertEquals(95, ((ProgressBar) manager.findViewById(R.id.system_zoom_percent)).getProgress());
		} finally {
			Locale.setDefault(locale);
		}
	}

	// Job 2: a row shows the progress; a tap pauses it, a tap resumes it by Range (asking first on a mobile network).
	@Test
	public void aTapPausesAndResumesATaskByRange() throws Exception {
		QingBrowser browser = start(folder);
		DownloadTask task = download(browser, file("/files/video.mp4", 512000, true));
		// 512000 bytes come in two parts of 256000. The wait ends when the second part is whole
		// and the first has 16384 bytes, 272384 in all.
		await("the second part ends, the first is held", () -> task.getDownloadedSize() == 16384 + 256000);
		DownLoadManager manager = openManager(browser);
		manager.taskButton.performClick();
		layout(manager);
		View row = row(manager.taskList, 0);
		ProgressBar bar = row.findViewById(R.id.download_task_item_progress);
		assertEquals(512000, bar.getMax());
		// Progress shows the 272384 bytes read out of 512000.
		assertEquals(272384, bar.getProgress());
		assertEquals(Formatter.formatFileSize(manager, 272384) + " / " + Formatter.formatFileSize(manager, 512000),
				text(row, R.id.download_task_item_size));

		tap(manager.taskList, 0);
		assertTrue(task.isPaused());
		DownloadTest.open("/files/video.mp4");
		// Waits until no part thread is still reading, so the count read below no longer moves.
		awaitPartsStopped();
		layout(manager);
		assertEquals("暂停", text(row(manager.taskList, 0), R.id.download_task_item_speed));
		int done = task.getDownloadedSize();
		assertTrue(done < 512000);

		// On a mobile network a resume asks first; answering no leaves the task paused.
		network(manager, ConnectivityManager.TYPE_MOBILE);
		tap(manager.taskList, 0);
		assertTrue(manager.dialog.isShowing());
		manager.dialog.findViewById(R.id.located_no).performClick();
		assertTrue(task.isPaused());
		network(manager, ConnectivityManager.TYPE_WIFI);
		// On wifi the tap resumes without a question.
		tap(manager.taskList, 0);
		assertFalse(task.isPaused());
		await("the task ends", () -> QingBrowser.downloadTasks.isEmpty());
		// The last request resumes part one from where it stopped. Part one holds done - 256000
		// bytes, so with done at 272384 the header would be bytes=16384-255999, running to the
		// part's last byte.
		assertEquals("/files/video.mp4 bytes=" + (done - 256000) + "-255999", requests.get(requests.size() - 1));
		assertArrayEquals(files.get("/files/video.mp4"), Files.readAllBytes(new File(folder, "video.mp4").toPath()));
		assertEquals("video.mp4" + manager.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		assertEquals(manager.getString(R.string.download_history) + " 1", manager.historyButton.getText().toString());
		// The saved record is name, folder, size and progress, both 512000 once finished.
		assertEquals(Collections.singletonList("video.mp4 " + folder.getPath() + " 512000 512000"), savedTasks(manager));
	}

	// Engine: resumed while its part still waits for data, the task reads each byte once and finishes.
	@Test
	public void aQuickPauseAndResumeStillFinishes() throws Exception {
		QingBrowser browser = start(folder);
		DownloadTask task = download(browser, file("/files/song.ogg", 200000, true));
		// Two parts of 100000 each; the first is waiting after 16384 bytes.
		await("the first part is held", () -> task.getDownloadedSize() == 16384 + 100000);
		DownLoadManager manager = openManager(browser);
		manager.taskButton.performClick();
		layout(manager);
		network(manager, ConnectivityManager.TYPE_WIFI);
		tap(manager.taskList, 0);
		// Pause and resume in quick succession, before the held part has returned any more data.
		tap(manager.taskList, 0);
		DownloadTest.open("/files/song.ogg");
		await("the task ends", () -> QingBrowser.downloadTasks.isEmpty());
		assertArrayEquals(files.get("/files/song.ogg"), Files.readAllBytes(new File(folder, "song.ogg").toPath()));
		// The finished record reports exactly 200000, matching the file's size.
		assertEquals("200000", QingBrowser.downloadHistory.get(0).get("progress"));
	}

	// Job 2: a long press selects; the checked task is deleted with its file, the others stay.
	@Test
	public void selectedTasksAreDeletedWithTheirFiles() throws Exception {
		QingBrowser browser = start(folder);
		for (String name : Arrays.asList("one.bin", "two.bin", "three.bin")) {
			download(browser, file("/files/" + name, 100000, true));
		}
		// Three files of 100000 in two parts of 50000, each task waiting at 16384 + 50000 = 66384
		// bytes.
		await("all held", () -> QingBrowser.downloadTasks.stream().allMatch(t -> t.getDownloadedSize() == 16384 + 50000));
		DownLoadManager manager = openManager(browser);
		manager.taskButton.performClick();
		layout(manager);
		// A long press enters select mode with every row's box shown and none checked; the pressed
		// row is not checked either.
		longPress(manager.taskList, 0);
		assertEquals(View.VISIBLE, manager.taskClearLayout.getVisibility());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, check(manager.taskList, i, R.id.download_clear_check).getVisibility());
			assertFalse(check(manager.taskList, i, R.id.download_clear_check).isChecked());
		}
		tap(manager.taskList, 1);
		assertTrue(check(manager.taskList, 1, R.id.download_clear_check).isChecked());
		assertEquals("已选1项", manager.checkCountText.getText().toString());
		DownloadTask two = QingBrowser.downloadTasks.get(1);
		// Deleting pauses the checked task, drops it from the list and removes its partial file,
		// while the other tasks keep their order.
		manager.findViewById(R.id.download_task_delete).performClick();
		assertTrue(two.isPaused());
		assertEquals(2, QingBrowser.downloadTasks.size());
		assertEquals("one.bin", QingBrowser.downloadTasks.get(0).getFileName());
		assertEquals("three.bin", QingBrowser.downloadTasks.get(1).getFileName());
		assertFalse(new File(folder, "two.bin").exists());
		assertTrue(new File(folder, "one.bin").exists());
		assertTrue(new File(folder, "three.bin").exists());
		assertEquals(manager.getString(R.string.download_task) + " 2", manager.taskButton.getText().toString());
		assertEquals(View.GONE, manager.taskClearLayout.getVisibility());

		layout(manager);
		longPress(manager.taskList, 0);
		// Select mode again but nothing checked, so delete leaves both tasks.
		manager.findViewById(R.id.download_task_delete).performClick();
		assertEquals("nothing checked, nothing deleted", 2, QingBrowser.downloadTasks.size());
	}

	// Job 2: a tap on a finished record opens the file; on an unfinished one it asks (mobile) and downloads again.
	@Test
	public void aRecordTapOpensTheFileOrRestartsTheDownload() throws Exception {
		QingBrowser browser = start(folder);
		File report = fileWith("report.pdf", new byte[] {1, 2, 3, 4, 5});
		// report.pdf is recorded finished, 5 of 5, and exists in the folder; song.mp3 has only
		// 30000 of 90000.
		record(browser, "report.pdf", folder, DownloadTest.url("/files/report.pdf"), 5, 5);
		record(browser, "song.mp3", folder, file("/files/song.mp3", 90000, false), 90000, 30000);
		// Registers the pdf extension so the view intent can carry a MIME type.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		DownLoadManager manager = openManager(browser);
		manager.historyButton.performClick();
		layout(manager);
		assertEquals("已完成", text(row(manager.historyList, 0), R.id.download_history_item_state));
		assertEquals("未完成", text(row(manager.historyList, 1), R.id.download_history_item_state));

		tap(manager.historyList, 0);
		Intent view = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A finished record opens its file by a VIEW intent with the file's URI and type.
		assertEquals(Uri.fromFile(report), view.getData());
		assertEquals("application/pdf", view.getType());

		network(manager, ConnectivityManager.TYPE_MOBILE);
		tap(manager.historyList, 1);
		assertTrue(manager.dialog.isShowing());
		// located_yes on the mobile-network question starts the download again, and the file ends
		// up whole.
		manager.dialog.findViewById(R.id.located_yes).performClick();
		await("the song downloads again", () -> ("song.mp3" + manager.getString(R.string.download_success)).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(QingBrowser.downloadTasks.isEmpty());
		// The record at index 1 now reads 90000, the whole file.
		assertEquals("90000", QingBrowser.downloadHistory.get(1).get("progress"));
		assertArrayEquals(files.get("/files/song.mp3"), Files.readAllBytes(new File(folder, "song.mp3").toPath()));
		assertEquals(Arrays.asList("report.pdf " + folder.getPath() + " 5 5", "song.mp3 " + folder.getPath() + " 90000 90000"),
				savedTasks(manager));
	}

	// Job 2: the long-press popup: open the folder, download again, and manage (delete records, keep files).
	@Test
	public void theRecordPopupOpensTheFolderDownloadsAgainAndDeletesRecords() throws Exception {
		QingBrowser browser = start(folder);
		File a = fileWith("a.txt", new byte[] {7, 7, 7});
		record(browser, "a.txt", folder, DownloadTest.url("/files/a.txt"), 3, 3);
		fileWith("b.txt", new byte[] {9});
		// b.txt is recorded with size and progress 1, though the served file has 40000 bytes; the
		// redownload later brings the record to 40000.
		record(browser, "b.txt", folder, file("/files/b.txt", 40000, false), 1, 1);
		DownLoadManager manager = openManager(browser);
		manager.historyButton.performClick();
		layout(manager);

		longPress(manager.historyList, 0);
		View popup = manager.popupWindow.getContentView();
		assertTrue(manager.popupWindow.isShowing());
		assertEquals(manager.getString(R.string.download_manage), text(popup, R.id.remove_item));
		assertEquals(manager.getString(R.string.download_open_dir), text(popup, R.id.open_item_service));
		assertEquals(manager.getString(R.string.download_redown), text(popup, R.id.edit_the_item));
		// open_item_service closes the popup and sends a VIEW intent whose data is the record's
		// folder path.
		popup.findViewById(R.id.open_item_service).performClick();
		assertFalse(manager.popupWindow.isShowing());
		Intent dir = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dir.getAction());
		assertEquals(Uri.parse(folder.getPath()), dir.getData());

		network(manager, ConnectivityManager.TYPE_WIFI);
		longPress(manager.historyList, 1);
		// edit_the_item downloads again; afterwards history still holds two records, not three.
		manager.popupWindow.getContentView().findViewById(R.id.edit_the_item).performClick();
		await("b downloads again", () -> ("b.txt" + manager.getString(R.string.download_success)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, QingBrowser.downloadHistory.size());
		assertArrayEquals(files.get("/files/b.txt"), Files.readAllBytes(new File(folder, "b.txt").toPath()));

		layout(manager);
		longPress(manager.historyList, 0);
		// remove_item turns on select mode for the history list rather than deleting the pressed
		// record.
		manager.popupWindow.getContentView().findViewById(R.id.remove_item).performClick();
		assertEquals(View.VISIBLE, check(manager.historyList, 1, R.id.download_history_check).getVisibility());
		// Row 0, a.txt, is checked and then deleted as a record only; its file stays.
		tap(manager.historyList, 0);
		assertEquals("已选1项", manager.checkCountText.getText().toString());
		manager.findViewById(R.id.download_task_delete).performClick();
		assertEquals(1, QingBrowser.downloadHistory.size());
		assertEquals("b.txt", QingBrowser.downloadHistory.get(0).get("filename"));
		assertEquals(Collections.singletonList("b.txt " + folder.getPath() + " 40000 40000"), savedTasks(manager));
		assertTrue("the file stays", a.exists());
		layout(manager);
		// After the delete the boxes are hidden and unchecked again.
		assertEquals(View.GONE, check(manager.historyList, 0, R.id.download_history_check).getVisibility());
		assertFalse(check(manager.historyList, 0, R.id.download_history_check).isChecked());
	}

	/** Scrolls the list to its end and taps its last row, which is then the only one checked. */
	static void tapLast(DownLoadManager manager, ListView list, int checkId) {
		// setSelection scrolls the last row into view; after layout it is the last child, while
		// its adapter position is getCount() - 1.
		list.setSelection(list.getCount() - 1);
		layout(manager);
		int last = list.getChildCount() - 1;
		assertTrue("scrolled", list.getFirstVisiblePosition() > 0);
		// The child index picks the view and the adapter position goes in as position and id,
		// since the two differ once scrolled.
		list.performItemClick(row(list, last), list.getCount() - 1, list.getCount() - 1);
		assertTrue(check(list, last, checkId).isChecked());
		assertEquals("已选1项", manager.checkCountText.getText().toString());
	}

	// Job 2: with more rows than the screen holds, select mode is cancelled, and the row tapped after scrolling is the one deleted.
	@Test
	public void aRowBelowTheScreenIsTheOneDeletedInEitherList() throws Exception {
		QingBrowser browser = start(folder);
		// The parallel limit is set to 1 in the TASK preferences before the eight downloads are
		// added.
		browser.getSharedPreferences("TASK", Context.MODE_PRIVATE).edit().putInt("PERMIT_TASK", 1).commit();
		for (int i = 0; i < 8; i++) {
			download(browser, file("/files/t" + i + ".bin", 100000, i == 0));
			record(browser, "r" + i + ".txt", folder, DownloadTest.url("/files/r" + i + ".txt"), 1, 1);
		}
		DownLoadManager manager = openManager(browser);
		manager.taskButton.performClick();
		manager.historyButton.performClick();
		layout(manager);
		// Eight tasks and eight records are more than an 800-high screen shows in either list.
		assertTrue(manager.taskList.getChildCount() < 8 && manager.historyList.getChildCount() < 8);
		longPress(manager.taskList, 0);
		// Cancel leaves select mode and hides the boxes again.
		manager.findViewById(R.id.download_task_cancle).performClick();
		assertEquals(View.GONE, check(manager.taskList, 0, R.id.download_clear_check).getVisibility());
		longPress(manager.taskList, 0);
		// The row reached by scrolling, t7, is the one checked and deleted, so t6 becomes the last
		// of seven.
		tapLast(manager, manager.taskList, R.id.download_clear_check);
		manager.findViewById(R.id.download_task_delete).performClick();
		assertEquals(7, QingBrowser.downloadTasks.size());
		assertEquals("t6.bin", QingBrowser.downloadTasks.get(6).getFileName());

		longPress(manager.historyList, 0);
		// The history list enters select mode through the popup's remove_item, unlike the task
		// list.
		manager.popupWindow.getContentView().findViewById(R.id.remove_item).performClick();
		manager.findViewById(R.id.download_task_cancle).performClick();
		assertFalse(manager.historySelectMode);
		longPress(manager.historyList, 0);
		manager.popupWindow.getContentView().findViewById(R.id.remove_item).performClick();
		tapLast(manager, manager.historyList, R.id.download_history_check);
		manager.findViewById(R.id.download_task_delete).performClick();
		assertEquals(7, QingBrowser.downloadHistory.size());
		assertEquals("r6.txt", QingBrowser.downloadHistory.get(6).get("filename"));
		// r7's stored record is gone as well.
		assertFalse(savedTasks(manager).contains("r7.txt " + folder.getPath() + " 1 1"));
	}

	// Job 2: "clear" empties both lists and the records and keeps the files; "clear with files" deletes them too.
	@Test
	public void clearAllWithOrWithoutTheFiles() throws Exception {
		QingBrowser browser = start(folder);
		File a = fileWith("a.txt", new byte[] {1});
		record(browser, "a.txt", folder, DownloadTest.url("/files/a.txt"), 1, 1);
		DownloadTask c = download(browser, file("/files/c.bin", 100000, true));
		await("c is held", () -> c.getDownloadedSize() == 16384 + 50000);
		DownLoadManager manager = openManager(browser);
		manager.findViewById(R.id.download_clear_btn).performClick();
		// download_clear_task_all empties tasks, history and stored records and pauses the running
		// task, but keeps every file.
		manager.confirmDialog.findViewById(R.id.download_clear_task_all).performClick();
		assertTrue(QingBrowser.downloadTasks.isEmpty());
		assertTrue(QingBrowser.downloadHistory.isEmpty());
		assertTrue(savedTasks(manager).isEmpty());
		assertTrue(c.isPaused());
		assertTrue(a.exists());
		assertTrue(new File(folder, "c.bin").exists());

		record(browser, "a.txt", folder, DownloadTest.url("/files/a.txt"), 1, 1);
		DownloadTask d = download(browser, file("/files/d.bin", 100000, true));
		await("d is held", () -> d.getDownloadedSize() == 16384 + 50000);
		DownLoadManager again = openManager(browser);
		again.findViewById(R.id.download_clear_btn).performClick();
		// download_clear_task_file also deletes the files; it finishes in the background, so the
		// test waits for the done toast.
		again.confirmDialog.findViewById(R.id.download_clear_task_file).performClick();
		await("the lists are cleared", () -> again.getString(R.string.download_clear_done).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.exists());
		assertFalse(new File(folder, "d.bin").exists());
		assertTrue(d.isPaused());
		assertTrue(QingBrowser.downloadTasks.isEmpty());
		assertTrue(QingBrowser.downloadHistory.isEmpty());
		assertTrue(savedTasks(again).isEmpty());
	}

	// Job 3: the number of parallel tasks goes from 1 to 5 and is kept.
	@Test
	public void downloadSetsKeepOneToFiveParallelTasks() throws Exception {
		QingBrowser browser = start(folder);
		DownLoadManager manager = openManager(browser);
		manager.findViewById(R.id.download_path).performClick();
		DownloadSets sets = Robolectric.buildActivity(DownloadSets.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		// The limit shown before any change is 3.
		assertEquals("3", sets.maxTaskCountText.getText().toString());
		Button add = sets.findViewById(R.id.download_set_maxtask_add);
		Button cut = sets.findViewById(R.id.download_set_maxtask_cut);
		for (int i = 0; i < 3; i++) {
			add.performClick();
		}
		// Three adds from 3 stop at 5, and the value is written to the TASK preferences at once.
		assertEquals("5", sets.maxTaskCountText.getText().toString());
		assertEquals(5, sets.getSharedPreferences("TASK", Context.MODE_PRIVATE).getInt("PERMIT_TASK", 0));
		for (int i = 0; i < 5; i++) {
			cut.performClick();
		}
		// Five cuts from 5 stop at 1.
		assertEquals("1", sets.maxTaskCountText.getText().toString());
		assertEquals(1, sets.getSharedPreferences("TASK", Context.MODE_PRIVATE).getInt("PERMIT_TASK", 0));
	}

	// Job 3: FileChooser browses, creates a folder, deletes one and saves the path; the next download goes there.
	@Test
	public void theFolderChooserBrowsesCreatesDeletesAndSaves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// Music exists before the chooser opens, so the list holds Books and Music once the new
		// folder is made.
		assertTrue(new File(root, "Music").mkdirs());
		QingBrowser browser = start(folder);
		DownLoadManager manager = openManager(browser);
		manager.findViewById(R.id.download_path).performClick();
		DownloadSets sets = Robolectric.buildActivity(DownloadSets.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		sets.findViewById(R.id.download_set_path_sets).performClick();
		FileChooser chooser = layout(Robolectric.buildActivity(FileChooser.class, shadowOf(sets).getNextStartedActivity()).setup().get());
		ListView list = chooser.findViewById(R.id.file_chooser);
		assertEquals(root.getPath(), text(chooser.getWindow().getDecorView(), R.id.file_paths));

		chooser.findViewById(R.id.build_path).performClick();
		chooser.pathEdit.setText("Books");
		chooser.dialog.findViewById(R.id.keyword_edit_ok).performClick();
		assertTrue(new File(root, "Books").isDirectory());
		assertEquals(Arrays.asList("Books", "Music"), chooser.dirNames);

		layout(chooser);
		View music = row(list, 1);
		// A down, a one-second move of the clock, then an up at 1000 ms: the hold is longer than
		// the platform's long-press timeout, so the delete popup shows instead of the folder
		// opening.
		music.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		music.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(chooser.popup.isShowing());
		assertEquals("lifting the finger opens no folder", root.getPath(), text(chooser.getWindow().getDecorView(), R.id.file_paths));
		// Clicking the popup's own view deletes Music from disk and from the list.
		chooser.popup.getContentView().performClick();
		assertFalse(new File(root, "Music").exists());
		assertEquals(Collections.singletonList("Books"), chooser.dirNames);

		layout(chooser);
		row(list, 0).performClick();
		assertEquals(new File(root, "Books").getPath(), text(chooser.getWindow().getDecorView(), R.id.file_paths));
		// Confirm stores the shown path under download_path in the settings preferences and closes
		// the chooser.
		chooser.findViewById(R.id.file_back_confirm).performClick();
		assertEquals(browser.getString(R.string.set_successed), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
		assertEquals(new File(root, "Books").getPath(),
				browser.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("download_path", null));

		// The next download is written into the chosen folder rather than the one start was given.
		download(browser, file("/files/map.png", 30000, false));
		await("the download ends", () -> QingBrowser.downloadTasks.isEmpty());
		assertArrayEquals(files.get("/files/map.png"), Files.readAllBytes(new File(root, "Books/map.png").toPath()));
	}
}
