/*
 * Robolectric tests that drive page downloads end to end against an HTTP server on the loopback
 * address, started once for the class. The server's handler answers from the static files map,
 * honours closed byte ranges, and can hold a ranged reply at a gate until the test opens it, while
 * recording every request. The helpers launch the browser, set the active network, fire the
 * WebView's download callback and confirm the popup, then the tests check the folder,
 * QingBrowser's static task and history lists, the saved-task table and toasts. Because all this
 * state is static, reset runs before each test and release after it.
 */
package com.garralia.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.storage.DownloadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/**
 * Issue 4, job 1: a download from a page, started by the WebView's download listener, through the
 * popup, the queue and the history; files come from an HTTP server of this test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest extends ServicesTest {
	/**
	 * Shared by every test; its port is chosen by the system at start and read back by url.
	 */
	private static HttpServer server;
	/** Path -> bytes served; a missing path answers 500. Paths under /chunked/ have no length and no ranges. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Path -> gate: ranges in the first half wait until the gate opens (the test's end opens it), the one from byte 0 after 16 KB. */
	static final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();
	/** "path Range" of every request, in order. */
	static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Gives each test a fresh directory, removed afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	File folder;

	@BeforeClass
	public static void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", DownloadTest::serve);
		// A cached pool lets a reply held at a gate block only its own thread, so another file can
		// still be served meanwhile.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Before
	public void clean() throws IOException {
		folder = temp.newFolder("downloads");
		// The static maps and lists outlive a test, so they are emptied before each one.
		reset();
	}

	@After
	public void stopTasks() {
		release();
	}

	static void reset() {
		files.clear();
		gates.clear();
		requests.clear();
		QingBrowser.downloadTasks.clear();
		QingBrowser.downloadHistory.clear();
	}

	/** The task lists are static: tasks left running are paused and released. */
	static void release() {
		// A copy is looped over, so changes to the shared list while pausing cannot break the
		// iteration.
		for (DownloadTask task : new ArrayList<>(QingBrowser.downloadTasks)) {
			task.pause();
		}
		// Opening every gate frees server threads still waiting, instead of leaving them held for
		// up to five minutes.
		for (CountDownLatch gate : gates.values()) {
			gate.countDown();
		}
		QingBrowser.downloadTasks.clear();
		QingBrowser.downloadHistory.clear();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		// With no Range header the entry reads "path null".
		requests.add(path + " " + range);
		byte[] body = files.get(path);
		if (body == null) {
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		int from = 0;
		int to = body.length - 1;
		if (path.startsWith("/chunked/")) {
			// Length 0 means chunked transfer with no Content-Length; any Range is ignored, so
			// from and to keep covering the whole body.
			exchange.sendResponseHeaders(200, 0);
		} else {
			exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
			if (path.equals("/get")) {
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"notes.txt\"");
			}
			if (range != null) {
				// Only the closed form "bytes=from-to" is understood.
				String[] bounds = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(bounds[0]);
				to = Integer.parseInt(bounds[1]);
				// For example, "bytes=100-199" of a 300000-byte body answers 206 with "bytes
				// 100-199/300000" and 100 bytes.
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				exchange.sendResponseHeaders(206, to - from + 1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
			}
		}
		try (OutputStream out = exchange.getResponseBody()) {
			// Only ranged requests starting in the first half are held. For a 200000-byte body a
			// range from 150000 passes straight through, and a request without Range never waits.
			CountDownLatch gate = range != null && from < body.length / 2 ? gates.get(path) : null;
			if (gate != null && gate.getCount() > 0) {
				// From byte 0, the first 16384 bytes are flushed before the hold, so the client
				// shows progress the tests can wait for. The body must be at least that long.
				if (from == 0) {
					out.write(body, 0, 16384);
					out.flush();
					from += 16384;
				}
				// The await's result is ignored: after the timeout the rest is sent anyway.
				gate.await(5, TimeUnit.MINUTES);
			}
			// After the 16384-byte prefix of a 0-199999 range, this writes bytes 16384 to 199999,
			// 183616 bytes.
			out.write(body, from, to - from + 1);
		} catch (InterruptedException e) {
			// An interruption is rethrown as IOException to fit the handler's signature.
			throw new IOException(e);
		}
	}

	/** Serves size bytes made from the seed at path, held at 16 KB if slow; returns its URL. */
	static String file(String path, int size, boolean slow) {
		byte[] bytes = new byte[size];
		// Seeding with the path's hash gives the same bytes for the same path; tests compare
		// against this map.
		new Random(path.hashCode()).nextBytes(bytes);
		files.put(path, bytes);
		if (slow) {
			// A count of 1, opened by open or by release.
			gates.put(path, new CountDownLatch(1));
		}
		return url(path);
	}

	static String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static void open(String path) {
		// The path must have been served as slow, or there is no gate to open.
		gates.get(path).countDown();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// Wall-clock limit of 20 s. The main looper is idled on each round so callbacks posted by
		// download threads run.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// The short sleep gives background threads time between polls.
			Thread.sleep(10);
		}
		fail(what);
	}

	/** The active network: -1 none, else ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
	static void network(Context context, int type) {
		// A null active network models no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The main screen, downloading into the folder. */
	static QingBrowser start(File folder) {
		QingBrowser browser = AppStartTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// commit writes synchronously, so the folder is set before any download reads it.
		browser.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("download_path", folder.getPath()).commit();
		return browser;
	}

	/** The page's link to url is a download, as the WebView reports it. */
	static void pageDownloads(QingBrowser browser, String url) {
		// Content length -1 and a null content disposition, so name and size must come from the
		// server.
		shadowOf(browser.currentWebView()).getDownloadListener()
				.onDownloadStart(url, "Mozilla/5.0", null, "application/octet-stream", -1);
		// Runs main-thread work posted by the listener before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Starts url from the page on Wi-Fi and confirms the popup. */
	static DownloadTask download(QingBrowser browser, String url) {
		network(browser, ConnectivityManager.TYPE_WIFI);
		pageDownloads(browser, url);
		browser.downloadPopup.getContentView().findViewById(R.id.download_message_confirm).performClick();
		// Takes the last task, the one confirming is expected to append.
		return QingBrowser.downloadTasks.get(QingBrowser.downloadTasks.size() - 1);
	}

	/** Rows of save_task_table as "filename filepath filesize progress". */
	static List<String> savedTasks(Context context) {
		CollectionsDao dao = new CollectionsDao(context).open();
		Cursor cursor = dao.queryAllSaveTasks();
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			// All four columns are read as strings, size and progress included.
			rows.add(cursor.getString(cursor.getColumnIndex("filename")) + " " + cursor.getString(cursor.getColumnIndex("filepath"))
					+ " " + cursor.getString(cursor.getColumnIndex("filesize")) + " " + cursor.getString(cursor.getColumnIndex("progress")));
		}
		cursor.close();
		dao.close();
		return rows;
	}

	// Job 1: the popup shows name and size; the file downloads, moves to the history and the database, with a toast.
	@Test
	public void aPageDownloadLandsInTheFolderAndTheHistory() throws Exception {
		QingBrowser browser = start(folder);
		String url = file("/get", 300000, false);
		network(browser, ConnectivityManager.TYPE_WIFI);
		pageDownloads(browser, url);
		PopupWindow popup = browser.downloadPopup;
		assertTrue(popup.isShowing());
		assertEquals("notes.txt", ((TextView) popup.getContentView().findViewById(R.id.download_message_name)).getText().toString());
		assertEquals(Formatter.formatFileSize(browser, 300000),
				((TextView) popup.getContentView().findViewById(R.id.download_message_size)).getText().toString());
		popup.getContentView().findViewById(R.id.download_message_confirm).performClick();
		assertFalse(popup.isShowing());
		// An empty task list means the task finished and was removed.
		await("the download ends", () -> QingBrowser.downloadTasks.isEmpty());
		assertArrayEquals(files.get("/get"), Files.readAllBytes(new File(folder, "notes.txt").toPath()));
		assertEquals(1, QingBrowser.downloadHistory.size());
		Map<String, ?> record = QingBrowser.downloadHistory.get(0);
		assertEquals("notes.txt", record.get("filename"));
		assertEquals(folder.getPath(), record.get("filepath"));
		assertEquals("300000", record.get("progress"));
		// Size and progress are both 300000 for a complete download.
		assertEquals(Collections.singletonList("notes.txt " + folder.getPath() + " 300000 300000"), savedTasks(browser));
		assertEquals("notes.txt" + browser.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
	}

	// Job 1: with no network a toast; on a mobile network it asks first, and only "confirm" downloads.
	@Test
	public void onlyWifiDownloadsWithoutAsking() throws Exception {
		QingBrowser browser = start(folder);
		String url = file("/files/movie.mp4", 100000, false);
		network(browser, -1);
		pageDownloads(browser, url);
		assertEquals(browser.getString(R.string.network_unreachable), ShadowToast.getTextOfLatestToast());
		assertNull(browser.downloadPopup);
		// No request reached the server.
		assertTrue(requests.isEmpty());

		network(browser, ConnectivityManager.TYPE_MOBILE);
		pageDownloads(browser, url);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(browser.getString(R.string.download_tips), ((TextView) ask.findViewById(R.id.located_title)).getText().toString());
		// Declining leaves no popup and sends nothing.
		ask.findViewById(R.id.located_no).performClick();
		assertFalse(ask.isShowing());
		assertNull(browser.downloadPopup);
		assertTrue(requests.isEmpty());

		pageDownloads(browser, url);
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.located_yes).performClick();
		// Runs the work posted by confirming before the popup is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(ask.isShowing());
		assertTrue(browser.downloadPopup.isShowing());
		assertEquals("movie.mp4", ((TextView) browser.downloadPopup.getContentView()
				.findViewById(R.id.download_message_name)).getText().toString());
	}

	// Job 1: beyond PERMIT_TASK a task waits; the same URL is refused; a finished task starts the waiting one.
	@Test
	public void aQueuedTaskStartsWhenOneFinishes() throws Exception {
		QingBrowser browser = start(folder);
		// A limit of 1 running task puts the second one in the queue.
		browser.getSharedPreferences("TASK", Context.MODE_PRIVATE).edit().putInt("PERMIT_TASK", 1).commit();
		String first = file("/files/a.zip", 200000, true);
		String second = file("/files/b.zip", 150000, false);
		DownloadTask a = download(browser, first);
		// a's gate holds it just after its first 16384 bytes.
		await("a starts", () -> a.getDownloadedSize() >= 16384);

		PopupWindow before = browser.downloadPopup;
		// The same URL again while a is running.
		pageDownloads(browser, first);
		assertEquals(browser.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
		assertSame("no popup for the same URL", before, browser.downloadPopup);

		DownloadTask b = download(browser, second);
		assertEquals(2, QingBrowser.downloadTasks.size());
		// Gives b time to start, so a zero size shows it really waits.
		Thread.sleep(300);
		assertEquals("b waits", 0, b.getDownloadedSize());
		assertFalse(new File(folder, "b.zip").exists());

		// Once a ends, the queued b starts and both land in the history in that order.
		open("/files/a.zip");
		await("both end", () -> QingBrowser.downloadTasks.isEmpty() && QingBrowser.downloadHistory.size() == 2);
		assertEquals("a.zip", QingBrowser.downloadHistory.get(0).get("filename"));
		assertEquals("b.zip", QingBrowser.downloadHistory.get(1).get("filename"));
		assertArrayEquals(files.get("/files/a.zip"), Files.readAllBytes(new File(folder, "a.zip").toPath()));
		assertArrayEquals(files.get("/files/b.zip"), Files.readAllBytes(new File(folder, "b.zip").toPath()));
		assertEquals("b.zip" + browser.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
	}

	// Job 1: leaving the browser saves the unfinished task with its progress.
	@Test
	public void anUnfinishedTaskIsSavedOnExit() throws Exception {
		QingBrowser browser = start(folder);
		DownloadTask task = download(browser, file("/files/big.iso", 400000, true));
		// 216384 bytes need data past the held 16384. Ranges starting at or after 200000, half of
		// 400000, are not gated, so only they can supply it while the gate stays shut.
		await("part of it arrives", () -> task.getDownloadedSize() >= 16384 + 200000);
		// Leaving the activity is what saves the unfinished task.
		browser.finish();
		List<String> rows = savedTasks(browser);
		assertEquals(1, rows.size());
		// The saved progress matches the size downloaded when the browser closed.
		assertEquals("big.iso " + folder.getPath() + " 400000 " + task.getDownloadedSize(), rows.get(0));
	}

	// Error paths: a server error or a closed port shows connect_failed and adds nothing.
	@Test
	public void aServerErrorShowsConnectFailed() throws Exception {
		QingBrowser browser = start(folder);
		network(browser, ConnectivityManager.TYPE_WIFI);
		// An unregistered path answers 500.
		pageDownloads(browser, url("/missing.bin"));
		assertEquals(browser.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
		assertNull(browser.downloadPopup);
		// Binding and then closing a socket yields a port that refuses connections.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		// Clears the first toast, so the next check sees only the second attempt's.
		ShadowToast.reset();
		pageDownloads(browser, "http://127.0.0.1:" + port + "/x.bin");
		assertEquals(browser.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(QingBrowser.downloadTasks.isEmpty());
	}

	// Engine: a reply without length or ranges is read to its end; the size is learnt then and the task finishes.
	@Test
	public void aReplyOfUnknownLengthFinishes() throws Exception {
		QingBrowser browser = start(folder);
		download(browser, file("/chunked/page.html", 70000, false));
		await("the download ends", () -> QingBrowser.downloadHistory.size() == 1);
		// The size, unknown from the reply, is filled in once the stream ends.
		assertEquals("70000", QingBrowser.downloadHistory.get(0).get("filesize"));
		assertArrayEquals(files.get("/chunked/page.html"), Files.readAllBytes(new File(folder, "page.html").toPath()));
	}
}
