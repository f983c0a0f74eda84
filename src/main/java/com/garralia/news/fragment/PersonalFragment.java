/*
 * Builds the personal settings page: labels, night-mode text colours, arrow icons on the picture
 * and font buttons, and a sound switch backed by the stored sound_on flag. Taps go to one shared
 * PersonalClickListener, which opens the picture or font dialog built here and writes the choices
 * to the news_set preferences. Each dialog call inflates fresh views and reassigns the
 * package-visible button, drawable and fontSize fields that the listener then changes, then shows
 * an AlertDialog 280 dp wide. The root view is created once and cached across view recreations.
 */
package com.garralia.news.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

public class PersonalFragment extends Fragment {
	private View rootView;
	private TextView personalText, personalSetText,soundLabel;
	TextView fontSizeView;
	
	/**
	 * Working size changed by PersonalClickListener; loaded from font_size each time the font
	 * dialog opens.
	 */
	float fontSize;
	private Button picButton, fontButton, backButton,fontDefaultButton;
	/**
	 * Assigned by showPicSetDialog, so they are null until the picture dialog has been shown.
	 */
	Button picAutoButton, picNoneButton, picAlwaysButton;
	/**
	 * Assigned by showFontSetDialog; the listener dims them at the 15 and 25 limits.
	 */
	Button fontReduceButton, fontIncreaseButton;
	private Drawable arrowDrawable;
	/**
	 * Check mark moved among the three picture-mode buttons; its bounds are 28 x 18 dp.
	 */
	Drawable checkDrawable;
	
	/**
	 * SoundToggleListener reads this to swap the switch background.
	 */
	ToggleButton soundToggle;
	private View picDialogView, fontDialogView;
	private AlertDialog picDialog, fontDialog;
	Context context;
	private Resources resources;
	private ScreenUtils densityHelper;
	private boolean nightMode = false;
	/**
	 * One instance serves the page buttons and the buttons of both dialogs.
	 */
	private PersonalClickListener clickListener;
	
	

	private void initView(LayoutInflater inflater) {
		context = getActivity();
		resources=context.getResources();
		densityHelper = new ScreenUtils(context);
		// Read once, when the view is first built.
		nightMode = context.getSharedPreferences(
				"is_night", Context.MODE_PRIVATE).getBoolean(
				"is_night", false);
		arrowDrawable=resources.getDrawable(R.drawable.news_set_right_drawable);
		
		// Inflated without a parent because the view is cached and re-added later; onDestroyView()
		// detaches it before that happens.
		rootView = inflater.inflate(R.layout.news_me_fragment, null, false);
		soundLabel=(TextView) rootView.findViewById(R.id.tv_news_personal_set_sound);
		soundToggle=(ToggleButton) rootView.findViewById(R.id.tb_news_personal_set_sound);
		picButton = (Button) rootView.findViewById(R.id.bt_news_personal_set_pic);
		fontButton = (Button) rootView.findViewById(R.id.bt_news_personal_set_font);
		backButton = (Button) rootView.findViewById(R.id.bt_news_back_browser);
		personalText = (TextView) rootView.findViewById(R.id.tv_news_personal_text);
		personalSetText = (TextView) rootView.findViewById(R.id.tv_news_personal_set_text);
		
		picButton.setText(resources.getString(R.string.news_personal_set_pic));
		fontButton.setText(resources.getString(R.string.news_personal_set_font));
		backButton.setText(resources.getString(R.string.news_back_browser));
		personalText.setText(resources.getString(R.string.news_personal_center));
		personalSetText.setText(resources.getString(R.string.news_personal_set));
		soundLabel.setText(resources.getString(R.string.news_personal_set_sound));
		// Must run after the text views are found, since it colours them.
		applyTextColor();
		// Created before either dialog can open, because the dialog methods attach this same
		// instance to their buttons.
		clickListener = new PersonalClickListener(PersonalFragment.this);
		picButton.setOnClickListener(clickListener);
		fontButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		
		// setCompoundDrawables draws with the bounds already set, so they are fixed here at 9 x 20
		// dp in pixels.
		arrowDrawable.setBounds(0, 0, densityHelper.dpToPx(9.0F), densityHelper.dpToPx(20.0F));
		picButton.setCompoundDrawables(null, null, arrowDrawable, null);
		fontButton.setCompoundDrawables(null, null, arrowDrawable, null);
		
		// Sound counts as on when sound_on was never stored.
		boolean checked=context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getBoolean("sound_on", true);
		
		// setChecked runs before the listener is attached, so restoring the state does not rewrite
		// the preference; the background is chosen by hand instead.
		soundToggle.setChecked(checked);
		if (checked) {
			soundToggle.setBackgroundResource(R.drawable.news_switch_on);
		}else {
			soundToggle.setBackgroundResource(R.drawable.news_switch_off);
			
		}
		soundToggle.setOnCheckedChangeListener(new SoundToggleListener(PersonalFragment.this));
		
	}
	
