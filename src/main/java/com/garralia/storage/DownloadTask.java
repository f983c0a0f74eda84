package com.garralia.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载任务. The constructor asks the server for the file name and size. download() fills
 * getFilePath()/getFileName() and blocks until the file is complete or the task is paused. When the
 * size is known and the server accepts ranges, the file is fetched in up to `threads` parts at
 * once, and each part resumes by Range where it stopped; otherwise one stream fetches it from the
 * first byte.
 */
public class DownloadTask {

    /** Connect and read timeout */
    private static final int TIMEOUT = 10000;

    /** Milliseconds between two progress reports */
    private static final int REPORT_INTERVAL = 300;

    private String url;
    private File saveDir;
    private String userAgent;
    private String fileName;
    /** -1 while the server has not told the size */
    private int fileSize;
    boolean rangeSupported;
    private volatile boolean paused = false;
    private int speed;
    private long lastReportTime;
    /** First byte, bytes done and last byte (-1 = unknown) of each part */
    long[] partStarts;
    AtomicLongArray partDone;
    long[] partEnds;
    /** The parts started by the last download() call */
    private volatile DownloadThread[] lastWorkers = new DownloadThread[0];

    public DownloadTask(Context context, String url, File saveDir, int threads, String userAgent) throws Exception {
        this.url = url;
        this.saveDir = saveDir;
        this.userAgent = userAgent;
        HttpURLConnection connection = openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            fileSize = connection.getContentLength();
            rangeSupported = fileSize > 0 && "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            fileName = parseFileName(connection.getHeaderField("Content-Disposition"), connection.getURL());
        } finally {
            connection.disconnect();
        }
        int parts = rangeSupported ? Math.max(1, Math.min(threads, fileSize)) : 1;
        partStarts = new long[parts];
        partEnds = new long[parts];
        partDone = new AtomicLongArray(parts);
        for (int i = 0; i < parts; i++) {
            partStarts[i] = (long) fileSize * i / parts;
            partEnds[i] = fileSize < 0 ? -1 : (long) fileSize * (i + 1) / parts - 1;
        }
    }

    /**
     * The name from Content-Disposition (filename*, else filename), else the last segment of the
     * URL path.
     */
    private static String parseFileName(String disposition, URL url) throws UnsupportedEncodingException {
        String name = null;
        if (disposition != null) {
            Matcher matcher = Pattern.compile("filename\\*=(?:UTF-8'')?([^;]+)", Pattern.CASE_INSENSITIVE).matcher(disposition);
            if (matcher.find()) {
                name = URLDecoder.decode(matcher.group(1).trim(), "UTF-8");
            } else {
                matcher = Pattern.compile("filename=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(disposition);
                if (matcher.find()) {
                    name = matcher.group(1).trim();
                }
            }
        }
        if (name == null) {
            name = URLDecoder.decode(url.getPath(), "UTF-8");
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return name.length() > 0 ? name : "index.html";
    }

    HttpURLConnection openConnection() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("User-Agent", userAgent);
        return connection;
    }

    /**
     * Downloads what is missing into getFilePath()/getFileName(), reporting the downloaded size
     * every 300 ms and, when the file is complete, the file size. Returns early when paused.
     */
    public void download(DownloadProgressListener listener) throws Exception {
        // Parts of a paused call that were still reading carry on once resumed: let them end first.
        for (DownloadThread worker : lastWorkers) {
            if (worker != null) {
                worker.join();
            }
        }
        saveDir.mkdirs();
        File file = new File(saveDir, fileName);
        if (!rangeSupported) {
            // Without ranges an interrupted transfer can only start again from the first byte.
            partDone.set(0, 0);
        }
        RandomAccessFile output = new RandomAccessFile(file, "rw");
        if (fileSize >= 0) {
            output.setLength(fileSize);
        }
        output.close();
        DownloadThread[] workers = new DownloadThread[partStarts.length];
        lastWorkers = workers;
        for (int i = 0; i < workers.length; i++) {
            if (!rangeSupported || partStarts[i] + partDone.get(i) <= partEnds[i]) {
                workers[i] = new DownloadThread(this, i, file);
                workers[i].start();
            }
        }
        try {
            while (isAlive(workers)) {
                for (DownloadThread worker : workers) {
                    if (worker != null && worker.isAlive()) {
                        worker.join(REPORT_INTERVAL);
                        break;
                    }
                }
                if (System.currentTimeMillis() - lastReportTime >= REPORT_INTERVAL && isAlive(workers)) {
                    report(listener, getDownloadedSize());
                }
            }
        } finally {
            // A listener that throws leaves the task paused rather than with parts still running.
            if (isAlive(workers)) {
                pause();
            }
        }
        for (DownloadThread worker : workers) {
            if (worker != null && worker.error != null && !paused) {
                throw worker.error;
            }
        }
        if (paused) {
            report(listener, getDownloadedSize());
            return;
        }
        if (fileSize < 0) {
            fileSize = getDownloadedSize();
            output = new RandomAccessFile(file, "rw");
            output.setLength(fileSize);
            output.close();
        }
        report(listener, fileSize);
    }

    private static boolean isAlive(Thread[] workers) {
        for (Thread worker : workers) {
            if (worker != null && worker.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listeners divide by the milliseconds between two reports, so two reports never share a
     * millisecond.
     */
    private void report(DownloadProgressListener listener, int size) throws InterruptedException {
        while (System.currentTimeMillis() == lastReportTime) {
            Thread.sleep(1);
        }
        lastReportTime = System.currentTimeMillis();
        listener.onProgress(size);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The folder the file is saved in.
     */
    public String getFilePath() {
        return saveDir.getPath();
    }

    /**
     * -1 until the download ends when the server did not tell the size.
     */
    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadedSize() {
        long done = 0;
        for (int i = 0; i < partDone.length(); i++) {
            done += partDone.get(i);
        }
        return (int) done;
    }
}
