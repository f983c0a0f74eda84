/*
 * Runs find-in-page for a WebView in two stages. showKeywordInput() builds and shows an
 * AlertDialog with a keyword field, and its OK button, through FindAllListener, searches and then
 * calls showSearchResults(). That method shows a bottom PopupWindow whose previous, next and
 * dismiss buttons use FindPreviousListener, FindNextListener and ClearMatchesListener. The
 * listeners read the package-private fields keywordEdit, dialog, resultPopup and webView directly.
 * showSearchResults() uses the inflater and nightMode values that showKeywordInput() sets, so it
 * must run after it.
 */
package com.garralia.clean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

public class FindInPageDialog {
    /**
     * 点击“查找”按钮所出现的界面
     */
    private static final String[] buttonLabels = {"上一个","下一个","取消"};
    private Context context;
    private LayoutInflater inflater;       // 将已经定义好的布局转化为View操作
    private  boolean nightMode;
    private android.app.AlertDialog.Builder dialogBuilder; // Dialog构造器
    private View keywordView;              // 输入关键字内容的View的对应关系
    private LinearLayout resultLayout;         // 查找结果的View
    EditText keywordEdit;            // 查找关键字编辑框
    private TextView keywordText;          // "请输入查找关键字的文本"
    private Button okButton,cancelButton,buttons[];
    /**
     * Returned by showKeywordInput() but never reassigned in this class; the typed text is read
     * from keywordEdit instead.
     */
    private String keyword = "";
    private View resultView,anchorView;            //下部弹窗View
    android.app.AlertDialog dialog;
    PopupWindow resultPopup;
    WebView webView;

    public FindInPageDialog (Context ctx,WebView web,View anchor){
        context = ctx; webView=web; anchorView = anchor;
    }
    final void showSearchResults(){
        resultView = inflater.inflate(R.layout.show_search_result,null);
        // The popup is full width and 45dp high, for example 90px at density 2.0. It is created
        // focusable, so it takes key and touch input while it is shown.
        resultPopup = new PopupWindow(resultView,ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(45.0F),true);
        resultLayout = (LinearLayout) resultView.findViewById(R.id.show_search_result);
        resultLayout.setBackgroundResource(nightMode?R.drawable.toolbar_night:R.drawable.toolbar_white);
        buttons = new Button[3];
        buttons[0] = (Button) resultView.findViewById(R.id.search_show_previous);
        buttons[1] = (Button) resultView.findViewById(R.id.search_show_next);
        buttons[2] = (Button) resultView.findViewById(R.id.search_show_dismiss);
        buttons[0].setOnClickListener(new FindPreviousListener(this));
        buttons[1].setOnClickListener(new FindNextListener(this));
        buttons[2].setOnClickListener(new ClearMatchesListener(this));
        // Assumes buttons and buttonLabels both hold three entries.
        for(int i=0;i<buttons.length;i++){
            buttons[i].setText(buttonLabels[i]);
            // Night mode uses the resource text color; day mode uses plain black.
            buttons[i].setTextColor(nightMode?context.getResources().getColor(R.color.night_text_color):Color.BLACK);
        }
        // The anchor view only supplies the window; the popup sits at the bottom edge with no
        // offset.
        resultPopup.showAtLocation(anchorView, Gravity.BOTTOM,0,0);
    }



    /**
     * @param x 需要转化的值
     * @return 像素值
     */

    private int dpToPx(float x){
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: at density
        // 1.5, 45dp gives 67.5 + 0.5 = 68px.
        return (int)(x * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public String showKeywordInput(){

        // The night setting is read again on every call, so a change applies the next time the
        // dialog opens.
        nightMode = context.getSharedPreferences("is_night",Context.MODE_PRIVATE).getBoolean("is_night",false);
        inflater = LayoutInflater.from(context);
        keywordView = inflater.inflate(R.layout.search_key_input,null);
        keywordText =(TextView) keywordView.findViewById(R.id.search_keyword_text);
        okButton = (Button) keywordView.findViewById(R.id.keyword_edit_ok);
        cancelButton = (Button) keywordView.findViewById(R.id.keyword_edit_cancle);
        keywordEdit = (EditText) keywordView.findViewById(R.id.keyword_edit);
        keywordEdit.setHint(context.getResources().getString(R.string.search_input_tips));
        keywordEdit.setBackgroundResource(R.drawable.medittext);
        // The length filter stops input after 15 characters.
        keywordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });// 字数限制为15个字
        keywordText.setText(context.getResources().getString(R.string.search_input_title));
        okButton.setText(context.getResources().getString(R.string.confirm));
        cancelButton.setText(context.getResources().getString(R.string.cancle));
        /**
         * 对于 OK 按钮，背景区分白天与夜间
         * 对于 cancel按钮，背景统一
         */
        okButton.setBackgroundResource(nightMode?R.drawable.confirm_btn_style_night:R.drawable.confirm_btn_day_style);
        cancelButton.setBackgroundResource(R.drawable.cancle_btn_style);
        /**
         * 设置 Dialog顶部背景：
         * 1、白天 --- 与当前色彩设置一致
         * 2、夜间 ---  统一
         */
        if(nightMode)
            keywordText.setBackgroundResource(R.drawable.toolbar_night);
        else{
            SharedPreferences sf = context.getSharedPreferences("theme",Context.MODE_PRIVATE);
            int theme = sf.getInt("theme", 0);
            // The stored theme index, defaulting to 0, selects the header background; an index
            // outside the array's range would throw ArrayIndexOutOfBoundsException.
            keywordText.setBackgroundResource(ScreenUtils.themeBackgrounds[theme]);
        }
        okButton.setOnClickListener(new FindAllListener(this));
        cancelButton.setOnClickListener(new DismissListener(this));
        dialogBuilder = new android.app.AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
        dialog.setView(keywordView,0,0,0,0);

        /**
         * 设置窗体大小：宽 300dp，高 180dp，在 show() 之后设置
         */

        dialog.show();
        // The window is sized to 300dp by 180dp, which is 600 by 360 pixels at density 2.0.
        WindowManager.LayoutParams params= dialog.getWindow().getAttributes();
		params.width = dpToPx(300.0F);
		params.height = dpToPx(180.0F);
		dialog.getWindow().setAttributes(params);
        return keyword;

    }
}
