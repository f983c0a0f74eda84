/*
 * Two checks that report whether content can currently be pulled down or up.
 */
package com.garralia.news.widget;

public interface PullCheck
{

    public boolean canPullDown();

    public boolean canPullUp();

}
