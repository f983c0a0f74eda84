/*
 * Opens the image viewer for a tapped picture, passing the article title, the picture's index
 * parsed from the view's tag, and the fragment's full list of image URLs.
 */
package com.garralia.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garralia.ui2.OnlinePicViewer;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {
	final ContentFragment owner;

	ImageClickListener(ContentFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, OnlinePicViewer.class);
		Bundle bundle = new Bundle();
		bundle.putString("SERIES_TITLE", owner.title);
		// The tag must hold an integer as text, or Integer.valueOf throws.
		bundle.putInt("INDEX", Integer.valueOf(v.getTag().toString()));
		bundle.putStringArrayList("URL",
				(ArrayList<String>) owner.imageUrls);
		intent.putExtras(bundle);
		owner.startActivity(intent);
	}
}
