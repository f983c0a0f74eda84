/*
 * Builds the grouped settings list: group headers from OtherSettings.groupTitles and, under each
 * header, rows that pair a label with a toggle. Toggle states come from a snapshot of boolean
 * preferences taken in the constructor. The list therefore shows new values only after
 * SettingToggleListener replaces this adapter with a fresh one. Each toggle's id encodes its group
 * and row for that listener. Group and child views are inflated anew on every call instead of
 * reusing convertView.
 */
package com.garralia.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.QingBrowser.R;

class SettingsExpandableAdapter extends BaseExpandableListAdapter {
    final OtherSettings settings;
    private View childView;
    private View groupView;
    private ImageView indicator;
    private TextView groupText;
    private TextView childText;
    private ToggleButton toggle;
    private Context context;
    /**
     * The array holds the defaults used when a preference is missing. Row 0 has six entries and
     * row 1 has three. Each row must be at least as long as the matching OtherSettings.itemLabels
     * row, because getChildrenCount reads the lengths from there.
     */
    private boolean checkStates[][];

    public SettingsExpandableAdapter(OtherSettings settings, Context context) {
        this.settings = settings;
        this.context = context;
        // These assignments replace the preferences object and the editor on settings. As a
        // result, SettingToggleListener writes through the editor of the adapter built most
        // recently.
        this.settings.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.settings.prefsEditor = this.settings.prefs.edit();
        checkStates = new boolean[][]{
                {this.settings.prefs.getBoolean("slidable", true),
                        this.settings.prefs.getBoolean("relayout", true),
                        this.settings.prefs.getBoolean("fullscreen", false),
                        this.settings.prefs.getBoolean("save_input_record", true),
                        this.settings.prefs.getBoolean("visibled_toolbar", false),
                        this.settings.prefs.getBoolean("blockAD", true)},
                {this.settings.prefs.getBoolean("located_permit", true),
                        this.settings.prefs.getBoolean("save_formdata", true),
                        this.settings.prefs.getBoolean("save_password", false)}
        };
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }


    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // Because of this fresh inflation, the views and toggle fields below always refer to the
        // row built last.
        childView = settings.getLayoutInflater().inflate(R.layout.set_child_layout, null, false);
        childText = (TextView) childView.findViewById(R.id.set_child_text);
        toggle = (ToggleButton) childView.findViewById(R.id.set_toggle);
        childText.setText(settings.res.getString(OtherSettings.itemLabels[groupPosition][childPosition]));
        childText.setTextColor(settings.nightMode ? settings.getResources().getColor(R.color.night_text_color) : Color.BLACK);
        toggle.setTextOff("");
        toggle.setTextOn("");
        // The checked state is set before the listener is attached, so loading it doesn't fire
        // SettingToggleListener, which would commit and rebuild the adapter again.
        toggle.setChecked(checkStates[groupPosition][childPosition]);
        toggle.setBackgroundResource(checkStates[groupPosition][childPosition] ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
        // Example: group 1, child 2 gives id 12, and SettingToggleListener switches on these
        // values. The scheme holds only while a group has at most ten rows.
        toggle.setId(groupPosition * 10 + childPosition);
        toggle.setOnCheckedChangeListener(new SettingToggleListener(this));
        return childView;
    }

    @Override
    public int getChildrenCount(int i) {
        return OtherSettings.itemLabels[i].length;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return OtherSettings.groupTitles.length;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View view, ViewGroup viewGroup) {
        groupView = settings.getLayoutInflater().inflate(R.layout.set_group_layout, null, false);
        groupText = (TextView) groupView.findViewById(R.id.set_group_text);
        indicator = (ImageView) groupView.findViewById(R.id.set_group_indicator);
        indicator.setImageResource(R.drawable.group_indicator);
        groupText.setTextColor(settings.nightMode ? settings.getResources().getColor(R.color.night_text_color) : Color.BLACK);
        groupText.setText(settings.res.getString(OtherSettings.groupTitles[groupPosition]));
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows aren't selectable, so taps act only through each row's toggle.
        return false;
    }
}
