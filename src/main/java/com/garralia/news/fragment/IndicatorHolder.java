/*
 * Keeps the button looked up once per inflated indicator view; IndicatorAdapter stores it as that
 * view's tag.
 */
package com.garralia.news.fragment;

import android.widget.Button;

class IndicatorHolder {

    Button button;

    IndicatorHolder() {
    }
}
