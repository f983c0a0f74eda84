/*
 * Handles the personal page's buttons and the buttons of its two dialogs, switching on the view
 * id. Picture-mode buttons move the check mark to the chosen button and store pic_set as 0, 1 or 2
 * for auto, none and always. Font buttons step the owner's fontSize by one, preview it in the
 * dialog and store it as font_size. The dialog views it touches are created by PersonalFragment's
 * dialog methods, so those cases can only fire after the matching dialog has been shown.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.view.View;

import com.QingBrowser.R;
import com.garralia.news.NewsActivity;

class PersonalClickListener implements  View.OnClickListener{
	final PersonalFragment owner;

	PersonalClickListener(PersonalFragment fragment) {
		owner=fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_news_personal_set_pic:
			owner.showPicSetDialog();
			break;

		case R.id.bt_news_personal_set_font:
			owner.showFontSetDialog();
			break;
			
		case R.id.bt_news_back_browser:
			((NewsActivity) owner.context).finish();
			break;
			
		case R.id.bt_news_personal_set_pic_auto:
			owner.picAutoButton.setCompoundDrawables(null, null, owner.checkDrawable, null);
			owner.picNoneButton.setCompoundDrawables(null, null, null, null);
			owner.picAlwaysButton.setCompoundDrawables(null, null, null, null);
			// commit() writes the value before returning, so later reads of news_set see it.
			owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE)
			.edit().putInt("pic_set", 0).commit();
			break;
			
		case R.id.bt_news_personal_set_pic_none:
			owner.picNoneButton.setCompoundDrawables(null, null, owner.checkDrawable, null);
			owner.picAutoButton.setCompoundDrawables(null, null, null, null);
			owner.picAlwaysButton.setCompoundDrawables(null, null, null, null);
			owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE)
			.edit().putInt("pic_set", 1).commit();
			break;
			
		case R.id.bt_news_personal_set_pic_always:
			owner.picAlwaysButton.setCompoundDrawables(null, null, owner.checkDrawable, null);
			owner.picAutoButton.setCompoundDrawables(null, null, null, null);
			owner.picNoneButton.setCompoundDrawables(null, null, null, null);
			owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE)
			.edit().putInt("pic_set", 2).commit();
			break;
			
		case R.id.bt_news_font_set_reduce:
			// Font size is limited to the range 15..25
			if (owner.fontSize>15) {
				owner.fontReduceButton.setAlpha(1);
				owner.fontIncreaseButton.setAlpha(1);
				owner.fontSize--;
				owner.fontSizeView.setTextSize(owner.fontSize);
				owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE).edit()
				.putFloat("font_size",owner.fontSize).commit();
			}else {
				owner.fontReduceButton.setAlpha(0.5F);
			}
			
			break;
			
		case R.id.bt_news_font_set_increase:
			// At 25 the increase button is dimmed to half alpha instead; any change inside the
			// range restores both buttons to full alpha.
			if (owner.fontSize<25) {
				owner.fontReduceButton.setAlpha(1);
				owner.fontIncreaseButton.setAlpha(1);
				owner.fontSize++;
				owner.fontSizeView.setTextSize(owner.fontSize);
				owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE).edit()
				.putFloat("font_size",owner.fontSize).commit();
			}else {
				owner.fontIncreaseButton.setAlpha(0.5F);
			}
			
			break;
			
		case R.id.bt_news_font_set_default:
			// Resets to 18, the same default used when font_size has never been stored.
			owner.fontSize=18;
			owner.fontReduceButton.setAlpha(1);
			owner.fontIncreaseButton.setAlpha(1);
			owner.fontSizeView.setTextSize(owner.fontSize);
			owner.context.getSharedPreferences("news_set", Context.MODE_PRIVATE).edit()
			.putFloat("font_size",owner.fontSize).commit();
			break;

		default:
			break;
		}
	}
}
