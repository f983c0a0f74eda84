/*
 * Lists saved bookmarks read from CollectionsDao and lets selected ones be deleted. onCreate finds
 * the manage-bar views and wires both buttons. initViews then colours the views by night mode and
 * stores prefs, loadBookmarks fills bookmarks and sets the empty view, and a BookMarkAdapter is
 * attached. Cancel and delete both leave edit mode, clear selectedItems, attach a fresh adapter
 * and hide the manage bar. Delete first removes every bookmark equal to a selected one, from both
 * the list and the database, by title.
 */
package com.garralia.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QingBrowser.R;
import com.garralia.clean.CollectionsDao;
import com.garralia.theme.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint that suggests SparseArray in place of HashMap.
 */
@SuppressLint("UseSparseArrays")
public class BookMark extends Activity implements View.OnClickListener {

    /**
     * Each entry is a HashMap mapping "title" to the webtitle column and "context" to the website
     * column.
     */
    List bookmarks = new ArrayList();
    ListView listView;
    private Context context;
    private HashMap currentItem;
    private CollectionsDao dbHelper;
    BookMarkAdapter adapter;
    RelativeLayout manageLayout;
    private LinearLayout listLayout;
    private TextView selectCountText;
    private Button cancelButton, deleteButton;
    /**
     * Matched against bookmarks with equals, so entries must be maps with the same contents as the
     * bookmark to delete.
     */
    List selectedItems = new ArrayList();
    boolean editMode = false;
    Resources resources;
    private SharedPreferences prefs;
    int[] randomImages = {
            R.drawable.random_blue,
            R.drawable.random_green,
            R.drawable.random_red,
            R.drawable.random_purple,
            R.drawable.random_orange
    };

    /**
     * Adds 0.5 before the int cast, so positive values round to the nearest pixel; for example, 3
     * dp at density 1.5 is 4.5, plus 0.5 is 5.0, which becomes 5.
     */
    int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses manageLayout, selectCountText, both buttons and resources, which onCreate sets first.
     * It also stores prefs, which loadBookmarks reads, so it must run before loadBookmarks.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        prefs = getSharedPreferences("is_night", MODE_PRIVATE);
        if (prefs.getBoolean("is_night", false)) {
            manageLayout.setBackgroundResource(R.drawable.toolbar_night);
            listLayout.setBackgroundColor(Color.parseColor("#363636"));
            selectCountText.setTextColor(resources.getColor(R.color.night_text_color));
            deleteButton.setTextColor(resources.getColor(R.color.night_text_color));
            cancelButton.setTextColor(resources.getColor(R.color.night_text_color));
            listView.setCacheColorHint(Color.parseColor("#363636"));
        } else {
            selectCountText.setTextColor(Color.BLACK);
            deleteButton.setTextColor(Color.BLACK);
            cancelButton.setTextColor(Color.BLACK);
            listLayout.setBackgroundColor(Color.WHITE);
            manageLayout.setBackgroundResource(ScreenUtils.themeBackgrounds[getSharedPreferences("theme", MODE_PRIVATE).getInt("theme", 0)]);
            listView.setCacheColorHint(Color.WHITE);
        }
    }

    /**
     * Opens a new CollectionsDao, passes -1 and the given title to deleteBookmark, and closes it
     * again, so each deleted bookmark costs one open and close.
     */
    private void deleteBookmark(String s) {
        dbHelper = new CollectionsDao(this);
        dbHelper.open();
        dbHelper.deleteBookmark(-1L, s);
        dbHelper.close();
    }

    private void loadBookmarks() {
        dbHelper = new CollectionsDao(context);
        dbHelper.open();
        Cursor cursor = dbHelper.queryBookmarks();
        // The update clause adds currentItem after each body, so every row becomes one new map. An
        // empty cursor adds nothing and leaves the empty view showing.
        for (; cursor.moveToNext(); bookmarks.add(currentItem)) {
            currentItem = new HashMap();
            currentItem.put("title", cursor.getString(cursor.getColumnIndex("webtitle")));
            currentItem.put("context", cursor.getString(cursor.getColumnIndex("website")));
        }

        LinearLayout emptiLayout = (LinearLayout) findViewById(R.id.bookmark_emtyview);
        TextView et = (TextView) findViewById(R.id.bookmark_emty_text);
        TextView eb =(TextView) findViewById(R.id.bookmark_emtybg);
        // The empty view's text colour and background follow the same night-mode flag as the rest
        // of the screen.
        et.setTextColor(prefs.getBoolean("is_night", false) ? resources.getColor(R.color.night_text_color) : Color.parseColor("#808080"));
        eb.setBackgroundResource(prefs.getBoolean("is_night", false) ? R.drawable.emtyview_night : R.drawable.emtyview_day);
        et.setText(resources.getString(R.string.emty));
        emptiLayout.setGravity(Gravity.CENTER);
        listView.setEmptyView(emptiLayout);
        // The cursor is closed before the DAO, after every row has been copied into bookmarks.
        cursor.close();
        dbHelper.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark_delete_cancle:
                // Leaves edit mode without deleting anything and rebuilds the list from a new
                // adapter.
                editMode = false;
                selectedItems.clear();
                adapter = new BookMarkAdapter(this, context, selectCountText);
                listView.setAdapter(adapter);
                manageLayout.setVisibility(View.GONE);
                break;
            case R.id.bookmark_delete:
                editMode = false;
                // For each selected map, every equal bookmark is deleted. The j-- rechecks index
                // j, which now holds the element that shifted down. For example, with bookmarks
                // [A, B, A] and A selected, j=0 removes the first A, B is then checked at index 0,
                // and the second A is removed at index 1.
                for (int i = 0; i < selectedItems.size(); i++) {
                    for (int j = 0; j < bookmarks.size(); j++) {
                        if (selectedItems.get(i).equals(bookmarks.get(j))) {
                            // The database row is removed by title only.
                            deleteBookmark((String) ((HashMap) bookmarks.get(j)).get("title"));
                            bookmarks.remove(j);
                            j--;
                        }
                    }
                }
                selectedItems.clear();
                adapter = new BookMarkAdapter(this, context, selectCountText);
                listView.setAdapter(adapter);
                manageLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this is the first
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        // loadBookmarks builds its DAO from context, so it is assigned before that call.
        context = this;
        listView = (ListView) findViewById(R.id.list);
        manageLayout = (RelativeLayout) findViewById(R.id.bookmark_manage_layout);
        selectCountText = (TextView) findViewById(R.id.bookmark_select_count);
        cancelButton = (Button) findViewById(R.id.bookmark_delete_cancle);
        deleteButton = (Button) findViewById(R.id.bookmark_delete);
        resources = getResources();
        selectCountText.setText(resources.getString(R.string.download_not_select));
        cancelButton.setText(resources.getString(R.string.cancle));
        deleteButton.setText(resources.getString(R.string.download_del));
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // initViews must run before loadBookmarks, because loadBookmarks reads the prefs that
        // initViews stores.
        initViews();
        loadBookmarks();
        adapter = new BookMarkAdapter(this, context, selectCountText);
        listView.setAdapter(adapter);
    }

}
