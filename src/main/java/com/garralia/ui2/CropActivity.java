/*
 * Crops the screenshot held in the static QingBrowser.cropBitmap, which must be set before this
 * activity starts, and reports the saved file's path in a popup. The bitmap is shown in imageView.
 * captureCroppedBitmap first rescales it to the ImageView's current size, then copies the region
 * marked by CaptureView's rectangle into a new bitmap. The buttons and the popup hand this
 * activity to listener objects, which call back into its package-visible members. finish and
 * onDestroy both recycle the static bitmap and set it to null, so it does not outlive the screen.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.nativ.BusyIndicator;
import com.garralia.nativ.CaptureView;
import com.garralia.theme.MessageUtils;

public class CropActivity extends Activity{
		
	CaptureView captureView;
	ImageView imageView;
	private TextView resultText;
	private Button cropButton;
	private Button fullButton;
	private Button cancelButton;
	private Button openFileButton;
	PopupWindow resultPopup;
	private LinearLayout cropLayout;
	private String defaultDownloadPath;
	/**
	 * Falls back to the "VieDownload" folder at the root of external storage when no
	 * "download_path" preference is stored.
	 */
	String downloadPath;
	MessageUtils utils;
	BusyIndicator screenshotHelper;
	
	//自定义从dp到px的转换
	private int dpToPx(float dp) {
		final float SCALE = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel instead of truncating, for example 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * SCALE + 0.5f);
    }
	
	//按比例改变图片大小
	private Bitmap scaleBitmap(Bitmap originBitmap){
		// The ImageView must already be laid out, because before layout its size is 0 and a zero
		// scale makes createBitmap fail.
		int imageWidth=imageView.getWidth();
		int imageHeight=imageView.getHeight();
		
		int originWidth=originBitmap.getWidth();
		int originHeight=originBitmap.getHeight();
		
		// 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float sx = ((float) imageWidth / originWidth);
        // The two axes are scaled separately, so the aspect ratio is not kept. For example,
        // 1080x1920 into a 540x800 view gives sx 0.5 and sy about 0.417.
        float sy = ((float) imageHeight / originHeight);
        // 设置缩放比例
        matrix.postScale(sx, sy); 
      
        //创建新图片
        return Bitmap.createBitmap(originBitmap, 0, 0, originWidth, originHeight, matrix, true);
	}
	
	private void applyOrientation(){
		//设置横屏
		boolean custom_land=this.getSharedPreferences("landscape", MODE_PRIVATE).getBoolean("landscape", false);
		if(custom_land){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	void showResultPopup(final String path){
		LayoutInflater inflater=getLayoutInflater();
		View resultPopupView=inflater.inflate(R.layout.capture_result, null, false);
		openFileButton=(Button) resultPopupView.findViewById(R.id.open_crop_file);
		resultText=(TextView) resultPopupView.findViewById(R.id.crop_result);
		
		resultText.setText(getResources().getString(R.string.crop_result));
		openFileButton.setText(getResources().getString(R.string.crop_result_open));
		openFileButton.setOnClickListener(new OpenFileClickListener(this,path));
		
		// The popup is created focusable, and a non-null background together with
		// outside-touchable lets a tap outside dismiss it.
		resultPopup=new PopupWindow(resultPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		resultPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		resultPopup.setOutsideTouchable(true);
		resultPopup.setFocusable(true);
		resultPopup.setAnimationStyle(R.style.BuildPageAnim);
		
		// The dismiss runnable is posted before the popup is shown and fires 5 seconds later on
		// the main thread's looper.
		new android.os.Handler().postDelayed(new DismissDialogRunnable(this), 5000);//注意这里pop的消失时长
		// The popup is anchored to cropLayout at the bottom of the screen, raised by 100 dp
		// converted to pixels.
		resultPopup.showAtLocation(cropLayout, Gravity.BOTTOM, 0, dpToPx(100));
	}
	
	private void bindViews(){
		//动态设置按钮文字
		cropLayout=(LinearLayout) findViewById(R.id.crop_layout);
		cropButton=(Button) findViewById(R.id.btn_crop);//裁剪
		fullButton=(Button) findViewById(R.id.btn_crop_full);//全屏
		cancelButton=(Button) findViewById(R.id.btn_crop_cancle);//取消裁剪
		cropButton.setText(getResources().getString(R.string.crop_pic));
		fullButton.setText(getResources().getString(R.string.fullscreen));
		cancelButton.setText(getResources().getString(R.string.cancle));
		cropButton.setOnClickListener(new SaveScreenshotListener(this));//截取
		
		imageView=(ImageView) findViewById(R.id.iv_image);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new EmptyLayoutListener(this));
		
		captureView=(CaptureView) this.findViewById(R.id.capture_view);
		
		fullButton.setOnClickListener(new CropActionListener(this));//全图
		cancelButton.setOnClickListener(new CropConfirmListener(this));	//取消截屏
	}
		
	//工作区采集bitmap图片
	final Bitmap captureCroppedBitmap(){
		Rect mRect=captureView.getCaptureRect();//获取图片蒙板Rect，获取橡皮筋padding四点坐标
		int tempWidth=mRect.width();
		int tempHeight=mRect.height();
		// The output bitmap is exactly the size of the marked rectangle. A rectangle of zero width
		// or height makes createBitmap throw.
		Bitmap mBitmap=Bitmap.createBitmap(tempWidth, tempHeight, Config.ARGB_8888);
		Canvas mCanvas=new Canvas(mBitmap);
		Rect mrect2=new Rect(0, 0, tempWidth, tempHeight);
        
		// The shared bitmap is replaced by its scaled copy. After the first call it already
		// matches the view, so later calls scale it by 1.
		QingBrowser.cropBitmap=scaleBitmap(QingBrowser.cropBitmap);
		// Copies the pixels under mRect in the scaled image onto the whole output. For example, a
		// rectangle from (100,200) to (400,500) yields a 300x300 bitmap.
		mCanvas.drawBitmap(QingBrowser.cropBitmap, mRect, mrect2, null);
		
		return mBitmap;//返回剪裁的图片
	}
		
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_crop_layout);
			
		defaultDownloadPath=Environment.getExternalStorageDirectory().toString()+"/VieDownload";
		downloadPath=getSharedPreferences("settings", MODE_PRIVATE).getString("download_path", defaultDownloadPath);
		
		utils=new MessageUtils(CropActivity.this);
		captureView=(CaptureView) this.findViewById(R.id.capture_view);
		imageView=(ImageView) this.findViewById(R.id.iv_image);
		imageView.setImageBitmap(QingBrowser.cropBitmap);
		
		this.bindViews();
		this.applyOrientation();
	}
	
	@Override
	public void finish() {
		super.finish();
		// The busy indicator is dismissed here so it is not left attached to a closing window.
		if(screenshotHelper!=null && screenshotHelper.isShowing()){
			screenshotHelper.dismiss();
		}
		if(QingBrowser.cropBitmap!=null && !QingBrowser.cropBitmap.isRecycled()){
			QingBrowser.cropBitmap.recycle(); 
			QingBrowser.cropBitmap=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This repeats the release done in finish; the null and isRecycled checks make a second
		// release do nothing.
		if(QingBrowser.cropBitmap!=null && !QingBrowser.cropBitmap.isRecycled()){
			QingBrowser.cropBitmap.recycle(); 
			QingBrowser.cropBitmap=null;
		}
	}
}
