/*
 * Lets shortcut buttons edit the homepage search input. Five buttons insert their own trimmed
 * label at the cursor, and two move the cursor one character left or right, wrapping around at the
 * ends.
 */
package com.garralia.ui2;

import android.text.Selection;
import android.view.View;

import com.QingBrowser.R;

class QuickInputClickListener implements View.OnClickListener {
    // 外部HomepageView对象
    final HomepageView searchPanel;

    QuickInputClickListener(HomepageView _searchPanel) {
        super();
        searchPanel = _searchPanel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Text is inserted at the selection start, and the view ids map to quickButtons
            // indexes as follows: www 0, com 1, cn 2, divider 3, point 4.
            case R.id.home_www: {
                // 向输入框内插入字符
                searchPanel.searchInput.getText().insert(searchPanel.searchInput.getSelectionStart(), searchPanel.quickButtons[0].getText().toString().trim());
                break;
            }
            case R.id.home_divider: {
                searchPanel.searchInput.getText().insert(searchPanel.searchInput.getSelectionStart(), searchPanel.quickButtons[3].getText().toString().trim());
                break;
            }
            case R.id.home_com: {
                searchPanel.searchInput.getText().insert(searchPanel.searchInput.getSelectionStart(), searchPanel.quickButtons[1].getText().toString().trim());
                break;
            }
            case R.id.home_cn: {
                searchPanel.searchInput.getText().insert(searchPanel.searchInput.getSelectionStart(), searchPanel.quickButtons[2].getText().toString().trim());
                break;
            }
            case R.id.home_edit_point: {
                searchPanel.searchInput.getText().insert(searchPanel.searchInput.getSelectionStart(), searchPanel.quickButtons[4].getText().toString().trim());
                break;
            }
            case R.id.home_edit_last: {
                // Moving left from position 0 wraps to the end: in "abc" with the cursor at 0, the
                // cursor goes to 3.
                if ((searchPanel.searchInput.getSelectionStart() != 0) && (searchPanel.searchInput.getText().toString().trim() != "")) {
                    // 向左移动一个单位
                    Selection.setSelection(searchPanel.searchInput.getText(), searchPanel.searchInput.getSelectionStart() - 1);
                } else {
                    // 直接移动到最后
                    Selection.setSelection(searchPanel.searchInput.getText(), searchPanel.searchInput.length());
                }
                break;
            }
            case R.id.home_edit_next: {
                // Moving right from the end wraps to position 0: in "abc" with the cursor at 3 it
                // goes to 0, and from 1 it goes to 2.
                if ((searchPanel.searchInput.getSelectionStart() != searchPanel.searchInput.length()) && (searchPanel.searchInput.getText().toString().trim() != "")) {
                    Selection.setSelection(searchPanel.searchInput.getText(), searchPanel.searchInput.getSelectionStart() + 1);
                } else {
                    Selection.setSelection(searchPanel.searchInput.getText(), 0);
                }
                break;
            }
        }
    }
}
