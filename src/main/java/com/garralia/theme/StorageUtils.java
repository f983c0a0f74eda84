/*
 * Returns the path of the primary external storage directory from Environment. The same call is
 * made whether or not the card is reported as mounted.
 */
package com.garralia.theme;

import android.os.Environment;

/**
 * 存储卡工具类
 */
public class StorageUtils {
	/**
	 * 查询手机内置存储卡和外置存储卡状态
	 * 
	 * @return 返回外置存储卡路径
	 */
	public static String getStoragePath() {
		String path;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getPath(); // 获取sd卡路径
		} else {
			path = Environment.getExternalStorageDirectory().getPath();
		}
		return path;
	}

}
