package com.garralia.ui2;

/**
 * Holds an x and a y offset, both starting at zero.
 */
public class ScrollOffsets {

    final QingBrowser browser;

    public ScrollOffsets(QingBrowser browser) {
        this.browser = browser;
        this.offsetX = 0;
        this.offsetY = 0;
    }

    private int offsetX;
    private int offsetY;
}
