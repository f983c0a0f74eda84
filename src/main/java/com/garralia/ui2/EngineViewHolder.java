/*
 * Holds one search engine row's icon and name views, stored as the row's tag so a recycled row can
 * reuse them.
 */
package com.garralia.ui2;

import android.widget.TextView;

class EngineViewHolder {

    /**
     * 图标
     */
    TextView icon;
    /**
     * 搜索引擎名字显示
     */
    TextView text;
}
