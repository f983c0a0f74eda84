/*
 * Handles every on/off switch in the settings list. The switch's view id, set by
 * SettingsExpandableAdapter as group * 10 + child, picks the boolean preference to write: ids 0–5
 * belong to group 0, ids 10–12 to group 1, and any other id is ignored. Each handled case repaints
 * the switch and commits the value. It then replaces the list's adapter, so a new
 * SettingsExpandableAdapter rereads all preferences, and re-expands the switch's group. The
 * fullscreen switch also changes the window mode and the tint.
 */
package com.garralia.ui2;

import android.content.Context;
import android.widget.CompoundButton;

import com.QingBrowser.R;
import com.garralia.theme.ScreenUtils;

class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsExpandableAdapter adapter;

    SettingToggleListener(SettingsExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Example: the third child of the second group has id 1 * 10 + 2 = 12, which lands on the
        // save_password case.
        switch (compoundButton.getId()) {
            case 0://是否允许滑动
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("slidable", b);
                // prefsEditor is the editor created by the current adapter's constructor. commit
                // writes synchronously, so the new value is stored before the rebuilt adapter
                // reads it back.
                adapter.settings.prefsEditor.commit();
                // The new adapter's constructor reloads checkStates from preferences; the old
                // adapter's snapshot would still show the previous value. That constructor also
                // replaces settings.prefs and settings.prefsEditor.
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                // Setting a new adapter gives the list fresh group state, so the group that holds
                // this switch is expanded again here.
                adapter.settings.settingsList.expandGroup(0);
                break;
            case 1://是否自动调整页面布局
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("relayout", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(0);
                break;
            case 2://全屏设置
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("fullscreen", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(0);
                // Fullscreen is applied to the window right away, as well as being stored.
                adapter.settings.screenUtil.setFullScreen(b, adapter.settings);
                // With fullscreen on, the tint is hidden. With it off, the tint returns as the
                // night colour, or by day as the themeColors entry at the stored "theme" index (0
                // when none is stored).
                if (b) {
                    adapter.settings.themeHelper.hideTint();
                } else {
                    adapter.settings.themeHelper.replaceTint(adapter.settings.nightMode ? R.color.theme_night : ScreenUtils.themeColors[adapter.settings.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("theme", 0)]);
                }
                break;
            case 3://是否保存输入记录
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("save_input_record", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(0);
                break;
            case 4://是否显示工具栏
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("visibled_toolbar", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(0);
                break;
            case 5://是否开启广告过滤
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("blockAD", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(0);
                break;
            case 10://是否允许定位
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("located_permit", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(1);
                break;
            case 11://是否保存表单数据
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("save_formdata", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(1);
                break;
            case 12://是否保存密码设置
                compoundButton.setBackgroundResource(b ? R.drawable.toggle_checked : R.drawable.toggle_uncheck);
                adapter.settings.prefsEditor.putBoolean("save_password", b);
                adapter.settings.prefsEditor.commit();
                adapter.settings.settingsList.setAdapter(new SettingsExpandableAdapter(adapter.settings, adapter.settings));
                adapter.settings.settingsList.expandGroup(1);
                break;
            // Ids with no case, such as 6 to 9, fall through without any write.
            default:
                break;
        }
    }
}
