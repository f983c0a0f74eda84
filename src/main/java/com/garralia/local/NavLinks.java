/*
 * Nine navigation-bar entries held as parallel arrays indexed together. The first entry has an
 * empty URL, and the last is the add button, with id referal_link_add_btn_style and URL
 * about:blank.
 */
package com.garralia.local;

public class NavLinks {
	// 导航栏文本内容
	public static final String[] names = { "资讯", "百度", "搜狐", "地图", "头条", "知乎",
			"优酷", "新浪", "添加" };
	// 导航栏id
	public static final String[] ids = { "links_news", "links_baidu",
			"links_sohu", "links_ditu", "links_toutiao", "links_zhihu",
			"links_youku", "links_xinlang", "referal_link_add_btn_style", };
	// 导航栏链接地址
	public static final String[] urls = { "", "https://m.baidu.com",
			"http://m.sohu.com", "http://map.baidu.com",
			"http://m.toutiao.com", "https://m.zhihu.com",
			"http://www.youku.com", "https://sina.cn", "about:blank" };
	

}
