/*
 * Barcode scanning screen built on the zxing camera classes. The camera opens only once a preview
 * surface exists. If the surface already exists, onResume opens the camera directly; otherwise it
 * registers this activity as the surface callback, so surfaceCreated opens it. onPause stops the
 * CaptureHandler and closes the camera. handleDecode beeps and vibrates, returns the decoded text
 * to the caller with result code 6 under "result", and closes the screen. The beep player is
 * created in onResume only when the ringer is in normal mode.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

@SuppressWarnings("ResourceType,UnusedDeclaration")
public class MipcaActivityCapture extends Activity implements Callback {
    private CaptureHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it prevents the camera from being opened
     * twice for one surface.
     */
    private boolean hasSurface;
    private Vector decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Reset to true on each onResume, then cleared when the ringer is not in normal mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    private RelativeLayout titleLayout;// 頂部標題Layout
    private TextView titleText;// 標題文字
    private Button backButton;// 返回按鈕
    private ScreenUtils themeHelper;// Util
    private final OnCompletionListener beepListener = new LoopCompletionListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        themeHelper = new ScreenUtils(this);
        // Full screen is forced here whatever the stored preference says, and the camera manager
        // is sized from the screen width.
        themeHelper.setFullScreen(true, this);
        CameraManager.init(getApplication(),
                themeHelper.getScreenWidth(getWindowManager()));
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        titleText = (TextView) findViewById(R.id.textview_title);
        titleLayout = (RelativeLayout) findViewById(R.id.qr_title_include);

        titleText.setText(getResources().getString(R.string.scan_title));
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setText(getResources().getString(R.string.scan_back));
        backButton.setTextColor(Color.WHITE);
        titleText.setTextColor(Color.WHITE);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        backButton.setOnClickListener(new CaptureFinishListener(this));
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and releases the beep player, which is null if it was never
        // created or failed to load.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Feedback is given before the text is checked, so even an empty scan beeps and vibrates.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        Toast.makeText(MipcaActivityCapture.this, resultString, Toast.LENGTH_LONG);
        // An empty decoded text only shows the scan_failed toast and sets no result. Any other
        // text is returned in a Bundle under "result" with result code 6. The screen finishes in
        // both cases.
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this,
                    getResources().getString(R.string.scan_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(6, resultIntent);
        }
        MipcaActivityCapture.this.finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If opening the camera throws an I/O or runtime error, the method returns early and no
        // CaptureHandler is made, so decoding does not start. An existing handler is kept rather
        // than replaced.
        try {
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            // Both arguments are null: the only assignments to these private fields, in onResume,
            // set them to null.
            handler = new CaptureHandler(MipcaActivityCapture.this,
                    decodeFormats, characterSet);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and cleared before the camera closes, so the next resume builds a
        // new one in initCamera.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that survived the pause can take the camera at once; otherwise the camera
        // waits for surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Older platform versions require this type for a camera preview surface; newer ones
            // ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) MipcaActivityCapture.this
                .getSystemService(MipcaActivityCapture.AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off until
        // the next resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera; surfaceDestroyed clears the flag again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is created once and kept across resumes; nothing is built while the beep is
        // disabled.
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys now adjust the music stream, the same stream the beep plays
            // on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays at 10% of the stream volume on each channel.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves no player, so playBeepAndVibrate skips the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200L);
        }
    }
}
