/*
 * Decodes an image stream into a Bitmap with density settings filled in. It then wraps the bitmap
 * as a NinePatchDrawable when it carries a valid nine-patch chunk, or as a plain BitmapDrawable
 * otherwise. decodeDrawable is the entry point: it hands decodeBitmap a fresh padding Rect, which
 * BitmapFactory fills while decoding. That same Rect then reaches createDrawable, so a nine-patch
 * keeps its content insets.
 */
package com.baidu.voicerecognition.android.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * 从输入流创建bitmap
 * 
 * 同时用于创建NinePatchDrawable或BitmapDrawable
 * 
 */
public class BitmapDrawableLoader {

    public static Bitmap decodeBitmap(Resources res, TypedValue value, InputStream is, Rect padding, BitmapFactory.Options opts) {
        if (opts == null) {
            opts = new BitmapFactory.Options();
        }

        // inDensity is filled only when the caller left it unset. DENSITY_DEFAULT maps to the
        // display default, and DENSITY_NONE leaves it at 0. With a null TypedValue, as
        // SpeechResManager passes, it also stays 0.
        if (opts.inDensity == 0 && value != null) {
            final int density = value.density;
            if (density == TypedValue.DENSITY_DEFAULT) {
                opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            } else if (density != TypedValue.DENSITY_NONE) {
                opts.inDensity = density;
            }
        }

        // The screen's densityDpi becomes the target density, so BitmapFactory can scale between
        // inDensity and this value.
        if (opts.inTargetDensity == 0 && res != null) {
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
        }

        return BitmapFactory.decodeStream(is, padding, opts);
    }

    private static Drawable createDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        if (chunk != null) {
            return new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
        } else {
            return new BitmapDrawable(res, bitmap);
        }
    }

    public static Drawable decodeDrawable(Resources res, TypedValue value, InputStream is, String srcName, BitmapFactory.Options opts) {
        Drawable dr = null;
        if (is != null) {
            byte chunk[] = null;
            Rect padding = new Rect();

            Bitmap bm = decodeBitmap(res, value, is, padding, opts == null ? new BitmapFactory.Options() : opts);
            if (bm != null) {
                chunk = bm.getNinePatchChunk();
                // A chunk that fails the NinePatch check is dropped, so the image falls back to a
                // plain BitmapDrawable.
                if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
                    chunk = null;
                }
                dr = createDrawable(res, bm, chunk, padding, srcName);
            }
        }

        // Null when the stream is null or BitmapFactory could not decode it.
        return dr;
    }
}
