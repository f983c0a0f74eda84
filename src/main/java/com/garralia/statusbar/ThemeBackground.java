/*
 * Sets a view's background to a user-chosen image when the stored theme value is 13. It falls back
 * to the bundled sky_day drawable when no path is stored or the file no longer exists.
 */
package com.garralia.statusbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.QingBrowser.R;

import java.io.File;

/**
 * 主题背景类
 *
 */
public class ThemeBackground {

    /**
     * 自定义主题时为视图设置背景图片
     *
     * @param context context
     * @param view    view
     */
    public static void applyCustomBackground(Context context, View view) {

        // Any other theme value, including the default 0 when nothing is stored, leaves the view
        // untouched.
        if (context.getSharedPreferences("theme", Context.MODE_PRIVATE)
                .getInt("theme", 0) == 13) {

            Resources resources = context.getResources();
            //自定义图片路径
            String imagePath = context.getSharedPreferences("theme", Context.MODE_PRIVATE)
                    .getString("custom_path", "");
            //Bitmap对象
            Bitmap background = null;

            try {
                //判断路径是否为空
                if ("".equals(imagePath)) {

                    background = BitmapFactory
                            .decodeResource(resources, R.drawable.sky_day);
                } else {

                    File file = new File(imagePath);
                    // A stored path whose file has been removed falls back to the bundled image
                    // instead of decoding nothing.
                    if (file.exists()) {

                        //设置成自己设置的图片
                        background = BitmapFactory.decodeFile(imagePath);
                    } else {

                        background = BitmapFactory
                                .decodeResource(resources, R.drawable.sky_day);
                    }
                }

                //设置背景图片
                Drawable drawable = new BitmapDrawable(background);
                view.setBackgroundDrawable(drawable);
            } catch (Exception | OutOfMemoryError e) {

                return;
            }
        }
    }
}
