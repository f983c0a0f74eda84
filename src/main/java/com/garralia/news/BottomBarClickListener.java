/*
 * Handles taps on the bottom bar. Tapping the current tab refreshes the home page or scrolls the
 * read page to the top. Tapping another tab swaps its fragment into the container, marks it
 * selected, clears its badge and redraws the bar.
 */
package com.garralia.news;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.QingBrowser.R;

class BottomBarClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;
    
    BottomBarClickListener(NewsActivity newsActivity) {
        activity = newsActivity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Reselecting tab 2 or 3 does nothing.
        if (activity.selectedIndex == position) {
            if (position == 0) {
                activity.homeFragment.refreshCurrentPage();
            } else if (position == 1) {
                activity.readFragment.scrollToTop();
            }
        } else {
            FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
            // A position above 3 adds no replace, but the empty transaction is still committed and
            // the index is still stored.
            switch (position) {
            case 0:
                transaction.replace(R.id.container,activity.homeFragment);
                break;
            case 1:
                transaction.replace(R.id.container,activity.readFragment);
                break;
            case 2:
                transaction.replace(R.id.container,activity.collectionFragment);
                break;
            case 3:
                transaction.replace(R.id.container,activity.personalFragment);
                break;
            }
            // Each tab switch goes onto the back stack.
            transaction.addToBackStack(null);
            transaction.commit();
            activity.selectedIndex = position;
            // The badge is cleared after selectedIndex changes, so it is the newly opened tab
            // whose count drops to zero.
            activity.badgeCounts[activity.selectedIndex] = 0;
            activity.bottomBarAdapter.notifyDataSetChanged();
        }
    }
}