	// White text in night mode, black otherwise
	private void applyTextColor() {
		if (nightMode) {
			picButton.setTextColor(0xFFFFFFFF);
			fontButton.setTextColor(0xFFFFFFFF);
			backButton.setTextColor(0xFFFFFFFF);
			personalText.setTextColor(0xFFFFFFFF);
			personalSetText.setTextColor(0xFFFFFFFF);
			soundLabel.setTextColor(0xFFFFFFFF);
			
		} else {
			picButton.setTextColor(0xFF000000);
			fontButton.setTextColor(0xFF000000);
			backButton.setTextColor(0xFF000000);
			personalText.setTextColor(0xFF000000);
			personalSetText.setTextColor(0xFF000000);
			soundLabel.setTextColor(0xFF000000);
		}
	}
	
	/**
	 * Rebuilds the picture dialog on every call, so the check mark reflects the stored pic_set
	 * rather than an earlier dialog's state.
	 */
	final void showPicSetDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		picDialogView = inflater.inflate(R.layout.news_pic_set_dialog, null,false);
		picAutoButton = (Button) picDialogView.findViewById(R.id.bt_news_personal_set_pic_auto);
		picNoneButton = (Button) picDialogView.findViewById(R.id.bt_news_personal_set_pic_none);
		picAlwaysButton = (Button) picDialogView.findViewById(R.id.bt_news_personal_set_pic_always);

		picAutoButton.setText(resources.getString(R.string.news_personal_set_pic_auto));
		picNoneButton.setText(resources.getString(R.string.news_personal_set_pic_none));
		picAlwaysButton.setText(resources.getString(R.string.news_personal_set_pic_always));
		picAutoButton.setOnClickListener(clickListener);
		picNoneButton.setOnClickListener(clickListener);
		picAlwaysButton.setOnClickListener(clickListener);
		checkDrawable=resources.getDrawable(R.drawable.mycheck);
		checkDrawable.setBounds(0, 0, densityHelper.dpToPx(28.0F), densityHelper.dpToPx(18.0F));
		// Mark the currently stored picture mode
		switch (context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getInt("pic_set",0)) {
		case 0:
			picAutoButton.setCompoundDrawables(null, null, checkDrawable, null);
			break;
			
		case 1:
			picNoneButton.setCompoundDrawables(null, null, checkDrawable, null);
			break;
			
		case 2:
			picAlwaysButton.setCompoundDrawables(null, null, checkDrawable, null);
			break;
			
		default:
			// A stored value other than 0, 1 or 2 leaves no button checked.
			break;
		}

		picDialog = new AlertDialog.Builder(context).create();
		picDialog.setView(picDialogView, 0, 0, 0, 0);
		picDialog.show();
		// The size is set on the dialog's window after show(): 280 dp wide and as tall as its
		// content.
		WindowManager.LayoutParams params = picDialog.getWindow().getAttributes();
		params.width = densityHelper.dpToPx(280.0F);
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		picDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Builds fresh font-dialog views on every call and previews fontSize, reloaded from font_size
	 * with 18 as default.
	 */
	final void showFontSetDialog() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fontDialogView=inflater.inflate(R.layout.news_font_set_dialog, null,false);
		fontSizeView=(TextView) fontDialogView.findViewById(R.id.tv_news_font_size_view);
		fontReduceButton=(Button) fontDialogView.findViewById(R.id.bt_news_font_set_reduce);
		fontIncreaseButton=(Button) fontDialogView.findViewById(R.id.bt_news_font_set_increase);
		fontDefaultButton=(Button) fontDialogView.findViewById(R.id.bt_news_font_set_default);
		
		fontReduceButton.setOnClickListener(clickListener);
		fontIncreaseButton.setOnClickListener(clickListener);
		fontDefaultButton.setOnClickListener(clickListener);
		
		fontSize=context.getSharedPreferences("news_set", Context.MODE_PRIVATE).getFloat("font_size",18.0F);
		fontSizeView.setTextSize(fontSize);
		fontDialog=new AlertDialog.Builder(context).create();
		fontDialog.setView(fontDialogView, 0, 0, 0, 0);
		fontDialog.show();
		WindowManager.LayoutParams params = fontDialog.getWindow().getAttributes();
		params.width = densityHelper.dpToPx(280.0F);
		params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		fontDialog.getWindow().setAttributes(params);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once; later calls return the cached view.
		if (rootView == null) {
			initView(inflater);
		}
		return rootView;
	}

	// Detach the cached root view so it can be re-added later
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
	}
	
}
