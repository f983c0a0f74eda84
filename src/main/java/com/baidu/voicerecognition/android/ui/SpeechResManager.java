/*
 * Loads drawables and layouts packaged under the app's assets "bdspeech" folder. getDrawable
 * caches drawables by name in a static map under the class lock and loads misses through
 * loadDrawable. loadDrawable opens "<name>.png" from a density folder chosen by screen pixel size,
 * then from fixed fallback folders. It decodes through BitmapDrawableLoader above SDK level 3 and
 * through Drawable.createFromResourceStream otherwise. inflateLayout opens a compiled XML layout
 * from assets and inflates it into the given root.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SpeechResManager {
    private static String TAG = "SpeechResManager";

    /**
     * Entries are never removed, and every caller asking for a name gets the same Drawable object.
     * A null load result is stored as well, so the next lookup sees null and loads again.
     */
    private static HashMap drawableCache = new HashMap();

    /**
     * Compared against the platform level in loadDrawable to choose the decoder.
     */
    public static int sdkLevelLow = 3;
    public static int sdkLevelMid = 4;
    public static int sdkLevelHigh = 7;
    public static int sdkLevelTop = 8;

    /**
     * 0 means the platform level has not been read yet.
     */
    private static int cachedSdkLevel = 0;

    /**
     * Takes a pixel width or height, not a dpi. For 720x1280 the scales are 2.25 and 4.0; the
     * smaller one, 2.25, selects xhdpi. For 480x800 they are 1.5 and 2.5, which selects hdpi.
     */
    private static final  float densityScale(int pixels){
        float scale = 1.0f;
        if (pixels <= 240 ) {
            scale = 0.75f;
        } else if (pixels < 360 ) {
            scale = 1.0f;
        } else if (pixels < 480 ) {
            scale = 1.2f;
        } else if (pixels < 600) {
            scale = 1.5f;
        } else if (pixels < 640) {
            scale = 1.75f;
        } else if (pixels < 720) {
            scale = 2.0f;
        } else if (pixels < 800) {
            scale = 2.25f;
        } else if (pixels < 960) {
            scale = 2.5f;
        } else if (pixels < 1080) {
            scale = 3.0f;
        } else if (pixels < 1152) {
            scale = 3.3f;
        } else if (pixels < 1280) {
            scale = 3.6f;
        } else {
            scale = 4.0f;
        }
        return scale;
    }

    private static int getSdkLevel() {
        if (cachedSdkLevel == 0) {
            // Build.VERSION.SDK is the API level as a string; it is parsed once and kept.
            cachedSdkLevel = Integer.parseInt(Build.VERSION.SDK);
        }
            return cachedSdkLevel;
    }

    public static synchronized Drawable getDrawable(Context context, String name) {
        // The method is synchronized, so two threads cannot both miss and load the same name at
        // once.
        Drawable drawable = (Drawable)drawableCache.get(name);
        if(drawable==null){
            try{
                drawable = loadDrawable(context,name);
            } catch(Exception e){
                if(Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.w(TAG, e);
                }
                return null;
            }
            drawableCache.put(name, drawable);
        }
        return drawable;
    }

    public static View inflateLayout(Context context, String layout, ViewGroup root) {
        // This path includes the "assets/" prefix because openXmlResourceParser resolves it from
        // the package root. openAsset, by contrast, prefixes only "bdspeech/" below assets.
        String targetLayout = "assets/bdspeech/layout/"+layout+".xml";
        XmlResourceParser res = null;
        try{
            res = openXmlAsset(context,targetLayout);
        } catch (IOException e) {
            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.w(TAG, e);
            }
            return null;
        }
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            return inflater.inflate(res, root);
        } finally {
            // The parser is closed even when inflate throws.
            res.close();
        }
    }

    private static InputStream openImageStream(Context context, String imgName) {
        // Tries the density-matched folder first, then drawable, mdpi, hdpi and xhdpi in that
        // order; null if none opens.
        String targetImage = resolveDensityPath(context, imgName);
        InputStream img = openAsset(context, targetImage);
        if (img == null) {
            img = openAsset(context, "drawable/" + imgName);
        }
        if (img == null) {
            img = openAsset(context, "drawable-mdpi/" + imgName);
        }
        if (img == null) {
            img = openAsset(context, "drawable-hdpi/" + imgName);
        }
        if (img == null) {
            img = openAsset(context, "drawable-xhdpi/" + imgName);
        }
        return img;
    }

    private static String resolveDensityPath(Context context, String imgName) {
        String targetImage = "";
        // Names containing ".9." are always taken from drawable/, with no density choice.
        if (imgName.contains(".9.")) {
            targetImage = "drawable/" + imgName;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            short width = (short)dm.widthPixels;
            short height = (short)dm.heightPixels;

            float wScale = densityScale(width);
            float hScale = densityScale(height);

            // The smaller scale decides the folder. Example: 320x480 gives 1.0 and 1.5, so 1.0
            // selects mdpi.
            float scale = wScale < hScale ? wScale : hScale;

            if (scale < 1.5) {     //mdpi
                targetImage = "drawable-mdpi/" + imgName;
            } else if (scale < 2.0) { //hdpi
                targetImage = "drawable-hdpi/" + imgName;
            } else {                  //xhdpi
                targetImage = "drawable-xhdpi/" + imgName;
            }
        }
        return targetImage;
    }

    private static InputStream openAsset(Context context, String target) {
        InputStream targetStream = null;
        try{
            // A failed open is logged only at debug level and returns null, letting
            // openImageStream try its next folder.
            targetStream = context.getAssets().open("bdspeech/" + target);
        } catch(IOException e) {
            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.w(TAG, e);
            }
        }
        return targetStream;
    }

    private static XmlResourceParser openXmlAsset(Context context, String target) throws IOException {
        return context.getAssets().openXmlResourceParser(target);
    }

    private static Drawable loadDrawable(Context context, String name) {
        InputStream is = openImageStream(context, name + ".png");
        Drawable drawable = null;
        if (getSdkLevel() > sdkLevelLow) {
            // A null TypedValue leaves inDensity unset, while inTargetDensity takes the screen
            // density.
            drawable = BitmapDrawableLoader.decodeDrawable(context.getResources(), null, is, name, null);
        } else {
            drawable = Drawable.createFromResourceStream(context.getResources(), null, is, name);
        }
        // The stream is closed here after decoding; a null stream, with no image found, needs no
        // close.
        if (is != null) {
            try{
                is.close();
            } catch (IOException e){
                if(Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.w(TAG, e);
                }
            }
        }
        return drawable;
    }
}
