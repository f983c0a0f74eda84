// Stand-in for the QR scanner's camera manager (com.zxing.camera; not served by any registry). The
// camera is a device: no camera is opened. Its preview frames are the picture whose path is in
// system property qing.camera.image, decoded with BitmapFactory for every frame the decoder asks
// for, and shown on the preview surface when the camera opens. Without the property, or with a
// picture that cannot be read, opening the camera fails with an IOException, as with no camera.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private volatile boolean opened;

    /**
     * Creates the single instance on first use. The stand-in needs neither the context nor the
     * screen size: it has no device to open and decodes the whole frame.
     */
    public static void init(Context context, int screenWidth) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the stand-in camera and draws its first frame on the preview surface.
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("qing.camera.image");
        if (path == null) {
            throw new IOException("no camera: qing.camera.image is not set");
        }
        Bitmap frame = BitmapFactory.decodeFile(path);
        if (frame == null) {
            throw new IOException("no camera: cannot read " + path);
        }
        opened = true;
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void closeCamera() {
        opened = false;
    }

    /**
     * The current preview frame, or null while the camera is closed or the picture cannot be read.
     */
    public Bitmap getPreviewFrame() {
        if (!opened) {
            return null;
        }
        return BitmapFactory.decodeFile(System.getProperty("qing.camera.image"));
    }
}
