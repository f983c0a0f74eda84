/*
 * Three parallel arrays of 15 entries each, where index i of every array describes the same
 * quick-link button; for example, index 0 is id links_news with an empty URL. Editing one array
 * means editing the others at the same position, or names, ids and URLs get mismatched.
 */
package com.garralia.local;

public class LinkTable {
	// 链接按钮文本内容
	public static final String[] linkNames = { "资讯", "百度", "搜狐", "淘宝", "天猫", "知乎",
			"优酷", "头条", "地图", "腾讯", "新浪", "好搜网", "QQ音乐", "腾讯微博", "京东" };
	// 链接按钮控件ID
	public static final String[] linkIds = { "links_news", "links_baidu",
			"links_sohu", "links_taobao", "links_tianmao", "links_zhihu",
			"links_youku", "links_toutiao", "links_ditu", "links_tencent",
			"links_xinlang", "links_haosou", "links_qqmusic",
			"links_tencent_weibo", "links_jingdong" };
	// 链接地址
	public static final String[] linkUrls = { "", "https://m.baidu.com",
			"http://m.sohu.com", "https://m.taobao.com", "https://www.tmall.com",
			"https://m.zhihu.com", "http://www.youku.com",
			"http://m.toutiao.com", "http://map.baidu.com",
			"http://info.3g.qq.com", "https://sina.cn", "http://m.so.com",
			"http://m.y.qq.com", "http://t.qq.com", "https://m.jd.com" };

}
