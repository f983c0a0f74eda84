/*
 * Applies a search engine picked from the engine popup: the list position is saved under "engine",
 * the popup closes, the button shows that engine's background and every open tab switches to it.
 */
package com.garralia.ui2;

import android.view.View;
import android.widget.AdapterView;

class EngineSelectListener implements AdapterView.OnItemClickListener
{
  final QingBrowser browser;

  EngineSelectListener(QingBrowser browser)
  {
    this.browser = browser;
  }

  /**
   * position indexes engineBackgrounds directly, so the list order must match that array.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.browser.engineEditor.putInt("engine", position);
    this.browser.engineEditor.commit();
    this.browser.enginePopup.dismiss();
    this.browser.searchEngineButton.setBackgroundResource(QingBrowser.engineBackgrounds[position]);
    // apply the chosen engine to every open tab
    for (int i = 0; ; i++)
    {
      // Only the first pageCount entries of tabViews are open tabs.
      if (i >= this.browser.pageCount)
        return;
      this.browser.tabViews[i].setSearchEngine(position);
    }
  }
}
