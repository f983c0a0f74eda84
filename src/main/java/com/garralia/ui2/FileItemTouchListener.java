package com.garralia.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gets touch position.
 *
 */
class FileItemTouchListener implements View.OnTouchListener
{
    final FileListAdapter adapter;

    FileItemTouchListener(FileListAdapter fileListAdapter)
    {
      adapter = fileListAdapter;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        // Records where the row was touched so the long-press popup can open there.
        case MotionEvent.ACTION_DOWN:
            adapter.chooser.touchX = motionevent.getX();
            adapter.chooser.touchY = motionevent.getY();
            break;
        default:
            break;
        }
        // Returns false so click and long click still receive the event.
        return false;
    }
}
