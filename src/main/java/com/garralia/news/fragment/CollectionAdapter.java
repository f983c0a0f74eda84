/*
 * Backs the saved-articles list, drawing one row per map in the fragment's items and, in manage
 * mode, a checkbox whose state lives in a parallel list of Booleans indexed like items. Checks
 * change through toggleItem, selectAll and deselectAll, which keep checkedCount in step and
 * refresh the list; setCheckStates swaps in a whole list after a load or a removal. getView reads
 * night mode and font size from the fragment on every bind, and writes the running count into the
 * first action button's label.
 */
package com.garralia.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.QingBrowser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CollectionAdapter extends BaseAdapter {
	final CollectionFragment owner;

	public CollectionAdapter(CollectionFragment fragment) {
		this.owner = fragment;
	}

	private boolean manageMode = false;
	/**
	 * Empty until the first load finishes, then one state per loaded item.
	 */
	private List checkStates = new ArrayList();
	/**
	 * Number of true entries, kept by toggleItem, selectAll and deselectAll; setCheckStates leaves
	 * it unchanged.
	 */
	private int checkedCount = 0;

	public void toggleItem(int index) {
		// Flips the state at index, so an index outside checkStates throws and states must already
		// be loaded. Turning a false entry true raises the count, for example from 2 to 3.
		checkStates.set(index, !(Boolean) checkStates.get(index));
		if ((Boolean) checkStates.get(index)) {
			checkedCount++;
		} else {
			checkedCount--;
		}
		notifyDataSetChanged();
	}

	public void setCheckStates(List list) {
		this.checkStates = list;
		notifyDataSetChanged();
	}

	public void setManageMode(boolean set) {
		manageMode = set;
		// Entering or leaving manage mode always starts with nothing checked.
		deselectAll();
	}

	public boolean isManageMode() {
		return manageMode;
	}

	/**
	 * Returns the adapter's own list, so a caller that removes entries changes what the adapter
	 * reads.
	 */
	public List getCheckStates() {
		return checkStates;
	}

	public void selectAll() {
		int size = checkStates.size();
		for (int i = 0; i < size; i++) {
			checkStates.set(i, true);
		}
		checkedCount = checkStates.size();
		notifyDataSetChanged();
	}

	public void deselectAll() {
		int size = checkStates.size();
		for (int i = 0; i < size; i++) {
			checkStates.set(i, false);
		}
		checkedCount = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private CollectionViewHolder holder;
	private View rowView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder and rowView are fields shared by every call; for a recycled row the fresh holder
		// is replaced by the one stored in the row's tag.
		holder = new CollectionViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.news_collection_item,
					null, false);
			holder.title = (TextView) rowView
					.findViewById(R.id.tv_news_collection_item_title);
			holder.info = (TextView) rowView
					.findViewById(R.id.tv_news_collection_item_info);
			holder.checkBox = (CheckBox) rowView
					.findViewById(R.id.cb_news_collection_item_box);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (CollectionViewHolder) rowView.getTag();
		}
		holder.title.setText((CharSequence) ((Map) owner.items.get(position))
				.get("title"));
		holder.info.setText((CharSequence) ((Map) owner.items.get(position))
				.get("origin"));
		holder.title.setTextColor(owner.nightMode ? Color.WHITE : Color.BLACK);
		// fontSize is reread from preferences each time the fragment's view is created.
		holder.title.setTextSize(owner.fontSize);
		if (manageMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked((Boolean) checkStates.get(position));
			// With three rows checked, the first button shows its label followed by "(3)".
			owner.actionButtons[0].setText(CollectionFragment.buttonLabels[0] + "("
					+ checkedCount + ")");
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return rowView;
	}
}
