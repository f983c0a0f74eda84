/*
 * Saves one grid checkbox's state under the preference key "check" plus its position (position 3
 * gives "check3") and copies it into the owner's checked list, which the confirm action reads.
 */
package com.garralia.clean;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private int position;
    final ClearCacheDialog owner;

    public CheckChangeListener(ClearCacheDialog dialog, int position) {
        this.owner = dialog;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        owner.prefsEditor.putBoolean("check" + position, isChecked);
        owner.prefsEditor.commit();
        owner.checked.set(position, isChecked);
    }
}
