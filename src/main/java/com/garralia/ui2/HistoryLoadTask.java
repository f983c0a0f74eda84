/*
 * Loads browsing history without blocking the UI thread. onPreExecute hides the history layout.
 * doInBackground walks every stored row and sorts it into the owner's today, yesterday or older
 * list by comparing its date string. onPostExecute reverses each list, inserts date headers into
 * the older list, attaches the adapters, and shows or hides each section button and the empty
 * view. The owner's lists are only appended to here, so they carry over between runs of this task.
 */
package com.garralia.ui2;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;

class HistoryLoadTask extends AsyncTask {
	final ViewRecord owner;

	private Context context;
	public HistoryLoadTask(ViewRecord owner,Context ctx){
		this.owner = owner;
		this.context = ctx;
	}
	/**
	 * Runs on the background thread and always returns null. The Integer result carries no data to
	 * updateViews.
	 */
	protected Integer loadHistory(String... records) {
		String today = owner.recordStore.getToday();
		String yesterday = owner.recordStore.getYesterday();
		owner.recordHelper.open();
		Cursor cursor = owner.recordHelper.queryHistory(); //查询数据并获取游标对象
		while (cursor.moveToNext()) {
			String date = cursor.getString(cursor.getColumnIndex("date")) ; //获取添加到数据库中的日期
			// Dates are matched by exact string, so stored dates must use the same format as
			// getToday.
			if (date.equals(today)) { //如果日期与今天一致
				// A new map is created for each row; the owner field is only a holder for the
				// current row.
				owner.todayRecords = new HashMap();
				owner.todayRecords.put("his_title",
						cursor.getString(cursor.getColumnIndex("webtitle")));
				owner.todayRecords.put("his_content",
						cursor.getString(cursor.getColumnIndex("website")));
				owner.todayItems.add(owner.todayRecords);
				continue;
			}
			if (date.equals(yesterday)) {
				owner.yesterdayRecords = new HashMap();
				owner.yesterdayRecords.put("his_title",
						cursor.getString(cursor.getColumnIndex("webtitle")));
				owner.yesterdayRecords.put("his_content",
						cursor.getString(cursor.getColumnIndex("website")));
				owner.yesterdayItems.add(owner.yesterdayRecords);
				continue;
			}
			owner.olderRecords = new HashMap();
			owner.olderRecords.put("his_title",
					cursor.getString(cursor.getColumnIndex("webtitle")));
			owner.olderRecords.put("his_content",
					cursor.getString(cursor.getColumnIndex("website")));
			// Only older rows keep their date, which the header pass in updateViews groups on.
			owner.olderRecords.put("his_date", date);
			owner.olderItems.add(owner.olderRecords);
		}
		cursor.close();
		owner.recordHelper.close();
		return null;
	}

	protected void updateViews(Integer inte) {
		owner.historyLayout.setVisibility(View.VISIBLE);
		// Each list is reversed from the order the query returned it.
		Collections.reverse(owner.todayItems);
		Collections.reverse(owner.yesterdayItems);
		Collections.reverse(owner.olderItems);
		// Each date's older rows follow a header entry holding only his_date, which
		// HistoryRecordAdapter shows as the date row in place of a record.
		for (int k = 0; k < owner.olderItems.size(); k++) {
			Object date = ((HashMap) owner.olderItems.get(k)).get("his_date");
			// A header goes before the first row and before each row whose date differs from the
			// previous one. For dates A, A, B: k=0 inserts header A and k moves past the shifted
			// row. k=2 compares A with A and adds nothing. k=3 finds B after A and inserts header
			// B. The result is [hA, A, A, hB, B]. The k++ inside add skips the row that was pushed
			// right, so it is not tested against its own header.
			if (k == 0 || !date.equals(((HashMap) owner.olderItems.get(k - 1)).get("his_date"))) {
				HashMap header = new HashMap();
				header.put("his_date", date);
				owner.olderItems.add(k++, header);
			}
		}
		// dayLists[0] holds today and dayLists[1] holds yesterday; older rows go to moreList.
		owner.dayLists[0]
				.setAdapter(new ViewRecordListAdapter(owner, owner.todayItems,context));
		owner.dayLists[1]
				.setAdapter(new ViewRecordListAdapter(owner, owner.yesterdayItems,context));
		owner.moreList.setAdapter(new HistoryRecordAdapter(owner, owner.olderItems,
				context));
		int i = 0;
		int j = owner.dayLists.length;
		while (i < j) {
			// A section's button is hidden when its list is empty; dayButtons[2] belongs to
			// moreList.
			if (owner.dayLists[i].getAdapter().getCount() == 0)
				owner.dayButtons[i].setVisibility(View.GONE);
			else
				owner.dayButtons[i].setVisibility(View.VISIBLE);
			i++;
		}
		if (owner.moreList.getAdapter().getCount() == 0)
			owner.dayButtons[2].setVisibility(View.GONE);
		else
			owner.dayButtons[2].setVisibility(View.VISIBLE);
		// With no history at all, recordContainer is hidden and emptyView shown in its
		// place.
		if ((owner.todayItems.size() == 0) && (owner.yesterdayItems.size() == 0)
				&& (owner.olderItems.size() == 0)) {
			owner.recordContainer.setVisibility(View.GONE);
			owner.emptyView.setVisibility(View.VISIBLE);
		} else {
			owner.recordContainer.setVisibility(View.VISIBLE);
			owner.emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		// Runs off the UI thread and fills the owner's lists there; the views are touched only
		// after onPostExecute.
		return this.loadHistory();
	}

	@Override
	protected void onPostExecute(Object object) {
		this.updateViews((Integer) object);
	}

	@Override
	protected void onPreExecute() {
		owner.historyLayout.setVisibility(View.GONE);
	}
}
