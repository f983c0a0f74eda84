// Stand-in for the QR scanner's decode handler (com.zxing.decoding; not served by any registry).
// A decode thread takes preview frames from CameraManager, reads them with zxing core's
// MultiFormatReader on an RGB luminance source, and hands the first code found to the scan
// activity's handleDecode on the main thread. Frames without a code are retried every 200 ms until
// quit().
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garralia.ui2.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;

    private static final long RETRY_DELAY_MS = 200L;

    private final MipcaActivityCapture activity;

    private final Thread decodeThread;

    private volatile boolean running = true;

    /**
     * decodeFormats and characterSet may be null: then every format zxing reads is tried, with its
     * own character set guess.
     */
    public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                          String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeFrames(hints);
            }
        }, "decode");
        decodeThread.start();
        activity.drawViewfinder();
    }

    private void decodeFrames(Map<DecodeHintType, Object> hints) {
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        while (running) {
            Bitmap frame = CameraManager.get().getPreviewFrame();
            if (frame != null) {
                int width = frame.getWidth();
                int height = frame.getHeight();
                int[] pixels = new int[width * height];
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                try {
                    Result result = reader.decodeWithState(new BinaryBitmap(
                            new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
                    return;
                } catch (ReaderException e) {
                    // No code in this frame; the next one is read after the delay.
                } finally {
                    reader.reset();
                }
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED && running) {
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        }
    }

    /**
     * Stops the decode thread; a result not yet delivered is dropped.
     */
    public void quit() {
        running = false;
        decodeThread.interrupt();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
    }
}
