/*
 * Builds a chooser intent that offers picking any openable file together with taking a photo, and
 * turns a content Uri back into a file path through MediaStore's DATA column. createChooserIntent
 * must run before getResolvedPath, which then returns the file the camera was asked to write. Each
 * call makes a new timestamped name and replaces the previous one.
 */
package com.garralia.local;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UriPathResolver {

	private String resolvedPath = null;
	private String lastPath = "";

	/**
	 * 文件选择：拍照（照片存为目录下的新文件，其路径记为resolvedPath）或选取文件
	 */
	public Intent createChooserIntent(String dirPath) {
		// Creates the target directory so the camera app can write there; a directory that already
		// exists is fine.
		new File(dirPath).mkdirs();
		// For example, with dirPath "/x" and a clock of 12345 ms, this gives "/x/12345.jpg".
		resolvedPath = dirPath + File.separator + System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(resolvedPath)));
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickIntent.setType("*/*");
		// The picker is the chooser's main intent, and the camera intent is added as an extra
		// option through EXTRA_INITIAL_INTENTS.
		Intent chooser = Intent.createChooser(pickIntent, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		return chooser;
	}

	/**
	 * 获取指定列的数据
	 */
	private String getDataColumn(Context context, String columnsString, Uri uri) {
		String[] projection = { columnsString };
		String path = null;
		CursorLoader loader = new CursorLoader(context, uri, projection, null,
				null, null);
		Cursor cursor = loader.loadInBackground();
		// loadInBackground runs the query on the calling thread, so call this method off the main
		// thread. Only the first row's value is returned; no cursor or no row gives null.
		if (cursor != null) {
			// Throws IllegalArgumentException if the provider's cursor lacks the requested column.
			int columnIndex = cursor.getColumnIndexOrThrow(columnsString);
			if (cursor.moveToFirst()) {
				path = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 解析uri对应的文件路径
	 */
	public String resolvePath(Uri selectedUri, Context context, int mediaKind) {

		String selectedPath;
		// Kinds 0, 1 and 2 all query the same Images DATA column. Any other kind returns an empty
		// string without querying, while a failed query returns null.
		switch (mediaKind) {
		case 0:
			selectedPath = getDataColumn(context, MediaStore.Images.Media.DATA,
					selectedUri);
			break;
		case 1:
			selectedPath = getDataColumn(context, MediaStore.Images.Media.DATA,
					selectedUri);
			break;
		case 2:
			selectedPath = getDataColumn(context, MediaStore.Images.Media.DATA,
					selectedUri);
			break;
		default:
			selectedPath = "";
			break;
		}
		return selectedPath;
	}

	public String getResolvedPath() {
		return resolvedPath;
	}

	public String getLastPath() {
		return lastPath;
	}
}
