/*
 * Downloads the article's pictures off the UI thread, one Bitmap per URL in order. It then sizes
 * and fills the fragment's image views in that same order.
 */
package com.garralia.news.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class ImageLoadTask extends AsyncTask<List<String>, Void, List<Bitmap>> {
	final ContentFragment owner;

	private String logTag = "ContentFragment.GetImgAsyn";

	ImageLoadTask(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	protected List<Bitmap> doInBackground(List<String>... params) {
		List<Bitmap> imgs = new ArrayList<Bitmap>();
		int count = params[0].size();
		for (int i = 0; i < count; i++) {
			try {
				Bitmap img = owner.imageLoader.getBitmap(params[0].get(i));
				imgs.add(img);
			} catch (Exception e) {
				imgs.add(null);
			} catch (OutOfMemoryError e) {
				imgs.add(null);
			}
		}
		return imgs;
	}

	@Override
	protected void onPostExecute(List<Bitmap> result) {
		owner.loadedBitmaps = result;
		int size = owner.imageViews.size();
		for (int i = 0; i < size; i++) {
			try {
				ImageView image = (ImageView) owner.imageViews
						.get(i);
				Bitmap b = (Bitmap) owner.loadedBitmaps.get(i);
				int width = image.getWidth();
				// Keeps the bitmap's aspect ratio at the view's width using integer division; for
				// example, width 600 and a 400 by 300 bitmap give height 450.
				int height = width * b.getHeight() / b.getWidth();
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						width, height);
				image.setLayoutParams(para);
				image.setImageBitmap(b);
			} catch (Exception e) {
				// A failed image stays unset, and the loop goes on with the next one.
				continue;
			}
		}
	}
}
