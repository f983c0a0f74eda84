/*
 * Downloads an image over HTTP and decodes it to a Bitmap, optionally shrinking it. Both public
 * methods delegate to one private routine, which falls back to a bundled failure image when the
 * download or decoding throws.
 */
package com.garralia.news.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.QingBrowser.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageLoader {
	
	private Context context;
	
	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Any non-200 response is turned into an exception so it takes the same fallback path. With
	 * scale true each side is divided by scaleBy, so 400x300 with scaleBy 2 becomes 200x150. If
	 * decoding yields null, the scaling call throws and the fallback image is returned. On
	 * OutOfMemoryError the method returns whatever it held so far: null if decoding failed, or the
	 * unscaled bitmap if scaling failed.
	 */
	private Bitmap decodeFromUrl(String pathName, boolean scale, int scaleBy) {
		Bitmap couldBeBitmap = null;
		try {
			URL url = new URL(pathName);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				couldBeBitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				connection.disconnect();
				if (scale) {
					couldBeBitmap = Bitmap.createScaledBitmap(couldBeBitmap,
							couldBeBitmap.getWidth() / scaleBy,
							couldBeBitmap.getHeight() / scaleBy, false);
				}
			} else {
				connection.disconnect();
				throw new Exception("Connected Failed!");
			}
		} catch (Exception e) {
			couldBeBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.picviewer_failed);
			Log.e("NewsPicReceiver", "connect exception------>" + e.getLocalizedMessage());
		} catch (OutOfMemoryError e) {
			Log.e("NewsPicReceiver", "out of memory error");
		}
		return couldBeBitmap;
	}

	public Bitmap getBitmap(String pathName) {
		// scaleBy is ignored because scale is false, so the 0 is never used as a divisor.
		return decodeFromUrl(pathName, false, 0);
	}

	/**
	 * The image address comes from the object's url field; a missing field throws JSONException
	 * before any network access.
	 */
	public Bitmap getBitmapFromJson(JSONObject jsonObject, int scaleBy) throws JSONException{
		return decodeFromUrl(jsonObject.getString("url"),true,scaleBy);
		
	}

}
