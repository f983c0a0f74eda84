/*
 * Static lookup tables: category names, channel names, channel ids and category filters run in
 * parallel with 27 entries each, and a separate 13-entry list holds tab names.
 */
package com.garralia.news.parse;

public class NewsConstants {
	/**
	 * Index i here lines up with index i of CHANNEL_NAMES, CHANNEL_IDS and CATEGORY_FILTERS.
	 */
	public static final String[] CATEGORY_NAMES = { "推荐", "焦点", "社会", "科技", "互联网",
			"娱乐", "国际", "手机", "创业", "女人", "养生", "情感", "热门", "军事", "财经", "房产",
			"汽车", "体育", "科普", "游戏", "教育", "数码", "电影", "电视", "颜值", "理财", "就业" };

	public static final String[] CHANNEL_NAMES = { "国内最新", "国内焦点", "社会最新",
			"科技焦点", "互联网最新", "娱乐焦点", "国际最新", "科技焦点", "科技最新", "女人焦点", "健康养生最新",
			"情感两性最新", "社会焦点", "军事焦点", "财经最新", "房产最新", "汽车焦点", "体育最新", "科普最新",
			"游戏最新", "教育最新", "数码最新", "电影最新", "电视最新", "美容护肤最新", "理财最新", "社会最新" };

	/**
	 * Some ids repeat: indices 3 and 7 share an id, as do 2 and 26. CHANNEL_NAMES repeats its
	 * entries at the same positions, so a given id always pairs with the same name.
	 */
	public static final String[] CHANNEL_IDS = { "5572a109b3cdc86cf39001db",
			"5572a108b3cdc86cf39001cd", "5572a10bb3cdc86cf39001f8",
			"5572a108b3cdc86cf39001d9", "5572a109b3cdc86cf39001e3",
			"5572a108b3cdc86cf39001d5", "5572a109b3cdc86cf39001de",
			"5572a108b3cdc86cf39001d9", "5572a10ab3cdc86cf39001f4",
			"5572a108b3cdc86cf39001d8", "5572a10ab3cdc86cf39001f3",
			"5572a10ab3cdc86cf39001f2", "5572a109b3cdc86cf39001da",
			"5572a108b3cdc86cf39001cf", "5572a109b3cdc86cf39001e0",
			"5572a109b3cdc86cf39001e4", "5572a108b3cdc86cf39001d3",
			"5572a109b3cdc86cf39001e6", "5572a10bb3cdc86cf39001f7",
			"5572a10ab3cdc86cf39001ee", "5572a10ab3cdc86cf39001ef",
			"5572a10bb3cdc86cf39001f5", "5572a10ab3cdc86cf39001ec",
			"5572a10ab3cdc86cf39001ed", "5572a10ab3cdc86cf39001f1",
			"5572a109b3cdc86cf39001e1", "5572a10bb3cdc86cf39001f8" };

	/**
	 * Only indices 7, 8 and 26 are non-empty, and each repeats the CATEGORY_NAMES entry at the
	 * same index.
	 */
	public static final String[] CATEGORY_FILTERS = { "", "", "", "", "", "",
			"", "手机", "创业", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "就业", };

	/**
	 * Not index-aligned with the 27-entry arrays; its order differs from CATEGORY_NAMES.
	 */
	public static final String[] TAB_NAMES = { "推荐", "热门", "社会", "科技", "互联网", "娱乐",
			"国际", "体育", "手机", "创业", "女人", "养生", "情感" };

}
