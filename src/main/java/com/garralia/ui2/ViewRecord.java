/*
 * Activity showing browsing history in three folding sections. onCreate sets the layout and
 * creates the CollectionsDao and DateHelper. initViews looks up the views, styles them from the
 * is_night and theme preferences, and sets the block switch from block_history. bindListeners then
 * attaches the section, clear and switch listeners, and HistoryLoadTask is started last. The
 * listener and task classes are all handed this activity, and most fields are package-private
 * rather than private.
 */
package com.garralia.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.nativ.StickyScrollView;
import com.garralia.net.DateHelper;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * History page of MixPager: browsing records split into today, yesterday and older sections, each
 * of which folds, with a clear button and the block-history switch.
 */
public class ViewRecord extends Activity {

    /**
     * One item list per section, for today, yesterday and older. The three record maps below start
     * as null.
     */
    List todayItems = new ArrayList();
    List yesterdayItems = new ArrayList();
    List olderItems = new ArrayList();
    HashMap todayRecords;
    HashMap yesterdayRecords;
    HashMap olderRecords;
    CollectionsDao recordHelper;
    DateHelper recordStore;
    RelativeLayout historyLayout;
    LinearLayout recordContainer;
    LinearLayout emptyView;
    /**
     * Holds only the today and yesterday lists. The older section uses moreList inside
     * moreScrollView.
     */
    ListView[] dayLists;
    RecordListView moreList;
    StickyScrollView moreScrollView;
    /**
     * Index 0 is today, 1 is yesterday and 2 is older. Each button gets its own section toggle
     * listener in bindListeners.
     */
    Button[] dayButtons;
    ToggleButton blockToggle;
    private Button clearButton;
    private TextView blockLabel;
    private TextView emptyText;
    private TextView emptyImage;
    private RelativeLayout barLayout;
    // Title, message and buttons of the clear dialog.
    TextView clearTitle, clearMessage;
    Button clearConfirmButton, clearCancelButton;
    // Buttons of the long-press popup.
    Button removeButton, openButton;
    PopupWindow popup;
    AlertDialog.Builder clearDialogBuilder;
    AlertDialog clearDialog;
    WindowManager.LayoutParams windowParams;
    SharedPreferences nightPrefs;
    Intent launchIntent;
    Resources resources;
    int[] dayIcons = {
            R.drawable.random_blue,
            R.drawable.random_green,
            R.drawable.random_red,
            R.drawable.random_purple,
            R.drawable.random_orange
    };

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews() {
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        barLayout = (RelativeLayout) findViewById(R.id.view_record_bar);
        recordContainer = (LinearLayout) findViewById(R.id.view_record_container);
        emptyView = (LinearLayout) findViewById(R.id.view_record_emtyview);
        dayLists = new ListView[2];
        dayLists[0] = (ListView) findViewById(R.id.view_record_today_list);
        dayLists[1] = (ListView) findViewById(R.id.view_record_yesterday_list);
        moreList = (RecordListView) findViewById(R.id.view_record_more_list);
        moreScrollView = (StickyScrollView) findViewById(R.id.view_record_more_scroll);
        dayButtons = new Button[3];
        dayButtons[0] = (Button) findViewById(R.id.view_record_today);
        dayButtons[1] = (Button) findViewById(R.id.view_record_yesterday);
        dayButtons[2] = (Button) findViewById(R.id.view_record_more);
        blockToggle = (ToggleButton) findViewById(R.id.view_record_block);
        blockLabel = (TextView) findViewById(R.id.view_record_block_text);
        clearButton = (Button) findViewById(R.id.view_record_clear);
        emptyText = (TextView) findViewById(R.id.view_record_emty_text);
        emptyImage = (TextView) findViewById(R.id.view_record_emtybg);

        nightPrefs = getSharedPreferences("is_night", MODE_PRIVATE);
        // Night mode is off when is_night has never been stored.
        boolean night = nightPrefs.getBoolean("is_night", false);
        int textColor = night ? resources.getColor(R.color.night_text_color) : Color.BLACK;
        if (night) {
            historyLayout.setBackgroundColor(Color.parseColor("#363636"));
            barLayout.setBackgroundResource(R.drawable.toolbar_night);
        } else {
            historyLayout.setBackgroundColor(Color.WHITE);
            // The theme index defaults to 0 and selects from ScreenUtils.themeBackgrounds. A
            // stored index outside that array throws ArrayIndexOutOfBoundsException.
            barLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
        }
        for (int i = 0; i < dayButtons.length; i++) {
            dayButtons[i].setTextColor(textColor);
        }
        // In day mode the label and clear button are white. In night mode they share textColor
        // with the section buttons.
        blockLabel.setTextColor(night ? textColor : Color.WHITE);
        clearButton.setTextColor(night ? textColor : Color.WHITE);
        emptyText.setTextColor(night ? textColor : Color.parseColor("#808080"));
        emptyText.setText(resources.getString(R.string.emty));
        emptyImage.setBackgroundResource(night ? R.drawable.emtyview_night : R.drawable.emtyview_day);
        for (int i = 0; i < dayLists.length; i++) {
            // A transparent cache color hint lets the list background show through while the lists
            // scroll.
            dayLists[i].setCacheColorHint(Color.TRANSPARENT);
        }
        moreList.setCacheColorHint(Color.TRANSPARENT);

        // The switch shows only its background, as the settings switches do.
        boolean blocked = getSharedPreferences("block_history", MODE_PRIVATE).getBoolean("block_history", false);
        blockToggle.setTextOn("");
        blockToggle.setTextOff("");
        blockToggle.setChecked(blocked);
        blockToggle.setBackgroundResource(blocked ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
    }

    private void bindListeners() {
        dayButtons[0].setOnClickListener(new ToggleFirstSectionClickListener(this));
        dayButtons[1].setOnClickListener(new ToggleSecondSectionClickListener(this));
        dayButtons[2].setOnClickListener(new ToggleThirdSectionClickListener(this));
        clearButton.setOnClickListener(new ClearHistoryDialogClickListener(this));
        // Set after setChecked in initViews, so drawing the saved state writes nothing.
        blockToggle.setOnCheckedChangeListener(new BlockHistoryCheckedListener(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so it runs first, ahead of even
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_record);
        // resources must be set before initViews, which reads strings and colors through it.
        resources = getResources();
        // Both helpers exist before initViews, bindListeners and the load task run.
        recordHelper = new CollectionsDao(this);
        recordStore = new DateHelper(this);
        // initViews must run before bindListeners and the load, which use its views.
        initViews();
        bindListeners();
        new HistoryLoadTask(this, this).execute();
    }

}
