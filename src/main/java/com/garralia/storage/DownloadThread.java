/*
 * Downloads one byte range of a shared task on a thread of its own. The task's per-part counter
 * partDone is advanced after each buffer is written, so progress is visible while the thread runs.
 * A restarted thread resumes from the stored count. isPaused is checked before every read, so a
 * pause stops the loop before the next read. Failures are caught and stored rather than thrown, so
 * the caller reads error once the thread ends.
 */
package com.garralia.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Fetches one part of a DownloadTask into its place in the file, from where the part stopped,
 * until the part is complete or the task is paused. A failure is kept in error.
 */
class DownloadThread extends Thread {

    final DownloadTask task;
    final int part;
    final File file;
    Exception error;

    DownloadThread(DownloadTask task, int part, File file) {
        this.task = task;
        this.part = part;
        this.file = file;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        RandomAccessFile output = null;
        try {
            // A part starting at 1000 with 500 bytes done resumes at offset 1500.
            long from = task.partStarts[part] + task.partDone.get(part);
            long end = task.partEnds[part];
            connection = task.openConnection();
            if (task.rangeSupported) {
                // The range end is inclusive, so bytes=1500-1999 asks for 500 bytes.
                connection.setRequestProperty("Range", "bytes=" + from + "-" + end);
            }
            // A ranged request must answer 206 and a plain one 200. Any other code is stored as
            // the error.
            int expected = task.rangeSupported ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
            if (connection.getResponseCode() != expected) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.getUrl());
            }
            InputStream input = connection.getInputStream();
            output = new RandomAccessFile(file, "rw");
            output.seek(from);
            byte[] buffer = new byte[8192];
            int count;
            while (!task.isPaused() && (count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                task.partDone.addAndGet(part, count);
            }
            input.close();
            // A negative end means the length is unknown, so an early close can't be detected.
            // Otherwise, start 0, end 999 and 600 done gives 600 <= 999, which is an error.
            if (!task.isPaused() && end >= 0 && task.partStarts[part] + task.partDone.get(part) <= end) {
                throw new IOException("connection closed before the end of " + task.getUrl());
            }
        } catch (Exception e) {
            error = e;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // A close failure replaces any error stored earlier.
                    error = e;
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
