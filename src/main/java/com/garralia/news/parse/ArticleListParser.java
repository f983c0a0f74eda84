/*
 * Checks a raw news response, records its paging numbers and hands the page object to a background
 * ParseTask. That task later reports the article list through the listener stored here.
 */
package com.garralia.news.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleListParser {
	private List articles = new ArrayList();
	private int totalPages = 0;
	private int currentPage = 0;

	/**
	 * Read by ParseTask.onPostExecute, so it is assigned at the start of parse before any task
	 * starts.
	 */
	ArticleCallback listener;

	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Null or unparseable input reports null. A non-empty error field or an allNum of 0 reports
	 * the cleared, empty list with size 0. The paging fields change only when both checks pass,
	 * and in that case the listener is called later from ParseTask.
	 */
	public void parse(String result, ArticleCallback listener) {
		this.listener = listener;
		articles.clear();
		JSONObject newsData = null;
		JSONObject pageBean = null;
		if (result != null) {
			try {
				newsData = new JSONObject(result);
				pageBean = newsData.getJSONObject("showapi_res_body")
						.getJSONObject("pagebean");
				if (newsData.getString("showapi_res_error").equals("")
						&& (pageBean.getInt("allNum") > 0)) {
					totalPages = pageBean.getInt("allPages");
					currentPage = pageBean.getInt("currentPage");
				} else {
					listener.onArticlesParsed(articles, 0);
					return;
				}
			} catch (Exception e) {
				listener.onArticlesParsed(null, 0);
				return;
			}
			try {
				// Exceptions from starting the task are ignored, and the listener is then never
				// called.
				new ParseTask(this).execute(pageBean);
			} catch (Exception e) {

			}
		} else {
			listener.onArticlesParsed(null, 0);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

}
