/*
 * On a long press of a directory row, builds a Delete button inside a popup window and shows it
 * beside the row, offset by the press point last recorded by the touch listener. The popup is
 * stored in chooser.popup. The DeleteClickListener receives this listener with its position, so it
 * can delete that row's entry and dismiss the same popup.
 */
package com.garralia.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.QingBrowser.R;

/**
 * Listens for long-tap.
 *
 */
class FileItemLongClickListener implements View.OnLongClickListener
{
    final FileListAdapter adapter;
    final int position;

    FileItemLongClickListener(FileListAdapter fileListAdapter, int i)
    {
      adapter = fileListAdapter;
      position = i;
    }

    public boolean onLongClick(View view)
    {
    	Button delButton = new Button(adapter.chooser);
    	delButton.setText(adapter.chooser.getResources().getString(R.string.download_del));
    	delButton.setBackgroundColor(Color.BLACK);
    	delButton.setAlpha(0.8f);
    	delButton.setTextColor(Color.WHITE);
    	delButton.setTextSize(16.0f);
    	
    	// The popup is 80 by 40 dp, converted to pixels through themeHelper.
    	adapter.chooser.popup = new PopupWindow(delButton, adapter.chooser.themeHelper.dpToPx(80.0f), adapter.chooser.themeHelper.dpToPx(40.0f));
    	// Being focusable and outside-touchable, with a background drawable set, lets a tap
    	// outside close the popup; the drawable is transparent, so only the button is seen.
    	adapter.chooser.popup.setFocusable(true);
        adapter.chooser.popup.setOutsideTouchable(true);
        adapter.chooser.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adapter.chooser.popup.update();
        
        delButton.setOnClickListener(new DeleteClickListener(this));
        // showAsDropDown places the popup below the row. The x offset shifts it right by the touch
        // x, and the negative touch y lifts it back up by the press height within the row.
        adapter.chooser.popup.showAsDropDown(view, (int)adapter.chooser.touchX, -(int)adapter.chooser.touchY);
        
        // Returning true consumes the long press, so no click follows when the finger lifts.
        return true;
    }
    
}
