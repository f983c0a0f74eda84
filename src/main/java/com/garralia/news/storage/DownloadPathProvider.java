/*
 * Works out, once at construction, the folder for saved news articles from the download_path
 * setting, falling back to a VieDownload folder on external storage.
 */
package com.garralia.news.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class DownloadPathProvider {
	private String cachePath;
	
	public DownloadPathProvider(Context context) {
		String defaultPath = Environment.getExternalStorageDirectory()
				.toString() + "/VieDownload";
		SharedPreferences settings = context.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		String path = settings.getString("download_path", defaultPath);
		// A setting of /sdcard/dl gives /sdcard/dl/news/article/, so the result always ends in a
		// slash.
		cachePath = path + "/news/article/";
	}
	
	public String getCachePath(){
		return cachePath;
	}
}
