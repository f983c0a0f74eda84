package com.garralia.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ViewRecord's list of older history inside its sticky scroll view. It is as tall as all its rows,
 * so the scroll view scrolls it and can pin its date headers.
 */
public class RecordListView extends ListView {

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a bound no list reaches makes ListView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Measures the list again after rows were removed.
     */
    public void refresh() {
        requestLayout();
    }
}
