package com.garralia.storage;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {

    /**
     * Called by DownloadTask.download with the bytes downloaded so far; the last call passes the
     * file size.
     */
    void onProgress(int downloadedSize);
}
